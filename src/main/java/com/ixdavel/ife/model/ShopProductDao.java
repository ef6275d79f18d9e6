/*
 * Maps ShopProduct entities to the SHOP_PRODUCT SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable manage the schema, bindValues turns an entity into statement
 * parameters in column order, and readKey and the readEntity forms turn cursor rows back, with
 * Properties holding the ordinal and column name both directions share. Three lazily built, cached
 * queries return products by brand, flag or shop reference id. The deep-load path builds one
 * SELECT that left-joins five referenced tables, and loadCurrentDeep walks the joined row by
 * column offsets in that same order to fill the related objects. Deep loading and attachEntity
 * rely on the DaoSession passed to the two-argument constructor.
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
 * DAO for table "SHOP_PRODUCT".
 */
public class ShopProductDao extends AbstractDao<ShopProduct, Long> {

    public static final String TABLENAME = "SHOP_PRODUCT";

    /**
     * Properties of entity ShopProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 give the cursor position relative to offset in readEntity and, plus one,
         * the bind index in bindValues; _id is the only primary-key property.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsDefault = new Property(1, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsHighlighted = new Property(2, boolean.class, "isHighlighted", false, "IS_HIGHLIGHTED");
        public final static Property IsOnlyOnBoard = new Property(3, boolean.class, "isOnlyOnBoard", false, "IS_ONLY_ON_BOARD");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        /**
         * From MetadataId on, properties use boxed Long so a missing reference stays null and is
         * stored as SQL NULL; these five id columns are the ones indexed in createTable.
         */
        public final static Property MetadataId = new Property(5, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(6, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property FlagId = new Property(7, Long.class, "flagId", false, "FLAG_ID");
        public final static Property BrandId = new Property(8, Long.class, "brandId", false, "BRAND_ID");
        public final static Property ShopReferenceId = new Property(9, Long.class, "shopReferenceId", false, "SHOP_REFERENCE_ID");
    }

    /**
     * Set only by the two-argument constructor; read by attachEntity and by every deep-load
     * helper.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once on first use by its matching _query method and then reused, with
     * its single parameter replaced on each call.
     */
    private Query<ShopProduct> shopBrand_ShopProductsQuery;
    private Query<ShopProduct> shopFlag_ShopProductsQuery;
    private Query<ShopProduct> shopReference_ShopProductsQuery;

    public ShopProductDao(DaoConfig config) {
        super(config);
    }
    
    public ShopProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and to each of the five indexes, so with
        // ifNotExists true a repeat call on an existing schema creates nothing and does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1 and are NOT NULL, while uuid and the five
        // reference ids may be NULL; _id as INTEGER PRIMARY KEY is SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_PRODUCT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 1: isDefault
                "\"IS_HIGHLIGHTED\" INTEGER NOT NULL ," + // 2: isHighlighted
                "\"IS_ONLY_ON_BOARD\" INTEGER NOT NULL ," + // 3: isOnlyOnBoard
                "\"UUID\" TEXT," + // 4: uuid
                "\"METADATA_ID\" INTEGER," + // 5: metadataId
                "\"GALLERY_ID\" INTEGER," + // 6: galleryId
                "\"FLAG_ID\" INTEGER," + // 7: flagId
                "\"BRAND_ID\" INTEGER," + // 8: brandId
                "\"SHOP_REFERENCE_ID\" INTEGER);"); // 9: shopReferenceId
        // Each reference id column gets its own ascending index, which the lookups by brand, flag
        // and shop reference and the joins in getSelectDeep filter or match on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_METADATA_ID ON \"SHOP_PRODUCT\"" +
                " (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_GALLERY_ID ON \"SHOP_PRODUCT\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_FLAG_ID ON \"SHOP_PRODUCT\"" +
                " (\"FLAG_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_BRAND_ID ON \"SHOP_PRODUCT\"" +
                " (\"BRAND_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_SHOP_REFERENCE_ID ON \"SHOP_PRODUCT\"" +
                " (\"SHOP_REFERENCE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_PRODUCT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopProduct entity) {
        // Clearing first matters because nullable fields are bound only when non-null; a parameter
        // left unbound is NULL in SQLite, so a null uuid leaves index 5 empty and the row stores
        // NULL rather than a value left over from a previous entity.
        stmt.clearBindings();
 
