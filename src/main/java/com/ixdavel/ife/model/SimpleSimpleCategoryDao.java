/*
 * Maps SimpleSimpleCategory rows to the SIMPLE_SIMPLE_CATEGORY SQLite table through greenDAO's
 * AbstractDao. Writes bind the entity's fields to statement positions 1–3, and reads take them
 * back from cursor columns offset+0..2. Two lazily built, cached queries list the join rows for a
 * given Simple id or SimpleCategory id. Deep loading builds, once, a SELECT that LEFT JOINs SIMPLE
 * and SIMPLE_CATEGORY. It reads each result row's own columns first, then each related entity's
 * columns at offsets summed from column counts. The deep methods and attachEntity use daoSession,
 * which only the two-argument constructor sets.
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

public class SimpleSimpleCategoryDao extends AbstractDao<SimpleSimpleCategory, Long> {

	public static final String TABLENAME = "SIMPLE_SIMPLE_CATEGORY";

	/**
	 * Properties of entity SimpleSimpleCategory.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinals 0–2 must stay in step with the column order in createTable, the bind
		 * positions (ordinal + 1) and the readEntity offsets.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property FirstId = new Property(1,
				long.class, "firstId", false, "first_id");
		public final static Property SecondId = new Property(2,
				long.class, "secondId", false, "second_id");
	}

	private DaoSession daoSession;

	/**
	 * SQL prefix for deep queries, built on first use by getSelectDeep and reused afterwards.
	 */
	private String selectDeep;

	public SimpleSimpleCategoryDao(DaoConfig config) {
		super(config);
	}

	public SimpleSimpleCategoryDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// The same optional IF NOT EXISTS prefix is applied to the table and to all three indexes,
		// so a repeated call with true leaves existing ones untouched.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint
				+ "\"SIMPLE_SIMPLE_CATEGORY\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"first_id\" INTEGER NOT NULL ," + // 1: firstId
				"\"second_id\" INTEGER NOT NULL );"); // 2: secondId
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_SIMPLE_SIMPLE_CATEGORY_first_id ON \"SIMPLE_SIMPLE_CATEGORY\""
				+ " (\"first_id\" ASC);");
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_SIMPLE_SIMPLE_CATEGORY_second_id ON \"SIMPLE_SIMPLE_CATEGORY\""
				+ " (\"second_id\" ASC);");
		// SQLite rejects any insert or update that would repeat a (first_id, second_id) pair, so a
		// given Simple can be linked to a given category only once.
		db.execSQL("CREATE UNIQUE INDEX "
				+ constraint
				+ "IDX_SIMPLE_SIMPLE_CATEGORY_first_id_second_id ON \"SIMPLE_SIMPLE_CATEGORY\""
				+ " (\"first_id\" ASC,\"second_id\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"SIMPLE_SIMPLE_CATEGORY\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt,
			SimpleSimpleCategory entity) {
		// Clearing first matters because statements are reused. An entity without an id leaves
		// position 1 as NULL, which lets the AUTOINCREMENT key assign a new row id.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getFirstId());
		stmt.bindLong(3, entity.getSecondId());
	}

	@Override
	protected final void bindValues(
			SQLiteStatement stmt,
			SimpleSimpleCategory entity) {
		// Twin of the DatabaseStatement variant for the platform statement type; both must bind
		// identically.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getFirstId());
		stmt.bindLong(3, entity.getSecondId());
	}

	@Override
	protected final void attachEntity(SimpleSimpleCategory entity) {
		super.attachEntity(entity);
		// Hands the entity the session so its lazy relation getters and delete/refresh/update
		// work.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The id is nullable here, so a NULL key column reads back as null rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SimpleSimpleCategory readEntity(Cursor cursor,
			int offset) {
		SimpleSimpleCategory entity = new SimpleSimpleCategory(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // firstId
				cursor.getLong(offset + 2) // secondId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor,
			SimpleSimpleCategory entity, int offset) {
		entity.		setId(cursor.isNull(offset + 0) ? null
				: cursor.getLong(offset + 0));
		entity.		setFirstId(cursor.getLong(offset + 1));
		entity.		setSecondId(cursor.getLong(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(
			SimpleSimpleCategory entity, long rowId) {
		// Writes the row id that SQLite assigned back into the entity, so later updates and
		// deletes find the row.
		entity.setId(rowId);
		return rowId;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Long getKey(SimpleSimpleCategory entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(SimpleSimpleCategory entity) {
		// An entity counts as persisted exactly when its boxed id is non-null.
		return entity.getId() != null;
	}

	/** @see org.greenrobot.greendao.AbstractDao#isEntityUpdateable() */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "firstId" to-many relationship of Simple. */
	public List<SimpleSimpleCategory> _querySimple_SimpleCategories(
			long simpleId) {
		// The query is built once under the DAO lock with a placeholder value (eq(null)).
		// forCurrentThread then returns a per-thread instance, and parameter 0 is set on that
		// instance, so concurrent callers never overwrite each other's simpleId.
		synchronized (this) {
			if (simple_SimpleCategoriesQuery == null) {
				QueryBuilder<SimpleSimpleCategory> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.FirstId.eq(null));
				simple_SimpleCategoriesQuery = queryBuilder.build();
			}
		}
		Query<SimpleSimpleCategory> query = simple_SimpleCategoriesQuery
				.forCurrentThread();
		query.setParameter(0, simpleId);
		return query.list();
	}
	private Query<SimpleSimpleCategory> simple_SimpleCategoriesQuery;

	/** Internal query to resolve the "secondId" to-many relationship of SimpleCategory. */
	public List<SimpleSimpleCategory> _querySimpleCategory_Simples(
			long simpleCategoryId) {
		// Same build-once, per-thread-parameter pattern, filtering on second_id for the
		// SimpleCategory side.
		synchronized (this) {
			if (simpleCategory_SimplesQuery == null) {
				QueryBuilder<SimpleSimpleCategory> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.SecondId.eq(null));
				simpleCategory_SimplesQuery = queryBuilder.build();
			}
		}
		Query<SimpleSimpleCategory> query = simpleCategory_SimplesQuery
				.forCurrentThread();
		query.setParameter(0, simpleCategoryId);
		return query.list();
	}
	private Query<SimpleSimpleCategory> simpleCategory_SimplesQuery;

	/**
	 * The columns come out in the order T, T0, T1, which must match the offsets loadCurrentDeep
	 * uses. LEFT JOIN keeps a join row even when the referenced row is missing; its joined columns
	 * then come back NULL. The trailing space lets callers append a WHERE clause directly.
	 */
	protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			SqlUtils.appendColumns(builder, "T",
					getAllColumns());
			builder.append(',');
			SqlUtils
					.appendColumns(builder, "T0",
							daoSession.getSimpleDao().getAllColumns());
			builder.append(',');
			SqlUtils
					.appendColumns(builder, "T1",
							daoSession.getSimpleCategoryDao()
									.getAllColumns());
			builder.append(" FROM SIMPLE_SIMPLE_CATEGORY T");
			builder.append(" LEFT JOIN SIMPLE T0 ON T.\"first_id\"=T0.\"_id\"");
			builder
					.append(" LEFT JOIN SIMPLE_CATEGORY T1 ON T.\"second_id\"=T1.\"_id\"");
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}

	protected SimpleSimpleCategory loadCurrentDeep(
			Cursor cursor, boolean lock) {
		// The join row's own columns start at index 0. The Simple columns start at this DAO's
		// column count, which is 3. If Simple had, say, 4 columns, the SimpleCategory columns
		// would start at 7.
		SimpleSimpleCategory entity = loadCurrent(cursor, 0,
				lock);
		int offset = getAllColumns().length;

		Simple simple = loadCurrentOther(daoSession.getSimpleDao(),
				cursor, offset);
		// The null check keeps setSimple from throwing its not-null DaoException when no Simple
		// was read from the joined columns.
		if (simple != null) {
			entity.setSimple(simple);
		}
		offset += daoSession.getSimpleDao().getAllColumns().length;

		SimpleCategory simpleCategory = loadCurrentOther(
				daoSession.getSimpleCategoryDao(), cursor, offset);
		// Same guard for the category: setSimpleCategory also rejects null.
		if (simpleCategory != null) {
			entity.setSimpleCategory(simpleCategory);
		}

		return entity;
	}

	public SimpleSimpleCategory loadDeep(Long key) {
		// A null key returns null without touching the database.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(getSelectDeep());
		// This produces the deep SELECT followed by a WHERE on T's primary-key column with a
		// single placeholder, bound below to the key's string form.
		builder.append("WHERE ");
		SqlUtils.appendColumnsEqValue(builder, "T",
				getPkColumns());
		String sql = builder.toString();

		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);

		try {
			// No row gives null, and more than one row throws IllegalStateException. The finally
			// block closes the cursor on every path, including the exception.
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

	/** Reads all available rows from the given cursor and returns a list of new SimpleSimpleCategory objects. */
	public List<SimpleSimpleCategory> loadAllDeepFromCursor(
			Cursor cursor) {
		// An empty cursor returns an empty list without touching the identity scope. Otherwise the
		// scope is locked once and room is reserved for every row. That is why each row is loaded
		// with lock=false, and the finally block unlocks even if a row fails.
		int count = cursor.getCount();
		List<SimpleSimpleCategory> list = new ArrayList<SimpleSimpleCategory>(
				count);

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

	protected List<SimpleSimpleCategory> loadDeepAllAndCloseCursor(
			Cursor cursor) {
		try {
			// Closes the cursor whether or not reading succeeds.
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/** A raw-style query where you can pass any WHERE clause and arguments. */
	public List<SimpleSimpleCategory> queryDeep(String where,
			String... selectionArg) {
		// The where text is appended right after the SELECT's trailing space, so it must include
		// its own WHERE keyword, for example queryDeep("WHERE T.\"first_id\"=?", "5").
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}

}
