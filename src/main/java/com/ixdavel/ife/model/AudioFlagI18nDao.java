/*
 * Maps AudioFlagI18n rows, per-locale records linked to a flag through AUDIO_FLAG_ID, between the
 * AUDIO_FLAG_I18N table and entity objects for greenDAO. createTable and dropTable manage the
 * table and an index on AUDIO_FLAG_ID. bindValues fills insert and update statements from an
 * entity, while readKey and readEntity rebuild keys and entities from cursor rows. Properties
 * ordinals, CREATE TABLE order, one-based bind indexes and cursor offsets line up and must change
 * together. _queryAudioFlag_Locales lists one flag's rows with a lazily built, cached query; this
 * DAO keeps no session reference of its own.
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
 * DAO for table "AUDIO_FLAG_I18N".
*/
public class AudioFlagI18nDao extends AbstractDao<AudioFlagI18n, Long> {

	public static final String TABLENAME = "AUDIO_FLAG_I18N";

	/**
	 * Properties of entity AudioFlagI18n.
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, long.class, "id", true, "_id");
		public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
		/**
		 * Primitive boolean, so the column is NOT NULL and always bound.
		 */
		public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
		public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
		public final static Property Name = new Property(4, String.class, "name", false, "NAME");
		/**
		 * Boxed Long; null leaves the row without a parent flag.
		 */
		public final static Property AudioFlagId = new Property(5, Long.class, "audioFlagId", false, "AUDIO_FLAG_ID");
	};

	/**
	 * Created on the first call to _queryAudioFlag_Locales and reused for all later calls.
	 */
	private Query<AudioFlagI18n> audioFlag_LocalesQuery;

	public AudioFlagI18nDao(DaoConfig config) {
		super(config);
	}

	/**
	 * The session goes only to the superclass; unlike AudioFlagDao no field keeps it.
	 */
	public AudioFlagI18nDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With true the prefix applies to both the table and index statements, so re-running them
		// on an existing schema does nothing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// SQLite has no boolean type, so IS_DEFAULT is stored as an integer 0 or 1.
		db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_FLAG_I18N\" (" +
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
				"\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
				"\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
				"\"LOCALE\" TEXT," + // 3: locale
				"\"NAME\" TEXT," + // 4: name
				"\"AUDIO_FLAG_ID\" INTEGER);"); // 5: audioFlagId
		// Speeds up the AUDIO_FLAG_ID lookup done by _queryAudioFlag_Locales.
		db.execSQL("CREATE INDEX " + constraint + "IDX_AUDIO_FLAG_I18N_AUDIO_FLAG_ID ON \"AUDIO_FLAG_I18N\"" +
				" (\"AUDIO_FLAG_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_FLAG_I18N\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, AudioFlagI18n entity) {
		// Nulls below stay unbound; clearing first makes them NULL rather than leftovers from the
		// previous entity on this reused statement.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getId());
 
		String dynamicField = entity.getDynamicField();
		if (dynamicField != null) {
			stmt.bindString(2, dynamicField);
		}
		// true is written as 1 and false as 0, matching the NOT NULL integer column.
		stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
		String locale = entity.getLocale();
		if (locale != null) {
			stmt.bindString(4, locale);
		}
 
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(5, name);
		}
 
		Long audioFlagId = entity.getAudioFlagId();
		if (audioFlagId != null) {
			stmt.bindLong(6, audioFlagId);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, AudioFlagI18n entity) {
		// Mirrors the DatabaseStatement overload for the Android statement type; keep both
		// identical.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getId());
 
		String dynamicField = entity.getDynamicField();
		if (dynamicField != null) {
			stmt.bindString(2, dynamicField);
		}
		stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
		String locale = entity.getLocale();
		if (locale != null) {
			stmt.bindString(4, locale);
		}
 
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(5, name);
		}
 
		Long audioFlagId = entity.getAudioFlagId();
		if (audioFlagId != null) {
			stmt.bindLong(6, audioFlagId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor row.
		return cursor.getLong(offset + 0);
	}	

	/** @inheritdoc */
	@Override
	public AudioFlagI18n readEntity(Cursor cursor, int offset) {
		// Arguments follow the column ordinals; IS_DEFAULT is read as nonzero-means-true, so a
		// stored 1 becomes true and 0 false.
		AudioFlagI18n entity = new AudioFlagI18n(
			cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
			cursor.getShort(offset + 2) != 0, // isDefault
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // audioFlagId
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, AudioFlagI18n entity, int offset) {
		entity.setId(cursor.getLong(offset + 0));
		entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		// Same decoding as the constructor path: the 0 or 1 written by bindValues becomes false or
		// true.
		entity.setIsDefault(cursor.getShort(offset + 2) != 0);
		entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setAudioFlagId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
	 }
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(AudioFlagI18n entity, long rowId) {
		// _id is an INTEGER PRIMARY KEY, so the row id returned by the insert is the entity's key
		// and is copied into it.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(AudioFlagI18n entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	public boolean hasKey(AudioFlagI18n entity) {
		// Always throws; this DAO gives no way to ask whether an entity has a key.
		throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
	}

	/** Internal query to resolve the "locales" to-many relationship of AudioFlag. */
	public List<AudioFlagI18n> _queryAudioFlag_Locales(Long audioFlagId) {
		// The lock guards only the one-time build, so racing threads do not each create the query.
		synchronized (this) {
			if (audioFlag_LocalesQuery == null) {
				QueryBuilder<AudioFlagI18n> queryBuilder = queryBuilder();
				// eq(null) creates a placeholder at parameter index 0, filled on every call.
				queryBuilder.where(Properties.AudioFlagId.eq(null));
				audioFlag_LocalesQuery = queryBuilder.build();
			}
		}
		// Each thread works on its own copy, so setting the parameter does not interfere with
		// concurrent callers; for audioFlagId 7 the result holds every row with AUDIO_FLAG_ID 7.
		Query<AudioFlagI18n> query = audioFlag_LocalesQuery.forCurrentThread();
		query.setParameter(0, audioFlagId);
		return query.list();
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// true lets update() write existing rows of this table.
		return true;
	}
	
}
