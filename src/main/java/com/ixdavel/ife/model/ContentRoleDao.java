/*
 * Maps ContentRole objects to rows of the CONTENT_ROLE table through greenDAO. createTable and
 * dropTable manage the schema, and the bindValues pair writes an entity's six fields into a
 * prepared statement by position. The readEntity pair builds or refills an entity from a cursor
 * starting at a given column offset. Property ordinal n is cursor column offset+n and statement
 * index n+1 throughout. Entities get this DAO's session attached so they can load their relations,
 * and _queryCommon_ContentRoles returns the roles of one common id through a query that is built
 * once and then reused.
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
 * DAO for table "CONTENT_ROLE".
*/
public class ContentRoleDao extends AbstractDao<ContentRole, Long> {

    public static final String TABLENAME = "CONTENT_ROLE";

    /**
     * Properties of entity ContentRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type and column name here must stay in step with the CREATE TABLE column
         * order, the bind indexes and the cursor offsets below; Id is the only primary key
         * property.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property UsualName = new Property(3, String.class, "usualName", false, "USUAL_NAME");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property CommonId = new Property(5, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Set only by the two-argument constructor, so a DAO built with the one-argument constructor
     * attaches a null session to its entities.
     */
    private DaoSession daoSession;

    /**
     * Built on first use in _queryCommon_ContentRoles while holding this DAO's lock.
     */
    private Query<ContentRole> common_ContentRolesQuery;

    public ContentRoleDao(DaoConfig config) {
        super(config);
    }
    
    public ContentRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_ROLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"TYPE\" TEXT," + // 2: type
                "\"USUAL_NAME\" TEXT," + // 3: usualName
                "\"UUID\" TEXT," + // 4: uuid
                "\"COMMON_ID\" INTEGER);"); // 5: commonId
        // Indexes COMMON_ID, the column the relationship query filters on; the same constraint
        // prefix means a repeated call with ifNotExists true skips both the table and the index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTENT_ROLE_COMMON_ID ON \"CONTENT_ROLE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentRole entity) {
        // Clearing first leaves a null field's slot unbound, so it is written as NULL instead of
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();
        // The id is a primitive long and is always bound, so the row takes the entity's own id
        // rather than one picked by SQLite.
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(6, commonId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; a change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentRole entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(6, commonId);
        }
    }

    @Override
    protected final void attachEntity(ContentRole entity) {
        super.attachEntity(entity);
        // Gives the entity the session it uses to resolve its relations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ContentRole readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 3, uuid comes
        // from column 7 and commonId from column 8. The isNull check keeps a NULL commonId as null
        // rather than 0.
        ContentRole entity = new ContentRole( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usualName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContentRole entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsualName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommonId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContentRole entity, long rowId) {
        // Because "_id" is declared INTEGER PRIMARY KEY it is SQLite's rowid, so the insert's
        // rowId is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContentRole entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContentRole entity) {
        // The id is a primitive long and so never null; instead of answering, this throws for any
        // caller asking whether the entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contentRoles" to-many relationship of Common. */
    public List<ContentRole> _queryCommon_ContentRoles(Long commonId) {
        synchronized (this) {
            if (common_ContentRolesQuery == null) {
                QueryBuilder<ContentRole> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ContentRolesQuery = queryBuilder.build();
            }
        }
        // The query is shared, but each thread works on its own copy, so setting the parameter
        // here does not disturb a call on another thread. Parameter 0 is the placeholder made by
        // eq(null); for commonId 42 the list holds the roles whose COMMON_ID is 42.
        Query<ContentRole> query = common_ContentRolesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
