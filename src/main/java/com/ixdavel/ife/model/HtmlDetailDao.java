/*
 * Maps HtmlDetail objects to the HTML_DETAIL table through greenDAO, using a long primary key in
 * _id and a boolean stored as 0 or 1 in IS_INDEX. The static createTable and dropTable methods
 * issue the table DDL. The bindValues overloads copy an entity's fields into an insert or update
 * statement in column order. readKey and readEntity read the same columns back from a cursor,
 * starting at a given offset.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "HTML_DETAIL". */
public class HtmlDetailDao extends AbstractDao<HtmlDetail, Long> {

    public static final String TABLENAME = "HTML_DETAIL";

    /** Properties of entity HtmlDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and statement bind index 1, and every column keeps
         * the same ordering.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsIndex = new Property(1, boolean.class, "isIndex", false, "IS_INDEX");
    }


    public HtmlDetailDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the plain CREATE then fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_INDEX\" INTEGER NOT NULL );"); // 1: isIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlDetail entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // Bind indexes are 1-based: true is written as 1 and false as 0.
        stmt.bindLong(2, entity.getIsIndex() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlDetail entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsIndex() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HtmlDetail readEntity(Cursor cursor, int offset) {
        HtmlDetail entity = new HtmlDetail( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0 // isIndex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HtmlDetail entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsIndex(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HtmlDetail entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite row id from the insert is the key, and it
        // is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HtmlDetail entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HtmlDetail entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
