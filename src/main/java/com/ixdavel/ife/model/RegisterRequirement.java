package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Holds one to-many relation to RegisterParameter. The int constants passed to the OneToManyEntity
 * methods are ordinals of OTMR.
 */
public class RegisterRequirement implements OneToManyEntity {

  private long id;

  /** Used to resolve relations */
  private transient DaoSession daoSession;

  /** Used for active entity operations. */
  private transient RegisterRequirementDao myDao;

  public RegisterRequirement( long id ) {
    this.id = id;
  }

  public RegisterRequirement() {
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public void setId( long id ) {
    this.id = id;
  }

  @Override
  public String toString() {
    // Calls getParameters, so printing a detached entity whose parameters are not yet loaded
    // throws.
    return "Parameters=" + getParameters();
  }

  @Override
  public int getOneToManyRelationshipCount() {
    return OTMR.values().length;
  }

  @Override
  public List<? extends DAOEntity> getParsedOneToManyEntities( int constantRepresentingProperty ) {
    switch( OTMR.values()[constantRepresentingProperty] ) {
      case ToRegisterParameter:
        // Returns the field as is. It is null until getParameters has loaded it, and this call
        // does not trigger the query.
        return parameters;
      default:
        throw new IllegalArgumentException( "Unknown value:" + OTMR.values()[constantRepresentingProperty] );
    }
  }

  @Override
  public void setParentId( int constantRepresentingProperty,
                           Object parentId ) {
    switch( OTMR.values()[constantRepresentingProperty] ) {
      case ToRegisterParameter:
        ( (RegisterParameter) parentId ).setRequirementId( getId() );
        break;
      default:
        throw new IllegalArgumentException( "Unknown value:" + OTMR.values()[constantRepresentingProperty] );
    }
  }

  @Override
  public String getParentColumnName( int constantRepresentingProperty ) {
    switch( OTMR.values()[constantRepresentingProperty] ) {
      case ToRegisterParameter:
        return RegisterParameterDao.Properties.RequirementId.columnName;
      default:
        throw new IllegalArgumentException( "Unknown value:" + OTMR.values()[constantRepresentingProperty] );
    }
  }

  @Override
  public AbstractDao getOneToManyDao( AbstractDaoSession daoSession,
                              int constantRepresentingProperty ) {
    return daoSession.getDao( OTMR.values()[constantRepresentingProperty].klass );
  }

  /**
   * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
   * make changes to the target entity.
   */
  private List<RegisterParameter> parameters;

  /**
   * Resets a to-many relationship, making the next get call to query for a fresh result.
   */
  public synchronized void resetParameters() {
    // Only drops the cached list. The next getParameters queries again, and nothing is deleted.
    parameters = null;
  }

  /**
   * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not
   * persisted, make changes to the target entity.
   */
  public List<RegisterParameter> getParameters() {
    // The query runs outside the lock. If two threads race, the first stored list is kept and the
    // other result is discarded.
    if( parameters == null ) {
      final DaoSession daoSession = this.daoSession;
      if( daoSession == null ) {
        throw new DaoException( "Entity is detached from DAO context" );
      }
      RegisterParameterDao targetDao = daoSession.getRegisterParameterDao();
      List<RegisterParameter> parametersNew = targetDao._queryRegisterRequirement_Parameters( id );
      synchronized( this ) {
        if( parameters == null ) {
          parameters = parametersNew;
        }
      }
    }
    return parameters;
  }

  /**
   * Convenient call for {@link RegisterRequirementDao#delete(Object)}. Entity must attached to an entity context.
   */
  public void delete() {
    if( myDao == null ) {
      throw new DaoException( "Entity is detached from DAO context" );
    }
    myDao.delete( this );
  }

  /**
   * Convenient call for {@link RegisterRequirementDao#refresh(Object)}. Entity must attached to an entity context.
   */
  public void refresh() {
    if( myDao == null ) {
      throw new DaoException( "Entity is detached from DAO context" );
    }
    myDao.refresh( this );
  }

  /**
   * Convenient call for {@link RegisterRequirementDao#update(Object)}. Entity must attached to an entity context.
   */
  public void update() {
    if( myDao == null ) {
      throw new DaoException( "Entity is detached from DAO context" );
    }
    myDao.update( this );
  }

  /** called by internal mechanisms, do not call yourself. */
  public void __setDaoSession( DaoSession daoSession ) {
    this.daoSession = daoSession;
    myDao = daoSession != null ? daoSession.getRegisterRequirementDao() : null;
  }

  /**
   * Declaration order defines the ints used by the OneToManyEntity methods. A new constant needs
   * its own case in each switch.
   */
  enum OTMR {
    ToRegisterParameter( RegisterParameter.class );

    private final Class<?> klass;

    OTMR( final Class<?> klass ) {
      this.klass = klass;
    }
  }
}
