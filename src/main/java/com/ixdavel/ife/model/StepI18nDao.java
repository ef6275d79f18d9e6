/*
 * Maps StepI18n objects to the STEP_I18N SQLite table through greenDAO's AbstractDao. The
 * Properties ordinals 0 to 5 match the cursor offsets in both readEntity methods and, plus one,
 * the bind slots in both bindValues methods. A column that is added or moved must change in all of
 * these and in createTable. After an insert, the entity's id is set to the row id SQLite reports.
 * _queryStep_Locales lists the rows of one step by STEP_ID through a query that is built lazily
 * and kept in a field.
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
 * DAO for table "STEP_I18N".
 */
public class StepI18nDao extends AbstractDao<StepI18n, Long> {

    public static final String TABLENAME = "STEP_I18N";

    /**
     * Properties of entity StepI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, which is stored in the "_id" column; ordinal 0 is
         * cursor offset 0 and bind slot 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * Stored as an INTEGER holding 1 or 0.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * The link to the owning step, and the column _queryStep_Locales filters on.
         */
        public final static Property StepId = new Property(5, Long.class, "stepId", false, "STEP_ID");
    }

    /**
     * Null until the first _queryStep_Locales call builds it. After that it is reused, and it is
     * only assigned while holding this DAO's monitor.
     */
    private Query<StepI18n> step_LocalesQuery;

    public StepI18nDao(DaoConfig config) {
        super(config);
    }
    
    public StepI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index. With ifNotExists true, a second call does
        // nothing; with false, it fails once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"STEP_ID\" INTEGER);"); // 5: stepId
        // Backs the STEP_ID lookup in _queryStep_Locales.
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEP_I18N_STEP_ID ON \"STEP_I18N\"" +
                " (\"STEP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_STEP_I18N_STEP_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepI18n entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // Slots are 1-based, so each one is its property ordinal plus one. The id is always bound,
        // even when it is 0.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // A true value becomes 1 and a false value becomes 0, which satisfies the NOT NULL column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long stepId = entity.getStepId();
        if (stepId != null) {
            // The value is unboxed only after the null check, so a null stepId leaves slot 6 NULL
            // instead of throwing.
            stmt.bindLong(6, stepId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepI18n entity) {
        // Binds the same values as the DatabaseStatement overload, for the platform statement
        // type. The two must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long stepId = entity.getStepId();
        if (stepId != null) {
            stmt.bindLong(6, stepId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, so the key sits at
        // offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public StepI18n readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as null. Without it, the stepId would read as 0.
        StepI18n entity = new StepI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // stepId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StepI18n entity, int offset) {
        // Fills an existing instance from the same offsets, so a caller can reuse the object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStepId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StepI18n entity, long rowId) {
        // Stores the row id SQLite reported for the insert on the entity and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StepI18n entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed, so an unsaved
        // entity reports 0, not null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "locales" to-many relationship of Step. */
    public List<StepI18n> _queryStep_Locales(Long stepId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            if (step_LocalesQuery == null) {
                QueryBuilder<StepI18n> queryBuilder = queryBuilder();
                // The null value only creates parameter slot 0, which setParameter fills on each
                // call.
                queryBuilder.where(Properties.StepId.eq(null));
                step_LocalesQuery = queryBuilder.build();
            }
        }
        Query<StepI18n> query = step_LocalesQuery.forCurrentThread();
        query.setParameter(0, stepId);
        // Returns the rows whose STEP_ID equals stepId, or an empty list when none match.
        return query.list();
    }

}
