/*
 * Links one Simple to one SimpleCategory, with firstId holding the Simple's id and secondId
 * holding the SimpleCategory's id. getSimple and getSimpleCategory load the related object through
 * the DaoSession the first time they are called. They then cache it together with the id it was
 * loaded for. The setters go the other way: they take an object and copy its id into the matching
 * id field. The owning DAO supplies the session through __setDaoSession when it attaches the
 * entity. Until then, relation loading and delete/refresh/update throw DaoException.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

public class SimpleSimpleCategory implements JoinTableEntity {

	private Long id;
	private long firstId;
	private long secondId;
	/** Used to resolve relations */
	private transient DaoSession daoSession;
	/** Used for active entity operations. */
	private transient SimpleSimpleCategoryDao myDao;

	private Simple simple;
	/**
	 * The firstId value that simple was last resolved for; null means getSimple has never resolved
	 * it.
	 */
	private transient Long simple__resolvedKey;

	private SimpleCategory simpleCategory;
	private transient Long simpleCategory__resolvedKey;

	public SimpleSimpleCategory() {

	}

	public SimpleSimpleCategory(Long id, long firstId, long secondId) {
		this.id = id;
		this.firstId = firstId;
		this.secondId = secondId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public long getFirstId() {
		return firstId;
	}

	@Override
	public void setFirstId(long firstId) {
		this.firstId = firstId;
	}

	@Override
	public long getSecondId() {
		return secondId;
	}

	@Override
	public void setSecondId(long secondId) {
		this.secondId = secondId;
	}

	/**
	 * Reloads only when firstId differs from the cached key. For example, with a cached key of 5,
	 * setFirstId(7) makes the next call load id 7. The load runs outside the lock, and only the
	 * paired assignment is synchronized, so simple and its key always change together. A null load
	 * result is cached too, so it is not retried until firstId changes.
	 */
	public Simple getSimple() {
		long __key = this.firstId;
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

	/**
	 * Null is rejected because firstId is a primitive, not-null column. Recording the new id as
	 * the resolved key stops the next getSimple from reloading the object just set.
	 */
	public void setSimple(Simple Simple) {
		if (Simple == null) {
			throw new DaoException(
					"To-one property 'firstId' has not-null constraint; cannot set to-one to null");
		}

		synchronized (this) {
			this.simple = Simple;
			firstId = Simple.getId();
			simple__resolvedKey = firstId;
		}
	}

	/**
	 * Same lazy resolve-and-cache scheme as getSimple, keyed on secondId and loaded from the
	 * SimpleCategory DAO.
	 */
	public SimpleCategory getSimpleCategory() {
		long __key = this.secondId;
		if (simpleCategory__resolvedKey == null
				|| !simpleCategory__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			SimpleCategoryDao targetDao = daoSession.getSimpleCategoryDao();
			SimpleCategory SimpleCategoryNew = targetDao.load(__key);
			synchronized (this) {
				simpleCategory = SimpleCategoryNew;
				simpleCategory__resolvedKey = __key;
			}
		}
		return simpleCategory;
	}

	/**
	 * Copies the category's id into secondId and marks it resolved, so getSimpleCategory returns
	 * this instance without a query.
	 */
	public void setSimpleCategory(SimpleCategory SimpleCategory) {
		if (SimpleCategory == null) {
			throw new DaoException(
					"To-one property 'secondId' has not-null constraint; cannot set to-one to null");
		}

		synchronized (this) {
			this.simpleCategory = SimpleCategory;
			secondId = SimpleCategory.getId();
			simpleCategory__resolvedKey = secondId;
		}
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 *
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 *
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 *
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getSimpleSimpleCategoryDao()
				: null;
	}
}
