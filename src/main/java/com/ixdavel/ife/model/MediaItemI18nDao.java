/*
 * Maps MediaItemI18n objects to and from the MEDIA_ITEM_I18N table for greenDAO's AbstractDao,
 * which calls the bind methods when writing and the read methods when turning cursor rows into
 * objects. The Properties ordinals fix the column order shared by CREATE TABLE, the bindings and
 * the cursor reads. Rows carry a nullable MEDIA_ITEM_ID, and _queryMediaItem_Locales fetches every
 * row with a given value through a query built once and then copied per thread. The session given
 * to the second constructor goes only to the base class and is not kept here.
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
 * DAO for table "MEDIA_ITEM_I18N".
*/
public class MediaItemI18nDao extends AbstractDao<MediaItemI18n, Long> {

    public static final String TABLENAME = "MEDIA_ITEM_I18N";

    /**
     * Properties of entity MediaItemI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at offset plus n in readEntity and bound at position n plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property DynamicField = new Property(2, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * Stored as INTEGER 1 or 0 in a NOT NULL column.
         */
        public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(4, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        /**
         * Nullable Long and the value _queryMediaItem_Locales filters on; NULL is stored when it
         * is unset.
         */
        public final static Property MediaItemId = new Property(7, Long.class, "mediaItemId", false, "MEDIA_ITEM_ID");
    }


    public MediaItemI18nDao(DaoConfig config) {
        super(config);
    }
    
    public MediaItemI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix also applies to the index, so a repeat call with ifNotExists true does not
        // fail on it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_ITEM_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"DYNAMIC_FIELD\" TEXT," + // 2: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 3: isDefault
                "\"LOCALE\" TEXT," + // 4: locale
                "\"NAME\" TEXT," + // 5: name
                "\"TITLE\" TEXT," + // 6: title
                "\"MEDIA_ITEM_ID\" INTEGER);"); // 7: mediaItemId
        // Indexes the column that _queryMediaItem_Locales filters on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_ITEM_I18N_MEDIA_ITEM_ID ON \"MEDIA_ITEM_I18N\"" +
                " (\"MEDIA_ITEM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_ITEM_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaItemI18n entity) {
        // Clearing resets all parameters to NULL, so each null text field or null mediaItemId
        // skipped below is written as NULL instead of as a value from an earlier bind.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(3, dynamicField);
        }
        // Position 4 is bound for every row because IS_DEFAULT is NOT NULL; true becomes 1 and
        // false becomes 0.
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(5, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(8, mediaItemId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaItemI18n entity) {
        // Same binding order as the DatabaseStatement version.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(3, dynamicField);
        }
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(5, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(8, mediaItemId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor index of the id column, and field n is read at offset plus n, so with
     * offset 0 the locale comes from column 4. IS_DEFAULT is the only column read without a null
     * check, and any nonzero value reads as true.
     */
    @Override
    public MediaItemI18n readEntity(Cursor cursor, int offset) {
        MediaItemI18n entity = new MediaItemI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dynamicField
            cursor.getShort(offset + 3) != 0, // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // locale
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // mediaItemId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, nulls included, from the same columns.
     */
    @Override
    public void readEntity(Cursor cursor, MediaItemI18n entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDynamicField(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDefault(cursor.getShort(offset + 3) != 0);
        entity.setLocale(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaItemId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /**
     * After an insert, the SQLite row id becomes the entity's id, matching the INTEGER PRIMARY KEY
     * _id column.
     */
    @Override
    protected final Long updateKeyAfterInsert(MediaItemI18n entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MediaItemI18n entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MediaItemI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the localized entries of a media item. */
    public List<MediaItemI18n> _queryMediaItem_Locales(Long mediaItemId) {
        // Built once under the DAO's lock, so two first callers share one query.
        synchronized (this) {
            if (mediaItem_LocalesQuery == null) {
                QueryBuilder<MediaItemI18n> queryBuilder = queryBuilder();
                // eq(null) declares parameter 0, which each call replaces with mediaItemId.
                queryBuilder.where(Properties.MediaItemId.eq(null));
                // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
                mediaItem_LocalesQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets concurrent callers set different ids without overwriting each
        // other's parameter.
        Query<MediaItemI18n> query = mediaItem_LocalesQuery.forCurrentThread();
        query.setParameter(0, mediaItemId);
        return query.list();
    }
    /**
     * Cached by _queryMediaItem_Locales and null until its first call.
     */
    private Query<MediaItemI18n> mediaItem_LocalesQuery;

}
