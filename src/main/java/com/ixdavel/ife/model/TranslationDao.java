/*
 * Maps Translation entities to the TRANSLATION table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity's fields into
 * statement parameters 1–4, and readKey and readEntity turn cursor columns back into fields. The
 * id is a nullable Long backed by an AUTOINCREMENT column, so a new entity with no id is inserted
 * without one and the database assigns the row id, which updateKeyAfterInsert copies back into the
 * entity. The column order in the CREATE statement, the parameter positions, the cursor offsets
 * and the Properties ordinals all have to agree.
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
 * DAO for table {@link Translation}.
 */

public class TranslationDao extends AbstractDao<Translation, Long> {

    public static final String TABLENAME = "TRANSLATION";

    public TranslationDao(DaoConfig config) {
        super(config);
    }

    public TranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TRANSLATION"
        // (...), so calling it on an existing schema does nothing; with false SQLite rejects it
        // when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"LANGUAGE_CODE\" TEXT," + // 2: languageCode
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Translation entity) {
        // Clearing first matters because a null field is simply not bound: without it, a value
        // left from the previous entity bound to this statement would be written in its place,
        // while after clearing the skipped parameter is stored as NULL.
        stmt.clearBindings();
 
        // Leaving parameter 1 unbound for a null id lets the AUTOINCREMENT column pick the next
        // row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(3, languageCode);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Translation entity) {
        // Same binding as the DatabaseStatement overload above; both must keep identical parameter
        // positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(3, languageCode);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: with offset 0 the id is
        // column 0, and with offset 4 the id is column 4 and the value column 7. A NULL id comes
        // back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Translation readEntity(Cursor cursor, int offset) {
        // Columns are read in the CREATE order (id, key, languageCode, value), each NULL becoming
        // a Java null.
        Translation entity = new Translation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // languageCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Translation entity, int offset) {
        // Refills an existing instance in place instead of creating one, using the same column
        // positions as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguageCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Translation entity, long rowId) {
        // rowId is the id SQLite assigned during insert; storing it lets a later update or delete
        // of this entity address the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Translation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Translation entity) {
        // An entity counts as having a key only once its id is non-null, as after it was read from
        // or inserted into the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity Translation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the cursor offsets above; the
         * true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property LanguageCode = new Property(2, String.class, "languageCode", false, "LANGUAGE_CODE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    };
    
}
