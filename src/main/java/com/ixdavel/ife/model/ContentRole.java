/*
 * Holds one content role row and its lazily loaded list of SimpleCategory children. Type names
 * kinds of content, and getEntityClassForType maps them to entity classes. Uuid maps dotted
 * identifiers such as service.games to constants, while getIntentType and
 * getContentRoleUuidFromIntentType add and strip a fixed prefix. The OneToManyEntity methods
 * expose the children by relationship index, an ordinal of the private OTMR enum, so callers can
 * walk them, find their DAO and link them to this role without knowing the child type. Once
 * __setDaoSession has been given a session, the entity can load its children and delete, refresh
 * or update itself.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * A content role, object defining what type of content the entity have (application, service, movie, etc.)
 */
public class ContentRole implements OneToManyEntity {
    /**
     * getIntentType prepends this prefix and getContentRoleUuidFromIntentType removes it by
     * length, so both depend on this one constant.
     */
    private static final String INTENT_TYPE_PREFIX = "ugoservice/";

    /**
     * Each constant is one to-many relationship: its ordinal is the relationship index used by the
     * OneToManyEntity methods, and klass is the child class used to find its DAO. With one
     * constant, 0 is the only valid index, and any other throws ArrayIndexOutOfBoundsException
     * from values().
     */
    private enum OTMR {
        ToSimpleCategory(SimpleCategory.class);

        private final Class<?> klass;

        private OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    private long id;

    private String translationKey;
    private String type;
    private String usualName;
    private String uuid;

    private Long commonId;

    public ContentRole(long id) {
        this.id = id;
    }

    public ContentRole(long id, String translationKey, String type, String usualName, String uuid, Long commonId) {
        this.id = id;
        this.translationKey = translationKey;
        this.type = type;
        this.usualName = usualName;
        this.uuid = uuid;
        this.commonId = commonId;
    }

    public ContentRole() {
    }

    /**
     * getEntityClassForType has a case for every constant except simple, which falls through to
     * the IllegalArgumentException.
     */
    public enum Type {recipe,world, video, pdf, picture, html, audio, simple, shopProduct,service,application};

    /* UUID for the applications and the services */
    public enum Uuid {
        /**
         * Constants without an argument use their own constant name as identifier, so movie is
         * "movie". The others carry an explicit dotted identifier.
         */
        recipe,movie, episode,season,series,tv_news,tv_shows, pdf, picture, html, album,
        simplePage("simple.page"),
        simplePageCustom("simple.page.custom"),
        simplePostcard("simple.postcard"),
        shopProduct("shop.product"),
        shopExclusive("shop.exclusive"),

        serviceVideoCatalog("service.video_catalog"),
        servicePdfCatalog("service.pdf_catalog"),
        serviceAudioCatalog("service.audio_catalog"),
        serviceGames("service.games"),
        serviceAirmap("service.airmap"),
        serviceSlideshow("service.slideshow"),
        serviceHtml("service.html"),
        serviceHtmlFullscreen("service.html.fullscreen"),
        serviceConnectivity("service.connectivity"),
        serviceRssFeed("service.rss.feed"),
        serviceMutlipage("service.multipage"),
        serviceMultipageCustom("service.multipage_custom"),
        serviceShopExclusive("service.shop.exclusive"),
        serviceShop("service.shop"),
        serviceWorld("service.world"),
        serviceRecipe("service.recipe"),
        serviceApplication("service.application"),
        servicePostcard("service.postcard",true),
        serviceSelfie("service.selfie",true),
        serviceSharePosition("service.share_position",true);

        /**
         * The identifier that fromName matches and toString returns. It can differ from the
         * constant name, as with simplePage and "simple.page".
         */
        final String name;
        /**
         * True only for the three constants built with true; the other constructors set false.
         */
        public final boolean requiresMediaArchive;

        private Uuid() {
            this.name = name();
            this.requiresMediaArchive = false;
        }

        private Uuid(String name) {
            this.name = name;
            this.requiresMediaArchive = false;
        }

        private Uuid(String name,boolean requiresMediaArchive) {
            this.name = name;
            this.requiresMediaArchive = requiresMediaArchive;
        }

        /**
         * Compares against the identifier, not the constant name. fromName("simple.page") gives
         * simplePage, while fromName("simplePage"), null or any unknown text gives null.
         */
        public static Uuid fromName(String name) {
            for(Uuid u:values()) {
                if( u.name.equals(name) ) return u;
            }

            return null;
        }

