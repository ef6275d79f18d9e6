/*
 * Maps Price objects to rows of the PRICE table and gives them access to their session so they can
 * resolve related objects. Row binding and reading follow a fixed column ordinal, used as
 * Properties index, CREATE TABLE position, bind slot (ordinal + 1) and cursor column (offset +
 * ordinal). Three lazily built, cached queries list prices by currency, retail product or voucher
 * id. The deep-load methods run one SQL statement that LEFT JOINs CURRENCY, read the Price from
 * the first columns and the Currency from the columns after them, and attach the Currency to the
 * Price. The deep-load paths and attachEntity use the DaoSession kept by the two-argument
 * constructor.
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
 * DAO for table "PRICE".
*/
public class PriceDao extends AbstractDao<Price, Long> {

    public static final String TABLENAME = "PRICE";

    /**
     * Properties of entity Price.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column layout; loadCurrentDeep assumes the Currency columns
         * start right after the last of these, at index 6.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Discount = new Property(1, Float.class, "discount", false, "DISCOUNT");
        /**
         * A primitive float, so VALUE is NOT NULL and is always bound, unlike the boxed Discount.
         */
        public final static Property Value = new Property(2, float.class, "value", false, "VALUE");
        public final static Property CurrencyId = new Property(3, Long.class, "currencyId", false, "CURRENCY_ID");
        public final static Property RetailProductId = new Property(4, Long.class, "retailProductId", false, "RETAIL_PRODUCT_ID");
        public final static Property VoucherId = new Property(5, Long.class, "voucherId", false, "VOUCHER_ID");
    }

    /**
     * Assigned only by the two-argument constructor; attachEntity, getSelectDeep and
     * loadCurrentDeep read it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once on first use and reused; it holds a placeholder parameter that
     * every call replaces.
     */
    private Query<Price> currencyPricesQuery;
    private Query<Price> retailProductPricesQuery;
    private Query<Price> voucherPricesQuery;
    /**
     * Cached SELECT ... LEFT JOIN prefix, built on the first getSelectDeep call.
     */
    private String selectDeep;

    public PriceDao(DaoConfig config) {
        super(config);
    }
    
    public PriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so loaded prices can be given the session and so deep loads can reach the Currency
        // DAO.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each table creation is followed by one index per foreign-key column, so the lookups by
        // currency, retail product or voucher do not scan the whole table.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISCOUNT\" REAL," + // 1: discount
                "\"VALUE\" REAL NOT NULL ," + // 2: value
                "\"CURRENCY_ID\" INTEGER," + // 3: currencyId
                "\"RETAIL_PRODUCT_ID\" INTEGER," + // 4: retailProductId
                "\"VOUCHER_ID\" INTEGER);"); // 5: voucherId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE_CURRENCY_ID ON \"PRICE\"" +
                " (\"CURRENCY_ID\" ASC);");
        // Uses the same IF NOT EXISTS choice as the table, so re-running on an existing schema
        // skips the existing indexes too.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE_RETAIL_PRODUCT_ID ON \"PRICE\"" +
                " (\"RETAIL_PRODUCT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE_VOUCHER_ID ON \"PRICE\"" +
                " (\"VOUCHER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Price entity) {
        // Clears bindings first so a null field leaves its slot NULL rather than a value kept from
        // the previous entity.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Float Discount = entity.getDiscount();
        if (Discount != null) {
            // The Float is widened to double for binding; readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(2, Discount);
        }
        stmt.bindDouble(3, entity.getValue());
 
        Long CurrencyId = entity.getCurrencyId();
        if (CurrencyId != null) {
            stmt.bindLong(4, CurrencyId);
        }
 
        Long RetailProductId = entity.getRetailProductId();
        if (RetailProductId != null) {
            stmt.bindLong(5, RetailProductId);
        }
 
        Long VoucherId = entity.getVoucherId();
        if (VoucherId != null) {
            stmt.bindLong(6, VoucherId);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must be kept
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Price entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Float Discount = entity.getDiscount();
        if (Discount != null) {
            stmt.bindDouble(2, Discount);
        }
        stmt.bindDouble(3, entity.getValue());
 
        Long CurrencyId = entity.getCurrencyId();
        if (CurrencyId != null) {
            stmt.bindLong(4, CurrencyId);
        }
 
        Long RetailProductId = entity.getRetailProductId();
        if (RetailProductId != null) {
            stmt.bindLong(5, RetailProductId);
        }
 
        Long VoucherId = entity.getVoucherId();
        if (VoucherId != null) {
            stmt.bindLong(6, VoucherId);
        }
    }

    @Override
    protected final void attachEntity(Price entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted Price the session it uses to reach related objects.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Price readEntity(Cursor cursor, int offset) {
        // A nullable column is tested with isNull first, so NULL comes back as null rather than as
        // a number.
        Price entity = new Price( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // discount
            cursor.getFloat(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // currencyId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // retailProductId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // voucherId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Price entity, int offset) {
        // Refreshes an existing Price in place with the same column layout as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDiscount(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setValue(cursor.getFloat(offset + 2));
        entity.setCurrencyId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRetailProductId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVoucherId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Price entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Price entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Price entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the prices with the given currency id. */
    public List<Price> _queryCurrency_Prices(Long currencyId) {
        synchronized (this) {
            // The check and build run under the DAO lock so concurrent first calls build the query
            // only once.
            if (currencyPricesQuery == null) {
                QueryBuilder<Price> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder parameter at index 0; the real id is
                // supplied per call by setParameter.
                queryBuilder.where(Properties.CurrencyId.eq(null));
                currencyPricesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so setting the
        // parameter here does not affect other threads.
        Query<Price> query = currencyPricesQuery.forCurrentThread();
        query.setParameter(0, currencyId);
        return query.list();
    }

    /** Internal query for the prices with the given retail product id. */
    public List<Price> _queryRetailProduct_Prices(Long retailProductId) {
        synchronized (this) {
            if (retailProductPricesQuery == null) {
                QueryBuilder<Price> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RetailProductId.eq(null));
                retailProductPricesQuery = queryBuilder.build();
            }
        }
        // Same build-once, per-thread pattern as _queryCurrency_Prices, filtering on
        // RETAIL_PRODUCT_ID.
        Query<Price> query = retailProductPricesQuery.forCurrentThread();
        query.setParameter(0, retailProductId);
        return query.list();
    }

    /** Internal query for the prices with the given voucher id. */
    public List<Price> _queryVoucher_Prices(Long voucherId) {
        synchronized (this) {
            if (voucherPricesQuery == null) {
                QueryBuilder<Price> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.VoucherId.eq(null));
                voucherPricesQuery = queryBuilder.build();
            }
        }
        // Same build-once, per-thread pattern, filtering on VOUCHER_ID.
        Query<Price> query = voucherPricesQuery.forCurrentThread();
        query.setParameter(0, voucherId);
        return query.list();
    }

  protected String getSelectDeep() {
    if (selectDeep == null) {
      // Builds "SELECT T.<price columns>,T0.<currency columns> FROM PRICE T LEFT JOIN CURRENCY T0
      // ON ...", so Price columns come first and Currency columns follow at index
      // getAllColumns().length.
      StringBuilder builder = new StringBuilder("SELECT ");
      SqlUtils.appendColumns(builder, "T", getAllColumns());
      builder.append(',');
      SqlUtils.appendColumns(builder, "T0", daoSession.getCurrencyDao().getAllColumns());
      builder.append(" FROM PRICE T");
      // A LEFT JOIN keeps prices whose CURRENCY_ID is null or has no matching currency; their
      // Currency columns are then NULL.
      builder.append(" LEFT JOIN CURRENCY T0 ON T.\"CURRENCY_ID\"=T0.\"_id\"");
      // The trailing space lets callers append "WHERE ..." directly.
      builder.append(' ');
      selectDeep = builder.toString();
    }
    return selectDeep;
  }

  protected Price loadCurrentDeep(Cursor cursor, boolean lock) {
    // Reads the Price from columns 0 to 5 of the joined row.
    Price entity = loadCurrent(cursor, 0, lock);
    // With six Price columns this is 6, the index of the first Currency column.
    int offset = getAllColumns().length;

    Currency currency = loadCurrentOther(daoSession.getCurrencyDao(), cursor, offset);
    entity.setCurrency(currency);

    return entity;
  }

  public Price loadDeep(Long key) {
    // loadDeep binds one key string, so it requires the entity to have exactly one primary-key
    // column.
    assertSinglePk();
    if (key == null) {
      return null;
    }

    StringBuilder builder = new StringBuilder(getSelectDeep());
    builder.append("WHERE ");
    // Appends the primary-key condition with a ? placeholder on the T alias, giving "... WHERE
    // T."_id"=?".
    SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
    String sql = builder.toString();

    // rawQuery takes arguments as strings, so key 42 is passed as "42".
    String[] keyArray = new String[] { key.toString() };
    Cursor cursor = db.rawQuery(sql, keyArray);
    
    try {
      // An empty result returns null; more than one row for the key is rejected with
      // IllegalStateException.
      boolean available = cursor.moveToFirst();
      if (!available) {
        return null;
      } else if (!cursor.isLast()) {
        throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
      }
      // Passes lock = true because this single load is not inside an identity-scope lock taken by
      // the caller.
      return loadCurrentDeep(cursor, true);
    } finally {
      // Runs on every path, including the early null return and the exception, so the cursor is
      // never left open.
      cursor.close();
    }
  }
  
  /** Reads all available rows from the given cursor and returns a list of new Price objects. */
  public List<Price> loadAllDeepFromCursor(Cursor cursor) {
    int count = cursor.getCount();
    // Sized to the row count; an empty cursor returns this empty list without taking the
    // identity-scope lock.
    List<Price> list = new ArrayList<Price>(count);
    
    if (cursor.moveToFirst()) {
      // The identity scope is locked once for the whole loop and sized for all rows, which is why
      // each row is read with lock = false.
      if (identityScope != null) {
        identityScope.lock();
        identityScope.reserveRoom(count);
      }
      
      try {
        do {
          list.add(loadCurrentDeep(cursor, false));
        } while (cursor.moveToNext());
      } finally {
        // Unlocking in finally releases the scope even when reading a row throws.
        if (identityScope != null) {
          identityScope.unlock();
        }
      }
    }
    return list;
  }
  
  protected List<Price> loadDeepAllAndCloseCursor(Cursor cursor) {
    try {
      // Closes the cursor whether reading succeeds or throws, so callers must not use it
      // afterwards.
      return loadAllDeepFromCursor(cursor);
    } finally {
      cursor.close();
    }
  }
  

  /** A raw-style query where you can pass any WHERE clause and arguments. */
  public List<Price> queryDeep(String where, String... selectionArg) {
    // The where text is appended after the join prefix, so it must start with "WHERE" and use the
    // T and T0 aliases, e.g. queryDeep("WHERE T.\"VOUCHER_ID\"=?", "5"); the arguments fill its ?
    // placeholders in order.
    Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
    return loadDeepAllAndCloseCursor(cursor);
  }

}
