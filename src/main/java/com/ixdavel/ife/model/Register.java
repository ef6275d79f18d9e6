package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Row of REGISTER. authId points at a RegisterRequirement, which is loaded only when getAuth is
 * called on an entity attached to a session.
 */
public class Register implements DAOEntity {

  private long       id;
  private String     signature;
  private Long       authId;

  /** Used to resolve relations */
  private transient DaoSession daoSession;

  /** Used for active entity operations. */
  private transient RegisterDao myDao;

  public Register(long id, String signature, Long authId) {
    this.id = id;
    this.signature = signature;
    this.authId = authId;
  }

  public Register() {
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public void setId(long id) {
    this.id = id;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public Long getAuthId() {
    return authId;
  }

  public void setAuthId(Long authId) {
    this.authId = authId;
  }

  /**
   * Returns the first parameter whose stored authType name equals authType, or null when there is
   * no requirement or no match. A stored name that matches no AuthType constant makes valueOf
   * throw IllegalArgumentException.
   */
  public RegisterParameter getRegisterParameterForAuthType(RegisterParameter.AuthType authType) {
    RegisterRequirement auth = getAuth();
    if (auth != null) {
      List<RegisterParameter> registerParameters = auth.getParameters();
      for (RegisterParameter registerParameter : registerParameters) {
        if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(authType)) {
          return registerParameter;
        }
      }
    }
    return null;
  }

  /**
   * True once any parameter is required. False when there is no requirement or its parameter list
   * is empty.
   */
  public boolean hasRequiredParameters() {
    RegisterRequirement reguirement = getAuth();
    if (reguirement != null) {
      List<RegisterParameter> parameters = reguirement.getParameters();
      for (RegisterParameter registerParameter : parameters) {
        if (registerParameter.getRequired()) {
          return true;
        }
      }
    }
    return false;
  }

  /** To-one relationship, resolved on first access. */
  private transient Long                auth__resolvedKey;

  private RegisterRequirement auth;


  /**
   * To-one relationship, resolved on first access.
   */
  public RegisterRequirement         getAuth()
  {
    Long __key = this.authId;
    // Reloads whenever authId differs from the key last resolved, so a plain setAuthId takes
    // effect on the next call.
    if (auth__resolvedKey == null || !auth__resolvedKey.equals(__key)) {
      final DaoSession daoSession = this.daoSession;
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      RegisterRequirementDao targetDao = daoSession.getRegisterRequirementDao();
      RegisterRequirement     authNew  = targetDao.load(__key);
      // Both fields change together under the lock, so setAuth cannot land between them.
      synchronized (this) {
        auth = authNew;
        auth__resolvedKey = __key;
      }
    }
    return auth;
  }

  /** called by internal mechanisms, do not call yourself. */
  public void setAuth(RegisterRequirement auth)
  {
    synchronized (this) {
      this.auth = auth;
      // Keeps authId and the resolved key equal, so the next getAuth returns this object without
      // querying.
      authId = auth == null ? null : auth.getId();
      auth__resolvedKey = authId;
    }
  }

  /**
   * Convenient call for {@link RegisterDao#delete(Object)}.
   * Entity must attached to an entity context.
   */
  public void delete()
  {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
  }

  /**
   * Convenient call for {@link RegisterDao#refresh(Object)}.
   * Entity must attached to an entity context.
   */
  public void refresh()
  {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
  }

  /**
   * Convenient call for {@link RegisterDao#update(Object)}.
   * Entity must attached to an entity context.
   */
  public void update()
  {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
  }

  /** called by internal mechanisms, do not call yourself. */
  public void __setDaoSession(DaoSession daoSession)
  {
    this.daoSession = daoSession;
    myDao = daoSession != null ? daoSession.getRegisterDao() : null;
  }

}
