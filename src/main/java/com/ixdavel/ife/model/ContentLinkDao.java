/*
 * Maps ContentLink objects to rows of the CONTENT_LINK table and back for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity into a statement,
 * and readKey and the readEntity overloads rebuild it from a cursor. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes and the cursor offsets must all stay aligned. The
 * _query methods serve the link lists of Application and Service through cached per-thread
 * queries. The deep methods join CONTENT_ROLE and LINK_ROLE in one SELECT, so a link comes back
 * with both related objects already set.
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
 * DAO for table CONTENT_LINK.
 */
public class ContentLinkDao extends AbstractDao<ContentLink, Long> {

    public static final String TABLENAME = "CONTENT_LINK";

    /**
     * Properties of entity ContentLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row. bindValues binds it at ordinal + 1
         * because SQL parameters start at 1, and readEntity reads it at offset + ordinal.
         * Reordering here needs the same change in createTable, in both bindValues overloads and
         * in both readEntity overloads.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Anchor = new Property(1, String.class, "anchor", false, "ANCHOR");
        public final static Property ContentUuid = new Property(2, String.class, "contentUuid", false, "CONTENT_UUID");
        public final static Property ContentRoleId = new Property(3, Long.class, "contentRoleId", false, "CONTENT_ROLE_ID");
        public final static Property RoleId = new Property(4, Long.class, "roleId", false, "ROLE_ID");
        public final static Property ApplicationId = new Property(5, Long.class, "applicationId", false, "APPLICATION_ID");
        public final static Property ServiceId = new Property(6, Long.class, "serviceId", false, "SERVICE_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * so attachEntity hands null to the entity and the deep-loading methods, which call it for the
     * related DAOs, cannot be used.
     */
    private DaoSession daoSession;

    /**
     * Text of the joined SELECT, built once by getSelectDeep and reused by every deep query.
     */
    private String selectDeep;

    public ContentLinkDao(DaoConfig config) {
        super(config);
    }

