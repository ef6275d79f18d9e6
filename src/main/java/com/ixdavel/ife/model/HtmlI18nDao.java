/*
 * Maps HtmlI18n rows, the child rows of an Html record, to the HTML_I18N table through greenDAO: a
 * long key, a NOT NULL boolean flag, five nullable text columns and a nullable HTML_ID link to the
 * parent. bindValues writes the fields in column order and leaves null ones unbound so they are
 * stored as NULL; readEntity turns NULL columns back into Java null. _queryHtml_Locales loads
 * every row with a given HTML_ID. It builds one query on first use and then reuses it through a
 * per-thread copy.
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

/** DAO for table "HTML_I18N". */
public class HtmlI18nDao extends AbstractDao<HtmlI18n, Long> {

    public static final String TABLENAME = "HTML_I18N";

    /** Properties of entity HtmlI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Markup = new Property(4, String.class, "markup", false, "MARKUP");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        /**
         * Nullable link to the parent Html; it is the column _queryHtml_Locales filters on.
         */
        public final static Property HtmlId = new Property(7, Long.class, "htmlId", false, "HTML_ID");
    }

    /**
     * Built lazily on the first _queryHtml_Locales call and reused afterwards; null until then.
     */
    private Query<HtmlI18n> html_LocalesQuery;

    public HtmlI18nDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"MARKUP\" TEXT," + // 4: markup
                "\"NAME\" TEXT," + // 5: name
                "\"URL\" TEXT," + // 6: url
                "\"HTML_ID\" INTEGER);"); // 7: htmlId
        // Indexes HTML_ID for the parent lookup in _queryHtml_Locales; it shares the constraint
        // string, so IF NOT EXISTS also guards the index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_HTML_I18N_HTML_ID ON \"HTML_I18N\"" +
                " (\"HTML_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlI18n entity) {
        // Clearing first matters because the nullable fields below are skipped when null; without
        // it, a reused statement could keep the previous entity's value in that slot instead of
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        // A null dynamicField leaves index 2 unbound, so the column is stored as NULL.
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as 1 or 0 in the NOT NULL IS_DEFAULT column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String markup = entity.getMarkup();
        if (markup != null) {
            stmt.bindString(5, markup);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            // Index 8 is the parent link; a null htmlId stores NULL, so the row matches no parent
            // lookup.
            stmt.bindLong(8, htmlId.longValue());
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload; keep both in step with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlI18n entity) {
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
 
        String markup = entity.getMarkup();
        if (markup != null) {
            stmt.bindString(5, markup);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            stmt.bindLong(8, htmlId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlI18n readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so a NULL comes back as Java null
        // instead of a read value; for example, a row with no HTML_ID gives htmlId == null.
        HtmlI18n entity = new HtmlI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // markup
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // htmlId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlI18n entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMarkup(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHtmlId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HtmlI18n entity, long rowId) {
        // The inserted row id is the _id key, and it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlI18n entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HtmlI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Internal query to resolve the "Locales" to-many relationship of Html. */
    public List<HtmlI18n> _queryHtml_Locales(Long htmlId) {
        // The lock covers only the lazy build, so concurrent first calls create the query once.
        synchronized (this) {
            if (html_LocalesQuery == null) {
                QueryBuilder<HtmlI18n> queryBuilder = queryBuilder();
                // eq(null) creates a placeholder parameter at index 0, which each call overwrites
                // with the wanted htmlId.
                queryBuilder.where(Properties.HtmlId.eq(null));
                html_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter does not disturb calls on other threads.
        Query<HtmlI18n> query = html_LocalesQuery.forCurrentThread();
        query.setParameter(0, htmlId);
        // Returns every HtmlI18n whose HTML_ID equals the argument, or an empty list when none
        // match.
        return query.list();
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
