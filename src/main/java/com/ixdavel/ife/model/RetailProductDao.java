/*
 * Maps RetailProduct objects to the SQLite table RETAIL_PRODUCT through greenDAO's AbstractDao.
 * The table has a long primary key and twelve nullable foreign-key columns. createTable and
 * dropTable manage the schema. bindValues writes entity fields into statements by 1-based
 * position, and readKey and readEntity read them back from a cursor starting at a column offset.
 * Eleven _query methods each find rows by one foreign-key column through a parameterized query
 * that is built once and cached. The deep-loading methods build one SELECT that left-joins all
 * twelve referenced tables, then cut each cursor row into the main entity and its related objects
 * by running column offsets; they need the DaoSession given to the two-argument constructor.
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
 * DAO for table "RETAIL_PRODUCT".
*/
public class RetailProductDao extends AbstractDao<RetailProduct, Long> {

    /**
     * Unquoted table name; getSelectDeep spells the same name in its FROM clause, and createTable
     * and dropTable spell it quoted, so a rename must change all of them.
     */
    public static final String TABLENAME = "RETAIL_PRODUCT";

    /**
     * Properties of entity RetailProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal matches the cursor position read by readEntity. Id uses the primitive
         * long, so the key column can never be null, and every bind and read of it skips the null
         * check.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * The twelve foreign-key properties use boxed Long, so null stands for "no reference" and
         * is stored as SQL NULL.
         */
        public final static Property StockId = new Property(1, Long.class, "stockId", false, "STOCK_ID");
        public final static Property ApplicationId = new Property(2, Long.class, "applicationId", false, "APPLICATION_ID");
        public final static Property ServiceId = new Property(3, Long.class, "serviceId", false, "SERVICE_ID");
        public final static Property VideoId = new Property(4, Long.class, "videoId", false, "VIDEO_ID");
        public final static Property AudioId = new Property(5, Long.class, "audioId", false, "AUDIO_ID");
        public final static Property HtmlId = new Property(6, Long.class, "htmlId", false, "HTML_ID");
        public final static Property ShopProductId = new Property(7, Long.class, "shopProductId", false, "SHOP_PRODUCT_ID");
        public final static Property RecipeId = new Property(8, Long.class, "recipeId", false, "RECIPE_ID");
        public final static Property SimpleId = new Property(9, Long.class, "simpleId", false, "SIMPLE_ID");
        public final static Property PdfId = new Property(10, Long.class, "pdfId", false, "PDF_ID");
        public final static Property PictureId = new Property(11, Long.class, "pictureId", false, "PICTURE_ID");
        public final static Property WorldId = new Property(12, Long.class, "worldId", false, "WORLD_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Cached queries, one per foreign-key column except STOCK_ID; each is built on the first call
     * of its _query method and reused afterwards.
     */
    private Query<RetailProduct> application_RetailProductsQuery;
    private Query<RetailProduct> audio_RetailProductsQuery;
    private Query<RetailProduct> html_RetailProductsQuery;
    private Query<RetailProduct> pdf_RetailProductsQuery;
    private Query<RetailProduct> picture_RetailProductsQuery;
    private Query<RetailProduct> recipe_RetailProductsQuery;
    private Query<RetailProduct> service_RetailProductsQuery;
    private Query<RetailProduct> shopProduct_RetailProductsQuery;
    private Query<RetailProduct> simple_RetailProductsQuery;
    private Query<RetailProduct> video_RetailProductsQuery;
    private Query<RetailProduct> world_RetailProductsQuery;

    /**
     * Leaves daoSession null, so the deep-loading methods cannot be used with an instance built
     * this way.
     */
    public RetailProductDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so it can reach the other DAOs for joins and hand the
     * session to loaded entities.
     */
    public RetailProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and for all twelve indexes, so one flag makes
        // the whole call repeatable or strict; with false, a second call fails on the existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RETAIL_PRODUCT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"STOCK_ID\" INTEGER," + // 1: stockId
                "\"APPLICATION_ID\" INTEGER," + // 2: applicationId
                "\"SERVICE_ID\" INTEGER," + // 3: serviceId
                "\"VIDEO_ID\" INTEGER," + // 4: videoId
                "\"AUDIO_ID\" INTEGER," + // 5: audioId
                "\"HTML_ID\" INTEGER," + // 6: htmlId
                "\"SHOP_PRODUCT_ID\" INTEGER," + // 7: shopProductId
                "\"RECIPE_ID\" INTEGER," + // 8: recipeId
                "\"SIMPLE_ID\" INTEGER," + // 9: simpleId
                "\"PDF_ID\" INTEGER," + // 10: pdfId
                "\"PICTURE_ID\" INTEGER," + // 11: pictureId
                "\"WORLD_ID\" INTEGER);"); // 12: worldId
        // One ascending index per foreign-key column, twelve in all; they support the WHERE column
        // = ? lookups in the _query methods and the joins in getSelectDeep.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_STOCK_ID ON \"RETAIL_PRODUCT\"" +
                " (\"STOCK_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_APPLICATION_ID ON \"RETAIL_PRODUCT\"" +
                " (\"APPLICATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_SERVICE_ID ON \"RETAIL_PRODUCT\"" +
                " (\"SERVICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_VIDEO_ID ON \"RETAIL_PRODUCT\"" +
                " (\"VIDEO_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_AUDIO_ID ON \"RETAIL_PRODUCT\"" +
                " (\"AUDIO_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_HTML_ID ON \"RETAIL_PRODUCT\"" +
                " (\"HTML_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_SHOP_PRODUCT_ID ON \"RETAIL_PRODUCT\"" +
                " (\"SHOP_PRODUCT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_RECIPE_ID ON \"RETAIL_PRODUCT\"" +
                " (\"RECIPE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_SIMPLE_ID ON \"RETAIL_PRODUCT\"" +
                " (\"SIMPLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_PDF_ID ON \"RETAIL_PRODUCT\"" +
                " (\"PDF_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_PICTURE_ID ON \"RETAIL_PRODUCT\"" +
                " (\"PICTURE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RETAIL_PRODUCT_WORLD_ID ON \"RETAIL_PRODUCT\"" +
                " (\"WORLD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops a table's indexes along with it, so the indexes
        // from createTable need no separate DROP.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RETAIL_PRODUCT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RetailProduct entity) {
        // Bindings from the previous entity on a reused statement must be cleared first, because a
        // null field below is skipped instead of bound; after clearing, a skipped slot binds as
        // NULL.
        stmt.clearBindings();
 
