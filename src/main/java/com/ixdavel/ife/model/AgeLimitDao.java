/*
 * Maps AgeLimit objects to the AGE_LIMIT SQLite table through greenDAO. Static createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into a prepared statement, and
 * the readEntity overloads rebuild entities from a cursor at a column offset. The column order
 * fixed by Properties must agree across schema, binding and reading. It also serves the to-many
 * lookup of age limits by COMMON_ID through a lazily built, per-thread query.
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
 * DAO for table "AGE_LIMIT".
*/
public class AgeLimitDao extends AbstractDao<AgeLimit, Long> {

    public static final String TABLENAME = "AGE_LIMIT";

    /**
     * Properties of entity AgeLimit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the cursor column offset used in readEntity and, plus one, the bind
         * index used in bindValues; keep all three in step when adding a column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Age = new Property(1, int.class, "age", false, "AGE");
        public final static Property TranslationKey = new Property(2, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property UsualName = new Property(3, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(4, Long.class, "commonId", false, "COMMON_ID");
    }
    
    /**
     * Template query built lazily once and shared by all threads; see _queryCommon_AgeLimits.
     */
    private Query<AgeLimit> common_AgeLimitsQuery;

    public AgeLimitDao(DaoConfig config) {
        super(config);
    }
    
    public AgeLimitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so a repeated call with ifNotExists
        // true creates neither twice.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AGE_LIMIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"AGE\" INTEGER NOT NULL ," + // 1: age
                "\"TRANSLATION_KEY\" TEXT," + // 2: translationKey
                "\"USUAL_NAME\" TEXT," + // 3: usualName
                "\"COMMON_ID\" INTEGER);"); // 4: commonId
        // The index on COMMON_ID backs lookups by parent id in _queryCommon_AgeLimits.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AGE_LIMIT_COMMON_ID ON \"AGE_LIMIT\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AGE_LIMIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AgeLimit entity) {
        // The statement may be reused across entities, so clearing first leaves a skipped null
        // field bound to NULL instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAge());
 
        String translationKey = entity.getTranslationKey();
        // Nullable columns are bound only when present; after clearBindings an unbound parameter
        // stores NULL.
        if (translationKey != null) {
            stmt.bindString(3, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AgeLimit entity) {
        // Same binding as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAge());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(3, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AgeLimit readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because a primitive getter cannot return
        // null; AGE is declared NOT NULL, so it is read directly.
        AgeLimit entity = new AgeLimit( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // age
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // translationKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usualName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AgeLimit entity, int offset) {
        // Fills an existing instance in place, using the same column order and null handling as
        // the constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAge(cursor.getInt(offset + 1));
        entity.setTranslationKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsualName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AgeLimit entity, long rowId) {
        // Copies the SQLite row id into the entity so the in-memory object carries the key
        // assigned on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AgeLimit entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AgeLimit entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Internal query to resolve the "common_ageLimits" to-many relationship of Common. */
    public List<AgeLimit> _queryCommon_AgeLimits(Long commonId) {
        // The query is built once under the DAO's lock; eq(null) leaves a placeholder for
        // parameter 0, which each call fills in.
        synchronized (this) {
            if (common_AgeLimitsQuery == null) {
                QueryBuilder<AgeLimit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_AgeLimitsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so setting the parameter here does not
        // affect concurrent callers sharing the template.
        Query<AgeLimit> query = common_AgeLimitsQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
