/*
 * Maps MetadataI18n objects to rows of METADATA_I18N through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues methods write an entity's fields into
 * statement slots 1 to 9, and the readEntity methods read them back from a cursor starting at a
 * given column offset. The Properties ordinals, the CREATE TABLE column order, the bind slots and
 * the cursor offsets all describe the same sequence, so moving or adding a column means changing
 * all four. _queryMetadata_Locales lists the translations of one metadata id, using a query that
 * is built once and then copied per thread.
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
 * DAO for table "METADATA_I18N".
*/
public class MetadataI18nDao extends AbstractDao<MetadataI18n, Long> {

    public static final String TABLENAME = "METADATA_I18N";

    /**
     * Properties of entity MetadataI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and is one less than the bind
         * slot in bindValues. For example, Title is ordinal 7, offset 7 and slot 8.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property DynamicField = new Property(2, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(4, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ShortTitle = new Property(6, String.class, "shortTitle", false, "SHORT_TITLE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property MetadataId = new Property(8, Long.class, "metadataId", false, "METADATA_ID");
    }

    /**
     * Built lazily on the first call to _queryMetadata_Locales and reused after that; the build is
     * guarded by this DAO's monitor.
     */
    private Query<MetadataI18n> metadata_LocalesQuery;

    public MetadataI18nDao(DaoConfig config) {
        super(config);
    }

    public MetadataI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the index statement as well. With ifNotExists true, an
        // existing table and index are left as they are instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"METADATA_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"DYNAMIC_FIELD\" TEXT," + // 2: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 3: isDefault
                "\"LOCALE\" TEXT," + // 4: locale
                "\"NAME\" TEXT," + // 5: name
                "\"SHORT_TITLE\" TEXT," + // 6: shortTitle
                "\"TITLE\" TEXT," + // 7: title
                "\"METADATA_ID\" INTEGER);"); // 8: metadataId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_METADATA_I18N_METADATA_ID ON \"METADATA_I18N\"" +
                " (\"METADATA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METADATA_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetadataI18n entity) {
        // The statement object can be reused between entities. A null field skips its bind, so
        // without this clear the slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // The key is a primitive long and is always bound. An entity whose id was never set is
        // therefore written with id 0 rather than letting SQLite choose a row id.
        stmt.bindLong(1, entity.getId());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }

        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(3, dynamicField);
        }
        // The boolean becomes 1 or 0 to fit the INTEGER NOT NULL column; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(5, locale);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            stmt.bindString(7, shortTitle);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(9, metadataId);
        }
    }

    /**
     * Same binding for a plain Android SQLiteStatement; both overloads must stay in step, slot for
     * slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MetadataI18n entity) {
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

        String shortTitle = entity.getShortTitle();
        if (shortTitle != null) {
            stmt.bindString(7, shortTitle);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(9, metadataId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MetadataI18n readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that SQL NULL becomes Java null, while the
        // NOT NULL id and isDefault columns are read directly. The offset lets this row's columns
        // start partway along a wider cursor row.
        MetadataI18n entity = new MetadataI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dynamicField
            cursor.getShort(offset + 3) != 0, // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // locale
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shortTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // metadataId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MetadataI18n entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor call above, instead of creating a new object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDynamicField(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDefault(cursor.getShort(offset + 3) != 0);
        entity.setLocale(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShortTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMetadataId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MetadataI18n entity, long rowId) {
        // Copies the row id SQLite reports for the insert back into the entity, so that later
        // updates and deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetadataI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetadataI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "locales" to-many relationship of Metadata. */
    public List<MetadataI18n> _queryMetadata_Locales(Long metadataId) {
        // Only the one-time build is synchronized. eq(null) leaves a placeholder parameter that is
        // filled on each call below.
        synchronized (this) {
            if (metadata_LocalesQuery == null) {
                QueryBuilder<MetadataI18n> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MetadataId.eq(null));
                metadata_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread. Setting parameter 0 here
        // therefore cannot disturb another thread running the same query with a different id.
        Query<MetadataI18n> query = metadata_LocalesQuery.forCurrentThread();
        query.setParameter(0, metadataId);
        return query.list();
    }

}
