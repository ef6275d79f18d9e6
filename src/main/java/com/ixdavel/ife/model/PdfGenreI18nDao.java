/*
 * Maps PdfGenreI18n objects to and from the PDF_GENRE_I18N SQLite table through greenDAO's
 * AbstractDao, keyed by the entity's primitive long id. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity into an insert or update statement, and the
 * readEntity overloads turn a cursor row back into an entity. The Properties indexes, the 1-based
 * bind positions and the 0-based cursor offsets must all keep the same column order. One cached
 * query lists every localized name that points at a given genre.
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
 * DAO for table "PDF_GENRE_I18N".
*/
public class PdfGenreI18nDao extends AbstractDao<PdfGenreI18n, Long> {

    public static final String TABLENAME = "PDF_GENRE_I18N";

    /**
     * Properties of entity PdfGenreI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property PdfGenreId = new Property(5, Long.class, "pdfGenreId", false, "PDF_GENRE_ID");
    }

    private Query<PdfGenreI18n> pdfGenre_LocalesQuery;

    public PdfGenreI18nDao(DaoConfig config) {
        super(config);
    }

    public PdfGenreI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and its index are created only if missing, so
        // the call can be repeated.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_GENRE_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"PDF_GENRE_ID\" INTEGER);"); // 5: pdfGenreId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_GENRE_I18N_PDF_GENRE_ID ON \"PDF_GENRE_I18N\"" +
                " (\"PDF_GENRE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_GENRE_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfGenreI18n entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's values instead of NULL.
        stmt.clearBindings();

        // The id is always bound, so a new row takes the entity's own id, which is 0 if it was
        // never set.
        stmt.bindLong(1, entity.getId());

        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as 1 or 0 in the NOT NULL IS_DEFAULT column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long pdfGenreId = entity.getPdfGenreId();
        if (pdfGenreId != null) {
            stmt.bindLong(6, pdfGenreId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfGenreI18n entity) {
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

        Long pdfGenreId = entity.getPdfGenreId();
        if (pdfGenreId != null) {
            stmt.bindLong(6, pdfGenreId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public PdfGenreI18n readEntity(Cursor cursor, int offset) {
        // Offsets are relative to offset, so the same code works when the entity's columns do not
        // start at index 0. The isNull check keeps a NULL PDF_GENRE_ID as null instead of the 0
        // that getLong would return. IS_DEFAULT counts any non-zero value as true.
        PdfGenreI18n entity = new PdfGenreI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // pdfGenreId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PdfGenreI18n entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor path
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPdfGenreId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(PdfGenreI18n entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value, so this copies the
        // stored key back to the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PdfGenreI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PdfGenreI18n entity) {
        // The key is a primitive long with no absent state, so there is nothing to test and the
        // call is refused.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "locales" to-many relationship of PdfGenre. */
    public List<PdfGenreI18n> _queryPdfGenre_Locales(Long pdfGenreId) {
        // The query is built only once, under the DAO's lock, so two threads cannot both build it;
        // eq(null) leaves a parameter slot at index 0.
        synchronized (this) {
            if (pdfGenre_LocalesQuery == null) {
                QueryBuilder<PdfGenreI18n> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PdfGenreId.eq(null));
                pdfGenre_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here cannot
        // change another thread's query. For example, pdfGenreId 7 lists every row whose
        // PDF_GENRE_ID is 7.
        Query<PdfGenreI18n> query = pdfGenre_LocalesQuery.forCurrentThread();
        query.setParameter(0, pdfGenreId);
        return query.list();
    }

}
