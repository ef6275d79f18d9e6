/*
 * Maps Recipient objects to rows of RECIPIENT through greenDAO. createTable and dropTable handle
 * the schema, a pair of bindValues methods writes six columns, and readKey plus two readEntity
 * forms read them back from a cursor offset. Unlike the other DAOs here, the key is a nullable
 * Long. An entity inserted with a null id leaves slot 1 unbound, SQLite picks the id, and
 * updateKeyAfterInsert stores it back on the entity. hasKey therefore answers from the id, and
 * this DAO has no session attachment and no cached relation query.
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
 * DAO for table "RECIPIENT".
 */
public class RecipientDao extends AbstractDao<Recipient, Long> {

    public static final String TABLENAME = "RECIPIENT";

    /**
     * Properties of entity Recipient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long.class rather than long.class is what lets the id be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        /**
         * Stored as INTEGER 0 or 1 in a NOT NULL column.
         */
        public final static Property IsFollower = new Property(4, boolean.class, "isFollower", false, "IS_FOLLOWER");
        /**
         * A nullable foreign key; a null is written as SQL NULL.
         */
        public final static Property ServiceNodeId = new Property(5, Long.class, "serviceNodeId", false, "SERVICE_NODE_ID");
    }

    public RecipientDao(DaoConfig config) {
        super(config);
    }
    
    public RecipientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The table and index statements share this prefix, so ifNotExists applies to both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Recipients are created on the device without an id, so SQLite assigns one.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPIENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"FIRSTNAME\" TEXT," + // 2: firstname
                "\"LASTNAME\" TEXT," + // 3: lastname
                "\"IS_FOLLOWER\" INTEGER NOT NULL ," + // 4: isFollower
                "\"SERVICE_NODE_ID\" INTEGER);"); // 5: serviceNodeId
        // Recipients are always looked up by their service node.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPIENT_SERVICE_NODE_ID ON \"RECIPIENT\"" +
                " (\"SERVICE_NODE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPIENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Recipient entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL after clearBindings. Inserting NULL into an INTEGER PRIMARY
        // KEY AUTOINCREMENT column makes SQLite choose the id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
        // Always bound: true becomes 1 and false becomes 0.
        stmt.bindLong(5, entity.getIsFollower() ? 1L: 0L);
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(6, serviceNodeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Recipient entity) {
        // Uses the same slot layout as the DatabaseStatement variant above; change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
        stmt.bindLong(5, entity.getIsFollower() ? 1L: 0L);
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(6, serviceNodeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike the other DAOs, the key column is checked for NULL here, matching the nullable
        // Long id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Recipient readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that SQL NULL stays Java null; IS_FOLLOWER counts
        // as true for any non-zero value.
        Recipient entity = new Recipient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.getShort(offset + 4) != 0, // isFollower
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // serviceNodeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Recipient entity, int offset) {
        // Refreshes an existing object in place from the same column offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFollower(cursor.getShort(offset + 4) != 0);
        entity.setServiceNodeId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Recipient entity, long rowId) {
        // For example, if a Recipient inserted with a null id gets row id 5 from SQLite, this sets
        // its id to 5 so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Recipient entity) {
        if(entity != null) {
            // A null entity and an entity not yet inserted both give a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Recipient entity) {
        // True once the entity has an id, whether set by hand or written back after insert;
        // greenDAO's save uses this to choose update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits greenDAO update calls for Recipient.
        return true;
    }

}
