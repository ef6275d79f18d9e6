/*
 * Maps ShopFlag objects to rows of the SHOP_FLAG table through greenDAO's AbstractDao, with a long
 * primary key in "_id" and nullable TRANSLATION_KEY, USUAL_NAME and COMMON_ID columns. createTable
 * and dropTable manage the schema, bindValues writes an entity's fields into a prepared statement,
 * and readKey and readEntity rebuild entities from a cursor in the same column order, 0 to 3. The
 * session given to the two-argument constructor is stored and handed to each attached entity.
 * _queryCommon_ShopFlags lists the rows that share one COMMON_ID, using a query built once and
 * then reused.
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
 * DAO for table "SHOP_FLAG".
*/
public class ShopFlagDao extends AbstractDao<ShopFlag, Long> {

    public static final String TABLENAME = "SHOP_FLAG";

    /**
     * Properties of entity ShopFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which must match the column
         * order in createTable and the cursor offsets in readEntity; only Id is flagged as the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to entities.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first relation lookup and shared by all threads, so its creation is
     * guarded by synchronizing on this DAO.
     */
    private Query<ShopFlag> common_ShopFlagsQuery;

    public ShopFlagDao(DaoConfig config) {
        super(config);
    }
    
    public ShopFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
        // running this on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_FLAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // This index on COMMON_ID backs the filter used by _queryCommon_ShopFlags.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_FLAG_COMMON_ID ON \"SHOP_FLAG\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_FLAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopFlag entity) {
        // Clearing comes first because null fields below are skipped rather than bound, and a
        // cleared parameter is bound as NULL, so no value from a previous entity carries into this
        // row.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so column ordinal 0 binds at index 1 and ordinal 3
        // binds at index 4.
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
            stmt.bindLong(4, commonId.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopFlag entity) {
        // Does the same binding as the DatabaseStatement overload, but for the raw Android
        // statement type; if a column changes, both overloads must change together.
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
    protected final void attachEntity(ShopFlag entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor; the key is
        // always the first of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopFlag readEntity(Cursor cursor, int offset) {
        ShopFlag entity = new ShopFlag( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopFlag entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopFlag entity, long rowId) {
        // Writes the row id assigned on insert back into the entity; because _id is the INTEGER
        // PRIMARY KEY, SQLite's row id and the key are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopFlag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShopFlag entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "common_ShopFlags" to-many relationship. */
    public List<ShopFlag> _queryCommon_ShopFlags(Long commonId) {
        // Only the lazy build is synchronized; forCurrentThread then gives each thread its own
        // copy, so concurrent callers can set their own parameter.
        synchronized (this) {
            if (common_ShopFlagsQuery == null) {
                QueryBuilder<ShopFlag> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real value is set on
                // every call below.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ShopFlagsQuery = queryBuilder.build();
            }
        }
        Query<ShopFlag> query = common_ShopFlagsQuery.forCurrentThread();
        // For example, commonId 7 makes the query return every ShopFlag whose COMMON_ID is 7.
        query.setParameter(0, commonId);
        return query.list();
    }

}
