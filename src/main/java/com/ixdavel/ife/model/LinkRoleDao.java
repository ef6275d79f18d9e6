/*
 * Maps LinkRole objects to rows of the LINK_ROLE table for greenDAO, whose base class drives the
 * work: it calls bindValues to fill insert and update statements, readKey and readEntity to turn
 * cursor rows back into objects, and updateKeyAfterInsert to copy the new row id onto the saved
 * object. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the
 * cursor offsets all describe one column order, so a column change must be made in all four.
 * _queryCommon_LinkRoles lists the rows whose COMMON_ID matches a given id, reusing one compiled
 * query.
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

public class LinkRoleDao extends AbstractDao<LinkRole, Long> {

    public static final String TABLENAME = "LINK_ROLE";

    /**
     * Each Property's first argument is its ordinal, equal to the cursor offset used in readEntity
     * and one less than the bind index in bindValues; the last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Built on the first call of _queryCommon_LinkRoles and reused by every later call.
     */
    private Query<LinkRole> common_LinkRolesQuery;

    public LinkRoleDao(DaoConfig config) {
        super(config);
    }
    
    public LinkRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the index below, so with ifNotExists true a repeated call fails
        // neither on the table nor on the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LINK_ROLE_COMMON_ID" +
                " ON \"LINK_ROLE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkRole entity) {
        // Clearing first leaves each parameter whose value is null unbound, which SQLite treats as
        // NULL; without it a reused statement would keep the previous entity's value for a field
        // that is now null.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkRole entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LinkRole readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, so a NULL COMMON_ID comes back as a null
        // Long rather than whatever getLong would produce for it.
        LinkRole entity = new LinkRole(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkRole entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LinkRole entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id returned by the insert is the key; storing it
        // lets later updates and deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkRole entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkRole entity) {
        // Any call throws; because id is a primitive long every LinkRole carries a key, so there
        // is no absent-key case to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the link roles belonging to a common entity. */
    public List<LinkRole> _queryCommon_LinkRoles(Long commonId) {
        synchronized (this) {
            if (common_LinkRolesQuery == null) {
                QueryBuilder<LinkRole> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real commonId is set on
                // each call below.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_LinkRolesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy tied to the calling thread, so setting the parameter here
        // does not disturb other threads sharing the cached query.
        Query<LinkRole> query = common_LinkRolesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
