/*
 * Maps VideoFlagI18n entities to and from the VIDEO_FLAG_I18N SQLite table for greenDAO.
 * createTable and dropTable manage the schema, both bindValues overloads copy an entity into a
 * prepared statement, and readKey and readEntity rebuild entities from cursor rows. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind slots and the cursor offsets all
 * follow the same order, so a column change must touch all four. _queryVideoFlag_Locales returns
 * the rows whose VIDEO_FLAG_ID equals a given id.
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
 * DAO for table "VIDEO_FLAG_I18N".
*/
public class VideoFlagI18nDao extends AbstractDao<VideoFlagI18n, Long> {

    public static final String TABLENAME = "VIDEO_FLAG_I18N";

    /**
     * Properties of entity VideoFlagI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in CREATE TABLE and its cursor offset in
         * readEntity; _id is the primary key, so greenDAO uses it as the entity key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property VideoFlagId = new Property(5, Long.class, "videoFlagId", false, "VIDEO_FLAG_ID");
    };


    public VideoFlagI18nDao(DaoConfig config) {
        super(config);
    }
    
    public VideoFlagI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statements, so with ifNotExists a
        // repeat call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_FLAG_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"VIDEO_FLAG_ID\" INTEGER);"); // 5: videoFlagId
        // The index on VIDEO_FLAG_ID serves _queryVideoFlag_Locales, which filters on that column
        // alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_FLAG_I18N_VIDEO_FLAG_ID ON \"VIDEO_FLAG_I18N\"" +
                " (\"VIDEO_FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_FLAG_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoFlagI18n entity) {
        // The statement is reused across entities; clearing first makes every slot left unbound
        // below read as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as 1 or 0 in an INTEGER NOT NULL column; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long videoFlagId = entity.getVideoFlagId();
        if (videoFlagId != null) {
            stmt.bindLong(6, videoFlagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoFlagI18n entity) {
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
 
        Long videoFlagId = entity.getVideoFlagId();
        if (videoFlagId != null) {
            stmt.bindLong(6, videoFlagId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoFlagI18n readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so the entity can start anywhere in a row: with
        // offset 3, id comes from column 3 and videoFlagId from column 8. The isNull checks keep
        // NULL columns as null rather than reading them as a value.
        VideoFlagI18n entity = new VideoFlagI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // videoFlagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoFlagI18n entity, int offset) {
        // Refills an existing instance in place with the same column layout, which greenDAO uses
        // when refreshing an entity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoFlagId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoFlagI18n entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so SQLite's new rowid is the id; writing it back
        // keeps the entity matched to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoFlagI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoFlagI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    public List<VideoFlagI18n> _queryVideoFlag_Locales(Long id){
        // The query is built once and cached in the field; the lock stops two threads from both
        // building it on first use. The eq(null) value is only a placeholder that setParameter
        // replaces on each call.
        synchronized (this) {
            if (videoFlag_LocalesQuery == null) {
                QueryBuilder<VideoFlagI18n> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.VideoFlagId.eq(null));
                videoFlag_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a concurrent call on another thread. A null id binds NULL, which no row's
        // equality test matches, so the list comes back empty.
        Query<VideoFlagI18n> query = videoFlag_LocalesQuery.forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }
    private Query<VideoFlagI18n> videoFlag_LocalesQuery;

}