        // Bind index is property ordinal plus one: id (ordinal 0) goes to 1, shopReferenceId
        // (ordinal 9) to 10.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsHighlighted() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsOnlyOnBoard() ? 1L: 0L);
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(6, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(7, galleryId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(8, flagId);
        }
 
        Long brandId = entity.getBrandId();
        if (brandId != null) {
            stmt.bindLong(9, brandId);
        }
 
        Long shopReferenceId = entity.getShopReferenceId();
        if (shopReferenceId != null) {
            stmt.bindLong(10, shopReferenceId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopProduct entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both
        // must change together when columns change.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsHighlighted() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsOnlyOnBoard() ? 1L: 0L);
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(6, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(7, galleryId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(8, flagId);
        }
 
        Long brandId = entity.getBrandId();
        if (brandId != null) {
            stmt.bindLong(9, brandId);
        }
 
        Long shopReferenceId = entity.getShopReferenceId();
        if (shopReferenceId != null) {
            stmt.bindLong(10, shopReferenceId);
        }
    }

    @Override
    protected final void attachEntity(ShopProduct entity) {
        super.attachEntity(entity);
        // Handing the session to the entity lets its lazy to-one getters and active operations
        // reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset itself points at _id.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopProduct readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its property ordinal; booleans read as true for any
        // non-zero value, and nullable columns are checked with isNull first so a NULL column
        // yields null rather than a number.
        ShopProduct entity = new ShopProduct(
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isDefault
            cursor.getShort(offset + 2) != 0, // isHighlighted
            cursor.getShort(offset + 3) != 0, // isOnlyOnBoard
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // metadataId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // galleryId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // flagId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // brandId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // shopReferenceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopProduct entity, int offset) {
        // Refills an existing object in place, using the same column order as the constructor form
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsDefault(cursor.getShort(offset + 1) != 0);
        entity.setIsHighlighted(cursor.getShort(offset + 2) != 0);
        entity.setIsOnlyOnBoard(cursor.getShort(offset + 3) != 0);
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMetadataId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGalleryId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFlagId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBrandId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setShopReferenceId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopProduct entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; since _id is the rowid alias, that
        // value is the primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopProduct entity) {
        if(entity != null) {
            // Null is returned only when the entity itself is null.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShopProduct entity) {
        // Throws for every entity, so callers cannot use hasKey on this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Returns the products belonging to the given brand. */
    public List<ShopProduct> _queryShopBrand_ShopProducts(Long brandId) {
        // Locking on the DAO lets only one thread build and store the shared query; eq(null)
        // creates a placeholder parameter at index 0 that each call fills.
        synchronized (this) {
            if (shopBrand_ShopProductsQuery == null) {
                QueryBuilder<ShopProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BrandId.eq(null));
                shopBrand_ShopProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot change a query another thread is running; brandId 4, for example, yields the rows
        // whose BRAND_ID is 4.
        Query<ShopProduct> query = shopBrand_ShopProductsQuery.forCurrentThread();
        query.setParameter(0, brandId);
        return query.list();
    }

    /** Returns the products carrying the given flag. */
    public List<ShopProduct> _queryShopFlag_ShopProducts(Long flagId) {
        // Same build-once-then-parameterize pattern as the brand lookup, filtering on FLAG_ID.
        synchronized (this) {
            if (shopFlag_ShopProductsQuery == null) {
                QueryBuilder<ShopProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FlagId.eq(null));
                shopFlag_ShopProductsQuery = queryBuilder.build();
            }
        }
        Query<ShopProduct> query = shopFlag_ShopProductsQuery.forCurrentThread();
        query.setParameter(0, flagId);
        return query.list();
    }

    /** Returns the products linked to the given shop reference. */
    public List<ShopProduct> _queryShopReference_ShopProducts(Long shopReferenceId) {
        // Same pattern again, filtering on SHOP_REFERENCE_ID.
        synchronized (this) {
            if (shopReference_ShopProductsQuery == null) {
                QueryBuilder<ShopProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ShopReferenceId.eq(null));
                shopReference_ShopProductsQuery = queryBuilder.build();
            }
        }
        Query<ShopProduct> query = shopReference_ShopProductsQuery.forCurrentThread();
        query.setParameter(0, shopReferenceId);
        return query.list();
    }
    
    /**
     * SQL prefix cached by getSelectDeep on its first call and not rebuilt afterwards.
     */
    private String selectDeep;
    
    /**
     * Column order here fixes the cursor layout: all SHOP_PRODUCT columns under alias T, then
     * Metadata (T0), Gallery (T1), ShopFlag (T2), ShopBrand (T3) and ShopReference (T4);
     * loadCurrentDeep reads the blocks back in exactly this order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getShopFlagDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getShopBrandDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getShopReferenceDao().getAllColumns());
            builder.append(" FROM SHOP_PRODUCT T");
            // LEFT JOIN keeps a product row even when a reference id is NULL or matches nothing,
            // leaving that block of columns NULL.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN SHOP_FLAG T2 ON T.\"FLAG_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN SHOP_BRAND T3 ON T.\"BRAND_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN SHOP_REFERENCE T4 ON T.\"SHOP_REFERENCE_ID\"=T4.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * offset moves past each block in turn: with ten SHOP_PRODUCT columns the Metadata block
     * starts at 10, Gallery at 10 plus the Metadata column count, and so on; reordering the joins
     * in getSelectDeep without reordering these steps would read the wrong columns.
     */
    protected ShopProduct loadCurrentDeep(Cursor cursor, boolean lock) {
        // The product block starts at column 0, and lock decides whether loadCurrent takes the
        // identity-scope lock itself.
        ShopProduct entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
        Metadata Metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(Metadata);

        offset += daoSession.getMetadataDao().getAllColumns().length;
        Gallery Gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(Gallery);

        offset += daoSession.getGalleryDao().getAllColumns().length;
        ShopFlag shopFlag = loadCurrentOther(daoSession.getShopFlagDao(), cursor, offset);
        entity.setFlag(shopFlag);

        offset += daoSession.getShopFlagDao().getAllColumns().length;
        ShopBrand shopBrand = loadCurrentOther(daoSession.getShopBrandDao(), cursor, offset);
        entity.setBrand(shopBrand);

        offset += daoSession.getShopBrandDao().getAllColumns().length;
        ShopReference shopReference = loadCurrentOther(daoSession.getShopReferenceDao(), cursor, offset);
        entity.setShopReference(shopReference);

        return entity;    
    }
    
    public ShopProduct loadDeep(Long key) {
        // A single-column primary key is required because the WHERE clause is built from
        // getPkColumns against one argument; a null key returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument rather than concatenated into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row raises IllegalStateException with the row
            // count, and exactly one row is loaded with locking.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every return path, including the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ShopProduct objects. */
    public List<ShopProduct> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ShopProduct> list = new ArrayList<ShopProduct>(count);
        
        // An empty cursor skips loading and locking and returns the empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch with room reserved for count
            // rows, which is why each row is loaded with lock false.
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
                    // Unlocking in finally keeps an exception while reading a row from leaving the
                    // scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed even when reading fails.
     */
    protected List<ShopProduct> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ShopProduct> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must begin with a clause such
        // as WHERE and refer to product columns through alias T; selectionArg values bind its ?
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
