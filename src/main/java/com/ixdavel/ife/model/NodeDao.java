/*
 * Maps Node objects to and from the SQLite table NODE through greenDAO's AbstractDao: it creates
 * and drops the table with its thirteen indexes, binds entity fields into statements by position
 * and rebuilds entities from cursor rows at a given offset. Twelve _query methods each build,
 * cache and reuse a query that selects nodes by one foreign-key column, sorted by LFT. The deep
 * methods run a single SELECT that left-joins NODE with twelve related tables, then read the main
 * row and each related row from consecutive column ranges. Column order in Properties,
 * createTable, bindValues and readEntity must stay identical, and the deep methods and
 * attachEntity depend on the session passed to the two-argument constructor.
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
 * DAO for table "NODE".
*/
public class NodeDao extends AbstractDao<Node, Long> {

    /**
     * Public name of the table; the SQL strings in createTable, dropTable and getSelectDeep spell
     * "NODE" literally, so a rename has to change all of them together.
     */
    public static final String TABLENAME = "NODE";

    /**
     * Properties of entity Node.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. readEntity reads ordinal n at cursor index
         * offset+n, and bindValues binds it as statement parameter n+1; for example ParentId,
         * ordinal 4, is read from offset+4 and bound to parameter 5.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Lft, Rgt and Root are primitive ints backed by NOT NULL columns, so readEntity reads
         * them with getInt without a null check and bindValues binds them unconditionally.
         */
        public final static Property Lft = new Property(1, int.class, "lft", false, "LFT");
        public final static Property Rgt = new Property(2, int.class, "rgt", false, "RGT");
        public final static Property Root = new Property(3, int.class, "root", false, "ROOT");
        /**
         * Each foreign key is a boxed Long so that null can mean "no link"; createTable indexes
         * each of these columns, and every _query method filters on one of them.
         */
        public final static Property ParentId = new Property(4, Long.class, "parentId", false, "PARENT_ID");
        public final static Property RoleId = new Property(5, Long.class, "roleId", false, "ROLE_ID");
        public final static Property ApplicationId = new Property(6, Long.class, "applicationId", false, "APPLICATION_ID");
        public final static Property ServiceId = new Property(7, Long.class, "serviceId", false, "SERVICE_ID");
        public final static Property VideoId = new Property(8, Long.class, "videoId", false, "VIDEO_ID");
        public final static Property AudioId = new Property(9, Long.class, "audioId", false, "AUDIO_ID");
        public final static Property HtmlId = new Property(10, Long.class, "htmlId", false, "HTML_ID");
        public final static Property ShopProductId = new Property(11, Long.class, "shopProductId", false, "SHOP_PRODUCT_ID");
        public final static Property RecipeId = new Property(12, Long.class, "recipeId", false, "RECIPE_ID");
        public final static Property SimpleId = new Property(13, Long.class, "simpleId", false, "SIMPLE_ID");
        public final static Property PdfId = new Property(14, Long.class, "pdfId", false, "PDF_ID");
        public final static Property PictureId = new Property(15, Long.class, "pictureId", false, "PICTURE_ID");
        public final static Property WorldId = new Property(16, Long.class, "worldId", false, "WORLD_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity, getSelectDeep and loadCurrentDeep then pass or dereference a null session.
     */
    private DaoSession daoSession;

    /**
     * Each of these twelve fields starts null and is built on the first call to its matching
     * _query method, then reused for every later call.
     */
    private Query<Node> application_NodesQuery;
    private Query<Node> audio_NodesQuery;
    private Query<Node> html_NodesQuery;
    private Query<Node> node_ChildrenQuery;
    private Query<Node> pdf_NodesQuery;
    private Query<Node> picture_NodesQuery;
    private Query<Node> recipe_NodesQuery;
    private Query<Node> service_NodesQuery;
    private Query<Node> shopProduct_NodesQuery;
    private Query<Node> simple_NodesQuery;
    private Query<Node> video_NodesQuery;
    private Query<Node> world_NodesQuery;

    /**
     * Leaves daoSession null, so this instance suits only operations that never touch the session.
     */
    public NodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the superclass and also kept here because the relation queries, the
     * deep loads and attachEntity need access to the other DAOs.
     */
    public NodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the CREATE TABLE and on every CREATE INDEX, so with ifNotExists
        // true a second call changes nothing; with false it fails if the table or any index
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, which is what
        // updateKeyAfterInsert writes back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LFT\" INTEGER NOT NULL ," + // 1: lft
                "\"RGT\" INTEGER NOT NULL ," + // 2: rgt
                "\"ROOT\" INTEGER NOT NULL ," + // 3: root
                "\"PARENT_ID\" INTEGER," + // 4: parentId
                "\"ROLE_ID\" INTEGER," + // 5: roleId
                "\"APPLICATION_ID\" INTEGER," + // 6: applicationId
                "\"SERVICE_ID\" INTEGER," + // 7: serviceId
                "\"VIDEO_ID\" INTEGER," + // 8: videoId
                "\"AUDIO_ID\" INTEGER," + // 9: audioId
                "\"HTML_ID\" INTEGER," + // 10: htmlId
                "\"SHOP_PRODUCT_ID\" INTEGER," + // 11: shopProductId
                "\"RECIPE_ID\" INTEGER," + // 12: recipeId
                "\"SIMPLE_ID\" INTEGER," + // 13: simpleId
                "\"PDF_ID\" INTEGER," + // 14: pdfId
                "\"PICTURE_ID\" INTEGER," + // 15: pictureId
                "\"WORLD_ID\" INTEGER);"); // 16: worldId
        // One ascending index per foreign-key column, thirteen in all, matching the column that
        // each _query method filters on and each deep join matches against.
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_PARENT_ID ON \"NODE\"" +
                " (\"PARENT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_ROLE_ID ON \"NODE\"" +
                " (\"ROLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_APPLICATION_ID ON \"NODE\"" +
                " (\"APPLICATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_SERVICE_ID ON \"NODE\"" +
                " (\"SERVICE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_VIDEO_ID ON \"NODE\"" +
                " (\"VIDEO_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_AUDIO_ID ON \"NODE\"" +
                " (\"AUDIO_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_HTML_ID ON \"NODE\"" +
                " (\"HTML_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_SHOP_PRODUCT_ID ON \"NODE\"" +
                " (\"SHOP_PRODUCT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_RECIPE_ID ON \"NODE\"" +
                " (\"RECIPE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_SIMPLE_ID ON \"NODE\"" +
                " (\"SIMPLE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_PDF_ID ON \"NODE\"" +
                " (\"PDF_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_PICTURE_ID ON \"NODE\"" +
                " (\"PICTURE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_NODE_WORLD_ID ON \"NODE\"" +
                " (\"WORLD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so the thirteen indexes need no
        // separate DROP statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NODE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Node entity) {
        // Statements are reused across entities, and a null foreign key below leaves its parameter
        // unbound; clearing first makes that parameter NULL instead of a value left over from the
        // previous entity.
        stmt.clearBindings();
 
