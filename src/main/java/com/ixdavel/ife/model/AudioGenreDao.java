/*
 * Maps AudioGenre entities to and from the AUDIO_GENRE table for greenDAO, including an integer
 * POSITION column and an indexed COMMON_ID. Static createTable and dropTable manage the schema,
 * bindValues copies fields into insert or update statements, and readKey and readEntity rebuild
 * keys and entities from cursor rows. Properties ordinals, CREATE TABLE order, one-based bind
 * indexes and cursor offsets stay aligned. attachEntity hands the session to each loaded genre so
 * its locale and audio relations can load lazily, and _queryCommon_AudioGenres lists genres
 * sharing a COMMON_ID through a cached query.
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
 * DAO for table "AUDIO_GENRE".
*/
public class AudioGenreDao extends AbstractDao<AudioGenre, Long> {

	public static final String TABLENAME = "AUDIO_GENRE";

	/**
	 * Properties of entity AudioGenre.
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, long.class, "id", true, "_id");
		/**
		 * Primitive int, so POSITION is NOT NULL and always bound, never skipped like the nullable
		 * columns.
		 */
		public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
		public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
		public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
	};

	/**
	 * Passed to each entity in attachEntity; null when the one-argument constructor is used.
	 */
	private DaoSession daoSession;

	/**
	 * Built on the first _queryCommon_AudioGenres call and reused afterwards.
	 */
	private Query<AudioGenre> common_AudioGenresQuery;

	public AudioGenreDao(DaoConfig config) {
		super(config);
	}

	public AudioGenreDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// Reused for the index statement, so with true both calls do nothing on an existing
		// schema.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_GENRE\" (" +
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
				"\"POSITION\" INTEGER NOT NULL ," + // 1: position
				"\"USUAL_NAME\" TEXT," + // 2: usualName
				"\"COMMON_ID\" INTEGER);"); // 3: commonId
		// Supports the COMMON_ID filter of _queryCommon_AudioGenres.
		db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_GENRE_COMMON_ID ON \"AUDIO_GENRE\"" +
				" (\"COMMON_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_GENRE\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, AudioGenre entity) {
		// Unbound parameters are NULL after clearing, so a null usualName or commonId reaches the
		// row as NULL instead of a value left from an earlier bind.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getId());
		// Position binds unconditionally at index 2, the one-based slot of ordinal 1.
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
	protected final void bindValues(SQLiteStatement stmt, AudioGenre entity) {
		// Same bindings as the DatabaseStatement overload; keep both in step.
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
	protected final void attachEntity(AudioGenre entity) {
		// After registration the genre receives the session, which getLocales and getAudios need
		// to load related rows instead of throwing a DaoException.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset marks this entity's first column in the row.
		return cursor.getLong(offset + 0);
	}	

	/** @inheritdoc */
	@Override
	public AudioGenre readEntity(Cursor cursor, int offset) {
		// getInt has no null check because POSITION is NOT NULL; the nullable columns go through
		// isNull so SQL NULL stays null.
		AudioGenre entity = new AudioGenre(
			cursor.getLong(offset + 0), // id
			cursor.getInt(offset + 1), // position
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, AudioGenre entity, int offset) {
		entity.setId(cursor.getLong(offset + 0));
		entity.setPosition(cursor.getInt(offset + 1));
		entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
	 }
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(AudioGenre entity, long rowId) {
		// _id is an INTEGER PRIMARY KEY, so the insert's row id is the key and is written back to
		// the entity.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(AudioGenre entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	public boolean hasKey(AudioGenre entity) {
		// Throws on every call; callers cannot ask this DAO whether a genre has a key.
		throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
	}

	/** Internal query to resolve the to-many relationship keyed by COMMON_ID. */
	public List<AudioGenre> _queryCommon_AudioGenres(Long commonId) {
		// Only the one-time build is locked, so two racing threads do not both create the query.
		synchronized (this) {
			if (common_AudioGenresQuery == null) {
				QueryBuilder<AudioGenre> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.CommonId.eq(null));
				common_AudioGenresQuery = queryBuilder.build();
			}
		}
		// A per-thread copy lets setParameter fill placeholder 0 without affecting other threads;
		// for commonId 3 the list holds all genres with COMMON_ID 3.
		Query<AudioGenre> query = common_AudioGenresQuery.forCurrentThread();
		query.setParameter(0, commonId);
		return query.list();
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// true allows update() on existing rows.
		return true;
	}

}
