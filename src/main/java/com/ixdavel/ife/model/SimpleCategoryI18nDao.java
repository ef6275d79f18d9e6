/*
 * Maps SimpleCategoryI18n objects to the SIMPLE_CATEGORY_I18N table for greenDAO's AbstractDao,
 * binding fields into statements and reading them back from cursors in a fixed column order. Each
 * row holds a locale, a name, an optional dynamic field and a default flag, plus a nullable
 * SIMPLE_CATEGORY_ID that links it to a category. The lookup method returns every row for one
 * category id through a query that is built once and then reused. This DAO keeps no session and
 * has no joined loading.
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

public class SimpleCategoryI18nDao extends AbstractDao<SimpleCategoryI18n, Long> {

    public static final String TABLENAME = "SIMPLE_CATEGORY_I18N";

    /**
     * Properties of entity SimpleCategoryI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions: ordinal n is read at cursor offset + n and bound at
         * statement index n + 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * IsDefault is a Java boolean stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property SimpleCategoryId = new Property(5, Long.class, "simpleCategoryId", false, "SIMPLE_CATEGORY_ID");
    }

    /**
     * Cached category lookup query, created on first use under the DAO's lock.
     */
    private Query<SimpleCategoryI18n> simpleCategory_LocalesQuery;

    public SimpleCategoryI18nDao(DaoConfig config) {
        super(config);
    }

    public SimpleCategoryI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is applied to both the table and its index, so repeated calls with true do
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_CATEGORY_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"SIMPLE_CATEGORY_ID\" INTEGER);"); // 5: simpleCategoryId
        // Index on the link column used by the per-category lookup below.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMPLE_CATEGORY_I18N_SIMPLE_CATEGORY_ID ON \"SIMPLE_CATEGORY_I18N\" (\"SIMPLE_CATEGORY_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_CATEGORY_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleCategoryI18n entity) {
        // Parameters left unbound after clearing are NULL, which is how null strings and a null
        // category id reach the table.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The flag is always bound: true becomes 1 and false becomes 0, matching the NOT NULL
        // column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long simpleCategoryId = entity.getSimpleCategoryId();
        if (simpleCategoryId != null) {
            stmt.bindLong(6, simpleCategoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleCategoryI18n entity) {
        // Same binding as the DatabaseStatement version; both must stay in step with the column
        // order.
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
 
        Long simpleCategoryId = entity.getSimpleCategoryId();
        if (simpleCategoryId != null) {
            stmt.bindLong(6, simpleCategoryId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SimpleCategoryI18n readEntity(Cursor cursor, int offset) {
        // IS_DEFAULT reads as true for any non-zero value, so a stored 1 gives true and 0 gives
        // false; nullable columns are checked with isNull so a NULL category id comes back as null
        // rather than 0.
        SimpleCategoryI18n entity = new SimpleCategoryI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // simpleCategoryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SimpleCategoryI18n entity, int offset) {
        // Overwrites every field of an existing object from the row at offset, in the same order
        // as above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSimpleCategoryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SimpleCategoryI18n entity, long rowId) {
        // The INTEGER PRIMARY KEY "_id" is SQLite's rowid, so the insert's row id is the key and
        // is stored on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SimpleCategoryI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }        
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SimpleCategoryI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets update and refresh work on these entities.
        return true;
    }
    
    /** Internal query to resolve the "locales" to-many relationship of SimpleCategory. */
    public List<SimpleCategoryI18n> _querySimpleCategory_Locales(Long simpleCategoryId) {
        // Only the first caller builds the query; locking on this DAO stops two threads from each
        // building one.
        synchronized (this) {
            if (simpleCategory_LocalesQuery == null) {
                QueryBuilder<SimpleCategoryI18n> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder that each call fills with the
                // category id.
                queryBuilder.where(Properties.SimpleCategoryId.eq(null));
                simpleCategory_LocalesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy holds the parameter, so concurrent calls with different ids do not
        // overwrite each other's value.
        Query<SimpleCategoryI18n> query = simpleCategory_LocalesQuery.forCurrentThread();
        query.setParameter(0, simpleCategoryId);
        return query.list();
    }

}
