package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table TRAVEL_CLASS.
 */
public class TravelClass implements ILocalized, OneToManyEntity{

    /**
     * Declaration order sets the relationship numbers, so ToTravelClassI18n is number 0. Adding a
     * constant raises getOneToManyRelationshipCount and needs a case in every switch below.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private enum OTMR {
        ToTravelClassI18n(TravelClassI18n.class);
    	
    	// Passed to session.getDao in getOneToManyDao to find the child DAO.
    	private final Class<?> klass;
    	
    	private OTMR(Class<?> klass) {
			this.klass = klass;
		}
    }
    
    /**
     * A primitive id means an unsaved entity has id 0, never null. For that reason
     * TravelClassDao.hasKey throws rather than checking it.
     */
    private long id;
    private int level;
    private int position;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TravelClassDao myDao;

    /**
     * A null list means not yet loaded; getLocales fills it on first access.
     */
    private List<TravelClassI18n> locales;
    private List<User> users;

    public TravelClass() {
    }

    public TravelClass(long id, int level, int position, String usualName, Long commonId) {
        this.id = id;
        this.level = level;
        this.position = position;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUsualName() {
        return usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }
    
	@Override
	public int getOneToManyRelationshipCount() {
		return OTMR.values().length;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<? extends DAOEntity> getParsedOneToManyEntities(int relationshipNumber) {
        // An out-of-range relationshipNumber throws ArrayIndexOutOfBoundsException from values()
        // before the switch. The default branch is reached only by a constant that has no case.
        switch(OTMR.values()[relationshipNumber]){
	        case ToTravelClassI18n:
	        	return locales;
	    default:
	        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationshipNumber]);
	    }
	}

	@Override
	public void setParentId(int relationshipNumber, Object parentId) {
        switch(OTMR.values()[relationshipNumber]){
        // The argument is cast to the child TravelClassI18n, which gets this entity's id as its
        // foreign key. Any other type throws ClassCastException.
        case ToTravelClassI18n:
        	((TravelClassI18n)parentId).setTravelClassId(getId());
        	break;
    	default:
	        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationshipNumber]);
    }
	}

	@Override
	public String getParentColumnName(int relationshipNumber) {
        switch(OTMR.values()[relationshipNumber]){
	        case ToTravelClassI18n:
	        	return TravelClassI18nDao.Properties.TravelClassId.columnName;
	    default:
	        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relationshipNumber]);
	    }
	}
	
	@Override
	public AbstractDao getOneToManyDao(AbstractDaoSession session, int relationshipNumber) {
		return session.getDao(OTMR.values()[relationshipNumber].klass);
	}

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TravelClass)) {
            return false;
        }
        TravelClass another = (TravelClass) obj;
        // Equality is by id alone, so two unsaved instances, both with id 0, are equal.
        return another.id == this.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits. For example, ids 1 and 4294967297 both hash to 1,
        // which is still consistent with equals.
        return (int) id;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<TravelClassI18n> getLocales() {
        // The query runs outside the lock, so two threads may both run it. Only the first result
        // is stored, and every caller then gets the same list.
        if (locales == null) {
            final DaoSession daoSession = this.daoSession;
            if(daoSession == null) {
                // Entities built with a constructor rather than loaded through a session have no
                // daoSession.
                throw new DaoException("Entity is detached from DAO context");
            }
            TravelClassI18nDao targetDao = daoSession.getTravelClassI18nDao();
            List<TravelClassI18n> localesNew = targetDao._queryTravelClass_Locales(id);
            synchronized (this) {
                if(locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocales() {
        // Synchronized to pair with the locked check in getLocales.
        locales = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<User> getUsers() {
        if (users == null) {
            final DaoSession daoSession = this.daoSession;
            if(daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            List<User> usersNew = targetDao._queryTravelClass_Users(id);
            synchronized (this) {
                if(users == null) {
                    users = usersNew;
                }
            }
        }
        return users;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUsers() {
        // Synchronized to pair with the locked check in getUsers.
        users = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }
    
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getTravelClassDao() : null;
    }

}
