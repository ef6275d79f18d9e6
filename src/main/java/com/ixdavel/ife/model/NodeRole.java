package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "NODE_ROLE": the role of a Node, which names its ContentRole; child of
 * Common.
 */
public class NodeRole implements DAOEntity {

    private long id;
    private Long contentRoleId;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NodeRoleDao myDao;

    private ContentRole contentRole;
    private transient Long contentRole__resolvedKey;

    public NodeRole() {
    }

    public NodeRole(long id, Long contentRoleId, Long commonId) {
        this.id = id;
        this.contentRoleId = contentRoleId;
        this.commonId = commonId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNodeRoleDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Long getContentRoleId() {
        return contentRoleId;
    }

    public void setContentRoleId(Long contentRoleId) {
        this.contentRoleId = contentRoleId;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    /** To-one relationship, resolved on first access. */
    public ContentRole getContentRole() {
        Long __key = this.contentRoleId;
        if (contentRole__resolvedKey == null || !contentRole__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentRoleDao targetDao = daoSession.getContentRoleDao();
            ContentRole contentRoleNew = targetDao.load(__key);
            synchronized (this) {
                contentRole = contentRoleNew;
                contentRole__resolvedKey = __key;
            }
        }
        return contentRole;
    }

    public void setContentRole(ContentRole contentRole) {
        synchronized (this) {
            this.contentRole = contentRole;
            contentRoleId = contentRole == null ? null : contentRole.getId();
            contentRole__resolvedKey = contentRoleId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NodeRole)) {
            return false;
        }
        return ((NodeRole) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

}
