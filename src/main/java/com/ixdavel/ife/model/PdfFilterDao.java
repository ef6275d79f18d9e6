/*
 * Maps PdfFilter entities to the PDF_FILTER table through greenDAO. It creates and drops the table
 * and the indexes on the genre and flag ids, binds an entity's fields to statement parameters by
 * column position, and rebuilds entities from cursor rows that start at a given column offset.
 * Properties fixes each column's position, and createTable, both bindValues overloads and
 * readEntity follow that same order. Deep loading builds one SELECT that joins PDF_GENRE and
 * PDF_FLAG, then splits each row by column counts to read the filter, its genre and its flag from
 * consecutive slices. Loaded entities get the session stored here, and the query for filters by
 * service is built once and shared.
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
 * DAO for table "PDF_FILTER".
*/
public class PdfFilterDao extends AbstractDao<PdfFilter, Long> {

    public static final String TABLENAME = "PDF_FILTER";

    /**
     * Properties of entity PdfFilter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. It matches the column order
         * in createTable, the parameter index minus one in bindValues, and the cursor offset in
         * readEntity, so adding or moving a column means changing all four together.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property QueryField = new Property(1, String.class, "queryField", false, "QUERY_FIELD");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property ServiceId = new Property(4, long.class, "serviceId", false, "SERVICE_ID");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property LastItemRetrieved = new Property(6, int.class, "lastItemRetrieved", false, "LAST_ITEM_RETRIEVED");
        /**
         * PdfGenreId and PdfFlagId are boxed Long, so a missing genre or flag is stored as SQL
         * NULL; getSelectDeep joins on these two columns.
         */
        public final static Property PdfGenreId = new Property(7, Long.class, "pdfGenreId", false, "PDF_GENRE_ID");
        public final static Property PdfFlagId = new Property(8, Long.class, "pdfFlagId", false, "PDF_FLAG_ID");
    }

    /**
     * This session is handed to every attached entity and is used to reach the genre and flag DAOs
     * for deep loads, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Holds the compiled query for the service relation; _queryService_PdfFilters builds it lazily
     * on first use.
     */
    private Query<PdfFilter> service_PdfFiltersQuery;


    public PdfFilterDao(DaoConfig config) {
        super(config);
    }
    
    public PdfFilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes on the table and on both indexes, so
        // createTable(db, true) leaves an existing schema unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_FILTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"QUERY_FIELD\" TEXT," + // 1: queryField
                "\"VALUE\" TEXT," + // 2: value
                "\"LABEL\" TEXT," + // 3: label
                "\"SERVICE_ID\" INTEGER NOT NULL ," + // 4: serviceId
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"LAST_ITEM_RETRIEVED\" INTEGER NOT NULL ," + // 6: lastItemRetrieved
                "\"PDF_GENRE_ID\" INTEGER," + // 7: pdfGenreId
                "\"PDF_FLAG_ID\" INTEGER);"); // 8: pdfFlagId
        // These indexes on the two foreign-key columns serve the LEFT JOINs in getSelectDeep and
        // lookups by genre or flag.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_FILTER_PDF_GENRE_ID ON \"PDF_FILTER\"" +
                " (\"PDF_GENRE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PDF_FILTER_PDF_FLAG_ID ON \"PDF_FILTER\"" +
                " (\"PDF_FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PdfFilter entity) {
        // Statements are reused across entities, so clearing first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Parameter indexes are one-based: column ordinal n binds at n+1, so id goes to 1 and
        // pdfFlagId to 9.
        stmt.bindLong(1, entity.getId());
 
        String queryField = entity.getQueryField();
        if (queryField != null) {
            stmt.bindString(2, queryField);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
        // serviceId, position and lastItemRetrieved are primitives and are always bound, which
        // matches their NOT NULL columns.
        stmt.bindLong(5, entity.getServiceId());
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getLastItemRetrieved());
 
        Long pdfGenreId = entity.getPdfGenreId();
        if (pdfGenreId != null) {
            stmt.bindLong(8, pdfGenreId);
        }
 
        Long pdfFlagId = entity.getPdfFlagId();
        if (pdfFlagId != null) {
            stmt.bindLong(9, pdfFlagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PdfFilter entity) {
        // Binds the same way as the DatabaseStatement overload, but for the platform
        // SQLiteStatement; both must stay in step with the column order.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String queryField = entity.getQueryField();
        if (queryField != null) {
            stmt.bindString(2, queryField);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
        stmt.bindLong(5, entity.getServiceId());
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getLastItemRetrieved());
 
        Long pdfGenreId = entity.getPdfGenreId();
        if (pdfGenreId != null) {
            stmt.bindLong(8, pdfGenreId);
        }
 
        Long pdfFlagId = entity.getPdfFlagId();
        if (pdfFlagId != null) {
            stmt.bindLong(9, pdfFlagId);
        }
    }

    @Override
    protected final void attachEntity(PdfFilter entity) {
        super.attachEntity(entity);
        // Gives the entity this session so that its relation getters work after it is loaded or
        // inserted.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice; the offset is nonzero when the entity
        // sits after other columns in a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PdfFilter readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so that NULL becomes a Java null; primitive
        // columns are read directly because their NOT NULL constraint guarantees a value.
        PdfFilter entity = new PdfFilter( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // queryField
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.getLong(offset + 4), // serviceId
            cursor.getInt(offset + 5), // position
            cursor.getInt(offset + 6), // lastItemRetrieved
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // pdfGenreId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // pdfFlagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PdfFilter entity, int offset) {
        // Overwrites every field of an existing instance in place when that instance is reloaded
        // from a row.
        entity.setId(cursor.getLong(offset + 0));
        entity.setQueryField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServiceId(cursor.getLong(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setLastItemRetrieved(cursor.getInt(offset + 6));
        entity.setPdfGenreId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPdfFlagId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PdfFilter entity, long rowId) {
        // After an insert, the row id that SQLite assigned becomes the entity's id and the
        // returned key; for an INTEGER PRIMARY KEY column the rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PdfFilter entity) {
        if(entity != null) {
            // Returns a non-null value for any non-null entity, because id is a primitive long.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PdfFilter entity) {
        // The key is long, so it can never be null
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");    
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "service_PdfFilters" to-many relationship. */
    public List<PdfFilter> _queryService_PdfFilters(long serviceId) {
        // The query is built under the DAO's lock, with the null check inside, so two threads
        // calling for the first time at once do not both build it.
        synchronized (this) {
            if (service_PdfFiltersQuery == null) {
                QueryBuilder<PdfFilter> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call sets the real serviceId
                // below.
                queryBuilder.where(Properties.ServiceId.eq(null));
                // Filters come back in ascending POSITION order, using T, the alias the query
                // builder gives the main table.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                service_PdfFiltersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here does not
        // disturb another thread that is using the shared query.
        Query<PdfFilter> query = service_PdfFiltersQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    /**
     * Caches the deep-select SQL text; getSelectDeep builds it on its first call.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order is fixed: all PdfFilter columns as T, then PdfGenre as T0, then
            // PdfFlag as T1. loadCurrentDeep reads its slices in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPdfGenreDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPdfFlagDao().getAllColumns());
            builder.append(" FROM PDF_FILTER T");
            // LEFT JOIN keeps filters whose genre or flag id is NULL or matches no row; those rows
            // carry NULLs in the T0 or T1 columns.
            builder.append(" LEFT JOIN PDF_GENRE T0 ON T.\"PDF_GENRE_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PDF_FLAG T1 ON T.\"PDF_FLAG_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PdfFilter loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock tells loadCurrent whether to take the identity-scope lock itself; a caller that
        // already holds it passes false.
        PdfFilter entity = loadCurrent(cursor, 0, lock);
        // For example, PdfFilter has 9 columns, so the genre columns start at offset 9 and the
        // flag columns start at 9 plus the genre DAO's column count.
        int offset = getAllColumns().length;

        PdfGenre pdfGenre = loadCurrentOther(daoSession.getPdfGenreDao(), cursor, offset);
        entity.setGenre(pdfGenre);
        // The offset must move past the genre columns before the flag is read, or the flag fields
        // would be read from genre columns.
        offset += daoSession.getPdfGenreDao().getAllColumns().length;

        PdfFlag flag = loadCurrentOther(daoSession.getPdfFlagDao(), cursor, offset);
        entity.setFlag(flag);

        return entity;    
    }

    public PdfFilter loadDeep(Long key) {
        // Requires the table to have exactly one primary-key column, because the WHERE clause
        // below binds a single key value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality condition on T's key column with a ? placeholder; the key is passed
        // as its string form in keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on the null return, on the exception and on
            // the normal path.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PdfFilter objects. */
    public List<PdfFilter> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is sized from the row count up front; an empty cursor skips the lock and
        // returns this empty list.
        List<PdfFilter> list = new ArrayList<PdfFilter>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and grown by count
                // entries, which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // This runs even when a row fails to load, so identityScope.unlock() always pairs
                // with the lock() call made before the loop.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor and closes it whether loading succeeds or throws.
     */
    protected List<PdfFilter> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PdfFilter> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the select's trailing space, so it must begin with a clause
        // such as WHERE or ORDER BY and may use the aliases T, T0 and T1; selectionArg fills its ?
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
