/*
 * Stores LastItemRetrievedForSorterAndFilter objects through greenDAO's AbstractDao, with four
 * columns in ordinal order: id, lastItemRetrieved, filterId, sorterId. bindValues writes them to
 * statement slots 1 to 4, and both readEntity forms read them back at offset plus ordinal.
 * _queryShopFilter_LastItemRetrievedForSorters returns every row of one filter from a query it
 * builds once and shares.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER".
*/
public class LastItemRetrievedForSorterAndFilterDao extends AbstractDao<LastItemRetrievedForSorterAndFilter, Long> {

    public static final String TABLENAME = "LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER";

    /**
     * Properties of entity LastItemRetrievedForSorterAndFilter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property LastItemRetrieved = new Property(1, int.class, "lastItemRetrieved", false, "LAST_ITEM_RETRIEVED");
        public final static Property FilterId = new Property(2, Long.class, "filterId", false, "FILTER_ID");
        public final static Property SorterId = new Property(3, Long.class, "sorterId", false, "SORTER_ID");
    }

    /**
     * Created once on the first lookup by filter, under the lock on this DAO, then reused.
     */
    private Query<LastItemRetrievedForSorterAndFilter> shopFilter_LastItemRetrievedForSortersQuery;

    public LastItemRetrievedForSorterAndFilterDao(DaoConfig config) {
        super(config);
    }

    public LastItemRetrievedForSorterAndFilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FILTER_ID is indexed, matching the one lookup this DAO runs; a search by SORTER_ID
        // alone scans the table.
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LAST_ITEM_RETRIEVED\" INTEGER NOT NULL ," + // 1: lastItemRetrieved
                "\"FILTER_ID\" INTEGER," + // 2: filterId
                "\"SORTER_ID\" INTEGER);"); // 3: sorterId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER_FILTER_ID ON \"LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER\"" +
                " (\"FILTER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_ITEM_RETRIEVED_FOR_SORTER_AND_FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastItemRetrievedForSorterAndFilter entity) {
        // Cleared because the statement is reused; a null filterId or sorterId is then left
        // unbound and stored as NULL instead of the prior entity's value.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // lastItemRetrieved is a primitive int and is always bound, so column 2 is never NULL.
        stmt.bindLong(2, entity.getLastItemRetrieved());

        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(3, filterId);
        }

        Long sorterId = entity.getSorterId();
        if (sorterId != null) {
            stmt.bindLong(4, sorterId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastItemRetrievedForSorterAndFilter entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLastItemRetrieved());

        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(3, filterId);
        }

        Long sorterId = entity.getSorterId();
        if (sorterId != null) {
            stmt.bindLong(4, sorterId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is its first column.
        return cursor.getLong(offset + 0);
    }

    @Override
    public LastItemRetrievedForSorterAndFilter readEntity(Cursor cursor, int offset) {
        // The two link columns are null-checked because the cursor getters return primitives; for
        // example, a row with FILTER_ID NULL and SORTER_ID 3 gives filterId null and sorterId 3.
        LastItemRetrievedForSorterAndFilter entity = new LastItemRetrievedForSorterAndFilter( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // lastItemRetrieved
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // filterId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sorterId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LastItemRetrievedForSorterAndFilter entity, int offset) {
        // Overwrites all four fields of the given object from the row, setting a link to null
        // where its column is NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLastItemRetrieved(cursor.getInt(offset + 1));
        entity.setFilterId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSorterId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(LastItemRetrievedForSorterAndFilter entity, long rowId) {
        // The _id column is an INTEGER PRIMARY KEY and so an alias of SQLite's rowid, which makes
        // the insert's rowid the new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LastItemRetrievedForSorterAndFilter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LastItemRetrievedForSorterAndFilter entity) {
        // Throws on every call; the primitive id has nothing null to check.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "lastItemRetrievedForSorters" to-many relationship of ShopFilter. */
    public List<LastItemRetrievedForSorterAndFilter> _queryShopFilter_LastItemRetrievedForSorters(Long filterId) {
        synchronized (this) {
            if (shopFilter_LastItemRetrievedForSortersQuery == null) {
                QueryBuilder<LastItemRetrievedForSorterAndFilter> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0; the result lists all rows for the
                // filter in no set order.
                queryBuilder.where(Properties.FilterId.eq(null));
                shopFilter_LastItemRetrievedForSortersQuery = queryBuilder.build();
            }
        }
        // A per-thread copy of the shared query is used so that setting filterId here does not
        // disturb a query running on another thread.
        Query<LastItemRetrievedForSorterAndFilter> query = shopFilter_LastItemRetrievedForSortersQuery.forCurrentThread();
        query.setParameter(0, filterId);
        return query.list();
    }

}
