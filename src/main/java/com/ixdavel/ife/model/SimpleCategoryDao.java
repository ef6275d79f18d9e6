/*
 * Maps SimpleCategory objects to rows of the SIMPLE_CATEGORY table through greenDAO's AbstractDao,
 * which calls the bind and read methods here to move field values into statements and back out of
 * cursors in a fixed column order. Rows link to other tables through two nullable id columns,
 * COMMON_ID and CONTENT_ROLE_ID. Two lookup methods return the categories for one COMMON_ID or one
 * CONTENT_ROLE_ID value. The deep loaders join CONTENT_ROLE in the same query and attach the
 * matching content role to each category. The session passed to the two-argument constructor is
 * kept for attaching entities and for reaching the content role DAO, so attachEntity and the deep
 * methods depend on that constructor.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class SimpleCategoryDao extends AbstractDao<SimpleCategory, Long> {

    public static final String TABLENAME = "SIMPLE_CATEGORY";

    /**
     * Properties of entity SimpleCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal equals its column position, so ordinal n is read at cursor
         * offset + n and bound at statement index n + 1; Id maps to the "_id" column and is the
         * only primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
        public final static Property ContentRoleId = new Property(4, Long.class, "contentRoleId", false, "CONTENT_ROLE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on the first call to its lookup method and then reused, with only its
     * parameter changed per call.
     */
    private Query<SimpleCategory> common_SimpleCategoriesQuery;
    private Query<SimpleCategory> contentRole_SimpleCategoriesQuery;

    public SimpleCategoryDao(DaoConfig config) {
        super(config);
    }

    public SimpleCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on both index statements, so calling with true on
        // an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER," + // 3: commonId
                "\"CONTENT_ROLE_ID\" INTEGER);"); // 4: contentRoleId
        // Indexes on the two link columns serve the COMMON_ID and CONTENT_ROLE_ID lookups below.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMPLE_CATEGORY_COMMON_ID ON \"SIMPLE_CATEGORY\" (\"COMMON_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMPLE_CATEGORY_CONTENT_ROLE_ID ON \"SIMPLE_CATEGORY\" (\"CONTENT_ROLE_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with the table, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleCategory entity) {
        // The statement is reused, so clearing matters: a null field is simply not bound below,
        // and a cleared parameter is NULL, so the column is written as NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // Statement indexes are 1-based and follow createTable's column order; id and position are
        // primitives and are always bound.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
 
        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(5, contentRoleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleCategory entity) {
        // Same binding as the DatabaseStatement version above, for the plain Android statement
        // type; both must stay in step with the column order.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
 
        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(5, contentRoleId);
        }
    }

    @Override
    protected final void attachEntity(SimpleCategory entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity and gives each loaded or inserted
        // category the session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read relative to offset so the same code
        // works when the row sits after other columns in a joined cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SimpleCategory readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because getLong on a NULL column returns
        // 0 rather than null; POSITION is NOT NULL and is read directly.
        SimpleCategory entity = new SimpleCategory(
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // commonId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // contentRoleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SimpleCategory entity, int offset) {
        // Refreshes an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContentRoleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SimpleCategory entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY it is SQLite's rowid, so the row id returned by
        // the insert is the new key and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SimpleCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }        
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SimpleCategory entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh calls on these entities.
        return true;
    }
    
    /** Internal query to resolve the "simpleCategories" to-many relationship of Common. */
    public List<SimpleCategory> _queryCommon_SimpleCategories(Long commonId) {
        // Synchronizing on the DAO keeps two threads from building the shared query at once, so
        // the query is built only by the first caller.
        synchronized (this) {
            if (common_SimpleCategoriesQuery == null) {
                QueryBuilder<SimpleCategory> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on each call, so no value
                // is fixed into the built query.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_SimpleCategoriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here does not disturb other threads using the same cached query.
        Query<SimpleCategory> query = common_SimpleCategoriesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    /** Internal query to resolve the "simpleCategories" to-many relationship of ContentRole. */
    public List<SimpleCategory> _queryContentRole_SimpleCategories(Long contentRoleId) {
        // Same caching pattern as the COMMON_ID lookup, filtering on CONTENT_ROLE_ID instead.
        synchronized (this) {
            if (contentRole_SimpleCategoriesQuery == null) {
                QueryBuilder<SimpleCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ContentRoleId.eq(null));
                contentRole_SimpleCategoriesQuery = queryBuilder.build();
            }
        }
        Query<SimpleCategory> query = contentRole_SimpleCategoriesQuery.forCurrentThread();
        query.setParameter(0, contentRoleId);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, filled on the first call to getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column list is this table's columns under alias T, followed by CONTENT_ROLE's
            // columns under T0; loadCurrentDeep relies on this order when it splits each row.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getContentRoleDao().getAllColumns());
            builder.append(" FROM SIMPLE_CATEGORY T");
            // LEFT JOIN keeps categories whose CONTENT_ROLE_ID is null or matches no row; the T0
            // columns are then NULL.
            builder.append(" LEFT JOIN CONTENT_ROLE T0 ON T.\"CONTENT_ROLE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or any other clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected SimpleCategory loadCurrentDeep(Cursor cursor, boolean lock) {
        // Example: SIMPLE_CATEGORY has five columns, so the category is read from offsets 0 to 4
        // and the content role starts at offset 5.
        SimpleCategory entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ContentRole contentRole = loadCurrentOther(daoSession.getContentRoleDao(), cursor, offset);
        entity.setContentRole(contentRole);

        return entity;    
    }

    public SimpleCategory loadDeep(Long key) {
        // Throws unless the entity has exactly one primary key column, since only one key value is
        // bound; a null key returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as decimal text and bound to the single placeholder appended for the T
        // primary key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row raises IllegalStateException with the row count; the
            // finally block closes the cursor in every case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single row is read without the identity-scope lock that
            // the list loader holds.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new SimpleCategory objects. */
    public List<SimpleCategory> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes both the list and the room reserved in the identity scope up front.
        int count = cursor.getCount();
        List<SimpleCategory> list = new ArrayList<SimpleCategory>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for all rows, so each row is loaded with lock
            // false, and the finally block unlocks even if a row fails; an empty cursor returns an
            // empty list without locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether loading succeeds or throws; loadAllDeepFromCursor itself leaves it
     * open.
     */
    protected List<SimpleCategory> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<SimpleCategory> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended after the joined SELECT's trailing space, so it must begin
        // with WHERE or another clause and refer to this table's columns through alias T.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
