/*
 * Maps NavigationSummary objects to the NAVIGATION_SUMMARY table and adds deep loading, which
 * fetches a summary together with its from and to Location rows in one LEFT JOIN query. The
 * two-argument constructor stores the DaoSession, which the deep methods and attachEntity need.
 * getSelectDeep builds and caches the joined SELECT, and loadCurrentDeep splits each joined row
 * into the summary and its two Locations by column counts. loadDeep, queryDeep and
 * loadAllDeepFromCursor feed it a single key, a WHERE clause or a cursor. The id is a primitive
 * with no AUTOINCREMENT and is always bound, so callers supply it.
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

/** DAO for table "NAVIGATION_SUMMARY", with deep loading of its from/to locations. */
public class NavigationSummaryDao extends AbstractDao<NavigationSummary, Long> {

    public static final String TABLENAME = "NAVIGATION_SUMMARY";

    /** Properties of entity NavigationSummary, mapping its fields to column names. */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property EstimatedDistanceKilometers = new Property(1, int.class, "estimatedDistanceKilometers", false, "ESTIMATED_DISTANCE_KILOMETERS");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property FromId = new Property(3, long.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, long.class, "toId", false, "TO_ID");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep, loadCurrentDeep and attachEntity
     * call through it, so the deep paths need that constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by getSelectDeep and reused for every later deep query on this DAO.
     */
    private String selectDeep;

    public NavigationSummaryDao(DaoConfig config) {
        super(config);
    }

    public NavigationSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FROM_ID and TO_ID are NOT NULL but carry no FOREIGN KEY constraint, so they may name a
        // Location that does not exist; the deep join then returns NULL Location columns.
        db.execSQL("CREATE TABLE " + constraint + "\"NAVIGATION_SUMMARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ESTIMATED_DISTANCE_KILOMETERS\" INTEGER NOT NULL ," + // 1: estimatedDistanceKilometers
                "\"UUID\" TEXT," + // 2: uuid
                "\"FROM_ID\" INTEGER NOT NULL ," + // 3: fromId
                "\"TO_ID\" INTEGER NOT NULL );"); // 4: toId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NAVIGATION_SUMMARY_FROM_ID" +
                " ON \"NAVIGATION_SUMMARY\" (\"FROM_ID\" ASC);");
        // Each index gets the same IF NOT EXISTS prefix as the table, so a repeated call with
        // ifNotExists true does not fail on existing indexes.
        db.execSQL("CREATE INDEX " + constraint + "IDX_NAVIGATION_SUMMARY_TO_ID" +
                " ON \"NAVIGATION_SUMMARY\" (\"TO_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NAVIGATION_SUMMARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NavigationSummary entity) {
        // id, distance and both keys are primitives and always bound; only uuid may be left NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getEstimatedDistanceKilometers());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getToId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NavigationSummary entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep the two in
        // step.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getEstimatedDistanceKilometers());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getToId());
    }

    @Override
    protected final void attachEntity(NavigationSummary entity) {
        // Every entity the DAO attaches receives the session, which its getFrom, getTo, delete,
        // refresh and update need.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so it is read without a null check.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NavigationSummary readEntity(Cursor cursor, int offset) {
        // Reading from offset lets loadCurrentDeep take the summary from the first five columns of
        // a joined row.
        NavigationSummary entity = new NavigationSummary(
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // estimatedDistanceKilometers
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
                cursor.getLong(offset + 3), // fromId
                cursor.getLong(offset + 4) // toId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NavigationSummary entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setEstimatedDistanceKilometers(cursor.getInt(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromId(cursor.getLong(offset + 3));
        entity.setToId(cursor.getLong(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NavigationSummary entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's row id equals the bound id, so this normally
        // writes back the id the caller gave.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NavigationSummary entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NavigationSummary entity) {
        // A primitive id is never absent, so the question is answered with an exception instead of
        // a boolean.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The cached SQL selects the five summary columns as T, then all Location columns as T0 for
     * the from end and as T1 for the to end.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLocationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getLocationDao().getAllColumns());
            builder.append(" FROM NAVIGATION_SUMMARY T");
            // LEFT JOIN keeps a summary whose Location row is missing; that Location's columns
            // come back NULL.
            builder.append(" LEFT JOIN LOCATION T0 ON T.\"FROM_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN LOCATION T1 ON T.\"TO_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected NavigationSummary loadCurrentDeep(Cursor cursor, boolean lock) {
        // The summary occupies columns 0–4 of the joined row.
        NavigationSummary entity = loadCurrent(cursor, 0, lock);
        // From-Location columns start at 5; the to-Location's start at 5 plus the Location column
        // count, e.g. 9 if Location had four columns.
        int offset = getAllColumns().length;

        // A null result, meaning no joined Location, skips setFrom, which rejects null, and leaves
        // the relation unresolved so getFrom tries a lazy load later.
        Location from = loadCurrentOther(daoSession.getLocationDao(), cursor, offset);
        if (from != null) {
            entity.setFrom(from);
        }
        offset += daoSession.getLocationDao().getAllColumns().length;

        Location to = loadCurrentOther(daoSession.getLocationDao(), cursor, offset);
        if (to != null) {
            entity.setTo(to);
        }

        return entity;
    }

    public NavigationSummary loadDeep(Long key) {
        // The WHERE clause below has one placeholder, matched by a single-element argument array,
        // so exactly one primary key column is required.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the id column of alias T compared with a placeholder that keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[1];
        keyArray[0] = key.toString();
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null, more than one gives an IllegalStateException with the count, and
            // the finally block closes the cursor in every case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // true lets loadCurrent take the identity scope lock for this single row; the list
            // path below passes false after locking once.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of entities with their locations. */
    public List<NavigationSummary> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<NavigationSummary> list = new ArrayList<NavigationSummary>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locking once and reserving room for count entries lets every row load without its
            // own locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            boolean hasNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    hasNext = cursor.moveToNext();
                } catch (Throwable t) {
                    if (identityScope != null) identityScope.unlock();
                    throw t;
                }
            } while (hasNext);
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }

    protected List<NavigationSummary> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when loading throws; loadAllDeepFromCursor alone leaves closing
        // to its caller.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NavigationSummary> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim, so it must start with WHERE or a similar clause and refer to
        // columns through the aliases T, T0 and T1, e.g. queryDeep("WHERE T.\"FROM_ID\"=?", "3").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }


}
