/*
 * Maps PdfFlag entities to the PDF_FLAG table. It creates and drops the table and an index on
 * COMMON_ID, binds the four fields to statement parameters in column order, and rebuilds flags
 * from cursor rows starting at any column offset, which lets PdfFilterDao read a flag out of its
 * joined deep select. Flags that are loaded or inserted receive the session stored here, so their
 * locale and pdf lists can be fetched on first access. A cached query returns every flag that
 * shares a given commonId.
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
 * DAO for table "PDF_FLAG".
*/
public class PdfFlagDao extends AbstractDao<PdfFlag, Long> {

    public static final String TABLENAME = "PDF_FLAG";

    /**
     * Properties of entity PdfFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 fix the column order shared by createTable, bindValues (ordinal plus
         * one) and readEntity (offset plus ordinal).
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        /**
         * commonId is a nullable Long that is stored as NULL when absent; _queryCommon_PdfFlags
         * groups flags by this value.
         */
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * This session is passed to every attached flag; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    public PdfFlagDao(DaoConfig config) {
        super(config);
    }
    
    public PdfFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is applied to both the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_FLAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // This index supports the commonId lookup in _queryCommon_PdfFlags.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_FLAG_COMMON_ID ON \"PDF_FLAG\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_FLAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfFlag entity) {
        // Statements are reused, so clearing first makes a skipped null field bind as NULL rather
        // than keep an earlier value.
        stmt.clearBindings();
 
        // id is always bound at parameter 1; the two strings go to 2 and 3, and commonId goes to
        // 4.
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfFlag entity) {
        // Binds the same way as the DatabaseStatement overload, but for SQLiteStatement; keep both
        // in step with the columns.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void attachEntity(PdfFlag entity) {
        super.attachEntity(entity);
        // With the session set, getLocales, getPdfs and the delete, refresh and update shortcuts
        // on PdfFlag can run.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice, which starts at offset when the flag
        // follows other columns in a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PdfFlag readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so that NULL becomes a Java null; id is NOT NULL
        // and is read directly.
        PdfFlag entity = new PdfFlag( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PdfFlag entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PdfFlag entity, long rowId) {
        // The rowid from the insert becomes the flag's id, which is the same value as _id for an
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PdfFlag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PdfFlag entity) {
        // The key is long, so it can never be null
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");    
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "common_PdfFlags" to-many relationship. */
    public List<PdfFlag> _queryCommon_PdfFlags(Long commonId) {
        synchronized (this) {
            // The query is built once under the DAO's lock so that concurrent first calls do not
            // both build it.
            if (common_PdfFlagsQuery == null) {
                QueryBuilder<PdfFlag> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the caller's commonId is set on each
                // call.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_PdfFlagsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so setting parameter 0 does not interfere with other
        // threads. With no ordering clause, rows come back in whatever order SQLite returns them.
        Query<PdfFlag> query = common_PdfFlagsQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    /**
     * Holds the compiled commonId query, which _queryCommon_PdfFlags builds on first use and
     * reuses afterwards.
     */
    private Query<PdfFlag> common_PdfFlagsQuery;

}
