/*
 * Maps Currency entities to the CURRENCY table with greenDAO, in the same way as the other DAOs
 * here. It adds a nullable COMMON_ID link with an index on it, and a lazily built query that lists
 * all currencies sharing one COMMON_ID value. Entities that pass through attachEntity get this
 * DAO's session, so they can reach the session after loading. Bind index n+1 and cursor offset n
 * must both follow the Properties ordinals.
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
 * DAO for table "CURRENCY".
 */
public class CurrencyDao extends AbstractDao<Currency, Long> {

    public static final String TABLENAME = "CURRENCY";

    /**
     * Properties of entity Currency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsoCode = new Property(1, String.class, "isoCode", false, "ISO_CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Symbol = new Property(3, String.class, "symbol", false, "SYMBOL");
        /**
         * A boxed Long, so a currency can have no link (SQL NULL); it is bound at index 5 and read
         * at offset 4.
         */
        public final static Property CommonId = new Property(4, Long.class, "commonId", false, "COMMON_ID");
    };

    /**
     * Built on first use inside _queryCommon_Currencies and reused afterwards; it is only read and
     * written while holding this DAO's lock.
     */
    private Query<Currency> common_CurrenciesQuery;

    /**
     * Stays null when the one-argument constructor is used, and attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;


    public CurrencyDao(DaoConfig config) {
        super(config);
    }
    
    public CurrencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENCY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ISO_CODE\" TEXT," + // 1: isoCode
                "\"NAME\" TEXT," + // 2: name
                "\"SYMBOL\" TEXT," + // 3: symbol
                "\"COMMON_ID\" INTEGER);"); // 4: commonId
        // Reuses the same constraint prefix, so with ifNotExists true the index statement reads
        // CREATE INDEX IF NOT EXISTS IDX_CURRENCY_COMMON_ID. The index serves lookups by COMMON_ID
        // such as the one in _queryCommon_Currencies.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CURRENCY_COMMON_ID ON \"CURRENCY\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here; SQLite removes the table's index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENCY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currency entity) {
        // Resets earlier bindings so that skipped null fields bind SQL NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String isoCode = entity.getIsoCode();
        if (isoCode != null) {
            stmt.bindString(2, isoCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(4, symbol);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            // The Long is unboxed only after the null check; a null link leaves index 5 NULL.
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currency entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String isoCode = entity.getIsoCode();
        if (isoCode != null) {
            stmt.bindString(2, isoCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(4, symbol);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void attachEntity(Currency entity) {
        // The base class runs first, then the session is stored on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Currency readEntity(Cursor cursor, int offset) {
        Currency entity = new Currency( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // isoCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // symbol
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Currency entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsoCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSymbol(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Currency entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Currency entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Currency entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "currencies" to-many relationship of Common. */
    public List<Currency> _queryCommon_Currencies(Long commonId) {
        // The lock makes only one thread build the shared query; later calls skip the block
        // because the field is already set.
        synchronized (this) {
            if (common_CurrenciesQuery == null) {
                QueryBuilder<Currency> queryBuilder = queryBuilder();
                // The condition's value is not fixed here; it is supplied on each call through
                // setParameter at index 0.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_CurrenciesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not disturb other threads using the shared template.
        Query<Currency> query = common_CurrenciesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        // Example: commonId 7 returns every currency row whose COMMON_ID is 7, or an empty list
        // when there is none.
        return query.list();
    }

}
