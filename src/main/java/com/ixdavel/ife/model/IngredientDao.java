/*
 * Maps Ingredient objects to rows of INGREDIENT through greenDAO's AbstractDao. bindValues copies
 * the fields into statement slots, and readEntity rebuilds them from cursor columns in the same
 * order: id, position, recipeId. updateKeyAfterInsert writes the new row id back. attachEntity
 * hands the session to each entity, and _queryRecipe_Ingredients lists one recipe's ingredients by
 * position from a query it builds once.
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
 * DAO for table "INGREDIENT".
*/
public class IngredientDao extends AbstractDao<Ingredient, Long> {

    public static final String TABLENAME = "INGREDIENT";

    /**
     * Properties of entity Ingredient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property RecipeId = new Property(2, Long.class, "recipeId", false, "RECIPE_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    private Query<Ingredient> recipe_IngredientsQuery;

    public IngredientDao(DaoConfig config) {
        super(config);
    }

    public IngredientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index on RECIPE_ID serves the lookup by recipe; ifNotExists applies to both the
        // table and the index.
        db.execSQL("CREATE TABLE " + constraint + "\"INGREDIENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"RECIPE_ID\" INTEGER);"); // 2: recipeId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_INGREDIENT_RECIPE_ID ON \"INGREDIENT\"" +
                " (\"RECIPE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INGREDIENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ingredient entity) {
        // The statement is reused across rows, so old bindings are cleared first; a null recipeId
        // then leaves slot 3 unbound, which SQLite reads as NULL rather than the previous row's
        // value.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());

        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(3, recipeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ingredient entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());

        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(3, recipeId);
        }
    }

    @Override
    protected final void attachEntity(Ingredient entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is its first
        // column.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Ingredient readEntity(Cursor cursor, int offset) {
        Ingredient entity = new Ingredient( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // recipeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ingredient entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setRecipeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(Ingredient entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the rowid
        // from the insert is the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ingredient entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ingredient entity) {
        // Every call throws, since id is a primitive long and has no unset state to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "ingredients" to-many relationship of Recipe. */
    public List<Ingredient> _queryRecipe_Ingredients(Long recipeId) {
        synchronized (this) {
            if (recipe_IngredientsQuery == null) {
                QueryBuilder<Ingredient> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RecipeId.eq(null));
                queryBuilder.orderRaw("T.'POSITION' ASC");
                recipe_IngredientsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setParameter
        // cannot race with other threads. The null in the where clause only reserves parameter 0.
        // Rows come back by POSITION ascending, so for recipe 5 with positions 2, 0, 1 the list is
        // ordered 0, 1, 2.
        Query<Ingredient> query = recipe_IngredientsQuery.forCurrentThread();
        query.setParameter(0, recipeId);
        return query.list();
    }

}
