/*
 * Maps RegisterParameter entities to the REGISTER_PARAMETER table and supplies the per-requirement
 * query behind RegisterRequirement.getParameters. Each row links to its requirement through
 * REQUIREMENT_ID, which is indexed for that lookup. bindValues writes positions 1 to 6 and
 * readEntity reads offsets 0 to 5 in the column order of Properties. The boolean required is
 * stored as the integer 1 or 0 and read back from it.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class RegisterParameterDao extends AbstractDao<RegisterParameter, Long> {

  public static final String TABLENAME = "REGISTER_PARAMETER";
  /**
   * Properties of entity RegisterParameter.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * Ordinals 0 to 5 give the cursor offset used in readEntity and, plus one, the statement
     * position used in bindValues; changing the order means changing both.
     */
    public final static Property Id            = new Property( 0, long.class, "id", true, "_id" );
    /**
     * Register.getRegisterParameterForAuthType passes this text to
     * RegisterParameter.AuthType.valueOf, so stored values have to match enum constant names.
     */
    public final static Property AuthType      = new Property( 1, String.class, "authType", false, "AUTH_TYPE" );
    public final static Property DataType      = new Property( 2, String.class, "dataType", false, "DATA_TYPE" );
    public final static Property Pattern       = new Property( 3, String.class, "pattern", false, "PATTERN" );
    public final static Property Required      = new Property( 4, boolean.class, "required", false, "REQUIRED" );
    public final static Property RequirementId = new Property( 5, Long.class, "requirementId", false, "REQUIREMENT_ID" );
  }

  public RegisterParameterDao( DaoConfig config ) {
    super( config );
  }

  public RegisterParameterDao( DaoConfig config, DaoSession daoSession ) {
    super( config, daoSession );
  }

  /**
   * Creates the underlying database table.
   */
  public static void createTable( Database db, boolean ifNotExists ) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // REQUIRED is NOT NULL and is always bound as 1 or 0, while the three text columns and
    // REQUIREMENT_ID may stay NULL.
    db.execSQL( "CREATE TABLE " + constraint + "\"REGISTER_PARAMETER\" (" + //
        "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
        "\"AUTH_TYPE\" TEXT," + // 1: authType
        "\"DATA_TYPE\" TEXT," + // 2: dataType
        "\"PATTERN\" TEXT," + // 3: pattern
        "\"REQUIRED\" INTEGER NOT NULL ," + // 4: required
        "\"REQUIREMENT_ID\" INTEGER);" ); // 5: requirementId
    // Add Indexes
    db.execSQL( "CREATE INDEX " + constraint + "IDX_REGISTER_PARAMETER_REQUIREMENT_ID" +
        " ON \"REGISTER_PARAMETER\"" +
        " (\"REQUIREMENT_ID\" ASC);" );
  }

  /**
   * Drops the underlying database table.
   */
  public static void dropTable( Database db, boolean ifExists ) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTER_PARAMETER\"";
    db.execSQL( sql );
  }

  @Override
  protected final void bindValues( DatabaseStatement stmt, RegisterParameter entity ) {
    // Clearing first makes each null text field or null requirementId stored as SQL NULL rather
    // than keeping the value bound for the previous entity.
    stmt.clearBindings();

    stmt.bindLong( 1, entity.getId() );

    String authType = entity.getAuthType();
    if( authType != null ) {
      stmt.bindString( 2, authType );
    }

    String dataType = entity.getDataType();
    if( dataType != null ) {
      stmt.bindString( 3, dataType );
    }

    String pattern = entity.getPattern();
    if( pattern != null ) {
      stmt.bindString( 4, pattern );
    }
    // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
    stmt.bindLong( 5, entity.getRequired() ? 1L : 0L );

    Long requirementId = entity.getRequirementId();
    if( requirementId != null ) {
      stmt.bindLong( 6, requirementId );
    }
  }

  @Override
  protected final void bindValues( SQLiteStatement stmt, RegisterParameter entity ) {
    stmt.clearBindings();

    stmt.bindLong( 1, entity.getId() );

    String authType = entity.getAuthType();
    if( authType != null ) {
      stmt.bindString( 2, authType );
    }

    String dataType = entity.getDataType();
    if( dataType != null ) {
      stmt.bindString( 3, dataType );
    }

    String pattern = entity.getPattern();
    if( pattern != null ) {
      stmt.bindString( 4, pattern );
    }

    stmt.bindLong( 5, entity.getRequired() ? 1L : 0L );

    Long requirementId = entity.getRequirementId();
    if( requirementId != null ) {
      stmt.bindLong( 6, requirementId );
    }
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
  public RegisterParameter readEntity( Cursor cursor, int offset ) {
    // Text columns and REQUIREMENT_ID map SQL NULL to null, while REQUIRED is read with getShort
    // and compared to zero.
    RegisterParameter entity = new RegisterParameter( //
        cursor.getLong( offset + 0 ), // id
        cursor.isNull( offset + 1 ) ? null : cursor.getString( offset + 1 ), // authType
        cursor.isNull( offset + 2 ) ? null : cursor.getString( offset + 2 ), // dataType
        cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ), // pattern
        cursor.getShort( offset + 4 ) != 0, // required
        cursor.isNull( offset + 5 ) ? null : cursor.getLong( offset + 5 ) // requirementId
    );
    return entity;
  }

  /**
   * @inheritdoc
   */
  @Override
  public void readEntity( Cursor cursor, RegisterParameter entity, int offset ) {
    entity.setId( cursor.getLong( offset + 0 ) );
    entity.setAuthType( cursor.isNull( offset + 1 ) ? null : cursor.getString( offset + 1 ) );
    entity.setDataType( cursor.isNull( offset + 2 ) ? null : cursor.getString( offset + 2 ) );
    entity.setPattern( cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ) );
    // Fills an existing instance in place with the same column mapping as the constructor-based
    // readEntity.
    entity.setRequired( cursor.getShort( offset + 4 ) != 0 );
    entity.setRequirementId( cursor.isNull( offset + 5 ) ? null : cursor.getLong( offset + 5 ) );
  }

  /**
   * @inheritdoc
   */
  @Override
  protected final Long updateKeyAfterInsert( RegisterParameter entity, long rowId ) {
    // Stores the SQLite row id from the insert in the entity.
    entity.setId( rowId );
    return rowId;
  }

  /**
   * @inheritdoc
   */
  @Override
  public Long getKey( RegisterParameter entity ) {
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
  public boolean hasKey( RegisterParameter entity ) {
    throw new UnsupportedOperationException( "Unsupported for entities with a non-null key" );
  }

  /**
   * Internal query to resolve the "parameters" to-many relationship of RegisterRequirement.
   */
  public List<RegisterParameter> _queryRegisterRequirement_Parameters( Long requirementId ) {
    // The query is built at most once per DAO, under a lock on this DAO so two threads cannot both
    // create it.
    synchronized( this ) {
      if( registerRequirement_ParametersQuery == null ) {
        QueryBuilder<RegisterParameter> queryBuilder = queryBuilder();
        // The only condition is on REQUIREMENT_ID, and its value is set for each call at index 0
        // below.
        queryBuilder.where( Properties.RequirementId.eq( null ) );
        registerRequirement_ParametersQuery = queryBuilder.build();
      }
    }
    // forCurrentThread gives this thread its own instance of the shared query, so setting the
    // parameter here does not affect a call running on another thread.
    Query<RegisterParameter> query = registerRequirement_ParametersQuery.forCurrentThread();
    query.setParameter( 0, requirementId );
    // Runs the query and returns the parameters of the given requirement, an empty list when none
    // refer to it.
    return query.list();
  }

  /**
   * Built on first use and reused by _queryRegisterRequirement_Parameters; created only inside its
   * synchronized block.
   */
  private Query<RegisterParameter> registerRequirement_ParametersQuery;

  /**
   * @inheritdoc
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }

}
