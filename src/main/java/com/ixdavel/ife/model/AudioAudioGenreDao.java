/*
 * Maps AudioAudioGenre rows, each pairing a first id with a second id, to and from the
 * AUDIO_AUDIO_GENRE table through greenDAO. createTable builds the table with an index on each id
 * column and a unique index on the pair. bindValues writes an entity into statement slots 1 to 3
 * in the same column order that readKey and readEntity read back from a cursor offset. Inserts
 * hand the generated row id back through updateKeyAfterInsert, and attachEntity gives loaded
 * entities the session. Two lazily built queries list the rows for one firstId or one secondId.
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
 * DAO for table "AUDIO_AUDIO_GENRE".
*/
public class AudioAudioGenreDao extends AbstractDao<AudioAudioGenre, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of using the constant, so
     * a rename must change all three places.
     */
    public static final String TABLENAME = "AUDIO_AUDIO_GENRE";

    /**
     * Properties of entity AudioAudioGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Each property's ordinal is its cursor column offset and its statement slot minus one, so
         * the order here must match bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstId = new Property(1, long.class, "firstId", false, "first_id");
        public final static Property SecondId = new Property(2, long.class, "secondId", false, "second_id");
    }

    /**
     * Each query stays null until its first use and is then built once and reused.
     */
    private Query<AudioAudioGenre> audioGenre_AudiosQuery;
    private Query<AudioAudioGenre> audio_AudioGenresQuery;

    /**
     * Null when the single-argument constructor is used, and attachEntity then passes null on to
     * each entity.
     */
    private DaoSession daoSession;


    public AudioAudioGenreDao(DaoConfig config) {
        super(config);
    }
    
    public AudioAudioGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, every statement below starts "CREATE TABLE IF NOT EXISTS" or "CREATE INDEX IF
        // NOT EXISTS", so a repeated call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_AUDIO_GENRE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"first_id\" INTEGER NOT NULL ," + // 1: firstId
                "\"second_id\" INTEGER NOT NULL );"); // 2: secondId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_AUDIO_GENRE_first_id ON \"AUDIO_AUDIO_GENRE\"" +
                " (\"first_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_AUDIO_GENRE_second_id ON \"AUDIO_AUDIO_GENRE\"" +
                " (\"second_id\" ASC);");
        // Each (first_id, second_id) pair can occur only once. This matches
        // AudioAudioGenre.equals.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AUDIO_AUDIO_GENRE_first_id_second_id ON \"AUDIO_AUDIO_GENRE\"" +
                " (\"first_id\" ASC,\"second_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_AUDIO_GENRE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioAudioGenre entity) {
        // Clearing first matters when id is null: slot 1 then holds NULL rather than the id bound
        // for an earlier entity, and SQLite assigns a new one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioAudioGenre entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(AudioAudioGenre entity) {
        super.attachEntity(entity);
        // The session is set after the superclass has attached the entity.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0 is read; a NULL there means a row with no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AudioAudioGenre readEntity(Cursor cursor, int offset) {
        // The offset lets these columns begin partway along a wider cursor, such as one from a
        // join.
        AudioAudioGenre entity = new AudioAudioGenre( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // firstId
            cursor.getLong(offset + 2) // secondId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudioAudioGenre entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstId(cursor.getLong(offset + 1));
        entity.setSecondId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AudioAudioGenre entity, long rowId) {
        // The _id column is an INTEGER PRIMARY KEY, so the insert's row id is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AudioAudioGenre entity) {
        if(entity != null) {
            return entity.getId(); 
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AudioAudioGenre entity) {
        // An entity that was never inserted still has a null id and so counts as keyless.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "audio_AudioGenres" to-many relationship of Audio. */
    public List<AudioAudioGenre> _queryAudio_AudioGenres(long firstId) {
        // The lock on the DAO keeps two threads from building the query at once; the eq(null)
        // condition is only a placeholder.
        synchronized (this) {
            if (audio_AudioGenresQuery == null) {
                QueryBuilder<AudioAudioGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FirstId.eq(null));
                audio_AudioGenresQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so the setParameter call below cannot
        // change another thread's query.
        Query<AudioAudioGenre> query = audio_AudioGenresQuery.forCurrentThread();
        // Parameter 0 fills the placeholder set in the where clause above.
        query.setParameter(0, Long.valueOf(firstId));
        return query.list();
    }

    /** Internal query to resolve the "audioGenre_Audios" to-many relationship of AudioGenre. */
    public List<AudioAudioGenre> _queryAudioGenre_Audios(long secondId) {
        synchronized (this) {
            if (audioGenre_AudiosQuery == null) {
                QueryBuilder<AudioAudioGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SecondId.eq(null));
                audioGenre_AudiosQuery = queryBuilder.build();
            }
        }
        Query<AudioAudioGenre> query = audioGenre_AudiosQuery.forCurrentThread();
        // Same pattern as above, filtering on second_id instead.
        query.setParameter(0, Long.valueOf(secondId));
        return query.list();
    }

}
