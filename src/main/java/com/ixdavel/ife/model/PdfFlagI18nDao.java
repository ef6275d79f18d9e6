/*
 * Maps PdfFlagI18n objects to rows of the PDF_FLAG_I18N table for greenDAO: it creates and drops
 * the table and its PDF_FLAG_ID index, binds entity fields into insert and update statements, and
 * rebuilds entities from cursor rows. One column order ties Properties, createTable, the bind
 * positions and the cursor offsets together, so a column change must touch all of them alike.
 * Loading the localized rows of one flag goes through a single query that is built on first use
 * and then reused, with a separate copy for each thread.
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
 * DAO for table "PDF_FLAG_I18N".
*/
public class PdfFlagI18nDao extends AbstractDao<PdfFlagI18n, Long> {

    public static final String TABLENAME = "PDF_FLAG_I18N";

    /**
     * Properties of entity PdfFlagI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property ordinal equals the column's position in createTable and its cursor offset,
         * and bind positions are that ordinal plus one, so Id is ordinal 0, offset 0, bind 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * Boxed Long so a row may have no parent flag; it is the indexed column that
         * _queryPdfFlag_Locales filters on.
         */
        public final static Property PdfFlagId = new Property(5, Long.class, "pdfFlagId", false, "PDF_FLAG_ID");
    }

    /**
     * Null until the first _queryPdfFlag_Locales call builds it under the DAO's lock; it is then
     * kept for the life of this DAO.
     */
    private Query<PdfFlagI18n> pdfFlagLocalesQuery;

    public PdfFlagI18nDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no session field is kept and there is no
     * attachEntity override, so this DAO does not hand a session to the entities it loads.
     */
    public PdfFlagI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Holds either an empty string or "IF NOT EXISTS " with a trailing space so the
        // concatenation stays valid SQL; it applies to both the table and the index, so repeating
        // the call with true changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_FLAG_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"PDF_FLAG_ID\" INTEGER);"); // 5: pdfFlagId
        // Lets lookups of all rows for one PDF_FLAG_ID use the index rather than scan the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_FLAG_I18N_PDF_FLAG_ID ON \"PDF_FLAG_I18N\"" +
                " (\"PDF_FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_PDF_FLAG_I18N_PDF_FLAG_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_FLAG_I18N\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfFlagI18n entity) {
        // Statements are reused, so clearing first makes every skipped null field bind as NULL
        // rather than keep a value from the previous entity.
        stmt.clearBindings();
 
        // The primitive id is always bound; after an insert, updateKeyAfterInsert replaces it with
        // the row id SQLite assigned.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long pdfFlagId = entity.getPdfFlagId();
        if (pdfFlagId != null) {
            stmt.bindLong(6, pdfFlagId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfFlagI18n entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; both
        // must change together.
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
 
        Long pdfFlagId = entity.getPdfFlagId();
        if (pdfFlagId != null) {
            stmt.bindLong(6, pdfFlagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor whose row has other columns before these,
        // since the key sits at offset plus 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PdfFlagI18n readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because the cursor getters return 0 for
        // NULL, so a NULL PDF_FLAG_ID would otherwise come back as 0L instead of null.
        PdfFlagI18n entity = new PdfFlagI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // pdfFlagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PdfFlagI18n entity, int offset) {
        // Refills an existing instance in place with the same offsets and null rules as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPdfFlagId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PdfFlagI18n entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so the SQLite row id is the key and is copied into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PdfFlagI18n entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PdfFlagI18n entity) {
        // The id is a primitive long that always holds a value, so there is no unset key to detect
        // and the call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    /** Internal query to resolve the "locales" to-many relationship of PdfFlag. */
    public List<PdfFlagI18n> _queryPdfFlag_Locales(Long pdfFlagId) {
        // Locking on the DAO keeps two threads from both building the shared query the first time.
        synchronized (this) {
            if (pdfFlagLocalesQuery == null) {
                QueryBuilder<PdfFlagI18n> queryBuilder = queryBuilder();
                // The null given here is only a placeholder; each call sets the real flag id as
                // parameter 0.
                queryBuilder.where(Properties.PdfFlagId.eq(null));
                pdfFlagLocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // cannot change a query another thread is running.
        Query<PdfFlagI18n> query = pdfFlagLocalesQuery.forCurrentThread();
        query.setParameter(0, pdfFlagId);
        // Runs the query now and returns every row with that PDF_FLAG_ID, or an empty list when
        // there are none.
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the update calls of the base class be used for this entity.
        return true;
    }
    
}