        // Statement positions are 1-based while Property ordinals are 0-based, so each column
        // binds at its ordinal plus one: id (ordinal 0) at 1, stockId (ordinal 1) at 2, up to
        // worldId (ordinal 12) at 13.
        stmt.bindLong(1, entity.getId());
 
        // A null foreign key leaves slot 2 unbound, which stores NULL in STOCK_ID; the same
        // pattern holds for each field down to worldId.
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(2, stockId);
        }
 
        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(3, applicationId);
        }
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(4, serviceId);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(5, videoId);
        }
 
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(6, audioId);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            stmt.bindLong(7, htmlId);
        }
 
        Long shopProductId = entity.getShopProductId();
        if (shopProductId != null) {
            stmt.bindLong(8, shopProductId);
        }
 
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(9, recipeId);
        }
 
        Long simpleId = entity.getSimpleId();
        if (simpleId != null) {
            stmt.bindLong(10, simpleId);
        }
 
        Long pdfId = entity.getPdfId();
        if (pdfId != null) {
            stmt.bindLong(11, pdfId);
        }
 
        Long pictureId = entity.getPictureId();
        if (pictureId != null) {
            stmt.bindLong(12, pictureId);
        }
 
        Long worldId = entity.getWorldId();
        if (worldId != null) {
            stmt.bindLong(13, worldId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RetailProduct entity) {
        // Same binding as the DatabaseStatement overload above, for the raw Android statement
        // type; the two overloads must keep the same positions or inserts through the two paths
        // would disagree.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(2, stockId);
        }
 
        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(3, applicationId);
        }
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(4, serviceId);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(5, videoId);
        }
 
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(6, audioId);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            stmt.bindLong(7, htmlId);
        }
 
        Long shopProductId = entity.getShopProductId();
        if (shopProductId != null) {
            stmt.bindLong(8, shopProductId);
        }
 
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(9, recipeId);
        }
 
        Long simpleId = entity.getSimpleId();
        if (simpleId != null) {
            stmt.bindLong(10, simpleId);
        }
 
        Long pdfId = entity.getPdfId();
        if (pdfId != null) {
            stmt.bindLong(11, pdfId);
        }
 
        Long pictureId = entity.getPictureId();
        if (pictureId != null) {
            stmt.bindLong(12, pictureId);
        }
 
        Long worldId = entity.getWorldId();
        if (worldId != null) {
            stmt.bindLong(13, worldId);
        }
    }

    @Override
    protected final void attachEntity(RetailProduct entity) {
        // The base class runs its own attach step first; the session handed to the entity next is
        // null if this DAO came from the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it sits at the offset itself; in a
        // joined row the offset points at where this entity's columns begin.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RetailProduct readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 13 consecutive columns starting at offset, in Property ordinal
        // order; isNull is checked before each foreign key because getLong on a NULL column would
        // return 0 rather than null.
        RetailProduct entity = new RetailProduct(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stockId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // applicationId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // serviceId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // videoId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // audioId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // htmlId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // shopProductId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // recipeId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // simpleId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // pdfId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // pictureId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // worldId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RetailProduct entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout as the
        // constructor-based readEntity above, turning NULL columns back into null fields.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStockId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setApplicationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setServiceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVideoId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAudioId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHtmlId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setShopProductId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRecipeId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSimpleId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPdfId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPictureId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setWorldId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RetailProduct entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite makes an alias for the rowid, so the
        // rowid returned by the insert is the new primary key and is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RetailProduct entity) {
        // A null entity yields a null key instead of an exception; otherwise the primitive id is
        // boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RetailProduct entity) {
        // Throws for every entity, whatever its id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "application_RetailProducts" to-many relationship of Application. */
    public List<RetailProduct> _queryApplication_RetailProducts(Long applicationId) {
        // Locking on the DAO makes sure that threads calling at the same moment build the shared
        // query only once; only the lazy build is locked, not the execution.
        synchronized (this) {
            if (application_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                // The null passed to eq only sets up the "APPLICATION_ID = ?" condition; the real
                // value replaces it at parameter index 0 on each call.
                queryBuilder.where(Properties.ApplicationId.eq(null));
                application_RetailProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query object for the calling thread, so setting the parameter
        // here does not change the value another thread is using; the cached query itself is never
        // run directly.
        Query<RetailProduct> query = application_RetailProductsQuery.forCurrentThread();
        // Index 0 is the single condition added in the builder above; a second where condition
        // added there would shift the indices the callers rely on.
        query.setParameter(0, applicationId);
        return query.list();
    }

    /** Internal query to resolve the "audio_RetailProducts" to-many relationship of Audio. */
    public List<RetailProduct> _queryAudio_RetailProducts(Long audioId) {
        // Same lazy build-once pattern as the application lookup, filtering on AUDIO_ID.
        synchronized (this) {
            if (audio_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AudioId.eq(null));
                audio_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = audio_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, audioId);
        return query.list();
    }

    /** Internal query to resolve the "html_RetailProducts" to-many relationship of Html. */
    public List<RetailProduct> _queryHtml_RetailProducts(Long htmlId) {
        // Same pattern, filtering on HTML_ID.
        synchronized (this) {
            if (html_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.HtmlId.eq(null));
                html_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = html_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, htmlId);
        return query.list();
    }

    /** Internal query to resolve the "pdf_RetailProducts" to-many relationship of Pdf. */
    public List<RetailProduct> _queryPdf_RetailProducts(Long pdfId) {
        // Same pattern, filtering on PDF_ID.
        synchronized (this) {
            if (pdf_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PdfId.eq(null));
                pdf_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = pdf_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, pdfId);
        return query.list();
    }

    /** Internal query to resolve the "picture_RetailProducts" to-many relationship of Picture. */
    public List<RetailProduct> _queryPicture_RetailProducts(Long pictureId) {
        // Same pattern, filtering on PICTURE_ID.
        synchronized (this) {
            if (picture_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PictureId.eq(null));
                picture_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = picture_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, pictureId);
        return query.list();
    }

    /** Internal query to resolve the "recipe_RetailProducts" to-many relationship of Recipe. */
    public List<RetailProduct> _queryRecipe_RetailProducts(Long recipeId) {
        // Same pattern, filtering on RECIPE_ID.
        synchronized (this) {
            if (recipe_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RecipeId.eq(null));
                recipe_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = recipe_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, recipeId);
        return query.list();
    }

    /** Internal query to resolve the "service_RetailProducts" to-many relationship of Service. */
    public List<RetailProduct> _queryService_RetailProducts(Long serviceId) {
        // Same pattern, filtering on SERVICE_ID.
        synchronized (this) {
            if (service_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ServiceId.eq(null));
                service_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = service_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    /** Internal query to resolve the "shopProduct_RetailProducts" to-many relationship of ShopProduct. */
    public List<RetailProduct> _queryShopProduct_RetailProducts(Long shopProductId) {
        // Same pattern, filtering on SHOP_PRODUCT_ID.
        synchronized (this) {
            if (shopProduct_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ShopProductId.eq(null));
                shopProduct_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = shopProduct_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, shopProductId);
        return query.list();
    }

    /** Internal query to resolve the "simple_RetailProducts" to-many relationship of Simple. */
    public List<RetailProduct> _querySimple_RetailProducts(Long simpleId) {
        // Same pattern, filtering on SIMPLE_ID.
        synchronized (this) {
            if (simple_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SimpleId.eq(null));
                simple_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = simple_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, simpleId);
        return query.list();
    }

    /** Internal query to resolve the "video_RetailProducts" to-many relationship of Video. */
    public List<RetailProduct> _queryVideo_RetailProducts(Long videoId) {
        // Same pattern, filtering on VIDEO_ID.
        synchronized (this) {
            if (video_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.VideoId.eq(null));
                video_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = video_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, videoId);
        return query.list();
    }

    /** Internal query to resolve the "world_RetailProducts" to-many relationship of World. */
    public List<RetailProduct> _queryWorld_RetailProducts(Long worldId) {
        // Same pattern, filtering on WORLD_ID, the last of the eleven lookups.
        synchronized (this) {
            if (world_RetailProductsQuery == null) {
                QueryBuilder<RetailProduct> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.WorldId.eq(null));
                world_RetailProductsQuery = queryBuilder.build();
            }
        }
        Query<RetailProduct> query = world_RetailProductsQuery.forCurrentThread();
        query.setParameter(0, worldId);
        return query.list();
    }

    /**
     * Caches the joined SELECT text; it is built on first use and kept for the life of the DAO.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // The check and the build are not synchronized, so two threads may both build the string;
        // both produce the same text, so either result can be kept.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The order of the column groups here (T, then T0 to T11) is the order loadCurrentDeep
            // reads them back by offset, so the two methods must change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getStockDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getApplicationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getServiceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getVideoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getAudioDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getHtmlDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getShopProductDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T7", daoSession.getRecipeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T8", daoSession.getSimpleDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T9", daoSession.getPdfDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T10", daoSession.getPictureDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T11", daoSession.getWorldDao().getAllColumns());
            // Each alias in the column list must match its table here: T is RETAIL_PRODUCT and T0
            // to T11 follow the foreign keys in Property order from stockId to worldId.
            builder.append(" FROM RETAIL_PRODUCT T");
            // LEFT JOIN keeps a product row even when STOCK_ID is NULL or matches no stock row;
            // the joined columns then come back as NULL.
            builder.append(" LEFT JOIN STOCK T0 ON T.\"STOCK_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN APPLICATION T1 ON T.\"APPLICATION_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN SERVICE T2 ON T.\"SERVICE_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN VIDEO T3 ON T.\"VIDEO_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN AUDIO T4 ON T.\"AUDIO_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN HTML T5 ON T.\"HTML_ID\"=T5.\"_id\"");
            builder.append(" LEFT JOIN SHOP_PRODUCT T6 ON T.\"SHOP_PRODUCT_ID\"=T6.\"_id\"");
            builder.append(" LEFT JOIN RECIPE T7 ON T.\"RECIPE_ID\"=T7.\"_id\"");
            builder.append(" LEFT JOIN SIMPLE T8 ON T.\"SIMPLE_ID\"=T8.\"_id\"");
            builder.append(" LEFT JOIN PDF T9 ON T.\"PDF_ID\"=T9.\"_id\"");
            builder.append(" LEFT JOIN PICTURE T10 ON T.\"PICTURE_ID\"=T10.\"_id\"");
            builder.append(" LEFT JOIN WORLD T11 ON T.\"WORLD_ID\"=T11.\"_id\"");
            // The trailing space lets callers append "WHERE ..." or any other clause directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected RetailProduct loadCurrentDeep(Cursor cursor, boolean lock) {
        // The main entity always begins at column 0 of the joined row; lock is passed through so
        // the identity scope is locked here only when the caller does not already hold it.
        RetailProduct entity = loadCurrent(cursor, 0, lock);
        // The related columns start right after the main entity's own columns: with the 13 columns
        // created by createTable, stock starts at index 13, and each later group starts where the
        // one before it ended.
        int offset = getAllColumns().length;

        Stock stock = loadCurrentOther(daoSession.getStockDao(), cursor, offset);
        entity.setStock(stock);
        // Advances past all of Stock's columns, so the next DAO reads from the first column of its
        // own group.
        offset += daoSession.getStockDao().getAllColumns().length;

        Application application = loadCurrentOther(daoSession.getApplicationDao(), cursor, offset);
        entity.setApplication(application);
        offset += daoSession.getApplicationDao().getAllColumns().length;

        Service service = loadCurrentOther(daoSession.getServiceDao(), cursor, offset);
        entity.setService(service);
        offset += daoSession.getServiceDao().getAllColumns().length;

        Video video = loadCurrentOther(daoSession.getVideoDao(), cursor, offset);
        entity.setVideo(video);
        offset += daoSession.getVideoDao().getAllColumns().length;

        Audio audio = loadCurrentOther(daoSession.getAudioDao(), cursor, offset);
        entity.setAudio(audio);
        offset += daoSession.getAudioDao().getAllColumns().length;

        Html html = loadCurrentOther(daoSession.getHtmlDao(), cursor, offset);
        entity.setHtml(html);
        offset += daoSession.getHtmlDao().getAllColumns().length;

        ShopProduct shopProduct = loadCurrentOther(daoSession.getShopProductDao(), cursor, offset);
        entity.setShopProduct(shopProduct);
        offset += daoSession.getShopProductDao().getAllColumns().length;

        Recipe recipe = loadCurrentOther(daoSession.getRecipeDao(), cursor, offset);
        entity.setRecipe(recipe);
        offset += daoSession.getRecipeDao().getAllColumns().length;

        Simple simple = loadCurrentOther(daoSession.getSimpleDao(), cursor, offset);
        entity.setSimple(simple);
        offset += daoSession.getSimpleDao().getAllColumns().length;

        Pdf pdf = loadCurrentOther(daoSession.getPdfDao(), cursor, offset);
        entity.setPdf(pdf);
        offset += daoSession.getPdfDao().getAllColumns().length;

        Picture picture = loadCurrentOther(daoSession.getPictureDao(), cursor, offset);
        entity.setPicture(picture);
        offset += daoSession.getPictureDao().getAllColumns().length;

        // World is the last group, so the offset is not advanced after it.
        World world = loadCurrentOther(daoSession.getWorldDao(), cursor, offset);
        entity.setWorld(world);

        return entity;    
    }

    public RetailProduct loadDeep(Long key) {
        // Stops here if the entity does not have exactly one primary-key column, because the WHERE
        // clause below binds a single value.
        assertSinglePk();
        // A null key returns null before any query runs.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key column with the T alias and a ? placeholder, since the bare name
        // would be ambiguous across the joined tables that also have _id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery only accepts string arguments, so the key is bound as its decimal text, for
        // example 42L as "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row gives null, not an exception.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A primary-key match should give at most one row; if there are more, it throws and
            // reports the cursor's row count.
            if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because, unlike the list loader, nothing above this call has locked
            // the identity scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    

    /** Reads all available rows from the given cursor and returns a list of new RetailProduct objects. */
    public List<RetailProduct> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list up front; an empty cursor returns this empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<RetailProduct> list = new ArrayList<RetailProduct>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop rather than once per row, and
            // room for count entries is reserved in advance.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Passes lock false because the scope lock is already held by this method.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so that an exception while reading a row cannot leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this takes ownership of the cursor and closes it even if
     * reading fails.
     */
    protected List<RetailProduct> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RetailProduct> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the joined SELECT, so it must begin with a keyword such
        // as WHERE or ORDER BY and use the aliases T and T0 to T11; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