    public ContentLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on each index, so with ifNotExists true a rerun on
        // an existing schema does not fail on the first CREATE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_LINK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ANCHOR\" TEXT," + // 1: anchor
                "\"CONTENT_UUID\" TEXT," + // 2: contentUuid
                "\"CONTENT_ROLE_ID\" INTEGER," + // 3: contentRoleId
                "\"ROLE_ID\" INTEGER," + // 4: roleId
                "\"APPLICATION_ID\" INTEGER," + // 5: applicationId
                "\"SERVICE_ID\" INTEGER);"); // 6: serviceId
        // Indexes cover the four foreign-key columns used to look links up by content role, role,
        // application or service, such as the ApplicationId and ServiceId filters in the _query
        // methods.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTENT_LINK_CONTENT_ROLE_ID ON \"CONTENT_LINK\"" +
                " (\"CONTENT_ROLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTENT_LINK_ROLE_ID ON \"CONTENT_LINK\"" +
                " (\"ROLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTENT_LINK_APPLICATION_ID ON \"CONTENT_LINK\"" +
                " (\"APPLICATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTENT_LINK_SERVICE_ID ON \"CONTENT_LINK\"" +
                " (\"SERVICE_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_LINK\"");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentLink entity) {
        // Clearing first means a null field reaches the database as NULL, because the skipped bind
        // leaves no value from an earlier entity on the statement.
        stmt.clearBindings();
        // The id is a primitive long, so it is always bound, which matches the NOT NULL primary
        // key.
        stmt.bindLong(1, entity.getId());

        String anchor = entity.getAnchor();
        if (anchor != null) {
            stmt.bindString(2, anchor);
        }

        String contentUuid = entity.getContentUuid();
        if (contentUuid != null) {
            stmt.bindString(3, contentUuid);
        }

        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(4, contentRoleId);
        }

        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(5, roleId);
        }

        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(6, applicationId);
        }

        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(7, serviceId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentLink entity) {
        // Same binding as the DatabaseStatement overload, for an Android SQLiteStatement. The two
        // must stay identical so both statement types write the same row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String anchor = entity.getAnchor();
        if (anchor != null) {
            stmt.bindString(2, anchor);
        }

        String contentUuid = entity.getContentUuid();
        if (contentUuid != null) {
            stmt.bindString(3, contentUuid);
        }

        Long contentRoleId = entity.getContentRoleId();
        if (contentRoleId != null) {
            stmt.bindLong(4, contentRoleId);
        }

        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(5, roleId);
        }

        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(6, applicationId);
        }

        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(7, serviceId);
        }
    }

    @Override
    protected final void attachEntity(ContentLink entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, hence offset + 0. In a deep join the
        // offset is 0 because the ContentLink columns come first.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ContentLink readEntity(Cursor cursor, int offset) {
        // Relative offsets let this reader work wherever the entity's seven columns sit in a wider
        // row. The isNull checks turn NULL into null rather than 0 for the nullable columns, while
        // the NOT NULL id is read directly.
        ContentLink entity = new ContentLink( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // anchor
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contentUuid
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contentRoleId
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // roleId
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // applicationId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // serviceId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ContentLink entity, int offset) {
        // Overwrites every field of an existing instance from the row, in the same column order as
        // the constructor-based overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAnchor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentRoleId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRoleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setApplicationId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setServiceId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ContentLink entity, long rowId) {
        // SQLite treats an INTEGER PRIMARY KEY as an alias for the rowid, so the rowid from the
        // insert is the new id and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ContentLink entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ContentLink entity) {
        // Every call throws, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "application_Links" to-many relationship of Application.
     */
    public List<ContentLink> _queryApplication_Links(Long applicationId) {
        // The query is built once under the DAO lock with a placeholder value, and later calls
        // reuse it.
        synchronized (this) {
            if (application_LinksQuery == null) {
                QueryBuilder<ContentLink> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ApplicationId.eq(null));
                application_LinksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting the parameter
        // here cannot change a query another thread is running. Parameter 0 is the single
        // ApplicationId condition: applicationId 5 lists the links whose APPLICATION_ID is 5.
        Query<ContentLink> query = application_LinksQuery.forCurrentThread();
        query.setParameter(0, applicationId);
        return query.list();
    }

    private Query<ContentLink> application_LinksQuery;

    /**
     * Internal query to resolve the "service_Links" to-many relationship of Service.
     */
    public List<ContentLink> _queryService_Links(Long serviceId) {
        // Same lazy per-thread pattern as _queryApplication_Links, filtering on SERVICE_ID.
        synchronized (this) {
            if (service_LinksQuery == null) {
                QueryBuilder<ContentLink> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ServiceId.eq(null));
                service_LinksQuery = queryBuilder.build();
            }
        }
        Query<ContentLink> query = service_LinksQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    private Query<ContentLink> service_LinksQuery;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns are listed in join order: ContentLink under alias T, then ContentRole as T0,
            // then LinkRole as T1. loadCurrentDeep reads them back in the same order, and with
            // seven ContentLink columns T0's first column is at cursor index 7.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T",
                    getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0",
                    daoSession.getContentRoleDao()
                            .getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1",
                    daoSession.getLinkRoleDao()
                            .getAllColumns());
            builder.append(" FROM CONTENT_LINK T");
            // LEFT JOINs keep links whose CONTENT_ROLE_ID or ROLE_ID is null or has no match, and
            // the joined columns for those rows are all NULL.
            builder.append(" LEFT JOIN CONTENT_ROLE T0 ON T.\"CONTENT_ROLE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN LINK_ROLE T1 ON T.\"ROLE_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected ContentLink loadCurrentDeep(Cursor cursor, boolean lock) {
        // ContentLink is read from index 0. The offset then moves past each table's column count,
        // so each DAO reads its own block of the joined row.
        ContentLink entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ContentRole contentRole = loadCurrentOther(daoSession.getContentRoleDao(), cursor, offset);
        entity.setContentRole(contentRole); // Was an OUTER join.
        // ContentRoleDao's column count must be added before LinkRole is read, matching the
        // T0-before-T1 order in getSelectDeep.
        offset += daoSession.getContentRoleDao().getAllColumns().length;

        LinkRole role = loadCurrentOther(daoSession.getLinkRoleDao(), cursor, offset);
        entity.setRole(role); // Was an OUTER join.

        return entity;
    }

    public ContentLink loadDeep(Long key) {
        // Requires a single-column primary key, which the WHERE clause built from getPkColumns
        // relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is bound to the placeholder as its decimal string, so 42L is sent as "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null and more than one row throws IllegalStateException. The finally
            // block closes the cursor in every case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a batch that already holds the
            // identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new ContentLink objects. */
    public List<ContentLink> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor skips both the loop and the locking and returns an empty list.
        int count = cursor.getCount();
        List<ContentLink> list = new ArrayList<ContentLink>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // so each row loads with lock false. The finally block unlocks it even when a row
            // fails to load.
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
     * Closes the cursor even when reading throws.
     */
    protected List<ContentLink> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ContentLink> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the joined SELECT, so it must start with its own
        // keyword, as in "WHERE T.\"APPLICATION_ID\"=?" with argument "5". Columns need their
        // alias because _id appears in all three joined tables.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
