/*
 * Maps the Audio entity to the AUDIO table through greenDAO's AbstractDao, with a Long key.
 * Properties gives each field an ordinal. Statement parameter ordinal + 1 and cursor column offset
 * + ordinal refer to the same field in bindValues, readKey and both readEntity methods.
 * createTable builds the table and indexes the three foreign-key columns. attachEntity hands the
 * DaoSession to each Audio so its relations can load later. Unlike the join table, ids are not
 * generated: each Audio carries its own primitive id.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUDIO".
*/
public class AudioDao extends AbstractDao<Audio, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AUDIO";

    /**
     * Properties of entity Audio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 here line up with bind parameters 1 to 8 and cursor columns offset + 0
         * to offset + 7, so reordering a property means changing every one of those methods
         * together.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Artists = new Property(1, String.class, "artists", false, "ARTISTS");
        public final static Property Copyright = new Property(2, String.class, "copyright", false, "COPYRIGHT");
        public final static Property ReleasedAt = new Property(3, String.class, "releasedAt", false, "RELEASED_AT");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        /**
         * This and the next two are boxed Long, so null stands for no related row and is stored as
         * SQL NULL.
         */
        public final static Property MetadataId = new Property(5, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(6, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property FlagId = new Property(7, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null
     * and attached entities get no session.
     */
    private DaoSession daoSession;

    public AudioDao(DaoConfig config) {
        super(config);
    }
    
    public AudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the three CREATE INDEX statements, so a repeated call with
        // ifNotExists true does not fail on them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT, and Id is a primitive long, so every inserted row takes the id
        // already on the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ARTISTS\" TEXT," + // 1: artists
                "\"COPYRIGHT\" TEXT," + // 2: copyright
                "\"RELEASED_AT\" TEXT," + // 3: releasedAt
                "\"UUID\" TEXT," + // 4: uuid
                "\"METADATA_ID\" INTEGER," + // 5: metadataId
                "\"GALLERY_ID\" INTEGER," + // 6: galleryId
                "\"FLAG_ID\" INTEGER);"); // 7: flagId
        // Indexes the three foreign-key columns that related lookups filter on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_METADATA_ID ON \"AUDIO\"" +
                " (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_GALLERY_ID ON \"AUDIO\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_FLAG_ID ON \"AUDIO\"" +
                " (\"FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Audio entity) {
        // Clearing first means a null field leaves its parameter unbound, which binds NULL.
        // Without this, a reused statement would keep the previous entity's value.
        stmt.clearBindings();
        // Bound unconditionally because getId returns a primitive and the column is NOT NULL.
        stmt.bindLong(1, entity.getId());
 
        String artists = entity.getArtists();
        if (artists != null) {
            stmt.bindString(2, artists);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(3, copyright);
        }
 
        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(4, releasedAt);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        // For example, an Audio with metadataId null skips this bind, so parameter 6 stays NULL
        // after clearBindings.
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(6, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(7, galleryId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(8, flagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Audio entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String artists = entity.getArtists();
        if (artists != null) {
            stmt.bindString(2, artists);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(3, copyright);
        }
 
        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(4, releasedAt);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(6, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(7, galleryId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(8, flagId);
        }
    }

    @Override
    protected final void attachEntity(Audio entity) {
        // The session is passed on after the base attach, so the entity's relation getters can
        // load through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed, because _id is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Audio readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals. The isNull checks keep a NULL column as null
        // instead of the 0 that getLong would give.
        Audio entity = new Audio( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artists
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // copyright
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // releasedAt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // metadataId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // galleryId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // flagId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Audio entity, int offset) {
        // Fills an existing instance in place with the same column mapping, instead of building a
        // new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setArtists(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCopyright(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReleasedAt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMetadataId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGalleryId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFlagId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Audio entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowid is the _id itself. Inserting an Audio
        // with id 42 returns rowId 42, so the same id is written back.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Audio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Audio entity) {
        // Every Audio always has a primitive id, so this throws UnsupportedOperationException
        // rather than answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on Audio rows.
        return true;
    }

}
