/*
 * Reads and writes Metadata entities in the METADATA table through greenDAO. The five columns
 * follow the order of Properties, and the same order is used by createTable, bindValues (1-based)
 * and readEntity (0-based from an offset). Deep loading runs one query that LEFT JOINs AGE_LIMIT
 * and VOUCHER and fills both to-one relations from a single cursor row. attachEntity gives each
 * loaded entity this DAO's session so its lazy getters work. The deep methods use daoSession,
 * which only the two-argument constructor sets.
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

/**
* DAO for table "METADATA".
*/
public class MetadataDao extends AbstractDao<Metadata, Long> {

    public static final String TABLENAME = "METADATA";

    /**
     * Deep SELECT prefix, built once by getSelectDeep and then reused.
     */
    private String selectDeep;

    private DaoSession daoSession;

    /**
     * Properties of entity Metadata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the cursor offset in readEntity and is one less than the bind index
         * in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property AgeLimitId = new Property(3, Long.class, "ageLimitId", false, "AGE_LIMIT_ID");
        public final static Property VoucherId = new Property(4, Long.class, "voucherId", false, "VOUCHER_ID");
    }

    public MetadataDao(DaoConfig config) {
        super(config);
    }
    
    public MetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, repeated table and index creation leaves existing objects in place
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"METADATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"AGE_LIMIT_ID\" INTEGER," + // 3: ageLimitId
                "\"VOUCHER_ID\" INTEGER);"); // 4: voucherId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_METADATA_AGE_LIMIT_ID ON \"METADATA\"" +
                " (\"AGE_LIMIT_ID\" ASC);");
        // Indexes on both foreign-key columns support lookups by age limit or voucher.
        db.execSQL("CREATE INDEX " + constraint + "IDX_METADATA_VOUCHER_ID ON \"METADATA\"" +
                " (\"VOUCHER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METADATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Metadata entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's values in those slots.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so column ordinal 0 binds at 1.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long ageLimitId = entity.getAgeLimitId();
        if (ageLimitId != null) {
            stmt.bindLong(4, ageLimitId);
        }
 
        Long voucherId = entity.getVoucherId();
        if (voucherId != null) {
            stmt.bindLong(5, voucherId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Metadata entity) {
        // Same binding as the Database-statement overload above, for an Android SQLiteStatement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long ageLimitId = entity.getAgeLimitId();
        if (ageLimitId != null) {
            stmt.bindLong(4, ageLimitId);
        }
 
        Long voucherId = entity.getVoucherId();
        if (voucherId != null) {
            stmt.bindLong(5, voucherId);
        }
    }

    @Override
    protected final void attachEntity(Metadata entity) {
        super.attachEntity(entity);
        // Every entity loaded or inserted through this DAO receives the session, which enables
        // lazy relations and delete, refresh and update.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Metadata readEntity(Cursor cursor, int offset) {
        // The offset lets deep loads read this entity's columns from a wider joined row; nullable
        // columns are checked with isNull so a SQL NULL stays null rather than becoming a number.
        Metadata entity = new Metadata( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ageLimitId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // voucherId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Metadata entity, int offset) {
        // Overwrites an existing instance in place, which refresh relies on.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgeLimitId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVoucherId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Metadata entity, long rowId) {
        // The row id SQLite assigned on insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Metadata entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Metadata entity) {
        // Key presence is not checked for this entity; the call always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

protected String getSelectDeep() {
    if (selectDeep == null) {
        // Produces text like SELECT T."_id",…,T0.…,T1.… FROM METADATA T LEFT JOIN …, with aliases
        // T, T0 and T1 that callers' WHERE clauses must use.
        StringBuilder builder = new StringBuilder("SELECT ");
        SqlUtils.appendColumns(builder, "T", getAllColumns());
        builder.append(',');
        SqlUtils.appendColumns(builder, "T0", daoSession.getAgeLimitDao().getAllColumns());
        builder.append(',');
        SqlUtils.appendColumns(builder, "T1", daoSession.getVoucherDao().getAllColumns());
        builder.append(" FROM METADATA T");
        builder.append(" LEFT JOIN AGE_LIMIT T0 ON T.\"AGE_LIMIT_ID\"=T0.\"_id\"");
        builder.append(" LEFT JOIN VOUCHER T1 ON T.\"VOUCHER_ID\"=T1.\"_id\"");
        // The trailing space lets callers append WHERE or other clauses directly.
        builder.append(' ');
        selectDeep = builder.toString();
    }
    return selectDeep;
}
    
protected Metadata loadCurrentDeep(Cursor cursor, boolean lock) {
    Metadata entity = loadCurrent(cursor, 0, lock);
    // The Metadata block is 5 columns, so age-limit columns start at offset 5. If AgeLimit had 3
    // columns, voucher columns would start at 8.
    int offset = getAllColumns().length;

    AgeLimit ageLimit = loadCurrentOther(daoSession.getAgeLimitDao(), cursor, offset);
    // setAgeLimit also sets ageLimitId and the resolved key, so getAgeLimit will not query again.
    entity.setAgeLimit(ageLimit);
    offset += daoSession.getAgeLimitDao().getAllColumns().length;

    Voucher voucher = loadCurrentOther(daoSession.getVoucherDao(), cursor, offset);
    // The voucher is read from the columns that follow the age-limit block.
    entity.setVoucher(voucher);

    return entity;    
}

public Metadata loadDeep(Long key) {
    assertSinglePk();
    // A null key returns null without running a query.
    if (key == null) {
        return null;
    }

    StringBuilder builder = new StringBuilder(getSelectDeep());
    builder.append("WHERE ");
    SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
    String sql = builder.toString();
    
    // The key is passed as a bound string argument matching the primary-key placeholder.
    String[] keyArray = new String[] { key.toString() };
    Cursor cursor = db.rawQuery(sql, keyArray);
    
    try {
        // No row gives null; more than one row throws IllegalStateException with the row count.
        boolean available = cursor.moveToFirst();
        if (!available) {
            return null;
        } else if (!cursor.isLast()) {
            throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
        }
        // Locks the identity scope for this single row.
        return loadCurrentDeep(cursor, true);
    } finally {
        cursor.close();
    }
}

    
/** Reads all available rows from the given cursor and returns a list of new Metadata objects. */
public List<Metadata> loadAllDeepFromCursor(Cursor cursor) {
    int count = cursor.getCount();
    List<Metadata> list = new ArrayList<Metadata>(count);
    
    if (cursor.moveToFirst()) {
        // The identity scope is locked once for the whole batch and sized for count entries, so
        // each row is loaded with lock false.
        if (identityScope != null) {
            identityScope.lock();
            identityScope.reserveRoom(count);
        }
        try {
            do {
                list.add(loadCurrentDeep(cursor, false));
            } while (cursor.moveToNext());
        } finally {
            // Unlocks even if loading a row throws.
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
    }
    return list;
}

protected List<Metadata> loadDeepAllAndCloseCursor(Cursor cursor) {
    try {
        return loadAllDeepFromCursor(cursor);
    } finally {
        // The cursor is closed whether loading succeeds or throws.
        cursor.close();
    }
}
    

/** A raw-style query where you can pass any WHERE clause and arguments. */
public List<Metadata> queryDeep(String where, String... selectionArg) {
    // The where text is appended directly after the deep SELECT, so it must start with a clause
    // keyword such as WHERE and refer to the T, T0 and T1 aliases.
    Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
    return loadDeepAllAndCloseCursor(cursor);
}
 
}
