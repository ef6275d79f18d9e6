/*
 * Maps MetadataMediaItem join rows to METADATA_MEDIA_ITEM and, besides the usual schema, bind and
 * read methods, offers two kinds of lookup. _queryMetadata_MediaItems and _queryMediaItem_Metadata
 * list the links for one side of the pair, using queries built once and copied per thread. The
 * deep methods run a single SELECT that left-joins METADATA and MEDIA_ITEM, so one cursor row
 * yields a link and both of its targets; the target DAOs are reached through the DaoSession passed
 * to the constructor. attachEntity hands each entity that session, which it needs for lazy
 * relation loading and for delete, refresh and update.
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
 * DAO for table "METADATA_MEDIA_ITEM".
*/
public class MetadataMediaItemDao extends AbstractDao<MetadataMediaItem, Long> {

    public static final String TABLENAME = "METADATA_MEDIA_ITEM";

    /**
     * Properties of entity MetadataMediaItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstId = new Property(1, long.class, "firstId", false, "first_id");
        public final static Property SecondId = new Property(2, long.class, "secondId", false, "second_id");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity and the deep queries
     * then have no session to work with.
     */
    private DaoSession daoSession;

    private Query<MetadataMediaItem> metadata_MediaItemsQuery;
    private Query<MetadataMediaItem> mediaItem_MetadataQuery;

    public MetadataMediaItemDao(DaoConfig config) {
        super(config);
    }

    public MetadataMediaItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign ids to links inserted with a null id. The two link
        // columns are NOT NULL, matching the primitive long fields.
        db.execSQL("CREATE TABLE " + constraint + "\"METADATA_MEDIA_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"first_id\" INTEGER NOT NULL ," + // 1: firstId
                "\"second_id\" INTEGER NOT NULL );"); // 2: secondId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_METADATA_MEDIA_ITEM_first_id ON \"METADATA_MEDIA_ITEM\"" +
                " (\"first_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_METADATA_MEDIA_ITEM_second_id ON \"METADATA_MEDIA_ITEM\"" +
                " (\"second_id\" ASC);");
        // This unique index forbids storing the same metadata and media item pair twice; inserting
        // a duplicate fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_METADATA_MEDIA_ITEM_first_id_second_id ON \"METADATA_MEDIA_ITEM\"" +
                " (\"first_id\" ASC,\"second_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METADATA_MEDIA_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetadataMediaItem entity) {
        stmt.clearBindings();

        // A null id is left unbound, that is NULL, so SQLite assigns the row id.
        // updateKeyAfterInsert then stores that id in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetadataMediaItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void attachEntity(MetadataMediaItem entity) {
        super.attachEntity(entity);
        // Runs after the base attach so that the entity can resolve its relations and use delete,
        // refresh and update.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetadataMediaItem readEntity(Cursor cursor, int offset) {
        MetadataMediaItem entity = new MetadataMediaItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // firstId
            cursor.getLong(offset + 2) // secondId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MetadataMediaItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstId(cursor.getLong(offset + 1));
        entity.setSecondId(cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(MetadataMediaItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetadataMediaItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetadataMediaItem entity) {
        // The boxed id is null until an id is assigned, so null means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "mediaItems" to-many relationship of Metadata. */
    public List<MetadataMediaItem> _queryMetadata_MediaItems(long firstId) {
        // One-time build under the DAO's lock; eq(null) marks parameter 0, which each call fills
        // with the first_id to match.
        synchronized (this) {
            if (metadata_MediaItemsQuery == null) {
                QueryBuilder<MetadataMediaItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FirstId.eq(null));
                metadata_MediaItemsQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so concurrent callers with different ids do not
        // overwrite each other's parameter.
        Query<MetadataMediaItem> query = metadata_MediaItemsQuery.forCurrentThread();
        query.setParameter(0, firstId);
        return query.list();
    }

    /** Internal query to resolve the "metadata" to-many relationship of MediaItem. */
    public List<MetadataMediaItem> _queryMediaItem_Metadata(long secondId) {
        synchronized (this) {
            if (mediaItem_MetadataQuery == null) {
                QueryBuilder<MetadataMediaItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SecondId.eq(null));
                mediaItem_MetadataQuery = queryBuilder.build();
            }
        }
        Query<MetadataMediaItem> query = mediaItem_MetadataQuery.forCurrentThread();
        query.setParameter(0, secondId);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built once and cached in selectDeep. It lists this table's columns as T, then METADATA's as
     * T0, then MEDIA_ITEM's as T1, and loadCurrentDeep relies on that order when it computes
     * offsets. The trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMediaItemDao().getAllColumns());
            builder.append(" FROM METADATA_MEDIA_ITEM T");
            // LEFT JOIN keeps a link row even when its metadata or media item row is missing,
            // leaving those joined columns NULL.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"first_id\"=T0.\"_id\"");
            builder.append(" LEFT JOIN MEDIA_ITEM T1 ON T.\"second_id\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected MetadataMediaItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // The link's own three columns come first. The metadata columns therefore start at offset
        // 3, and the media item columns start at 3 plus the METADATA column count.
        MetadataMediaItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
         // Set only when a related row was read, so a link with a missing target keeps its id and
         // an unresolved cache; setMetadata would throw if given null.
         if(metadata != null) {
            entity.setMetadata(metadata);
        }
        offset += daoSession.getMetadataDao().getAllColumns().length;

        MediaItem mediaItem = loadCurrentOther(daoSession.getMediaItemDao(), cursor, offset);
         if(mediaItem != null) {
            entity.setMediaItem(mediaItem);
        }

        return entity;
    }

    public MetadataMediaItem loadDeep(Long key) {
        // Throws unless there is exactly one primary-key column, since the WHERE clause built
        // below binds a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a bound argument rather than being written into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row yields null, and more than one row raises IllegalStateException. The finally
            // block closes the cursor on every path, including exceptions.
            boolean available = cursor.moveToFirst();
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

    /** Reads all available rows from the given cursor and returns a list of new MetadataMediaItem objects. */
    public List<MetadataMediaItem> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MetadataMediaItem> list = new ArrayList<MetadataMediaItem>(count);

        // An empty cursor skips locking and returns the empty list. Otherwise the identity scope
        // is locked once for the whole batch with room reserved for count entries, and each row is
        // read with lock false because the lock is already held.
        if (cursor.moveToFirst()) {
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

    protected List<MetadataMediaItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MetadataMediaItem> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with a keyword such
        // as WHERE and pass values as ? placeholders through selectionArg.
        // loadDeepAllAndCloseCursor closes the cursor.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
