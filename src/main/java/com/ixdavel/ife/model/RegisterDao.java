/*
 * Maps Register entities to the REGISTER table and adds "deep" loading, which fetches each
 * register together with its RegisterRequirement in one joined query. Writes go through bindValues
 * at positions 1 to 3, and reads go through readEntity at offsets 0 to 2, both in the column order
 * of Properties. The deep path builds a cached SELECT with a LEFT JOIN in getSelectDeep.
 * loadCurrentDeep then reads the register columns, then the requirement columns right after them,
 * and stores the requirement through Register.setAuth. The deep methods and attachEntity read
 * daoSession, so they need the two-argument constructor.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class RegisterDao extends AbstractDao<Register, Long> {

  /**
   * Cached SQL prefix built on first use by getSelectDeep; it ends with a space so a clause can be
   * appended directly.
   */
  private String      selectDeep;

  public static final String TABLENAME = "REGISTER";
  /** Properties of entity Register.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    public final static Property Id        = new Property(0, Long.TYPE, "id", true, "_id");
    public final static Property Signature = new Property(1, String.class, "signature", false, "SIGNATURE");
    public final static Property AuthId    = new Property(2, Long.class, "authId", false, "AUTH_ID");
  }

  private DaoSession daoSession;


  public RegisterDao(DaoConfig config) {
    super(config);
  }

  public RegisterDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    this.daoSession = daoSession;
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // The constraint prefix applies to both the table and the AUTH_ID index, so calling with
    // ifNotExists true can be repeated on an existing schema; the index serves lookups and joins
    // by AUTH_ID.
    db.execSQL("CREATE TABLE " + constraint + "\"REGISTER\" (" + //
        "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
        "\"SIGNATURE\" TEXT," + // 1: signature
        "\"AUTH_ID\" INTEGER);"); // 2: authId
    // Add Indexes
    db.execSQL("CREATE INDEX " + constraint + "IDX_REGISTER_AUTH_ID" +
        " ON \"REGISTER\"" +
        " (\"AUTH_ID\" ASC);");
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTER\"";
    db.execSQL(sql);
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, Register entity) {
    // Clearing first makes a null signature or authId end up as SQL NULL instead of keeping the
    // value bound for the previous entity on the reused statement.
    stmt.clearBindings();
    Long id = entity.getId();
        stmt.bindLong(1, id);

    String signature = entity.getSignature();
    if (signature != null) {
      stmt.bindString(2, signature);
    }

    Long authId = entity.getAuthId();
    if (authId != null) {
      stmt.bindLong(3, authId);
    }
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, Register entity) {
    stmt.clearBindings();
    Long id = entity.getId();
        stmt.bindLong(1, id);

    String signature = entity.getSignature();
    if (signature != null) {
      stmt.bindString(2, signature);
    }

    Long authId = entity.getAuthId();
    if (authId != null) {
      stmt.bindLong(3, authId);
    }
  }

  @Override
  protected final void attachEntity(Register entity) {
    // The base attach runs first; then the entity gets the session, which its getAuth, delete,
    // refresh and update need, as each throws DaoException without it.
    super.attachEntity(entity);
    entity.__setDaoSession(daoSession);
  }

  /** @inheritdoc */
  @Override
  public Long readKey(Cursor cursor, int offset) {
    return cursor.getLong(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public Register readEntity(Cursor cursor, int offset) {
    Register entity = new Register( //
        cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // signature
        cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // authId
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Register entity, int offset) {
    entity.setId(cursor.getLong(offset + 0));
    entity.setSignature(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setAuthId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
   }

  /** @inheritdoc */
  @Override
  protected final Long updateKeyAfterInsert(Register entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(Register entity) {
    if (entity != null) {
      return entity.getId();
    } 
    else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  public boolean hasKey(Register entity) {
      throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
  }

  /** @inheritdoc */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
  protected String getSelectDeep() {
    if (selectDeep == null) {
      StringBuilder builder = new StringBuilder("SELECT ");
      // Register columns come first under alias T and requirement columns follow under T0;
      // loadCurrentDeep relies on this order when it computes the offset.
      SqlUtils.appendColumns(builder, "T", getAllColumns());
      builder.append(',');
      SqlUtils.appendColumns(builder, "T0", daoSession.getRegisterRequirementDao().getAllColumns());
      builder.append(" FROM REGISTER T");

      // A LEFT JOIN keeps registers whose AUTH_ID is null or has no matching requirement; for
      // those rows every T0 column comes back null.
      builder.append(" LEFT JOIN REGISTER_REQUIREMENT T0 ON T.\"AUTH_ID\"=T0.\"_id\"");

      builder.append(' ');
      selectDeep = builder.toString();
    }
    return selectDeep;
  }
    
  protected Register loadCurrentDeep(Cursor cursor, boolean lock) {
    Register entity = loadCurrent(cursor, 0, lock);
    // The requirement columns start right after the register's own columns, so with REGISTER's
    // three columns the offset is 3.
    int offset = getAllColumns().length;

    RegisterRequirement auth = loadCurrentOther(daoSession.getRegisterRequirementDao(), cursor, offset);
    // setAuth also rewrites authId from the loaded requirement (null when none was loaded) and
    // records it as resolved, so a later getAuth with the same key returns it without another
    // query.
    entity.setAuth(auth);

    return entity;    
  }


  /** Loads the entity with the given key together with its auth relation. */
  public Register loadDeep(Long key) {
    assertSinglePk();
    // A null key returns null without touching the database.
    if (key == null) {
      return null;
    }

    StringBuilder builder = new StringBuilder(getSelectDeep());
    builder.append("WHERE ");
    SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
    String sql = builder.toString();
    
    String[] keyArray = new String[] { key.toString() };
    Cursor cursor = db.rawQuery(sql, keyArray);
    
    try {
      // No row gives null; more than one row raises IllegalStateException with the row count; the
      // finally block closes the cursor in every case.
      boolean available = cursor.moveToFirst();
      if (!available) {
        return null;
      } 
      else if (!cursor.isLast()) {
        throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
      }
      return loadCurrentDeep(cursor, true);
    }
    finally {
      cursor.close();
    }
  }
    
  
  /** Reads all available rows from the given cursor and returns a list of new Register objects. */
  public List<Register> loadAllDeepFromCursor(Cursor cursor) {
    int count = cursor.getCount();
    List<Register> list = new ArrayList<Register>(count);
    
    if (cursor.moveToFirst()) {
      // The identity scope is locked once for the whole loop and sized for count rows, which is
      // why loadCurrentDeep gets lock false; the finally block releases it even if reading a row
      // throws, and an empty cursor skips all this and returns an empty list.
      if (identityScope != null) {
        identityScope.lock();
        identityScope.reserveRoom(count);
      }
      
      try {
        do {
          list.add(loadCurrentDeep(cursor, false));
        }
        while (cursor.moveToNext());
      }
      finally {
        if (identityScope != null) {
          identityScope.unlock();
        }
      }
    }
    return list;
  }
  
  protected List<Register> loadDeepAllAndCloseCursor(Cursor cursor) {
    try {
      return loadAllDeepFromCursor(cursor);
    }
    finally {
      cursor.close();
    }
  }
  

  /** A raw-style query where you can pass any WHERE clause and arguments. */
  public List<Register> queryDeep(String where, String... selectionArg) {
    // The caller's text follows the trailing space of getSelectDeep directly, so it should begin
    // with a keyword such as WHERE and may use the aliases T and T0; its ? placeholders take
    // selectionArg in order.
    Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
    return loadDeepAllAndCloseCursor(cursor);
  }
 

}