        // Statement parameters are 1-based while column ordinals are 0-based, so ordinal 0 (id) is
        // parameter 1 and ordinal 3 (root) is parameter 4.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLft());
        stmt.bindLong(3, entity.getRgt());
        stmt.bindLong(4, entity.getRoot());
 
        // A null Long is skipped rather than bound, so the cleared binding stores SQL NULL in
        // PARENT_ID.
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(6, roleId);
        }
 
        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(7, applicationId);
        }
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(9, videoId);
        }
 
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(10, audioId);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            stmt.bindLong(11, htmlId);
        }
 
        Long shopProductId = entity.getShopProductId();
        if (shopProductId != null) {
            stmt.bindLong(12, shopProductId);
        }
 
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(13, recipeId);
        }
 
        Long simpleId = entity.getSimpleId();
        if (simpleId != null) {
            stmt.bindLong(14, simpleId);
        }
 
        Long pdfId = entity.getPdfId();
        if (pdfId != null) {
            stmt.bindLong(15, pdfId);
        }
 
        Long pictureId = entity.getPictureId();
        if (pictureId != null) {
            stmt.bindLong(16, pictureId);
        }
 
        // The last parameter, 17, equals the column count, so the insert and update statements
        // that this binds must expose exactly seventeen placeholders in Properties order.
        Long worldId = entity.getWorldId();
        if (worldId != null) {
            stmt.bindLong(17, worldId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Node entity) {
        // Same mapping as the DatabaseStatement overload, for the plain Android statement type;
        // any change to one overload has to be repeated in the other.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLft());
        stmt.bindLong(3, entity.getRgt());
        stmt.bindLong(4, entity.getRoot());
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(6, roleId);
        }
 
        Long applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindLong(7, applicationId);
        }
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(9, videoId);
        }
 
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(10, audioId);
        }
 
        Long htmlId = entity.getHtmlId();
        if (htmlId != null) {
            stmt.bindLong(11, htmlId);
        }
 
        Long shopProductId = entity.getShopProductId();
        if (shopProductId != null) {
            stmt.bindLong(12, shopProductId);
        }
 
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(13, recipeId);
        }
 
        Long simpleId = entity.getSimpleId();
        if (simpleId != null) {
            stmt.bindLong(14, simpleId);
        }
 
        Long pdfId = entity.getPdfId();
        if (pdfId != null) {
            stmt.bindLong(15, pdfId);
        }
 
        Long pictureId = entity.getPictureId();
        if (pictureId != null) {
            stmt.bindLong(16, pictureId);
        }
 
        Long worldId = entity.getWorldId();
        if (worldId != null) {
            stmt.bindLong(17, worldId);
        }
    }

    @Override
    protected final void attachEntity(Node entity) {
        super.attachEntity(entity);
        // After the superclass registers the entity, this hands it the session so that the entity
        // can reach other DAOs through it; with the one-argument constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, so with offset 17 (a joined row whose first
        // seventeen columns belong to another table) it reads cursor index 17.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Node readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Node constructor's parameter order. Each nullable column is
        // tested with isNull first, because getLong returns 0 for SQL NULL and a missing link
        // would otherwise read as id 0.
        Node entity = new Node( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // lft
            cursor.getInt(offset + 2), // rgt
            cursor.getInt(offset + 3), // root
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // parentId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // roleId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // applicationId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // serviceId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // videoId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // audioId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // htmlId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // shopProductId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // recipeId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // simpleId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // pdfId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // pictureId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // worldId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Node entity, int offset) {
        // Overwrites every field of an existing instance in place from the same column layout, for
        // example when an entity already in memory is refreshed from the database.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLft(cursor.getInt(offset + 1));
        entity.setRgt(cursor.getInt(offset + 2));
        entity.setRoot(cursor.getInt(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRoleId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setApplicationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setServiceId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVideoId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAudioId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setHtmlId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setShopProductId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setRecipeId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setSimpleId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setPdfId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setPictureId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setWorldId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Node entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key; because
        // "_id" aliases the rowid, the two values are the same.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Node entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Node entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates on this table.
        return true;
    }
    
    /** Internal query to resolve the "application_Nodes" to-many relationship of Application. */
    public List<Node> _queryApplication_Nodes(Long applicationId) {
        // Locking on the DAO makes sure that two threads racing on the first call build and store
        // only one query.
        synchronized (this) {
            if (application_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                // eq(null) here only creates a placeholder for parameter 0; the real id is
                // supplied through setParameter on each call.
                queryBuilder.where(Properties.ApplicationId.eq(null));
                // The raw ordering uses alias T, the alias under which greenDAO selects this
                // table, so results come back by ascending LFT.
                queryBuilder.orderRaw("T.'LFT' ASC");
                application_NodesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting
        // parameter 0 here cannot change the value another thread has bound.
        Query<Node> query = application_NodesQuery.forCurrentThread();
        query.setParameter(0, applicationId);
        // Returns every node whose APPLICATION_ID equals the argument, in LFT order; with no
        // matches the list is empty.
        return query.list();
    }

    /** Internal query to resolve the "audio_Nodes" to-many relationship of Audio. */
    public List<Node> _queryAudio_Nodes(Long audioId) {
        // Same lazy build-and-cache pattern, filtering on AUDIO_ID (ordinal 9) and sorted by LFT.
        synchronized (this) {
            if (audio_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AudioId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                audio_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = audio_NodesQuery.forCurrentThread();
        query.setParameter(0, audioId);
        return query.list();
    }

    /** Internal query to resolve the "html_Nodes" to-many relationship of Html. */
    public List<Node> _queryHtml_Nodes(Long htmlId) {
        // Filters on HTML_ID (ordinal 10) and returns matches in ascending LFT order.
        synchronized (this) {
            if (html_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.HtmlId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                html_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = html_NodesQuery.forCurrentThread();
        query.setParameter(0, htmlId);
        return query.list();
    }

    /** Internal query to resolve the "node_Children" to-many relationship of Node. */
    public List<Node> _queryNode_Children(Long parentId) {
        // Returns the direct children of a node, meaning rows whose PARENT_ID equals the given id,
        // in ascending LFT order.
        synchronized (this) {
            if (node_ChildrenQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                node_ChildrenQuery = queryBuilder.build();
            }
        }
        Query<Node> query = node_ChildrenQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /** Internal query to resolve the "pdf_Nodes" to-many relationship of Pdf. */
    public List<Node> _queryPdf_Nodes(Long pdfId) {
        // Filters on PDF_ID (ordinal 14), sorted by LFT like the other relation queries.
        synchronized (this) {
            if (pdf_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PdfId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                pdf_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = pdf_NodesQuery.forCurrentThread();
        query.setParameter(0, pdfId);
        return query.list();
    }

    /** Internal query to resolve the "picture_Nodes" to-many relationship of Picture. */
    public List<Node> _queryPicture_Nodes(Long pictureId) {
        // Filters on PICTURE_ID (ordinal 15) and caches its query in picture_NodesQuery.
        synchronized (this) {
            if (picture_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PictureId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                picture_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = picture_NodesQuery.forCurrentThread();
        query.setParameter(0, pictureId);
        return query.list();
    }

    /** Internal query to resolve the "recipe_Nodes" to-many relationship of Recipe. */
    public List<Node> _queryRecipe_Nodes(Long recipeId) {
        // Filters on RECIPE_ID (ordinal 12), sorted by ascending LFT.
        synchronized (this) {
            if (recipe_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RecipeId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                recipe_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = recipe_NodesQuery.forCurrentThread();
        query.setParameter(0, recipeId);
        return query.list();
    }

    /** Internal query to resolve the "service_Nodes" to-many relationship of Service. */
    public List<Node> _queryService_Nodes(Long serviceId) {
        // Filters on SERVICE_ID (ordinal 7), sorted by ascending LFT.
        synchronized (this) {
            if (service_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ServiceId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                service_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = service_NodesQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        return query.list();
    }

    /** Internal query to resolve the "shopProduct_Nodes" to-many relationship of ShopProduct. */
    public List<Node> _queryShopProduct_Nodes(Long shopProductId) {
        // Filters on SHOP_PRODUCT_ID (ordinal 11), sorted by ascending LFT.
        synchronized (this) {
            if (shopProduct_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ShopProductId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                shopProduct_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = shopProduct_NodesQuery.forCurrentThread();
        query.setParameter(0, shopProductId);
        return query.list();
    }

    /** Internal query to resolve the "simple_Nodes" to-many relationship of Simple. */
    public List<Node> _querySimple_Nodes(Long simpleId) {
        // Filters on SIMPLE_ID (ordinal 13), sorted by ascending LFT.
        synchronized (this) {
            if (simple_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SimpleId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                simple_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = simple_NodesQuery.forCurrentThread();
        query.setParameter(0, simpleId);
        return query.list();
    }

    /** Internal query to resolve the "video_Nodes" to-many relationship of Video. */
    public List<Node> _queryVideo_Nodes(Long videoId) {
        // Filters on VIDEO_ID (ordinal 8), sorted by ascending LFT.
        synchronized (this) {
            if (video_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.VideoId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                video_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = video_NodesQuery.forCurrentThread();
        query.setParameter(0, videoId);
        return query.list();
    }

    /** Internal query to resolve the "world_Nodes" to-many relationship of World. */
    public List<Node> _queryWorld_Nodes(Long worldId) {
        // Filters on WORLD_ID (ordinal 16), sorted by ascending LFT.
        synchronized (this) {
            if (world_NodesQuery == null) {
                QueryBuilder<Node> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.WorldId.eq(null));
                queryBuilder.orderRaw("T.'LFT' ASC");
                world_NodesQuery = queryBuilder.build();
            }
        }
        Query<Node> query = world_NodesQuery.forCurrentThread();
        query.setParameter(0, worldId);
        return query.list();
    }

    /**
     * The deep SELECT prefix, built on the first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The columns are appended in the same order in which loadCurrentDeep reads them back:
            // NODE first, then T0 through T11. Reordering either list shifts every offset after
            // the change.
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T names the NODE table; loadDeep and callers of queryDeep refer to its columns
            // through this alias.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNodeRoleDao().getAllColumns());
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
            // The join order does not affect which columns are read; that depends only on the
            // order of the column list built above.
            builder.append(" FROM NODE T");
            // LEFT JOIN keeps each node even when its foreign key is NULL or matches no row; in
            // that case all columns of the joined table come back NULL for that row.
            builder.append(" LEFT JOIN NODE_ROLE T0 ON T.\"ROLE_ID\"=T0.\"_id\"");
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
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Node loadCurrentDeep(Cursor cursor, boolean lock) {
        // The node's own columns start at cursor index 0, read through the normal identity-aware
        // path.
        Node entity = loadCurrent(cursor, 0, lock);
        // Related columns start right after the node's seventeen, so the NodeRole block begins at
        // index 17.
        int offset = getAllColumns().length;

        // Each related entity is read from the current offset through its own DAO and set on the
        // node.
        NodeRole role = loadCurrentOther(daoSession.getNodeRoleDao(), cursor, offset);
        entity.setRole(role);
        // Advancing by that DAO's column count moves the offset to the first column of the next
        // joined table.
        offset += daoSession.getNodeRoleDao().getAllColumns().length;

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

        // World is the last block, so the offset is not advanced after it.
        World world = loadCurrentOther(daoSession.getWorldDao(), cursor, offset);
        entity.setWorld(world);

        return entity;    
    }

    public Node loadDeep(Long key) {
        // Deep loading by key supports only a single-column primary key; this table's key is
        // "_id".
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the equality test on T's primary key with a "?" placeholder, giving roughly WHERE
        // T."_id"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes its arguments as strings, so the key 42 is passed as "42" for that
        // placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row after the first raises IllegalStateException with
            // the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this loads one row outside any batch lock held by the caller.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in every case, including the null and exception paths.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Node objects. */
    public List<Node> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor skips the loop and returns
        // an empty list.
        int count = cursor.getCount();
        List<Node> list = new ArrayList<Node>(count);
        
        if (cursor.moveToFirst()) {
            // For a batch, the identity scope is locked once and room is reserved for all rows
            // instead of locking per entity.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // false tells loadCurrent not to lock again, because the scope lock is already
                    // held for the whole loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so that a failure partway through the rows still
                // releases the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // This method leaves the cursor open; closing it is the caller's job, as
        // loadDeepAllAndCloseCursor does.
        return list;
    }
    
    protected List<Node> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Wraps loadAllDeepFromCursor so that the cursor is closed even when reading a row
            // throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Node> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep prefix, so it must begin with a clause keyword
        // and name node columns through alias T, for example queryDeep("WHERE T.\"PARENT_ID\"=?",
        // "5"); each selectionArg fills one "?" in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
