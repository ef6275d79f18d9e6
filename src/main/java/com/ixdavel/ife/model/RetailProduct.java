/*
 * Holds a retail product row: its own id, twelve nullable foreign-key ids, each paired with a
 * lazily loaded object, and a lazily queried list of Price rows. The to-one getters and getPrices
 * load through a DaoSession, and delete, refresh and update go through myDao. Both are set only by
 * __setDaoSession, so an entity must be attached that way before any of these calls can reach the
 * database. The OneToManyEntity methods expose the Price relation by integer index through the
 * private OneToManyRelation enum, so code can handle child rows without naming Price.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class RetailProduct implements OneToManyEntity {

    /**
     * Each to-one relation uses three fields: the cached object, its foreign-key id, and a
     * transient key recording which id the cached object was loaded for. The getter reloads
     * whenever the id differs from that key; for example, after loading with stockId 5,
     * setStockId(7) makes the next getStock see 5 != 7 and load id 7.
     */
    private Stock stock;
    private Long stockId;
    /**
     * Stays null until the first load, and also whenever stockId is null, so in those states every
     * getStock call goes to the DAO again.
     */
    private transient Long stock__resolvedKey;

    private Application application;
    private Long applicationId;
    private transient Long application__resolvedKey;

    private Service service;
    private Long serviceId;
    private transient Long service__resolvedKey;

    private Video video;
    private Long videoId;
    private transient Long video__resolvedKey;

    private Audio audio;
    private Long audioId;
    private transient Long audio__resolvedKey;

    private Html html;
    private Long htmlId;
    private transient Long html__resolvedKey;

    private ShopProduct shopProduct;
    private Long shopProductId;
    private transient Long shopProduct__resolvedKey;

    private Recipe recipe;
    private Long recipeId;
    private transient Long recipe__resolvedKey;

    private Simple simple;
    private Long simpleId;
    private transient Long simple__resolvedKey;

    private Pdf pdf;
    private Long pdfId;
    private transient Long pdf__resolvedKey;

    private Picture picture;
    private Long pictureId;
    private transient Long picture__resolvedKey;

    private World world;
    private Long worldId;
    private transient Long world__resolvedKey;

    /** To-many relationship, resolved on first access (and after reset). */
    private List<Price> prices;

    /**
     * Primary key; equals and hashCode use only this value, and getPrices queries Price rows by
     * it.
     */
    private long id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RetailProductDao myDao;

    /**
     * Leaves every key, cache and the session null, so the entity is detached until
     * __setDaoSession is called.
     */
    public RetailProduct() {
    }

    public RetailProduct(long id) {
        this.id = id;
    }

    /**
     * Sets only the keys; cached objects, resolved keys and prices stay null, so each lazy getter
     * queries the DAO on its first call.
     */
    public RetailProduct(long id, Long stockId, Long applicationId, Long serviceId, Long videoId, Long audioId, Long htmlId, Long shopProductId, Long recipeId, Long simpleId, Long pdfId, Long pictureId, Long worldId) {
        this.id = id;
        this.stockId = stockId;
        this.applicationId = applicationId;
        this.serviceId = serviceId;
        this.videoId = videoId;
        this.audioId = audioId;
        this.htmlId = htmlId;
        this.shopProductId = shopProductId;
        this.recipeId = recipeId;
        this.simpleId = simpleId;
        this.pdfId = pdfId;
        this.pictureId = pictureId;
        this.worldId = worldId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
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

    @Override
    public int getOneToManyRelationshipCount() {
        // The enum has one constant, ToPrice, so 0 is the only valid relation index for the
        // methods below.
        return OneToManyRelation.values().length;
    }

    /**
     * @param relationIndex 0 = List<Price>
     */
    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relationIndex) {
        // An index outside 0..count-1 throws ArrayIndexOutOfBoundsException here, before the
        // switch. The field is returned as it stands, with no query: null if getPrices was never
        // called or after resetPrices.
        OneToManyRelation relation = OneToManyRelation.values()[relationIndex];
        switch (relation) {
            case ToPrice:
                return prices;
        }
        throw new IllegalArgumentException("Unknown value:"+relation);
    }

    @Override
    public void setParentId(int relationIndex, Object parentId) {
        // The parentId argument must be a Price, or the cast throws ClassCastException; this
        // entity's id is written into it as its retail-product foreign key.
        OneToManyRelation relation = OneToManyRelation.values()[relationIndex];
        switch (relation) {
            case ToPrice:
                ((Price)parentId).setRetailProductId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:"+relation);
        }
    }

    @Override
    public String getParentColumnName(int relationIndex) {
        // Returns the Price column that holds the foreign key back to this entity.
        OneToManyRelation relation = OneToManyRelation.values()[relationIndex];
        switch (relation) {
            case ToPrice:
                return PriceDao.Properties.RetailProductId.columnName;
        }
        throw new IllegalArgumentException("Unknown value:"+relation);
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int relationIndex) {
        OneToManyRelation relation = OneToManyRelation.values()[relationIndex];
        // Looks up the DAO by the enum constant's class rather than through a switch, so each
        // relation's DAO follows from its klass field.
        return daoSession.getDao(relation.klass);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Appends the cached stock field directly, so it prints null if stock was never resolved,
        // and it never triggers a DAO load.
        sb.append("class:").append(getClass().getSimpleName())
                .append(",id:").append(id)
                .append(",stock:").append(stock);
        return sb.toString();
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof RetailProduct)) {
            return false;
        }
        RetailProduct anotherObject = (RetailProduct) anObject;
        // Equality is by id alone, ignoring keys and cached relations; the instanceof check also
        // accepts subclass instances.
        return anotherObject.id == id;
    }

    @Override
    public int hashCode() {
        // The narrowing cast keeps the low 32 bits, so ids 1 and 4294967297 share a hash code;
        // equal ids still always give equal hashes.
        return (int)id;
    }

    /** To-one relationship, resolved on first access. */
    public Stock getStock() {
        // The key is read once into a local, so the comparison, the load and the stored resolved
        // key all use the same value.
        Long __key = this.stockId;
        if (stock__resolvedKey == null || !stock__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the pair of assignments is synchronized, so the
            // cached object and its key change together.
            Stock stockNew = daoSession.getStockDao().load(__key);
            synchronized (this) {
                stock = stockNew;
                stock__resolvedKey = __key;
            }
        }
        return stock;
    }

    /**
     * Keeps object, id and resolved key in step, so the next getStock returns this object without
     * a query, even when detached.
     */
    public void setStock(Stock stock) {
        synchronized (this) {
            this.stock = stock;
            // Passing null clears both the id and the key, so the next getStock goes back to the
            // DAO and throws if the entity is detached.
            stockId = stock == null ? null : stock.getId();
            stock__resolvedKey = stockId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Application getApplication() {
        // Same lookup as getStock, keyed on applicationId and loaded through the application DAO.
        Long __key = this.applicationId;
        if (application__resolvedKey == null || !application__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Application applicationNew = daoSession.getApplicationDao().load(__key);
            synchronized (this) {
                application = applicationNew;
                application__resolvedKey = __key;
            }
        }
        return application;
    }

    public void setApplication(Application application) {
        synchronized (this) {
            this.application = application;
            // As in setStock, a null argument clears the id, and the next getApplication queries
            // the DAO.
            applicationId = application == null ? null : application.getId();
            application__resolvedKey = applicationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Service getService() {
        // Same lookup as getStock, keyed on serviceId.
        Long __key = this.serviceId;
        if (service__resolvedKey == null || !service__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Service serviceNew = daoSession.getServiceDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Video getVideo() {
        // Same lookup as getStock, keyed on videoId.
        Long __key = this.videoId;
        if (video__resolvedKey == null || !video__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Video videoNew = daoSession.getVideoDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Audio getAudio() {
        // Same lookup as getStock, keyed on audioId.
        Long __key = this.audioId;
        if (audio__resolvedKey == null || !audio__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Audio audioNew = daoSession.getAudioDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Html getHtml() {
        // Same lookup as getStock, keyed on htmlId.
        Long __key = this.htmlId;
        if (html__resolvedKey == null || !html__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Html htmlNew = daoSession.getHtmlDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public ShopProduct getShopProduct() {
        // Same lookup as getStock, keyed on shopProductId.
        Long __key = this.shopProductId;
        if (shopProduct__resolvedKey == null || !shopProduct__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopProduct shopProductNew = daoSession.getShopProductDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Recipe getRecipe() {
        // Same lookup as getStock, keyed on recipeId.
        Long __key = this.recipeId;
        if (recipe__resolvedKey == null || !recipe__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Recipe recipeNew = daoSession.getRecipeDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Simple getSimple() {
        // Same lookup as getStock, keyed on simpleId.
        Long __key = this.simpleId;
        if (simple__resolvedKey == null || !simple__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Simple simpleNew = daoSession.getSimpleDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Pdf getPdf() {
        // Same lookup as getStock, keyed on pdfId.
        Long __key = this.pdfId;
        if (pdf__resolvedKey == null || !pdf__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Pdf pdfNew = daoSession.getPdfDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public Picture getPicture() {
        // Same lookup as getStock, keyed on pictureId.
        Long __key = this.pictureId;
        if (picture__resolvedKey == null || !picture__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Picture pictureNew = daoSession.getPictureDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public World getWorld() {
        // Same lookup as getStock, keyed on worldId.
        Long __key = this.worldId;
        if (world__resolvedKey == null || !world__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            World worldNew = daoSession.getWorldDao().load(__key);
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

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Price> getPrices() {
        // Null means never queried or reset; a non-null result, even an empty list, is cached, so
        // later calls skip the query.
        if (prices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries Price rows whose retail-product key equals this entity's current id, so the
            // id should be final before the first call.
            List<Price> pricesNew = daoSession.getPriceDao()._queryRetailProduct_Prices(id);
            synchronized (this) {
                // The query ran outside the lock, so another thread may have stored a list
                // meanwhile; this second check keeps the first stored list, and this call returns
                // that one.
                if(prices == null) {
                    prices = pricesNew;
                }
            }
        }
        return prices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrices() {
        // Only clears the cache; getParsedOneToManyEntities returns null until getPrices runs the
        // query again.
        prices = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // myDao is set only by __setDaoSession, so refresh and update below need the same
        // attachment as this call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Passing null detaches the entity: both fields become null, after which delete, refresh,
     * update and any lazy getter that needs a load throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRetailProductDao() : null;
    }

    /**
     * Each constant's ordinal is the relation index used by the OneToManyEntity methods, so
     * reordering constants changes what each index means.
     */
    private enum OneToManyRelation{
        ToPrice(Price.class),
        ;
        /** Class of the "many" relation. */
        private final Class<?> klass;

        OneToManyRelation(Class<?> klass) {
            this.klass = klass;
        }
    }

}
