/*
 * Maps NodeRole objects to rows of the NODE_ROLE table and back for greenDAO. The Properties
 * ordinals fix a column order that createTable, bindValues and readEntity all repeat. Entities
 * pass through attachEntity, which gives them the session that their lazy ContentRole lookup and
 * their delete, refresh and update calls need. Besides plain loads, it lists the children of a
 * Common by COMMON_ID with a cached query. Its deep loads read a NodeRole and its ContentRole in
 * one LEFT JOIN and split each joined row by column offset.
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

/**
 * DAO for table "NODE_ROLE".
*/
public class NodeRoleDao extends AbstractDao<NodeRole, Long> {

    public static final String TABLENAME = "NODE_ROLE";

    /**
     * Properties of entity NodeRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index counted from the row offset and one less than
         * the bind index in bindValues, so moving a property means changing createTable,
         * bindValues and readEntity together.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ContentRoleId = new Property(1, Long.class, "contentRoleId", false, "CONTENT_ROLE_ID");
        public final static Property CommonId = new Property(2, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Stays null when the config-only constructor is used; the deep-load methods read from it, so
     * they need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryCommon_NodeRoles and reused afterwards, guarded by this DAO's
     * monitor.
     */
    private Query<NodeRole> common_NodeRolesQuery;

    public NodeRoleDao(DaoConfig config) {
        super(config);
    }

    public NodeRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and both indexes, so a repeat call with ifNotExists
        // true leaves existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NODE_ROLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTENT_ROLE_ID\" INTEGER," + // 1: contentRoleId
                "\"COMMON_ID\" INTEGER);"); // 2: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_ROLE_CONTENT_ROLE_ID ON \"NODE_ROLE\"" +
                " (\"CONTENT_ROLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_ROLE_COMMON_ID ON \"NODE_ROLE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so no index statements are needed here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NODE_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NodeRole entity) {
        // The statement is reused, so clearing matters: a null field below is skipped and must end
        // up NULL, not the value bound for the previous entity.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(2, contentRoleId);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NodeRole entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type;
        // the two must stay in step.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(2, contentRoleId);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    @Override
    protected final void attachEntity(NodeRole entity) {
        super.attachEntity(entity);
        // Without this session, getContentRole and the entity's delete, refresh and update throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset rather than 0, so the same code works when NodeRole columns
        // follow other tables' columns in a joined row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public NodeRole readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so an absent reference becomes null and
        // stays apart from a real id 0.
        NodeRole entity = new NodeRole( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contentRoleId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // commonId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NodeRole entity, int offset) {
        // Refills an existing object in place, as refresh needs, using the same offsets as the
        // constructing overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContentRoleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCommonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(NodeRole entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the key itself and is copied back into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NodeRole entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NodeRole entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "nodeRoles" to-many relationship of Common. */
    public List<NodeRole> _queryCommon_NodeRoles(Long commonId) {
        // Building under the DAO's lock means concurrent first calls create the query only once.
        synchronized (this) {
            if (common_NodeRolesQuery == null) {
                QueryBuilder<NodeRole> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_NodeRolesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 cannot clash
        // with another thread; commonId 7 lists each NodeRole whose COMMON_ID is 7.
        Query<NodeRole> query = common_NodeRolesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily and cached; threads racing here build the same text.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getContentRoleDao().getAllColumns());
            builder.append(" FROM NODE_ROLE T");
            // LEFT JOIN keeps NodeRole rows whose CONTENT_ROLE_ID is null or unmatched; the
            // trailing space lets a WHERE clause be appended directly.
            builder.append(" LEFT JOIN CONTENT_ROLE T0 ON T.\"CONTENT_ROLE_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected NodeRole loadCurrentDeep(Cursor cursor, boolean lock) {
        // NodeRole's three columns come first at offset 0, so the ContentRole columns start at
        // index 3.
        NodeRole entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ContentRole contentRole = loadCurrentOther(daoSession.getContentRoleDao(), cursor, offset);
        // setContentRole also sets contentRoleId and the resolved key from the loaded object, so a
        // later getContentRole returns it without another query.
        entity.setContentRole(contentRole);

        return entity;
    }

    public NodeRole loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, bound from keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                // No row for the key gives null; a second row is treated as an error.
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true lets loadCurrent take the identity scope lock for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new NodeRole objects. */
    public List<NodeRole> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<NodeRole> list = new ArrayList<NodeRole>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count rows, so each
                // row loads with lock false; the finally block unlocks even if a row throws.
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

    protected List<NodeRole> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NodeRole> queryDeep(String where, String... selectionArg) {
        // where follows the joined SELECT directly, so it should start with WHERE or another
        // clause and name columns through the aliases T and T0; selectionArg fills its ? marks in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
