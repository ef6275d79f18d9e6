/*
 * Stores PdfPdfGenre links in the PDF_PDF_GENRE join table through greenDAO, and can load them
 * together with the PDF and genre rows they point at. Plain reads build a link from its three
 * columns. The deep reads run one SELECT that left-joins PDF and PDF_GENRE, then fill the link's
 * cached pdf and pdfGenre from the same cursor row, so the lazy getters need no extra query. Two
 * cached queries list the links for one PDF or for one genre.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PDF_PDF_GENRE".
*/
public class PdfPdfGenreDao extends AbstractDao<PdfPdfGenre, Long> {

    public static final String TABLENAME = "PDF_PDF_GENRE";

    /**
     * Properties of entity PdfPdfGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstId = new Property(1, long.class, "firstId", false, "first_id");
        public final static Property SecondId = new Property(2, long.class, "secondId", false, "second_id");
    }

    /**
     * Set only by the two-argument constructor. The deep select, the deep loaders and attachEntity
     * all depend on it.
     */
    private DaoSession daoSession;

    private Query<PdfPdfGenre> pdf_PdfGenresQuery;
    private Query<PdfPdfGenre> pdfGenre_PdfsQuery;

    public PdfPdfGenreDao(DaoConfig config) {
        super(config);
    }

    public PdfPdfGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite choose the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_PDF_GENRE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"first_id\" INTEGER NOT NULL ," + // 1: firstId
                "\"second_id\" INTEGER NOT NULL );"); // 2: secondId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_PDF_GENRE_first_id ON \"PDF_PDF_GENRE\"" +
                " (\"first_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_PDF_GENRE_second_id ON \"PDF_PDF_GENRE\"" +
                " (\"second_id\" ASC);");
        // The unique index makes an insert fail when a row with the same first_id and second_id
        // already exists, so each PDF-genre pair is stored at most once.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PDF_PDF_GENRE_first_id_second_id ON \"PDF_PDF_GENRE\"" +
                " (\"first_id\" ASC,\"second_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_PDF_GENRE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfPdfGenre entity) {
        stmt.clearBindings();

        // A null id is left unbound, so the insert gets NULL and SQLite assigns the next key; a
        // set id is written as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfPdfGenre entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void attachEntity(PdfPdfGenre entity) {
        // Handing over the session lets the link's lazy getters and its delete, refresh and update
        // work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PdfPdfGenre readEntity(Cursor cursor, int offset) {
        PdfPdfGenre entity = new PdfPdfGenre( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // firstId
            cursor.getLong(offset + 2) // secondId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PdfPdfGenre entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstId(cursor.getLong(offset + 1));
        entity.setSecondId(cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(PdfPdfGenre entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PdfPdfGenre entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PdfPdfGenre entity) {
        // Unlike a primitive key, a null id here means the link has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "pdfGenres" to-many relationship of Pdf. */
    public List<PdfPdfGenre> _queryPdf_PdfGenres(long firstId) {
        // Built once under the DAO's lock; eq(null) reserves parameter 0. Each call fills that
        // parameter with its own id on a per-thread copy, for example listing all the genre links
        // of PDF 5. The genre-side query below works the same way on second_id.
        synchronized (this) {
            if (pdf_PdfGenresQuery == null) {
                QueryBuilder<PdfPdfGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FirstId.eq(null));
                pdf_PdfGenresQuery = queryBuilder.build();
            }
        }
        Query<PdfPdfGenre> query = pdf_PdfGenresQuery.forCurrentThread();
        query.setParameter(0, firstId);
        return query.list();
    }

    /** Internal query to resolve the "pdfs" to-many relationship of PdfGenre. */
    public List<PdfPdfGenre> _queryPdfGenre_Pdfs(long secondId) {
        synchronized (this) {
            if (pdfGenre_PdfsQuery == null) {
                QueryBuilder<PdfPdfGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SecondId.eq(null));
                pdfGenre_PdfsQuery = queryBuilder.build();
            }
        }
        Query<PdfPdfGenre> query = pdfGenre_PdfsQuery.forCurrentThread();
        query.setParameter(0, secondId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use and then reused. Columns come in the order link, PDF as T0, genre as
        // T1, which is the order loadCurrentDeep reads them back in. LEFT JOIN keeps a link row
        // even when its PDF or genre row is absent, with NULL in those columns. The trailing space
        // lets a caller append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPdfDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPdfGenreDao().getAllColumns());
            builder.append(" FROM PDF_PDF_GENRE T");
            builder.append(" LEFT JOIN PDF T0 ON T.\"first_id\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PDF_GENRE T1 ON T.\"second_id\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected PdfPdfGenre loadCurrentDeep(Cursor cursor, boolean lock) {
        // Link columns start at 0, so the PDF columns begin right after them. For example, three
        // link columns put the PDF block at offset 3 and the genre block at 3 plus the PDF column
        // count.
        PdfPdfGenre entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Pdf pdf = loadCurrentOther(daoSession.getPdfDao(), cursor, offset);
         // Only a non-null result is stored, because setPdf throws on null; otherwise firstId and
         // the cache stay as read, and getPdf loads on demand.
         if(pdf != null) {
            entity.setPdf(pdf);
        }
        offset += daoSession.getPdfDao().getAllColumns().length;

        PdfGenre pdfGenre = loadCurrentOther(daoSession.getPdfGenreDao(), cursor, offset);
         if(pdfGenre != null) {
            entity.setPdfGenre(pdfGenre);
        }

        return entity;
    }

    public PdfPdfGenre loadDeep(Long key) {
        // Deep loading by key works only with a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the condition T."_id"=?, so the key array below fills the one placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; more than one row for a primary key is treated as an error, and
            // the finally block still closes the cursor.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new PdfPdfGenre objects. */
    public List<PdfPdfGenre> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PdfPdfGenre> list = new ArrayList<PdfPdfGenre>(count);

        if (cursor.moveToFirst()) {
            // For several rows, the identity scope is locked once and sized for the count, and
            // each row is then loaded with lock false. The finally block releases the lock even if
            // a row fails. An empty cursor returns an empty list without locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<PdfPdfGenre> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PdfPdfGenre> queryDeep(String where, String... selectionArg) {
        // where is appended as it stands after the joins, so it must carry its own keyword, for
        // example WHERE T."first_id"=? with the id in selectionArg. The aliases T, T0 and T1 tell
        // the joined tables apart. The cursor is always closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
