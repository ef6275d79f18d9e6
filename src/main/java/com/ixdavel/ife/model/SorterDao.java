/*
 * Maps Sorter entities to the eight-column SORTER SQLite table through greenDAO's AbstractDao.
 * Three text columns and SHOP_FLAG_ID are nullable; the rest are stored from primitives. The
 * primary key is a primitive long that comes from the entity and is always bound, and the DAO does
 * not generate it. A cached query lists one service's sorters ordered by POSITION. Deep loading
 * LEFT JOINs SHOP_FLAG, whose session DAO supplies the column list and row reader, and passes the
 * joined row to each Sorter's setFlag.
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

public class SorterDao extends AbstractDao<Sorter, Long> {

	public static final String TABLENAME = "SORTER";

	/**
	 * Set only by the two-argument constructor. attachEntity and every deep method read through
	 * it.
	 */
	private DaoSession daoSession;

	private String selectDeep;

	/**
	 * Properties of entity Sorter .<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The key is declared as a primitive long, so a Sorter always carries an id value; the
		 * Property ordinals 0–7 must match the table, bind and read order.
		 */
		public final static Property Id = new Property(0, long.class, "id",
				true, "_id");
		public final static Property QueryField = new Property(1, String.class,
				"queryField", false, "QUERY_FIELD");
		public final static Property Value = new Property(2, String.class, "value",
				false, "VALUE");
		public final static Property Label = new Property(3, String.class, "label",
				false, "LABEL");
		public final static Property ServiceId = new Property(4, long.class,
				"serviceId", false, "SERVICE_ID");
		public final static Property Position = new Property(5, int.class, "position",
				false, "POSITION");
		public final static Property LastItemRetrieved = new Property(6, int.class,
				"lastItemRetrieved", false, "LAST_ITEM_RETRIEVED");
		public final static Property ShopFlagId = new Property(7, Long.class, "shopFlagId", false,
				"SHOP_FLAG_ID");
	}

	/**
	 * Template for _queryService_Sorters, built once and then copied per thread.
	 */
	private Query<Sorter> service_SortersQuery;

	public SorterDao(DaoConfig config) {
		super(config);
	}

	public SorterDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id has no AUTOINCREMENT, and bindValues always binds getId(), so the stored key is
		// whatever id the entity holds. SHOP_FLAG_ID is the only nullable integer column and the
		// only one indexed.
		db.execSQL("CREATE TABLE " + constraint
				+ "\"SORTER\" (" +
				"\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
				"\"QUERY_FIELD\" TEXT," + // 1: queryField
				"\"VALUE\" TEXT," + // 2: value
				"\"LABEL\" TEXT," + // 3: label
				"\"SERVICE_ID\" INTEGER NOT NULL ," + // 4: serviceId
				"\"POSITION\" INTEGER NOT NULL ," + // 5: position
				"\"LAST_ITEM_RETRIEVED\" INTEGER NOT NULL ," + // 6: lastItemRetrieved
				"\"SHOP_FLAG_ID\" INTEGER);"); // 7: shopFlagId
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_SORTER_SHOP_FLAG_ID ON \"SORTER\"" + " (\"SHOP_FLAG_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"SORTER\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Sorter entity) {
		// After clearBindings, any null string or null shopFlagId left unbound is stored as NULL.
		// The id, serviceId, position and lastItemRetrieved are always bound.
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

		Long shopFlagId = entity.getShopFlagId();
		if (shopFlagId != null) {
			stmt.bindLong(8, shopFlagId);
		}
	}

	@Override
	protected final void bindValues(
			SQLiteStatement stmt, Sorter entity) {
		// Mirror of the DatabaseStatement variant; the two must bind the same positions.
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

		Long shopFlagId = entity.getShopFlagId();
		if (shopFlagId != null) {
			stmt.bindLong(8, shopFlagId);
		}
	}

	@Override
	protected final void attachEntity(Sorter entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// No null check is needed because _id is declared NOT NULL.
		return cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Sorter readEntity(Cursor cursor, int offset) {
		// The constructor arguments follow column order, and each nullable column is tested with
		// isNull so that NULL becomes null rather than an empty string or 0.
		Sorter entity = new Sorter(
				cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // queryField
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
				cursor.getLong(offset + 4), // serviceId
				cursor.getInt(offset + 5), // position
				cursor.getInt(offset + 6), // lastItemRetrieved
				cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // shopFlagId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Sorter entity, int offset) {
		// Overwrites all eight fields of an existing instance from the cursor row, for example
		// when a Sorter is refreshed.
		entity.		setId(cursor.getLong(offset + 0));
		entity.		setQueryField(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.		setValue(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.		setLabel(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.		setServiceId(cursor.getLong(offset + 4));
		entity.		setPosition(cursor.getInt(offset + 5));
		entity.		setLastItemRetrieved(cursor.getInt(offset + 6));
		entity.		setShopFlagId(cursor.isNull(offset + 7) ? null
				: cursor.getLong(offset + 7));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(Sorter entity, long rowId) {
		// Copies the SQLite row id back into the entity after insert.
		entity.setId(rowId);
		return rowId;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Long getKey(Sorter entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(Sorter entity) {
		// Throws on every call: because the key is a primitive long, this DAO has no way to tell a
		// missing key from a real one.
		throw new UnsupportedOperationException(
				"Unsupported for entities with a non-null key");
	}

	/** @see org.greenrobot.greendao.AbstractDao#isEntityUpdateable() */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "serviceId" to-many relationship of Service. */
	public List<Sorter> _queryService_Sorters(long serviceId) {
		// Builds the query once under the DAO lock with a placeholder service id. It orders by
		// POSITION ascending, so the list comes back in position order. The real serviceId is then
		// set on a per-thread copy.
		synchronized (this) {
			if (service_SortersQuery == null) {
				QueryBuilder<Sorter> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.ServiceId.eq(null));
				queryBuilder.orderRaw("T.'POSITION' ASC");
				service_SortersQuery = queryBuilder.build();
			}
		}
		Query<Sorter> query = service_SortersQuery.forCurrentThread();
		query.setParameter(0, serviceId);
		return query.list();
	}

	/**
	 * Sorter columns (T) come first and ShopFlag columns (T0) after them. The LEFT JOIN means a
	 * Sorter with no matching shop flag still yields a row, with NULL flag columns.
	 */
	protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			SqlUtils.appendColumns(builder, "T",
					getAllColumns());
			builder.append(',');
			SqlUtils
					.appendColumns(builder, "T0",
							daoSession.getShopFlagDao().getAllColumns());
			builder.append(" FROM SORTER T");
			builder.append(" LEFT JOIN SHOP_FLAG T0 ON T.\"SHOP_FLAG_ID\"=T0.\"_id\"");
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}

	protected Sorter loadCurrentDeep(Cursor cursor,
			boolean lock) {
		// The ShopFlag columns start right after Sorter's own columns, at index 8, because SORTER
		// has eight columns.
		Sorter entity = loadCurrent(cursor, 0, lock);
		int offset = getAllColumns().length;

		ShopFlag shopFlag = loadCurrentOther(daoSession.getShopFlagDao(),
				cursor, offset);
		// setFlag receives whatever loadCurrentOther returned, null included; unlike the
		// join-table DAO, nothing checks for null here.
		entity.setFlag(shopFlag);

		return entity;
	}

	public Sorter loadDeep(Long key) {
		// A null key returns null without querying.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		SqlUtils.appendColumnsEqValue(builder, "T",
				getPkColumns());
		String sql = builder.toString();

		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);

		try {
			// Exactly one row is expected: none gives null, and more than one throws. The cursor
			// is closed in finally either way.
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException(
						"Expected unique result, but count was "
								+ cursor.getCount());
			}
			return loadCurrentDeep(cursor, true);
		} finally {
			cursor.close();
		}
	}

	/** Reads all available rows from the given cursor and returns a list of new Sorter objects. */
	public List<Sorter> loadAllDeepFromCursor(Cursor cursor) {
		// The identity scope is locked once for the whole batch and sized to the row count. That
		// is why each row uses lock=false, and the finally block releases the lock even if a row
		// fails. An empty cursor returns an empty list.
		int count = cursor.getCount();
		List<Sorter> list = new ArrayList<Sorter>(count);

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

	protected List<Sorter> loadDeepAllAndCloseCursor(Cursor cursor) {
		try {
			// Ensures the cursor is closed even when reading a row throws.
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/** A raw-style query where you can pass any WHERE clause and arguments. */
	public List<Sorter> queryDeep(String where, String... selectionArg) {
		// The caller's text follows the deep SELECT directly, so it must start with its own WHERE
		// (or ORDER BY) keyword.
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}

}
