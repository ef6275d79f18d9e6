/*
 * Maps AudioGenreI18n entities to and from the AUDIO_GENRE_I18N SQLite table for greenDAO.
 * Properties ordinals, createTable, the bindValues methods and the readEntity methods all follow
 * one column order. The boolean isDefault is stored as an integer. _queryAudioGenre_Locales
 * returns every localization of one genre through a query built once and reused across threads.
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
 * DAO for table "AUDIO_GENRE_I18N".
*/
public class AudioGenreI18nDao extends AbstractDao<AudioGenreI18n, Long> {

    public static final String TABLENAME = "AUDIO_GENRE_I18N";

    /**
     * Properties of entity AudioGenreI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position, which the statement binds at one index
         * higher and the cursor reads at offset plus that ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * A Java boolean held in an INTEGER NOT NULL column: it is written as 1 or 0, and any
         * nonzero value reads back as true.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property AudioGenreId = new Property(5, Long.class, "audioGenreId", false, "AUDIO_GENRE_ID");
    }

    /**
     * Built on the first locale lookup and then shared; creation is guarded by this DAO's monitor.
     */
    private Query<AudioGenreI18n> audioGenre_LocalesQuery;

    public AudioGenreI18nDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; there is no attachEntity override, so this DAO
     * hands no session to its entities.
     */
    public AudioGenreI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, making it the SQLite row id that updateKeyAfterInsert copies
        // into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_GENRE_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"AUDIO_GENRE_ID\" INTEGER);"); // 5: audioGenreId
        // The locale query filters on AUDIO_GENRE_ID, so this index lets it avoid a full table
        // scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_GENRE_I18N_AUDIO_GENRE_ID ON \"AUDIO_GENRE_I18N\"" +
                " (\"AUDIO_GENRE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_GENRE_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioGenreI18n entity) {
        // The statement is reused, so clearing it makes each skipped null field bind as NULL
        // instead of a previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // Always bound because the column is NOT NULL: true binds 1L and false binds 0L.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long audioGenreId = entity.getAudioGenreId();
        if (audioGenreId != null) {
            stmt.bindLong(6, audioGenreId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioGenreI18n entity) {
        // Binds the same values for the platform SQLiteStatement, and must stay in step with the
        // version above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long audioGenreId = entity.getAudioGenreId();
        if (audioGenreId != null) {
            stmt.bindLong(6, audioGenreId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AudioGenreI18n readEntity(Cursor cursor, int offset) {
        // isDefault is read with getShort(offset + 2) != 0, so a stored 1 gives true, 0 gives
        // false, and any other nonzero value also gives true. Nullable columns are checked with
        // isNull first.
        AudioGenreI18n entity = new AudioGenreI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // audioGenreId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioGenreI18n entity, int offset) {
        // Refills an existing entity in the same column order and with the same conversions as the
        // constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioGenreId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioGenreI18n entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's id; since _id is the row id, both
        // match.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioGenreI18n entity) {
        // Returns null only for a null entity; otherwise the primitive id is always present.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioGenreI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "locales" to-many relationship of AudioGenre. */
    public List<AudioGenreI18n> _queryAudioGenre_Locales(Long audioGenreId) {
        // Only the first caller builds the shared query under the lock; later calls reuse it.
        synchronized (this) {
            if (audioGenre_LocalesQuery == null) {
                QueryBuilder<AudioGenreI18n> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0 for the genre id; no ordering
                // is added, so, unlike the audio filter lookup, the rows have no defined order.
                queryBuilder.where(Properties.AudioGenreId.eq(null));
                audioGenre_LocalesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query, so setting the parameter here does not
        // affect another thread's lookup.
        Query<AudioGenreI18n> query = audioGenre_LocalesQuery.forCurrentThread();
        query.setParameter(0, audioGenreId);
        return query.list();
    }

}
