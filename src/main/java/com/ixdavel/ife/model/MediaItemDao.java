/*
 * Maps MediaItem objects to and from the MEDIA_ITEM table through greenDAO's AbstractDao, which
 * calls the bind methods on insert and update and the read methods when turning cursor rows back
 * into objects. The Properties ordinals fix the column order, and the CREATE TABLE, bind and read
 * code all use that same order. Deep loading builds one SELECT that left-joins MEDIA_ROLE and
 * PERMISSION, then reads the three column groups from each row by a running offset. The deep
 * queries and attachEntity both rely on the DaoSession kept by the two-argument constructor.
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
 * DAO for table "MEDIA_ITEM".
*/
public class MediaItemDao extends AbstractDao<MediaItem, Long> {

    public static final String TABLENAME = "MEDIA_ITEM";

    /**
     * Properties of entity MediaItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's index relative to offset in readEntity, and the bind
         * position is the ordinal plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Copyright = new Property(1, String.class, "copyright", false, "COPYRIGHT");
        public final static Property IsExplicit = new Property(2, boolean.class, "isExplicit", false, "IS_EXPLICIT");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        /**
         * Nullable Long, so a missing role is stored as SQL NULL; ROLE_ID is joined to
         * MEDIA_ROLE._id in getSelectDeep.
         */
        public final static Property RoleId = new Property(5, Long.class, "roleId", false, "ROLE_ID");
        public final static Property PermissionId = new Property(6, Long.class, "permissionId", false, "PERMISSION_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * reach the other DAOs through it.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the deep SELECT, built on first use by getSelectDeep.
     */
    private String selectDeep;

    public MediaItemDao(DaoConfig config) {
        super(config);
    }
    
    public MediaItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and both indexes, so a repeat call with ifNotExists
        // true skips all three instead of failing on the first one that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"COPYRIGHT\" TEXT," + // 1: copyright
                "\"IS_EXPLICIT\" INTEGER NOT NULL ," + // 2: isExplicit
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"UUID\" TEXT," + // 4: uuid
                "\"ROLE_ID\" INTEGER," + // 5: roleId
                "\"PERMISSION_ID\" INTEGER);"); // 6: permissionId
        // These indexes cover the join columns of the deep select and the PERMISSION_ID filter
        // used by _queryPermission_MediaItems.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_ITEM_ROLE_ID ON \"MEDIA_ITEM\"" +
                " (\"ROLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_ITEM_PERMISSION_ID ON \"MEDIA_ITEM\"" +
                " (\"PERMISSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaItem entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(2, copyright);
        }
        // The boolean is stored as INTEGER 1 or 0, and readEntity turns any nonzero value back
        // into true.
        stmt.bindLong(3, entity.getIsExplicit() ? 1L: 0L);
        stmt.bindLong(4, entity.getPosition());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(6, roleId);
        }
 
        Long permissionId = entity.getPermissionId();
        if (permissionId != null) {
            stmt.bindLong(7, permissionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaItem entity) {
        // Same bindings, in the same positions, as the DatabaseStatement version, for the platform
        // SQLiteStatement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(2, copyright);
        }
        stmt.bindLong(3, entity.getIsExplicit() ? 1L: 0L);
        stmt.bindLong(4, entity.getPosition());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(6, roleId);
        }
 
        Long permissionId = entity.getPermissionId();
        if (permissionId != null) {
            stmt.bindLong(7, permissionId);
        }
    }

    @Override
    protected final void attachEntity(MediaItem entity) {
        super.attachEntity(entity);
        // The base class attaches the entity first, and only then does the entity receive this
        // DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's column group.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MediaItem readEntity(Cursor cursor, int offset) {
        MediaItem entity = new MediaItem(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // copyright
            cursor.getShort(offset + 2) != 0, // isExplicit
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // roleId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // permissionId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, nulls included, from the same columns in the
     * same order.
     */
    @Override
    public void readEntity(Cursor cursor, MediaItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCopyright(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsExplicit(cursor.getShort(offset + 2) != 0);
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoleId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPermissionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /**
     * After an insert, the row id SQLite assigned is written back into the entity; the INTEGER
     * PRIMARY KEY _id column holds that row id.
     */
    @Override
    protected final Long updateKeyAfterInsert(MediaItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MediaItem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MediaItem entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the media items of a permission, ordered by position. */
    public List<MediaItem> _queryPermission_MediaItems(Long permissionId) {
        // The shared query is built once under the DAO's lock, so concurrent first calls do not
        // each build one.
        synchronized (this) {
            if (permission_MediaItemsQuery == null) {
                QueryBuilder<MediaItem> queryBuilder = queryBuilder();
                // eq(null) only declares parameter 0, and every call sets it from permissionId
                // before running the query.
                queryBuilder.where(Properties.PermissionId.eq(null));
                queryBuilder.orderRaw("T.\'POSITION\' ASC");
                permission_MediaItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // disturb a call running on another thread.
        Query<MediaItem> query = permission_MediaItemsQuery.forCurrentThread();
        query.setParameter(0, permissionId);
        return query.list();
    }
    private Query<MediaItem> permission_MediaItemsQuery;

    protected String getSelectDeep() {
        // The column groups are appended in the order MEDIA_ITEM, MEDIA_ROLE, PERMISSION, and the
        // offsets in loadCurrentDeep depend on that order.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMediaRoleDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPermissionDao().getAllColumns());
            builder.append(" FROM MEDIA_ITEM T");
            // LEFT JOIN keeps items whose ROLE_ID or PERMISSION_ID is null or matches no row; the
            // joined columns then come back as NULL.
            builder.append(" LEFT JOIN MEDIA_ROLE T0 ON T.\"ROLE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PERMISSION T1 ON T.\"PERMISSION_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the item at column 0, then the role starting just after the item's 7 columns, then the
     * permission after the role's columns. lock is passed on to loadCurrent; loadAllDeepFromCursor
     * passes false because it already holds the identity scope lock for the whole loop.
     */
    protected MediaItem loadCurrentDeep(Cursor cursor, boolean lock) {
        MediaItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        MediaRole role = loadCurrentOther(daoSession.getMediaRoleDao(), cursor, offset);
        entity.setRole(role);
        offset += daoSession.getMediaRoleDao().getAllColumns().length;

        Permission permission = loadCurrentOther(daoSession.getPermissionDao(), cursor, offset);
        entity.setPermission(permission);

        return entity;    
    }

    public MediaItem loadDeep(Long key) {
        // Loading by key here needs exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text to the single placeholder that appendColumnsEqValue added for
        // _id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A second row means the key matched more than once, and the
            // exception reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally clause closes the cursor on every path, including the early null return
            // and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MediaItem objects. */
    public List<MediaItem> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count; an empty cursor skips the locking and returns an
        // empty list.
        int count = cursor.getCount();
        List<MediaItem> list = new ArrayList<MediaItem>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for all rows, with room reserved for count entries, and
                // the finally unlocks it even if reading a row throws.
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
        // The cursor stays open here; loadDeepAllAndCloseCursor is the variant that closes it.
        return list;
    }
    
    protected List<MediaItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MediaItem> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the joined SELECT, so it must begin with a clause such
        // as WHERE and refer to columns through the aliases T, T0 and T1; selectionArg fills its
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
