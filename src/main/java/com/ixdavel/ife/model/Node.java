/*
 * Holds one tree node row, with its interval bounds, its parent and a foreign key for each kind of
 * content it can carry. A node is tied to one role and to at most one content row per type, and it
 * owns two lists: its child nodes and its service children. Related rows load lazily through the
 * attached greenDAO session and are cached until their key changes or a reset is called.
 * getContent uses the role's content type to choose which typed getter to call. The
 * OneToManyEntity methods expose the two child lists by index, so shared code can save and relink
 * them without knowing their types.
 */
package com.ixdavel.ife.model;

import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class Node implements OneToManyEntity {

    private static final String TAG = "Node";

    /**
     * Primary key; equals and hashCode use only this value, so two instances with the same id
     * count as the same node.
     */
    private long id;

    /**
     * Interval bounds in the tree: a node's descendants sit strictly between lft and rgt, so a
     * leaf has rgt == lft + 1 (see hasChildren).
     */
    private int lft, rgt, root;

    /**
     * Id of the parent node, or null for a top node; it is the column getChildren queries by and
     * the one setParentId(int, Object) writes.
     */
    private Long parentId;

    private Long roleId;

    private Long applicationId;

    private Long serviceId;

    private Long videoId;

    private Long audioId;

    private Long htmlId;

    private Long shopProductId;

    private Long recipeId;

    private Long simpleId;

    private Long pdfId;

    private Long pictureId;

    private Long worldId;

    /**
     * Session used to load related rows; while it is null the lazy getters throw instead of
     * loading.
     */
    private transient DaoSession daoSession;

    /**
     * DAO for this entity, taken from the session in __setDaoSession; delete, refresh and update
     * need it.
     */
    private transient NodeDao myDao;

    private NodeRole role;

    /**
     * Key the cached role was loaded for; getRole reloads whenever this differs from roleId. Each
     * other *__resolvedKey field does the same job for its own relation.
     */
    private transient Long role__resolvedKey;

    private Application application;

    private transient Long application__resolvedKey;

    private Service service;

    private transient Long service__resolvedKey;

    private Video video;

    private transient Long video__resolvedKey;

    private Audio audio;

    private transient Long audio__resolvedKey;

    private Html html;

    private transient Long html__resolvedKey;

    private ShopProduct shopProduct;

    private transient Long shopProduct__resolvedKey;

    private Recipe recipe;

    private transient Long recipe__resolvedKey;

    private Simple simple;

    private transient Long simple__resolvedKey;

    private Pdf pdf;

    private transient Long pdf__resolvedKey;

    private Picture picture;

    private transient Long picture__resolvedKey;

    private World world;

    private transient Long world__resolvedKey;

    /**
     * Lazily loaded child nodes; null means not loaded yet, and getParsedOneToManyEntities returns
     * it as is without loading.
     */
    private List<Node> children;

    private List<ServiceChild> serviceChildren;

    /**
     * Copies each id exactly as given and loads nothing; every resolvedKey starts null, so the
     * first call to each related getter reads from the DAO.
     */
    public Node(long id, int lft, int rgt, int root, Long parent_id, Long role_id, Long application_id, Long service_id, Long video_id, Long audio_id, Long html_id, Long shop_product_id, Long recipe_id, Long simple_id, Long pdf_id, Long picture_id, Long world_id) {
        this.id = id;
        this.lft = lft;
        this.rgt = rgt;
        this.root = root;
        this.parentId = parent_id;
        this.roleId = role_id;
        this.applicationId = application_id;
        this.serviceId = service_id;
        this.videoId = video_id;
        this.audioId = audio_id;
        this.htmlId = html_id;
        this.shopProductId = shop_product_id;
        this.recipeId = recipe_id;
        this.simpleId = simple_id;
        this.pdfId = pdf_id;
        this.pictureId = picture_id;
        this.worldId = world_id;
    }

    /**
     * Leaves id at 0, the bounds at 0 and every foreign key null, so a caller must fill them
     * before the row is used.
     */
    public Node() {
    }

    @Override
    public long getId() {
        return id;

    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getLft() {
        return lft;
    }

    public void setLft(int lft) {
        this.lft = lft;
    }

    public int getRgt() {
        return rgt;
    }

    public void setRgt(int rgt) {
        this.rgt = rgt;
    }

    public int getRoot() {
        return root;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public Long getVideoId() {
        return videoId;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public Long getAudioId() {
        return audioId;
    }

    public void setAudioId(Long audioId) {
        this.audioId = audioId;
    }

    public Long getHtmlId() {
        return htmlId;
    }

    public void setHtmlId(Long htmlId) {
        this.htmlId = htmlId;
    }

    public Long getShopProductId() {
        return shopProductId;
    }

    public void setShopProductId(Long shopProductId) {
        this.shopProductId = shopProductId;
    }

    public Long getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(Long recipeId) {
        this.recipeId = recipeId;
    }

    public Long getSimpleId() {
        return simpleId;
    }

    public void setSimpleId(Long simpleId) {
        this.simpleId = simpleId;
    }

    public Long getPdfId() {
        return pdfId;
    }

    public void setPdfId(Long pdfId) {
        this.pdfId = pdfId;
    }

    public Long getPictureId() {
        return pictureId;
    }

    public void setPictureId(Long pictureId) {
        this.pictureId = pictureId;
    }

    public Long getWorldId() {
        return worldId;
    }

    public void setWorldId(Long worldId) {
        this.worldId = worldId;
    }

    /**
     * Picks the content object by reading the role, then its content role, then the type name, and
     * calling the matching getter. For example, a type of "pdf" returns getPdf(). This needs an
     * attached session for the role to load. Enum.valueOf throws IllegalArgumentException for a
     * name that is not a constant, so the default branch is reached only by a constant this switch
     * lists no case for.
     */
    public IContent getContent() {
        switch (ContentRole.Type.valueOf(this.getRole().getContentRole().getType())) {
            case application:
                return this.getApplication();
            case world:
                return this.getWorld();
            case service:
                return this.getService();
            case video:
                return this.getVideo();
            case audio:
                return this.getAudio();
            case html:
                return this.getHtml();
            case shopProduct:
                return this.getShopProduct();
            case pdf:
                return this.getPdf();
            case picture:
                return this.getPicture();
            case recipe:
                return this.getRecipe();
            case simple:
                return this.getSimple();
            default:
                throw new IllegalStateException("Unknown content type:" + ContentRole.Type.valueOf(getRole().getContentRole().getType()));
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        switch (OTMR.values()[index]) {
            case ToNode:
                return children;
            case ToServiceChild:
                return serviceChildren;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object entity) {
        switch (OTMR.values()[index]) {
            case ToNode:
                ((Node)entity).setParentId(this.getId());
                break;
            case ToServiceChild:
                ((ServiceChild)entity).setNodeId(this.getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToNode:
                return NodeDao.Properties.ParentId.columnName;
            case ToServiceChild:
                return ServiceChildDao.Properties.NodeId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(OTMR.values()[index].klass);
    }

    public boolean hasChildren() {
        // With interval bounds, any descendant needs two numbers between lft and rgt. For example,
        // lft=3, rgt=4 leaves no room and gives false, while lft=3, rgt=8 gives true. No database
        // query is made.
        return this.getRgt() > this.getLft() + 1;
    }

    @Override
    public String toString() {
        // Prints a placeholder while detached, so logging a detached node does not throw. When
        // attached, it loads the content and children, and each attached child prints its own
        // children in turn, so printing one node can load and print its whole subtree.
        return String.format(Locale.US, "id=%d, content=%s, children=%s", id, daoSession == null ? "NO DAO SESSION" : getContent(),
                daoSession == null ? "NO DAO SESSION" : getChildren());
    }

    @Override
    public boolean equals(Object o) {
        return (o == this) || ((o instanceof Node) && ((Node)o).id == this.id);
    }

    @Override
    public int hashCode() {
        // Narrows the long id to int. Ids that differ by a multiple of 2^32 share a hash: 1 and
        // 4294967297 both give 1. equals still tells them apart.
        return (int)id;
    }

    public NodeRole getRole() {
        // The key is read once into a local, so the load and the cache update below use the same
        // value even if roleId changes during the call.
        Long __key = this.roleId;
        // Reloads when nothing is cached or roleId changed since the last load. For example, after
        // a load with roleId 5, setRoleId(7) makes the next call load role 7. When roleId is null,
        // resolvedKey is also null, so each call goes back to the DAO.
        if (role__resolvedKey == null || !role__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeRoleDao targetDao = daoSession.getNodeRoleDao();
            NodeRole roleNew = targetDao.load(__key);
            // Only the write of the object and its key is locked, so both change together; the
            // load itself runs outside the lock.
            synchronized (this) {
                role = roleNew;
                role__resolvedKey = __key;
            }
        }
        return role;
    }

    /**
     * Sets the object, its id and the resolved key together, so the next getRole returns this
     * object without a DAO load. Passing null clears roleId.
     */
    public void setRole(NodeRole role) {
        synchronized (this) {
            this.role = role;
            // Reads the id from the role, so the role should already have its id set before it is
            // passed in.
            roleId = role == null ? null : role.getId();
            role__resolvedKey = roleId;
        }
    }

    /**
     * Same lazy load and key check as getRole, driven by applicationId; each content getter below
     * follows this pattern with its own id field.
     */
    public Application getApplication() {
        Long __key = this.applicationId;
        if (application__resolvedKey == null || !application__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ApplicationDao targetDao = daoSession.getApplicationDao();
            Application applicationNew = targetDao.load(__key);
            synchronized (this) {
                application = applicationNew;
                application__resolvedKey = __key;
            }
        }
        return application;
    }

    /**
     * As in setRole, marks the given object as already resolved, so no reload happens until
     * applicationId is changed separately.
     */
    public void setApplication(Application application) {
        synchronized (this) {
            this.application = application;
            applicationId = application == null ? null : application.getId();
            application__resolvedKey = applicationId;
        }
    }

    /**
     * Loads the service row for serviceId, reusing the cached object while the key is unchanged.
     */
    public Service getService() {
        Long __key = this.serviceId;
        if (service__resolvedKey == null || !service__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServiceDao targetDao = daoSession.getServiceDao();
            Service serviceNew = targetDao.load(__key);
            synchronized (this) {
                service = serviceNew;
                service__resolvedKey = __key;
            }
        }
        return service;
    }

    public void setService(Service service) {
        synchronized (this) {
            this.service = service;
            serviceId = service == null ? null : service.getId();
            service__resolvedKey = serviceId;
        }
    }

    /**
     * Loads the video row for videoId, reusing the cached object while the key is unchanged.
     */
    public Video getVideo() {
        Long __key = this.videoId;
        if (video__resolvedKey == null || !video__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoDao targetDao = daoSession.getVideoDao();
            Video videoNew = targetDao.load(__key);
            synchronized (this) {
                video = videoNew;
                video__resolvedKey = __key;
            }
        }
        return video;
    }

    public void setVideo(Video video) {
        synchronized (this) {
            this.video = video;
            videoId = video == null ? null : video.getId();
            video__resolvedKey = videoId;
        }
    }

    /**
     * Loads the audio row for audioId, reusing the cached object while the key is unchanged.
     */
    public Audio getAudio() {
        Long __key = this.audioId;
        if (audio__resolvedKey == null || !audio__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioDao targetDao = daoSession.getAudioDao();
            Audio audioNew = targetDao.load(__key);
            synchronized (this) {
                audio = audioNew;
                audio__resolvedKey = __key;
            }
        }
        return audio;
    }

    public void setAudio(Audio audio) {
        synchronized (this) {
            this.audio = audio;
            audioId = audio == null ? null : audio.getId();
            audio__resolvedKey = audioId;
        }
    }

    /**
     * Loads the html row for htmlId, reusing the cached object while the key is unchanged.
     */
    public Html getHtml() {
        Long __key = this.htmlId;
        if (html__resolvedKey == null || !html__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HtmlDao targetDao = daoSession.getHtmlDao();
            Html htmlNew = targetDao.load(__key);
            synchronized (this) {
                html = htmlNew;
                html__resolvedKey = __key;
            }
        }
        return html;
    }

    public void setHtml(Html html) {
        synchronized (this) {
            this.html = html;
            htmlId = html == null ? null : html.getId();
            html__resolvedKey = htmlId;
        }
    }

    /**
     * Loads the shop product row for shopProductId, reusing the cached object while the key is
     * unchanged.
     */
    public ShopProduct getShopProduct() {
        Long __key = this.shopProductId;
        if (shopProduct__resolvedKey == null || !shopProduct__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopProductDao targetDao = daoSession.getShopProductDao();
            ShopProduct shopProductNew = targetDao.load(__key);
            synchronized (this) {
                shopProduct = shopProductNew;
                shopProduct__resolvedKey = __key;
            }
        }
        return shopProduct;
    }

    public void setShopProduct(ShopProduct shopProduct) {
        synchronized (this) {
            this.shopProduct = shopProduct;
            shopProductId = shopProduct == null ? null : shopProduct.getId();
            shopProduct__resolvedKey = shopProductId;
        }
    }

    /**
     * Loads the recipe row for recipeId, reusing the cached object while the key is unchanged.
     */
    public Recipe getRecipe() {
        Long __key = this.recipeId;
        if (recipe__resolvedKey == null || !recipe__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeDao targetDao = daoSession.getRecipeDao();
            Recipe recipeNew = targetDao.load(__key);
            synchronized (this) {
                recipe = recipeNew;
                recipe__resolvedKey = __key;
            }
        }
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        synchronized (this) {
            this.recipe = recipe;
            recipeId = recipe == null ? null : recipe.getId();
            recipe__resolvedKey = recipeId;
        }
    }

    /**
     * Loads the simple row for simpleId, reusing the cached object while the key is unchanged.
     */
    public Simple getSimple() {
        Long __key = this.simpleId;
        if (simple__resolvedKey == null || !simple__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleDao targetDao = daoSession.getSimpleDao();
            Simple simpleNew = targetDao.load(__key);
            synchronized (this) {
                simple = simpleNew;
                simple__resolvedKey = __key;
            }
        }
        return simple;
    }

    public void setSimple(Simple simple) {
        synchronized (this) {
            this.simple = simple;
            simpleId = simple == null ? null : simple.getId();
            simple__resolvedKey = simpleId;
        }
    }

    /**
     * Loads the pdf row for pdfId, reusing the cached object while the key is unchanged.
     */
    public Pdf getPdf() {
        Long __key = this.pdfId;
        if (pdf__resolvedKey == null || !pdf__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfDao targetDao = daoSession.getPdfDao();
            Pdf pdfNew = targetDao.load(__key);
            synchronized (this) {
                pdf = pdfNew;
                pdf__resolvedKey = __key;
            }
        }
        return pdf;
    }

    public void setPdf(Pdf pdf) {
        synchronized (this) {
            this.pdf = pdf;
            pdfId = pdf == null ? null : pdf.getId();
            pdf__resolvedKey = pdfId;
        }
    }

    /**
     * Loads the picture row for pictureId, reusing the cached object while the key is unchanged.
     */
    public Picture getPicture() {
        Long __key = this.pictureId;
        if (picture__resolvedKey == null || !picture__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PictureDao targetDao = daoSession.getPictureDao();
            Picture pictureNew = targetDao.load(__key);
            synchronized (this) {
                picture = pictureNew;
                picture__resolvedKey = __key;
            }
        }
        return picture;
    }

    public void setPicture(Picture picture) {
        synchronized (this) {
            this.picture = picture;
            pictureId = picture == null ? null : picture.getId();
            picture__resolvedKey = pictureId;
        }
    }

    /**
     * Loads the world row for worldId, reusing the cached object while the key is unchanged.
     */
    public World getWorld() {
        Long __key = this.worldId;
        if (world__resolvedKey == null || !world__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorldDao targetDao = daoSession.getWorldDao();
            World worldNew = targetDao.load(__key);
            synchronized (this) {
                world = worldNew;
                world__resolvedKey = __key;
            }
        }
        return world;
    }

    public void setWorld(World world) {
        synchronized (this) {
            this.world = world;
            worldId = world == null ? null : world.getId();
            world__resolvedKey = worldId;
        }
    }

    /**
     * Queries child nodes by this id once and keeps the list. Later changes in the database, or to
     * other nodes' parentId, do not show up until resetChildren is called.
     */
    public List<Node> getChildren() {
        if (children == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            List<Node> childrenNew = targetDao._queryNode_Children(id);
            // The null check is repeated under the lock, so if two threads load at once, the first
            // list stored wins and every caller gets that same list.
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /**
     * Drops the cached list so the next getChildren queries again; call it after children are
     * added, removed or moved.
     */
    public synchronized void resetChildren() {
        children = null;
    }

    /**
     * Same load-once pattern as getChildren, querying service children by this id.
     */
    public List<ServiceChild> getServiceChildren() {
        if (serviceChildren == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServiceChildDao targetDao = daoSession.getServiceChildDao();
            List<ServiceChild> serviceChildrenNew = targetDao._queryNode_ServiceChildren(id);
            synchronized (this) {
                if (serviceChildren == null) {
                    serviceChildren = serviceChildrenNew;
                }
            }
        }
        return serviceChildren;
    }

    /**
     * Forces the next getServiceChildren call to query again.
     */
    public synchronized void resetServiceChildren() {
        serviceChildren = null;
    }

    /**
     * Deletes through this entity's own DAO. It throws if the node was never attached to a session
     * or was detached.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this node's fields from its row through the DAO and throws while detached.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Writes the current field values to this node's row and throws while detached.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Attaches or detaches the node. A non-null session also sets the DAO used by delete, refresh
     * and update, and null clears both, so every lazy getter and write method then throws
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNodeDao() : null;
    }

    /**
     * Fixes the index order for the OneToManyEntity methods: the ordinal is the index, and klass
     * is the child type whose DAO getOneToManyDao returns. Adding or reordering constants shifts
     * every index-based switch above.
     */
    private enum OTMR {
        ToNode(Node.class),
        ToServiceChild(ServiceChild.class);

        private final Class<?> klass;

        OTMR(final Class<?> klass) {
            this.klass = klass;
        }
    }

}