        public final String toString(){
            return name;
        }
    };

    /**
     * A null type throws NullPointerException at the switch, and a Type with no case reaches the
     * IllegalArgumentException.
     */
    public static Class<?> getEntityClassForType(Type type) {
        switch(type) {
            case application:
                return Application.class;
            case audio:
                return Audio.class;
            case html:
                return Html.class;
            case pdf:
                return Pdf.class;
            case picture:
                return Picture.class;
            case service:
                return Service.class;
            case shopProduct:
                return ShopProduct.class;
            case video:
                return Video.class;
            case world:
                return World.class;
            case recipe: return Recipe.class;
        }

        throw new IllegalArgumentException("Unknown type:" + type);
    }


    /**
     * Returns the Intent type for a given type UUID.
     *
     * @param typeUuid the type UUID
     *
     * @return the Intent type dedicated to this UUID
     */
    public static String getIntentType(final String typeUuid) {
        return INTENT_TYPE_PREFIX + typeUuid;
    }

    /**
     * @return the content role UUID from the intent type
     */
    public static String getContentRoleUuidFromIntentType(final String repositoryEntityUuid) {
        // Drops the first 11 characters without checking that they are the prefix, so
        // getContentRoleUuidFromIntentType(getIntentType("service.games")) returns
        // "service.games". Input shorter than the prefix throws StringIndexOutOfBoundsException.
        return repositoryEntityUuid.substring(INTENT_TYPE_PREFIX.length());
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsualName() {
        return usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public String toString() {
        // Prints the simpleCategories field directly, so it shows null before the list is loaded
        // and never triggers a query.
        return "ContentRole{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", usualName='" + usualName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", simpleCategories=" + simpleCategories +
                ", translationKey='" + translationKey + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentRole)) return false;

        ContentRole that = (ContentRole) o;

        // Equality uses only the id, so two instances loaded separately for the same row are equal
        // even if their other fields differ.
        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id. Equal ids still give equal hashes, which keeps
        // this consistent with equals.
        return (int) id;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContentRoleDao myDao;

    /**
     * Null means not loaded yet. getSimpleCategories fills it and resetSimpleCategories clears it.
     */
    private List<SimpleCategory> simpleCategories;

    @Override
    public int getOneToManyRelationshipCount() {
        // The number of OTMR constants, which is 1.
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relationship) {
        // Returns the field without the lazy load in getSimpleCategories, so it is null until that
        // list has been loaded.
        switch (OTMR.values()[relationship]) {
            case ToSimpleCategory:
                return this.simpleCategories;

            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationship]);
        }
    }

    @Override
    public void setParentId(int relationship, Object daoEntity) {
        // For ToSimpleCategory, daoEntity must be a SimpleCategory, otherwise the cast throws
        // ClassCastException. The child's content role id is set to this role's id, which links it
        // to this parent.
        switch (OTMR.values()[relationship]) {
            case ToSimpleCategory:
                ((SimpleCategory) daoEntity).setContentRoleId(this.getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationship]);
        }
    }

    public String getParentColumnName(int relationship) {
        switch (OTMR.values()[relationship]) {
            case ToSimpleCategory:
                return SimpleCategoryDao.Properties.ContentRoleId.columnName;
        }

        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationship]);
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int relationship) {
        // Looks up the DAO for the relationship's child class in the given session, so index 0
        // gives the SimpleCategory DAO.
        return daoSession.getDao(OTMR.values()[relationship].klass);
    }


    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SimpleCategory> getSimpleCategories() {
        // Only an attached entity can load. A detached one throws DaoException while the list is
        // still unloaded.
        if (simpleCategories == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The re-check inside
            // keeps the first list stored, and both threads then return that stored list.
            List<SimpleCategory> simpleCategoriesNew = daoSession.getSimpleCategoryDao()._queryContentRole_SimpleCategories(getId());
            synchronized (this) {
                if (simpleCategories == null) {
                    simpleCategories = simpleCategoriesNew;
                }
            }
        }
        return simpleCategories;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSimpleCategories() {
        // Synchronized on the same monitor as the store in getSimpleCategories, so a reset cannot
        // interleave with that assignment.
        simpleCategories = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so delete, refresh and update each throw
        // DaoException until it has been called with a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing both fields.
        myDao = daoSession != null ? daoSession.getContentRoleDao() : null;
    }


}
