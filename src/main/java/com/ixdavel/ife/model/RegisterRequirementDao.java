/*
 * Maps RegisterRequirement entities to the REGISTER_REQUIREMENT table, which holds only the _id
 * key that REGISTER.AUTH_ID and REGISTER_PARAMETER.REQUIREMENT_ID point to. Besides plain reads
 * and writes, it attaches the session to each loaded requirement so the requirement can load its
 * parameters. RegisterDao uses its column list for the joined query.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RegisterRequirementDao extends AbstractDao<RegisterRequirement, Long> {

  public static final String TABLENAME = "REGISTER_REQUIREMENT";
  /**
   * Properties of entity RegisterRequirement.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * The only column, so bindValues uses position 1 and readEntity offset 0.
     */
    public final static Property Id = new Property( 0, long.class, "id", true, "_id" );
  }

  /**
   * Passed to every attached RegisterRequirement; null when the one-argument constructor is used.
   */
  private DaoSession daoSession;

  public RegisterRequirementDao( DaoConfig config ) {
    super( config );
  }

  public RegisterRequirementDao( DaoConfig config, DaoSession daoSession ) {
    super( config, daoSession );
    this.daoSession = daoSession;
  }

  /**
   * Creates the underlying database table.
   */
  public static void createTable( Database db, boolean ifNotExists ) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // The table has no other columns, so a requirement's content lives entirely in the parameter
    // rows that reference its id.
    db.execSQL( "CREATE TABLE " + constraint + "\"REGISTER_REQUIREMENT\" (" + //
        "\"_id\" INTEGER PRIMARY KEY NOT NULL );" ); // 0: id
  }

  /**
   * Drops the underlying database table.
   */
  public static void dropTable( Database db, boolean ifExists ) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTER_REQUIREMENT\"";
    db.execSQL( sql );
  }

  @Override
  protected final void bindValues( DatabaseStatement stmt, RegisterRequirement entity ) {
    stmt.clearBindings();

    stmt.bindLong( 1, entity.getId() );
  }

  @Override
  protected final void bindValues( SQLiteStatement stmt, RegisterRequirement entity ) {
    stmt.clearBindings();

    stmt.bindLong( 1, entity.getId() );
  }

  @Override
  protected final void attachEntity( RegisterRequirement entity ) {
    super.attachEntity( entity );
    // Without the session, getParameters on the attached entity throws DaoException, and so do
    // delete, refresh and update, because myDao stays null.
    entity.__setDaoSession( daoSession );
  }

  /**
   * @inheritdoc
   */
  @Override
  public Long readKey( Cursor cursor, int offset ) {
    return cursor.getLong( offset + 0 );
  }

  /**
   * @inheritdoc
   */
  @Override
  public RegisterRequirement readEntity( Cursor cursor, int offset ) {
    // Reads the single id column at the given offset; in RegisterDao's joined query that offset
    // points past the register's own columns.
    RegisterRequirement entity = new RegisterRequirement( //
        cursor.getLong( offset + 0 ) // id
    );
    return entity;
  }

  /**
   * @inheritdoc
   */
  @Override
  public void readEntity( Cursor cursor, RegisterRequirement entity, int offset ) {
    entity.setId( cursor.getLong( offset + 0 ) );
  }

  /**
   * @inheritdoc
   */
  @Override
  protected final Long updateKeyAfterInsert( RegisterRequirement entity, long rowId ) {
    // Stores the SQLite row id of the insert as the entity's id.
    entity.setId( rowId );
    return rowId;
  }

  /**
   * @inheritdoc
   */
  @Override
  public Long getKey( RegisterRequirement entity ) {
    if( entity != null ) {
      return entity.getId();
    }
    else {
      return null;
    }
  }

  /**
   * @inheritdoc
   */
  @Override
  public boolean hasKey( RegisterRequirement entity ) {
    throw new UnsupportedOperationException( "Unsupported for entities with a non-null key" );
  }

  /**
   * @inheritdoc
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }

}
