/*
 * Maps AudioFilter entities to and from the AUDIO_FILTER SQLite table for greenDAO. Each
 * Properties ordinal gives a field's zero-based column position. The two bindValues methods turn
 * that position into a one-based statement index, and the readEntity methods add it to a cursor
 * offset, so the schema, the binding and the reading must keep the same column order. attachEntity
 * passes this DAO's session to each entity it handles. _queryService_AudioFilters lists one
 * service's filters sorted by position, using a query that is built once and then reused.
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
 * DAO for table "AUDIO_FILTER".
*/
public class AudioFilterDao extends AbstractDao<AudioFilter, Long> {

    public static final String TABLENAME = "AUDIO_FILTER";

    /**
     * Properties of entity AudioFilter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name, and its ordinal must match the column's place in createTable and in the cursor
         * reads below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property QueryField = new Property(1, String.class, "queryField", false, "QUERY_FIELD");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property ServiceId = new Property(4, long.class, "serviceId", false, "SERVICE_ID");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property LastItemRetrieved = new Property(6, int.class, "lastItemRetrieved", false, "LAST_ITEM_RETRIEVED");
        /**
         * These two foreign-key fields are boxed Longs and their columns may be NULL, unlike the
         * primitive serviceId, position and lastItemRetrieved columns, which are NOT NULL.
         */
        public final static Property AudioGenreId = new Property(7, Long.class, "audioGenreId", false, "AUDIO_GENRE_ID");
        public final static Property AudioFlagId = new Property(8, Long.class, "audioFlagId", false, "AUDIO_FLAG_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and then shared by every thread; creation is guarded by
     * this DAO's monitor.
     */
    private Query<AudioFilter> service_AudioFiltersQuery;

    public AudioFilterDao(DaoConfig config) {
        super(config);
    }
    
    public AudioFilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id, and updateKeyAfterInsert
        // copies that row id back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_FILTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"QUERY_FIELD\" TEXT," + // 1: queryField
                "\"VALUE\" TEXT," + // 2: value
                "\"LABEL\" TEXT," + // 3: label
                "\"SERVICE_ID\" INTEGER NOT NULL ," + // 4: serviceId
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"LAST_ITEM_RETRIEVED\" INTEGER NOT NULL ," + // 6: lastItemRetrieved
                "\"AUDIO_GENRE_ID\" INTEGER," + // 7: audioGenreId
                "\"AUDIO_FLAG_ID\" INTEGER);"); // 8: audioFlagId
        // Indexes on the two nullable foreign-key columns let queries filtering on AUDIO_GENRE_ID
        // or AUDIO_FLAG_ID use an index instead of scanning the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_FILTER_AUDIO_GENRE_ID ON \"AUDIO_FILTER\"" +
                " (\"AUDIO_GENRE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_FILTER_AUDIO_FLAG_ID ON \"AUDIO_FILTER\"" +
                " (\"AUDIO_FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioFilter entity) {
        // The statement is reused across entities, so it is cleared first; every nullable field
        // skipped below then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Statement indexes are one-based, one above the Property ordinal: serviceId, ordinal 4,
        // binds at index 5. id is a primitive long, so it is always bound.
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
        // These three values are primitives in NOT NULL columns, so they are bound on every call
        // without a null check.
        stmt.bindLong(5, entity.getServiceId());
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getLastItemRetrieved());
 
        Long audioGenreId = entity.getAudioGenreId();
        if (audioGenreId != null) {
            stmt.bindLong(8, audioGenreId);
        }
 
        Long audioFlagId = entity.getAudioFlagId();
        if (audioFlagId != null) {
            stmt.bindLong(9, audioFlagId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioFilter entity) {
        // Binds the same values for the platform SQLiteStatement, and must stay in step with the
        // DatabaseStatement version above.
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
 
        Long audioGenreId = entity.getAudioGenreId();
        if (audioGenreId != null) {
            stmt.bindLong(8, audioGenreId);
        }
 
        Long audioFlagId = entity.getAudioFlagId();
        if (audioFlagId != null) {
            stmt.bindLong(9, audioFlagId);
        }
    }

    @Override
    protected final void attachEntity(AudioFilter entity) {
        // The base class handles the entity first, and then this DAO's session is passed to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, read at the caller's offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AudioFilter readEntity(Cursor cursor, int offset) {
        // getString and getLong alone cannot tell a NULL apart, so each nullable column is checked
        // with isNull and becomes null. The NOT NULL columns are read directly, and the argument
        // order follows the column order.
        AudioFilter entity = new AudioFilter( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // queryField
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.getLong(offset + 4), // serviceId
            cursor.getInt(offset + 5), // position
            cursor.getInt(offset + 6), // lastItemRetrieved
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // audioGenreId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // audioFlagId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioFilter entity, int offset) {
        // Fills an existing entity instead of creating one, using the same column order and the
        // same null checks as the constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setQueryField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServiceId(cursor.getLong(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setLastItemRetrieved(cursor.getInt(offset + 6));
        entity.setAudioGenreId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAudioFlagId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioFilter entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id; because _id is the row id,
        // both hold the same number.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioFilter entity) {
        // Returns null only for a null entity; any real entity has a key, since id is a primitive
        // long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioFilter entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "audioFilters" to-many relationship of Service. */
    public List<AudioFilter> _queryService_AudioFilters(long serviceId) {
        // Only the first caller builds the shared query, under the lock; later calls find it set
        // and go straight to forCurrentThread.
        synchronized (this) {
            if (service_AudioFiltersQuery == null) {
                QueryBuilder<AudioFilter> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which is filled with
                // serviceId below; T is the query's alias for this table, so rows come back by
                // POSITION ascending.
                queryBuilder.where(Properties.ServiceId.eq(null));
                queryBuilder.orderRaw("T.'POSITION' ASC");
                service_AudioFiltersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting its parameter
        // cannot change another thread's lookup. For serviceId 7 it returns every row whose
        // SERVICE_ID is 7, lowest POSITION first.
        Query<AudioFilter> query = service_AudioFiltersQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

}
