/*
 * Maps User objects to and from rows of the SQLite table USER through greenDAO's AbstractDao,
 * keyed by the long "_id" column. createTable defines the columns, and the order of the Properties
 * ordinals, the bindValues slots and the readEntity cursor offsets must all follow that column
 * order. On insert or update, bindValues copies the entity's fields into the statement. After an
 * insert, updateKeyAfterInsert writes the new row id back into the entity. Rows read back become
 * User objects through readEntity, and attachEntity gives each one this DAO's session.
 * _queryTravelClass_Users builds a cached query once and runs it on a per-thread copy to list the
 * users with a given travel class id.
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

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * createTable and dropTable write the same table name out in their SQL, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads this property at cursor
         * offset plus that number, and bindValues binds it at that number plus one. Id is the only
         * primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Seat = new Property(6, String.class, "seat", false, "SEAT");
        public final static Property Code = new Property(7, String.class, "code", false, "CODE");
        public final static Property AvatarSrc = new Property(8, String.class, "avatarSrc", false, "AVATAR_SRC");
        /**
         * GroupId and IsMe use primitive types, matching their NOT NULL columns, so readEntity
         * reads them without a null check.
         */
        public final static Property GroupId = new Property(9, int.class, "groupId", false, "GROUP_ID");
        public final static Property IsMe = new Property(10, boolean.class, "isMe", false, "IS_ME");
        /**
         * TravelClassId is the column that _queryTravelClass_Users filters on, and createTable
         * gives it an index.
         */
        public final static Property TravelClassId = new Property(11, Long.class, "travelClassId", false, "TRAVEL_CLASS_ID");
        public final static Property PassengerTypeId = new Property(12, Long.class, "passengerTypeId", false, "PASSENGER_TYPE_ID");
        public final static Property CustomerId = new Property(13, Long.class, "customerId", false, "CUSTOMER_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity passes this value on
     * to every entity as it stands.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryTravelClass_Users and reused afterwards; access is guarded
     * by synchronized (this).
     */
    private Query<User> travelClass_UsersQuery;

    /**
     * Leaves daoSession null, so entities attached through this DAO receive a null session.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so attachEntity can hand it to each loaded User.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so calling createTable with true
        // on a database that already has both does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid, which is why
        // updateKeyAfterInsert can store the row id as the key. Only GROUP_ID and IS_ME are NOT
        // NULL, matching the two primitive non-key fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"EMAIL\" TEXT," + // 4: email
                "\"PASSWORD\" TEXT," + // 5: password
                "\"SEAT\" TEXT," + // 6: seat
                "\"CODE\" TEXT," + // 7: code
                "\"AVATAR_SRC\" TEXT," + // 8: avatarSrc
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 9: groupId
                "\"IS_ME\" INTEGER NOT NULL ," + // 10: isMe
                "\"TRAVEL_CLASS_ID\" INTEGER," + // 11: travelClassId
                "\"PASSENGER_TYPE_ID\" INTEGER," + // 12: passengerTypeId
                "\"CUSTOMER_ID\" INTEGER);"); // 13: customerId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_TRAVEL_CLASS_ID ON \"USER\"" +
                " (\"TRAVEL_CLASS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing. Dropping the table
        // also removes IDX_USER_TRAVEL_CLASS_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Each slot is the property ordinal plus one. For example, email has ordinal 4, so it is bound
     * at slot 5, and customerId has ordinal 13, so it is bound at slot 14.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // id is a primitive, so slot 1 is always bound with the value it holds, including 0, and
        // is never left NULL.
        stmt.bindLong(1, entity.getId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(7, seat);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(8, code);
        }
 
        String avatarSrc = entity.getAvatarSrc();
        if (avatarSrc != null) {
            stmt.bindString(9, avatarSrc);
        }
        // The int groupId is widened to long, because the statement binds only long integers.
        stmt.bindLong(10, entity.getGroupId());
        // isMe is stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(11, entity.getIsMe() ? 1L: 0L);
 
        // A null Long leaves the slot empty, and because the bindings were cleared first, the
        // column is written as NULL.
        Long travelClassId = entity.getTravelClassId();
        if (travelClassId != null) {
            stmt.bindLong(12, travelClassId);
        }
 
        Long passengerTypeId = entity.getPassengerTypeId();
        if (passengerTypeId != null) {
            stmt.bindLong(13, passengerTypeId);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(14, customerId);
        }
    }

    /**
     * Binds exactly the same slots as the DatabaseStatement overload, so any change to the columns
     * must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(7, seat);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(8, code);
        }
 
        String avatarSrc = entity.getAvatarSrc();
        if (avatarSrc != null) {
            stmt.bindString(9, avatarSrc);
        }
        stmt.bindLong(10, entity.getGroupId());
        stmt.bindLong(11, entity.getIsMe() ? 1L: 0L);
 
        Long travelClassId = entity.getTravelClassId();
        if (travelClassId != null) {
            stmt.bindLong(12, travelClassId);
        }
 
        Long passengerTypeId = entity.getPassengerTypeId();
        if (passengerTypeId != null) {
            stmt.bindLong(13, passengerTypeId);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(14, customerId);
        }
    }

    /**
     * Runs the base-class step first, then stores this DAO's session on the entity; the session is
     * null when the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(User entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the first of this entity's columns. "_id" is NOT NULL, so it is read without an
     * isNull check.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * offset is the column at which this entity's data starts in the cursor row, and the fields
     * follow at offset+0 through offset+13. For example, with offset 5, email is read from column
     * 9. Nullable columns are checked with isNull first, so a NULL becomes Java null.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // seat
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // code
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatarSrc
            cursor.getInt(offset + 9), // groupId
            cursor.getShort(offset + 10) != 0, // isMe
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // travelClassId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // passengerTypeId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // customerId
        );
        return entity;
    }
     
    /**
     * Fills an existing instance instead of creating one; every field is overwritten, and NULL
     * columns set the matching fields to null.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSeat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatarSrc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupId(cursor.getInt(offset + 9));
        // Reads the 0/1 value stored by bindValues, and any nonzero value gives true.
        entity.setIsMe(cursor.getShort(offset + 10) != 0);
        entity.setTravelClassId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPassengerTypeId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCustomerId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /**
     * Because "_id" is the rowid, the row id returned by the insert is the new key. For example,
     * an insert that returns 42 leaves getId() equal to 42 and returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; otherwise it returns the boxed id, so an id of 0 is a
     * real key here.
     */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Every call throws, so nothing may ask this DAO whether a User has a key.
     */
    @Override
    public boolean hasKey(User entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class change entities after they are written, for example by
     * storing the row id through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "users" to-many relationship of TravelClass. */
    public List<User> _queryTravelClass_Users(Long travelClassId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The check and the build both happen inside the lock, so the query is built only once
            // even if threads arrive together.
            if (travelClass_UsersQuery == null) {
                QueryBuilder<User> queryBuilder = queryBuilder();
                // eq(null) creates parameter 0 as a placeholder, which each call fills in through
                // setParameter.
                queryBuilder.where(Properties.TravelClassId.eq(null));
                travelClass_UsersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns the calling thread's own copy, so setting the parameter here
        // does not affect another thread's query.
        Query<User> query = travelClass_UsersQuery.forCurrentThread();
        // A null travelClassId produces TRAVEL_CLASS_ID = NULL, which SQL never treats as true, so
        // the result is an empty list.
        query.setParameter(0, travelClassId);
        // No order is set on the query, so users come back in whatever order SQLite returns them;
        // the list is empty when no row matches.
        return query.list();
    }

}
