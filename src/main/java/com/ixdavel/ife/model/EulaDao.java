/*
 * Maps Eula objects to rows of the EULA table through greenDAO. The static methods create and drop
 * the table, and the two bindValues overloads write the id and four text fields into a statement.
 * The two readEntity methods build or refill an entity from a cursor. Property ordinal n matches
 * cursor column offset+n and bind index n+1. The DAO declares no relationship query and no index
 * of its own.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EULA".
*/
public class EulaDao extends AbstractDao<Eula, Long> {

    public static final String TABLENAME = "EULA";

    /**
     * Properties of entity Eula.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals and column names must match the CREATE TABLE column order and the bind and
         * cursor positions below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property PageIndex = new Property(1, String.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property PageUserProfile = new Property(2, String.class, "pageUserProfile", false, "PAGE_USER_PROFILE");
        public final static Property Checksum = new Property(3, String.class, "checksum", false, "CHECKSUM");
        public final static Property Language = new Property(4, String.class, "language", false, "LANGUAGE");
    }

    public EulaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; this DAO keeps no field for it.
     */
    public EulaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the primary key is declared; no index is created, unlike the tables that carry a
        // foreign id.
        db.execSQL("CREATE TABLE " + constraint + "\"EULA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PAGE_INDEX\" TEXT," + // 1: pageIndex
                "\"PAGE_USER_PROFILE\" TEXT," + // 2: pageUserProfile
                "\"CHECKSUM\" TEXT," + // 3: checksum
                "\"LANGUAGE\" TEXT);"); // 4: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EULA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Eula entity) {
        // Clearing first leaves the slot of a null field unbound, so it is stored as NULL instead
        // of a value left from a previous entity.
        stmt.clearBindings();
        // id is a primitive long and is always bound, so the row keeps the entity's own id.
        stmt.bindLong(1, entity.getId());
 
        String pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindString(2, pageIndex);
        }
 
        String pageUserProfile = entity.getPageUserProfile();
        if (pageUserProfile != null) {
            stmt.bindString(3, pageUserProfile);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(4, checksum);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Eula entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindString(2, pageIndex);
        }
 
        String pageUserProfile = entity.getPageUserProfile();
        if (pageUserProfile != null) {
            stmt.bindString(3, pageUserProfile);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(4, checksum);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(5, language);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Eula readEntity(Cursor cursor, int offset) {
        // offset marks this entity's first column in the cursor; with offset 2, checksum is read
        // from column 5 and language from column 6. NULL columns become null strings.
        Eula entity = new Eula( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pageIndex
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageUserProfile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // checksum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // language
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Eula entity, int offset) {
        // Refills an existing instance in place, reading the same columns in the same order as the
        // constructor call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPageIndex(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPageUserProfile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChecksum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Eula entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, the rowid alias, so the insert's rowId is written back as
        // the id and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Eula entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Eula entity) {
        // The key is a primitive long and so never null; asking whether an entity has one throws
        // instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls to write changed entities back to their rows.
        return true;
    }

}
