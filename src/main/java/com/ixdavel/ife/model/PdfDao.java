/*
 * Maps Pdf objects to the PDF table and back for greenDAO. The Properties ordinals fix the column
 * order, and createTable, bindValues and readEntity share it. Each Pdf holds three nullable,
 * indexed references, to Metadata, Gallery and PdfFlag, and attachEntity gives entities the
 * session. _queryPdfFlag_Pdfs lists the Pdfs of one PdfFlag by FLAG_ID through a cached query. The
 * deep loads fetch a Pdf with all three referenced rows in one LEFT JOIN and cut each row into
 * four parts by column offsets that must follow the join order.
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
 * DAO for table "PDF".
*/
public class PdfDao extends AbstractDao<Pdf, Long> {

    public static final String TABLENAME = "PDF";

    /**
     * Properties of entity Pdf.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor column indices counted from the row offset and, plus one,
         * the bind indices.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Copyright = new Property(1, String.class, "copyright", false, "COPYRIGHT");
        public final static Property ReleasedAt = new Property(2, String.class, "releasedAt", false, "RELEASED_AT");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        /**
         * The three reference ids are Long, so an absent reference is stored as NULL.
         */
        public final static Property MetadataId = new Property(4, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(5, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property FlagId = new Property(6, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * Null when built with the config-only constructor; getSelectDeep and loadCurrentDeep read
     * from it, so deep loads need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once by _queryPdfFlag_Pdfs and reused under this DAO's monitor.
     */
    private Query<Pdf> pdfFlag_PdfsQuery;

    public PdfDao(DaoConfig config) {
        super(config);
    }

    public PdfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table and all three indexes, so a repeat call with ifNotExists true does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"COPYRIGHT\" TEXT," + // 1: copyright
                "\"RELEASED_AT\" TEXT," + // 2: releasedAt
                "\"UUID\" TEXT," + // 3: uuid
                "\"METADATA_ID\" INTEGER," + // 4: metadataId
                "\"GALLERY_ID\" INTEGER," + // 5: galleryId
                "\"FLAG_ID\" INTEGER);"); // 6: flagId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_METADATA_ID ON \"PDF\"" +
                " (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_GALLERY_ID ON \"PDF\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_FLAG_ID ON \"PDF\"" +
                " (\"FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the three indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pdf entity) {
        // The statement is reused, so clearing matters: each null field below is skipped and must
        // end up NULL, not the previous entity's value.
        stmt.clearBindings();

        // Bind index is ordinal plus one, so id goes to 1 and flagId to 7.
        stmt.bindLong(1, entity.getId());

        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(2, copyright);
        }

        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(3, releasedAt);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }

        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(5, metadataId);
        }

        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(6, galleryId);
        }

        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(7, flagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Pdf entity) {
        // Mirrors the DatabaseStatement overload; change both together.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(2, copyright);
        }

        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(3, releasedAt);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }

        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(5, metadataId);
        }

        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(6, galleryId);
        }

        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(7, flagId);
        }
    }

    @Override
    protected final void attachEntity(Pdf entity) {
        super.attachEntity(entity);
        // Gives the entity the session that its relation getters and active operations need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Relative to offset, so it also reads the key from inside a joined row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Pdf readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL reference becomes null
        // rather than a number.
        Pdf entity = new Pdf( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // copyright
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // releasedAt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // metadataId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // galleryId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // flagId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Pdf entity, int offset) {
        // Refills an existing object in place, for refresh.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCopyright(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReleasedAt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMetadataId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGalleryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFlagId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Pdf entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the key and is copied back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Pdf entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Pdf entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "pdfs" to-many relationship of PdfFlag. */
    public List<Pdf> _queryPdfFlag_Pdfs(Long flagId) {
        // Concurrent first calls build the query only once.
        synchronized (this) {
            if (pdfFlag_PdfsQuery == null) {
                QueryBuilder<Pdf> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FlagId.eq(null));
                pdfFlag_PdfsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps parameter 0 from clashing between threads; flagId 2 lists each
        // Pdf whose FLAG_ID is 2.
        Query<Pdf> query = pdfFlag_PdfsQuery.forCurrentThread();
        query.setParameter(0, flagId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Cached after the first build; callers racing here build the same text.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column lists go in the order T, T0, T1, T2, and loadCurrentDeep relies on that order
            // when it steps its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPdfFlagDao().getAllColumns());
            builder.append(" FROM PDF T");
            // LEFT JOINs keep every Pdf row even when a reference is null or unmatched; the
            // trailing space lets a WHERE clause be appended directly.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN PDF_FLAG T2 ON T.\"FLAG_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Pdf loadCurrentDeep(Cursor cursor, boolean lock) {
        // Pdf's seven columns come first, so Metadata starts at index 7.
        Pdf entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(metadata);
        // Steps past Metadata's columns: if Metadata has m columns, Gallery starts at 7 + m, and
        // PdfFlag follows Gallery's columns in turn. Reordering these steps without reordering
        // getSelectDeep would read the wrong columns.
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);
        offset += daoSession.getGalleryDao().getAllColumns().length;

        PdfFlag flag = loadCurrentOther(daoSession.getPdfFlagDao(), cursor, offset);
        entity.setFlag(flag);

        return entity;
    }

    public Pdf loadDeep(Long key) {
        // Deep loading needs a single primary key column, here _id.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, bound from keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No match gives null; a second row is treated as an error.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true makes loadCurrent lock the identity scope for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Pdf objects. */
    public List<Pdf> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Pdf> list = new ArrayList<Pdf>(count);

        // An empty cursor gives an empty list with no locking.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock and one reserveRoom(count) cover the whole batch, so rows load with
                // lock false; the finally block unlocks even when a row fails.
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

    protected List<Pdf> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed on success and on failure.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Pdf> queryDeep(String where, String... selectionArg) {
        // where follows the joined SELECT directly, so it should start with WHERE, ORDER BY or a
        // similar clause and name columns through T, T0, T1 or T2; selectionArg fills its ? marks
        // in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
