package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VOUCHER".
 */
public class Voucher  implements OneToManyEntity {

    /**
     * Entity mapped to table "VOUCHER". id is a primitive, so it is never null, and getPrices
     * always queries with it.
     */
    private long id;
    private String uuid;
    private Long commonId;
    private Long mediaId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VoucherDao myDao;

    private MediaItem media;
    private transient Long media__resolvedKey;

    private List<Price> prices;

    public Voucher(long id, String uuid, Long commonId, Long mediaId) {
        this.id = id;
        this.uuid = uuid;
        this.commonId = commonId;
        this.mediaId = mediaId;
    }

    public Voucher() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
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

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int which) {
        // which is an OTMR ordinal. A value outside 0..count-1 fails on the array lookup before
        // the switch is reached.
        OTMR rel = OTMR.values()[which];

        switch (rel) {
            case ToPrice:
                return prices;
            default:
                throw new IllegalArgumentException("Unknown value:" + rel);
        }
    }

    @Override
    public void setParentId(int which, Object parentId) {
        OTMR rel = OTMR.values()[which];

        switch (rel) {
            case ToPrice:
                ((Price)parentId).setVoucherId(getId());
                break;

            default:
                throw new IllegalArgumentException("Unknown value:" + rel);
        }
    }

    @Override
    public String getParentColumnName(int whichChild) {
        OTMR rel = OTMR.values()[whichChild];

        switch (rel) {
            case ToPrice:
                // The column in the child table that holds this voucher's id.
                return PriceDao.Properties.VoucherId.columnName;

            default:
                throw new IllegalArgumentException("Unknown value:" + rel);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int which) {
        // The DAO is looked up by the entity class held in the OTMR constant.
        return session.getDao(OTMR.values()[which].klass);
    }

    /**
     * The declaration order sets the ordinals used as which. Adding a constant raises
     * getOneToManyRelationshipCount and needs a case in each switch.
     */
    private enum OTMR {
        ToPrice(Price.class)
        ;

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MediaItem getMedia() {
        // mediaId may be null. While it is, media__resolvedKey stays null, so every call takes the
        // load path with a null key.
        Long __key = mediaId;
        if (media__resolvedKey == null || !media__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemDao targetDao = daoSession.getMediaItemDao();
            MediaItem mediaNew = targetDao.load(__key);
            synchronized (this) {
                media = mediaNew;
            	media__resolvedKey = __key;
            }
        }
        return media;
    }

    /**
     * Unlike the join row, null is accepted here and clears mediaId.
     */
    public void setMedia(MediaItem media) {
        synchronized (this) {
            this.media = media;
            mediaId = media == null ? null : media.getId();
            media__resolvedKey = mediaId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Price> getPrices() {
        if (prices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriceDao targetDao = daoSession.getPriceDao();
            List<Price> pricesNew = targetDao._queryVoucher_Prices(id);
            synchronized (this) {
                if(prices == null) {
                    prices = pricesNew;
                }
            }
        }
        return prices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrices() {
        prices = null;
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVoucherDao() : null;
    }

}
