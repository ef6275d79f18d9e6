/*
 * Maps AudioFlag entities to and from the AUDIO_FLAG table for greenDAO. Static methods create and
 * drop the table and its COMMON_ID index, bindValues writes an entity's fields into insert or
 * update statements, and readKey and readEntity turn a cursor row back into a key or an entity.
 * Four things must change together: the Properties ordinals, the CREATE TABLE column order, the
 * one-based bind indexes and the cursor offsets. Loaded entities receive the session in
 * attachEntity, and a cached parameterized query lists flags by COMMON_ID.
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
 * DAO for table "AUDIO_FLAG".
*/
public class AudioFlagDao extends AbstractDao<AudioFlag, Long> {

	public static final String TABLENAME = "AUDIO_FLAG";

	/**
	 * Properties of entity AudioFlag.
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the primary key column "_id", held as a primitive long, so it is never
		 * null.
		 */
		public final static Property Id = new Property(0, long.class, "id", true, "_id");
		public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
		public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
		/**
		 * Boxed Long, so a flag may have no COMMON_ID; null is written as SQL NULL and read back
		 * as null.
		 */
		public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
	};

	/**
	 * Kept only so attachEntity can hand it to each loaded entity; stays null when the
	 * one-argument constructor is used.
	 */
	private DaoSession daoSession;

	/**
	 * Built on the first call to _queryCommon_AudioFlags and reused afterwards.
	 */
	private Query<AudioFlag> common_AudioFlagsQuery;

	public AudioFlagDao(DaoConfig config) {
		super(config);
	}

	public AudioFlagDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// The same prefix is reused for the index below, so with true both statements do nothing
		// on an existing schema.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_FLAG\" (" +
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
				"\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
				"\"USUAL_NAME\" TEXT," + // 2: usualName
				"\"COMMON_ID\" INTEGER);"); // 3: commonId
		// Indexes COMMON_ID, the column filtered by _queryCommon_AudioFlags.
		db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_FLAG_COMMON_ID ON \"AUDIO_FLAG\"" +
				" (\"COMMON_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_FLAG\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, AudioFlag entity) {
		// Statements are reused and a null field below is simply not bound, so clearing first
		// makes it NULL instead of the previous entity's value.
		stmt.clearBindings();
		// Parameter indexes are one-based, so column ordinal 0 binds at 1 and ordinal 3 at 4.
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
	protected final void bindValues(SQLiteStatement stmt, AudioFlag entity) {
		// Same bindings as the DatabaseStatement overload, for the Android statement type; the two
		// must stay in step.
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
	protected final void attachEntity(AudioFlag entity) {
		// The superclass registers the entity first, then the entity gets the session its relation
		// getters and delete, refresh and update depend on.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the row, so the key is the first of them.
		return cursor.getLong(offset + 0);
	}	

	/** @inheritdoc */
	@Override
	public AudioFlag readEntity(Cursor cursor, int offset) {
		// Nullable columns go through isNull so SQL NULL stays null rather than becoming an empty
		// or zero value.
		AudioFlag entity = new AudioFlag(
			cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, AudioFlag entity, int offset) {
		entity.setId(cursor.getLong(offset + 0));
		entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
	 }
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(AudioFlag entity, long rowId) {
		// _id is an INTEGER PRIMARY KEY, so SQLite's row id is the key and is copied into the
		// entity after insert.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(AudioFlag entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	public boolean hasKey(AudioFlag entity) {
		// Every call throws, so callers must not use hasKey on this DAO.
		throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
	}

	/** Internal query to resolve the to-many relationship keyed by COMMON_ID. */
	public List<AudioFlag> _queryCommon_AudioFlags(Long commonId) {
		// Only the one-time build is locked, so racing threads do not each create the query.
		synchronized (this) {
			if (common_AudioFlagsQuery == null) {
				QueryBuilder<AudioFlag> queryBuilder = queryBuilder();
				// eq(null) leaves a placeholder at parameter index 0 that each call fills with the
				// requested id.
				queryBuilder.where(Properties.CommonId.eq(null));
				common_AudioFlagsQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own copy, so setting the parameter cannot disturb
		// another thread; for commonId 5 the list holds every row whose COMMON_ID is 5.
		Query<AudioFlag> query = common_AudioFlagsQuery.forCurrentThread();
		query.setParameter(0, commonId);
		return query.list();
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// true lets update() rewrite existing rows of this table.
		return true;
	}
	
}
