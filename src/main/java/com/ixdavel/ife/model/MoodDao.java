/*
 * Maps Mood objects to and from the MOOD table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the bindValues overloads write the four fields into statement
 * parameters 1–4 in column order, and the readEntity overloads build or refill a Mood from cursor
 * columns offset through offset+3. The id is a nullable Long backed by an AUTOINCREMENT column, so
 * a Mood saved with a null id gets its key from SQLite, and updateKeyAfterInsert writes that row
 * id back. Ordinals in Properties, the CREATE TABLE column order, the bind positions and the
 * cursor offsets must all stay in step.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MOOD". */
public class MoodDao extends AbstractDao<Mood, Long> {

    public static final String TABLENAME = "MOOD";

    /** Properties of entity Mood, mapping its fields to column names. */
    public static class Properties {
        /**
         * Each ordinal is also the cursor offset readEntity uses and one less than the bind
         * position, so Id is column 0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
        public final static Property NbLikes = new Property(2, int.class, "nbLikes", false, "NB_LIKES");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    };


    public MoodDao(DaoConfig config) {
        super(config);
    }
    
    public MoodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a database that already has MOOD is left untouched instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOOD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_PATH\" TEXT," + // 1: filePath
                "\"NB_LIKES\" INTEGER NOT NULL ," + // 2: nbLikes
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOOD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mood entity) {
        // Clearing first makes any parameter skipped below SQL NULL, instead of a value left from
        // an earlier entity if the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound for a new Mood lets the AUTOINCREMENT column assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
        // nbLikes and timestamp are primitives behind NOT NULL columns, so they are always bound.
        stmt.bindLong(3, entity.getNbLikes());
        stmt.bindLong(4, entity.getTimestamp());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Mood entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement, so the
        // two bodies must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
        stmt.bindLong(3, entity.getNbLikes());
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(final Cursor cursor, final int offset) {
        // A NULL _id comes back as null, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Mood readEntity(Cursor cursor, int offset) {
        // Reading relative to offset lets this row sit after other columns, e.g. with offset 5 the
        // id comes from column 5 and the timestamp from column 8.
        Mood entity = new Mood(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filePath
            cursor.getInt(offset + 2), // nbLikes
            cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Mood entity, int offset) {
        // Overwrites every field of an existing instance in place with the same column mapping as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNbLikes(cursor.getInt(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Mood entity, long rowId) {
        // After an insert that produced row 42, the Mood's id becomes 42 and 42 is returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Mood entity) {
        // A null entity yields a null key rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Mood entity) {
        // A Mood whose id is still null counts as not yet stored; unlike getKey this dereferences
        // entity, so the argument must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing MOOD rows for this entity.
        return true;
    }
    
}
