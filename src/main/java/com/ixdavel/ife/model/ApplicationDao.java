/*
 * Maps Application entities to and from the APPLICATION table for greenDAO. createTable defines
 * six columns and indexes the three foreign-key columns. The bindValues overloads write entity
 * fields to statement parameters 1–6, and both readEntity methods read them back from a cursor
 * starting at a given offset, in the same column order. The deep methods build a cached SELECT
 * that LEFT JOINs METADATA, GALLERY and CURRENCY. loadCurrentDeep then walks the joined row's
 * column groups in that order, attaching the related objects. attachEntity and the deep methods
 * read the daoSession field, which only the two-argument constructor sets.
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

/**
 * DAO for table "APPLICATION".
*/
public class ApplicationDao extends AbstractDao<Application, Long> {

    public static final String TABLENAME = "APPLICATION";

    /**
     * Properties of entity Application.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The index 0 here must match the first column in createTable and cursor offset 0 in
         * readEntity. Id is a primitive long mapped to the "_id" primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ConfigurationMask = new Property(1, Integer.class, "configurationMask", false, "CONFIGURATION_MASK");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(3, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(4, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property DefaultCurrencyId = new Property(5, Long.class, "defaultCurrencyId", false, "DEFAULT_CURRENCY_ID");
    }

    /**
     * Reached in attachEntity and in every deep-load method to get the Metadata, Gallery and
     * Currency DAOs.
     */
    private DaoSession daoSession;

    /**
     * SQL prefix built lazily once by getSelectDeep and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    public ApplicationDao(DaoConfig config) {
        super(config);
    }
    
    public ApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to each CREATE INDEX, so with ifNotExists true, rerunning
        // against an existing schema does not fail on the indexes either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONFIGURATION_MASK\" INTEGER," + // 1: configurationMask
                "\"UUID\" TEXT," + // 2: uuid
                "\"METADATA_ID\" INTEGER," + // 3: metadataId
                "\"GALLERY_ID\" INTEGER," + // 4: galleryId
                "\"DEFAULT_CURRENCY_ID\" INTEGER);"); // 5: defaultCurrencyId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_METADATA_ID ON \"APPLICATION\"" +
                " (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_GALLERY_ID ON \"APPLICATION\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_DEFAULT_CURRENCY_ID ON \"APPLICATION\"" +
                " (\"DEFAULT_CURRENCY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Application entity) {
        // Clearing first matters because null fields are skipped below. Their parameters stay
        // unbound and are stored as NULL, instead of keeping a value bound for a previous entity
        // on a reused statement.
        stmt.clearBindings();
 
        // id is a primitive long, so parameter 1 is bound for every entity, including one whose id
        // is still 0.
        stmt.bindLong(1, entity.getId());
 
        // Parameters 2–6 follow the column order of createTable; each nullable field is bound only
        // when non-null.
        Integer configurationMask = entity.getConfigurationMask();
        if (configurationMask != null) {
            stmt.bindLong(2, configurationMask);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(4, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(5, galleryId);
        }
 
        Long defaultCurrencyId = entity.getDefaultCurrencyId();
        if (defaultCurrencyId != null) {
            stmt.bindLong(6, defaultCurrencyId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Application entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay in step when columns change.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Integer configurationMask = entity.getConfigurationMask();
        if (configurationMask != null) {
            stmt.bindLong(2, configurationMask);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(4, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(5, galleryId);
        }
 
        Long defaultCurrencyId = entity.getDefaultCurrencyId();
        if (defaultCurrencyId != null) {
            stmt.bindLong(6, defaultCurrencyId);
        }
    }

    @Override
    protected final void attachEntity(Application entity) {
        super.attachEntity(entity);
        // Runs after the superclass registers the entity, giving it the session its lazy relation
        // getters and update/delete helpers need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when Application columns start partway into a row;
        // loadCurrentDeep uses offset 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Application readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null in the nullable fields instead of reading
        // it as a number or string.
        Application entity = new Application( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // configurationMask
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // metadataId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // galleryId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // defaultCurrencyId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Application entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setConfigurationMask(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMetadataId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGalleryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDefaultCurrencyId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Application entity, long rowId) {
        // Copies the row id produced by the insert into the entity, so later updates and deletes
        // address the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Application entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Application entity) {
        // The key is a primitive long with no "absent" state to test, so any call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectDeep() {
        // Built on first use per DAO instance; the column lists of the related DAOs are fetched
        // through daoSession.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column groups are appended in the order T, T0, T1, T2, and loadCurrentDeep must read
            // them in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getCurrencyDao().getAllColumns());
            builder.append(" FROM APPLICATION T");
            // LEFT JOIN keeps the Application row when a foreign key is null or matches nothing;
            // that table's columns then come back NULL.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN CURRENCY T2 ON T.\"DEFAULT_CURRENCY_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Application loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is true from loadDeep, which holds no identity-scope lock. It is false from
        // loadAllDeepFromCursor, which already holds one.
        Application entity = loadCurrent(cursor, 0, lock);
        // Application has six columns, so Metadata's columns start at index 6. If Metadata has m
        // columns, Gallery's start at 6 + m, and Currency's follow Gallery's.
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(metadata);
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);
        offset += daoSession.getGalleryDao().getAllColumns().length;

        Currency defaultCurrency = loadCurrentOther(daoSession.getCurrencyDao(), cursor, offset);
        entity.setDefaultCurrency(defaultCurrency);

        return entity;    
    }

    public Application loadDeep(Long key) {
        // Requires a single-column primary key, because the key is passed below as the only
        // selection argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T's primary-key column with a placeholder, filled by keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null. If the first row is not also the last, at least two rows matched
            // and the method throws with the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The cursor is closed in the finally block even when reading or the uniqueness check
            // throws.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Application objects. */
    public List<Application> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Application> list = new ArrayList<Application>(count);
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope lock is held across the whole loop, so each row is loaded with lock
                // false. reserveRoom prepares the scope for count entities, and the finally block
                // releases the lock even if a row fails.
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
    
	protected List<Application> loadDeepAllAndCloseCursor(Cursor cursor) {
            try {
                // The cursor is closed even if reading throws.
                return loadAllDeepFromCursor(cursor);
            } finally {
                cursor.close();
            }
	}
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Application> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the prefix's trailing space, so it must include the
        // WHERE keyword and use the aliases T, T0, T1 and T2. For example, queryDeep("WHERE
        // T.\"UUID\"=?", uuid) binds uuid to the placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
