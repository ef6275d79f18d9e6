/*
 * Holds one CONTENT_LINK row: an anchor, a content UUID and nullable ids of a content role, a link
 * role, an application and a service. The contentRole and role relations are loaded lazily through
 * the DaoSession and cached with the id they were loaded for, so changing that id causes a reload
 * on the next get. delete, refresh and update forward to the entity's DAO. These methods and the
 * relation getters need __setDaoSession to have set a session first.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CONTENT_LINK": a link from an application or a service to the content
 * with contentUuid, whose kind is given by its content role.
 */
public class ContentLink implements DAOEntity {

    private long id;
    private String anchor;
    private String contentUuid;
    private Long contentRoleId;
    private Long roleId;
    private Long applicationId;
    private Long serviceId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContentLinkDao myDao;

    /**
     * Cached ContentRole paired with the contentRoleId it was loaded for; the key is transient and
     * never written to the table.
     */
    private ContentRole contentRole;
    private transient Long contentRole__resolvedKey;

    private LinkRole role;
    private transient Long role__resolvedKey;

    public ContentLink() {
    }

    /**
     * Sets only the stored ids; both relations start unresolved and are loaded on the first get.
     */
    public ContentLink(long id, String anchor, String contentUuid, Long contentRoleId, Long roleId, Long applicationId, Long serviceId) {
        this.id = id;
        this.anchor = anchor;
        this.contentUuid = contentUuid;
        this.contentRoleId = contentRoleId;
        this.roleId = roleId;
        this.applicationId = applicationId;
        this.serviceId = serviceId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public Long getContentRoleId() {
        return contentRoleId;
    }

    public void setContentRoleId(Long contentRoleId) {
        this.contentRoleId = contentRoleId;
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

    /** To-one relationship, resolved on first access. */
    public ContentRole getContentRole() {
        // A load happens when nothing is cached or the cached key differs from contentRoleId. If
        // role 3 was loaded and setContentRoleId(5) is called, the next call loads role 5. A null
        // id never counts as resolved, so each call then reaches the DAO again.
        Long __key = this.contentRoleId;
        if (contentRole__resolvedKey == null || !contentRole__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentRoleDao targetDao = daoSession.getContentRoleDao();
            ContentRole contentRoleNew = targetDao.load(__key);
            // The object and its key are written together under the entity's lock, the same lock
            // setContentRole takes.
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
            // Keeps contentRoleId in step with the given object and marks it resolved, so the next
            // getContentRole returns this object without a load.
            contentRoleId = contentRole == null ? null : contentRole.getId();
            contentRole__resolvedKey = contentRoleId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public LinkRole getRole() {
        // Same lazy load as getContentRole, keyed on roleId and cached in role__resolvedKey.
        Long __key = this.roleId;
        if (role__resolvedKey == null || !role__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkRoleDao targetDao = daoSession.getLinkRoleDao();
            LinkRole roleNew = targetDao.load(__key);
            synchronized (this) {
                role = roleNew;
                role__resolvedKey = __key;
            }
        }
        return role;
    }

    public void setRole(LinkRole role) {
        synchronized (this) {
            this.role = role;
            // Keeps roleId in step with the given role and marks it resolved, so getRole needs no
            // load afterwards.
            roleId = role == null ? null : role.getId();
            role__resolvedKey = roleId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession gives a session, or after it is given null.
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
        // A null session also clears myDao, which detaches the entity, so the relation getters,
        // delete, refresh and update then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContentLinkDao() : null;
    }
}
