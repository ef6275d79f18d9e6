/*
 * Maps PdfGenre objects to rows of the PDF_GENRE table for greenDAO: it creates and drops the
 * table and its COMMON_ID index, binds fields into statements, and reads entities back from
 * cursors. Every entity the base class attaches receives this DAO's session through attachEntity,
 * which is what makes the lazy relation getters and the delete, refresh and update shortcuts of
 * PdfGenre work. It also returns the genres that share one common id through a query built once
 * and copied for each thread. Properties, createTable, the bind positions and the cursor offsets
 * share one column order.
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
 * DAO for table "PDF_GENRE".
*/
public class PdfGenreDao extends AbstractDao<PdfGenre, Long> {

    public static final String TABLENAME = "PDF_GENRE";

    /**
     * Properties of entity PdfGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument one it stays null, so
     * attached entities remain detached.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under the DAO's lock by _queryCommon_PdfGenres and reused afterwards.
     */
    private Query<PdfGenre> commonPdfGenresQuery;

    public PdfGenreDao(DaoConfig config) {
        super(config);
    }
    
    public PdfGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Either empty or "IF NOT EXISTS " with a trailing space; used for both the table and the
        // index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_GENRE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Indexes COMMON_ID so the lookup by common id does not scan the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_GENRE_COMMON_ID ON \"PDF_GENRE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_GENRE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfGenre entity) {
        // Clearing first makes a skipped null field bind as NULL instead of keeping the previous
        // entity's value in the reused statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        // position is a primitive int in a NOT NULL column, so it is always bound.
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfGenre entity) {
        // Same binding as the DatabaseStatement overload; keep both in step when columns change.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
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
    protected final void attachEntity(PdfGenre entity) {
        // Base attachment runs first, then the entity gets this DAO's session so its lazy getters
        // and shortcuts can reach the database.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PdfGenre readEntity(Cursor cursor, int offset) {
        // Nullable columns check isNull first because the cursor getters return 0 for NULL; a NULL
        // COMMON_ID therefore comes back as null, not 0L.
        PdfGenre entity = new PdfGenre(
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PdfGenre entity, int offset) {
        // Refills an existing instance using the same offsets and null rules.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PdfGenre entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the key and is written back into the
        // entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PdfGenre entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PdfGenre entity) {
        // The primitive long id always has a value, so an unset key cannot be detected and the
        // call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    /** Internal query returning the genres that share the given common id. */
    public List<PdfGenre> _queryCommon_PdfGenres(Long commonId) {
        // The lock keeps concurrent first callers from each building the shared query.
        synchronized (this) {
            if (commonPdfGenresQuery == null) {
                QueryBuilder<PdfGenre> queryBuilder = queryBuilder();
                // The null is only a placeholder that each call replaces as parameter 0.
                queryBuilder.where(Properties.CommonId.eq(null));
                commonPdfGenresQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets setParameter run without touching a query another thread is
        // using.
        Query<PdfGenre> query = commonPdfGenresQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the update methods of the base class be used for genres.
        return true;
    }
    
}
