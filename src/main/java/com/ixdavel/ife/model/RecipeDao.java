/*
 * Maps Recipe objects to the RECIPE table through greenDAO. It creates and drops the table and its
 * four foreign-key indexes, binds entity fields into statements by position, and reads cursor rows
 * back into new or existing entities. Column order is shared by several pieces: Properties
 * ordinals 0 to 9, the CREATE TABLE order, bind indices 1 to 10 and the cursor offsets must all
 * stay aligned. The difficulty and type relationship queries are built once and then reused on
 * each thread. Deep loading uses one SELECT that joins the metadata, gallery, difficulty and type
 * tables, then slices each row by every DAO's column count in join order.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "RECIPE".
 */
public class RecipeDao extends AbstractDao<Recipe, Long> {

    public static final String TABLENAME = "RECIPE";

    /**
     * Properties of entity Recipe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in cursor reads. Its bind index
         * is the ordinal plus one, so uuid at ordinal 5 binds at parameter 6.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CookingDuration = new Property(1, int.class, "cookingDuration", false, "COOKING_DURATION");
        public final static Property Country = new Property(2, String.class, "country", false, "COUNTRY");
        public final static Property GuestsNumber = new Property(3, int.class, "guestsNumber", false, "GUESTS_NUMBER");
        public final static Property PreparationDuration = new Property(4, int.class, "preparationDuration", false, "PREPARATION_DURATION");
        public final static Property Uuid = new Property(5, String.class, "uuid", false, "UUID");
        /**
         * The four foreign keys are boxed Longs so they can be null, which matches their nullable
         * INTEGER columns and the conditional binds below.
         */
        public final static Property MetadataId = new Property(6, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(7, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property DifficultyId = new Property(8, Long.class, "difficultyId", false, "DIFFICULTY_ID");
        public final static Property TypeId = new Property(9, Long.class, "typeId", false, "TYPE_ID");
    }

    /**
     * Only the two-argument constructor sets this field. Deep loading calls its getters, so that
     * path needs a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * These query templates are built on first use under this DAO's monitor and then shared; each
     * call runs a per-thread copy.
     */
    private Query<Recipe> recipeDifficulty_RecipesQuery;
    private Query<Recipe> recipeType_RecipesQuery;

    /**
     * Holds the deep-load SELECT prefix that getSelectDeep builds on first use and then returns on
     * every later call.
     */
    private String selectDeep;

    public RecipeDao(DaoConfig config) {
        super(config);
    }
    
    public RecipeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so calling this again with
        // ifNotExists does not fail on objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the primitive fields are NOT NULL. The text and foreign-key columns accept NULL,
        // which bindValues relies on when it leaves a null field unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"COOKING_DURATION\" INTEGER NOT NULL ," + // 1: cookingDuration
                "\"COUNTRY\" TEXT," + // 2: country
                "\"GUESTS_NUMBER\" INTEGER NOT NULL ," + // 3: guestsNumber
                "\"PREPARATION_DURATION\" INTEGER NOT NULL ," + // 4: preparationDuration
                "\"UUID\" TEXT," + // 5: uuid
                "\"METADATA_ID\" INTEGER," + // 6: metadataId
                "\"GALLERY_ID\" INTEGER," + // 7: galleryId
                "\"DIFFICULTY_ID\" INTEGER," + // 8: difficultyId
                "\"TYPE_ID\" INTEGER);"); // 9: typeId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_METADATA_ID ON \"RECIPE\"" +
                " (\"METADATA_ID\" ASC);");
        // Every foreign-key column gets its own ascending index, covering the columns used by the
        // relationship filters and the deep-load joins.
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_GALLERY_ID ON \"RECIPE\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_DIFFICULTY_ID ON \"RECIPE\"" +
                " (\"DIFFICULTY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_TYPE_ID ON \"RECIPE\"" +
                " (\"TYPE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Recipe entity) {
        // Statements are reused and null fields are skipped rather than bound. Without clearing, a
        // recipe with a null country stored after one with "FR" would still get "FR"; after
        // clearing, every unbound parameter is NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCookingDuration());
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
        stmt.bindLong(4, entity.getGuestsNumber());
        stmt.bindLong(5, entity.getPreparationDuration());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(6, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(7, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(8, galleryId);
        }
 
        Long difficultyId = entity.getDifficultyId();
        if (difficultyId != null) {
            stmt.bindLong(9, difficultyId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(10, typeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Recipe entity) {
        // Performs the same binding as the DatabaseStatement overload but on Android's
        // SQLiteStatement; when columns change, both overloads must be changed together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCookingDuration());
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
        stmt.bindLong(4, entity.getGuestsNumber());
        stmt.bindLong(5, entity.getPreparationDuration());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(6, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(7, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(8, galleryId);
        }
 
        Long difficultyId = entity.getDifficultyId();
        if (difficultyId != null) {
            stmt.bindLong(9, difficultyId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(10, typeId);
        }
    }

    @Override
    protected final void attachEntity(Recipe entity) {
        super.attachEntity(entity);
        // After the standard attach, the entity receives the session it needs to resolve its
        // relations lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of Recipe's block. The offset lets the same code read Recipe
        // columns that start later in a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recipe readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+9 in Property order. The nullable columns check
        // isNull first so that SQL NULL becomes a Java null, while the NOT NULL int and long
        // columns are read directly.
        Recipe entity = new Recipe( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cookingDuration
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country
            cursor.getInt(offset + 3), // guestsNumber
            cursor.getInt(offset + 4), // preparationDuration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uuid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // metadataId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // galleryId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // difficultyId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // typeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recipe entity, int offset) {
        // Refills an existing instance in place, using the same column order as the
        // constructor-based reader above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCookingDuration(cursor.getInt(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuestsNumber(cursor.getInt(offset + 3));
        entity.setPreparationDuration(cursor.getInt(offset + 4));
        entity.setUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMetadataId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGalleryId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDifficultyId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTypeId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Recipe entity, long rowId) {
        // The id column is INTEGER PRIMARY KEY, so SQLite's row id is the key; writing it back
        // keeps the entity matched to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Recipe entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(Recipe entity) {
        // Every call throws, because the primitive long id has no null value to mark an entity
        // without a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    /** Internal query to resolve the "recipes" to-many relationship of RecipeDifficulty. */
    public List<Recipe> _queryRecipeDifficulty_Recipes(Long difficultyId) {
        // The lock only guards building the shared template, so two threads cannot both create and
        // assign it; the query itself runs outside the lock.
        synchronized (this) {
            if (recipeDifficulty_RecipesQuery == null) {
                QueryBuilder<Recipe> queryBuilder = queryBuilder();
                // eq(null) only reserves placeholder parameter 0, and setParameter supplies the
                // real value on each call. For example, passing 3 returns the recipes whose
                // DIFFICULTY_ID is 3.
                queryBuilder.where(Properties.DifficultyId.eq(null));
                recipeDifficulty_RecipesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own instance, so one thread's setParameter cannot
        // change another thread's running query.
        Query<Recipe> query = recipeDifficulty_RecipesQuery.forCurrentThread();
        query.setParameter(0, difficultyId);
        return query.list();
    }

    /** Internal query to resolve the "recipes" to-many relationship of RecipeType. */
    public List<Recipe> _queryRecipeType_Recipes(Long typeId) {
        synchronized (this) {
            if (recipeType_RecipesQuery == null) {
                QueryBuilder<Recipe> queryBuilder = queryBuilder();
                // Built the same way as the difficulty template; placeholder 0 later receives the
                // type id.
                queryBuilder.where(Properties.TypeId.eq(null));
                recipeType_RecipesQuery = queryBuilder.build();
            }
        }
        Query<Recipe> query = recipeType_RecipesQuery.forCurrentThread();
        query.setParameter(0, typeId);
        return query.list();
    }

    protected String getSelectDeep() {
        // Asks the other DAOs for their columns, so it needs daoSession. Alias T is the recipe
        // table and T0 to T3 pair with the LEFT JOINs below.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // The column order here is recipe, metadata, gallery, difficulty, type.
            // loadCurrentDeep slices rows in exactly this order, so any reordering must be made in
            // both places.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getRecipeDifficultyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getRecipeTypeDao().getAllColumns());
            builder.append(" FROM RECIPE T");
            // LEFT JOIN keeps recipes whose foreign key is NULL or matches no row; the joined
            // columns for those rows come back NULL.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN RECIPE_DIFFICULTY T2 ON T.\"DIFFICULTY_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN RECIPE_TYPE T3 ON T.\"TYPE_ID\"=T3.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Recipe loadCurrentDeep(Cursor cursor, boolean lock) {
        Recipe entity = loadCurrent(cursor, 0, lock);
        // The offset advances by each DAO's column count. Recipe has ten columns, so metadata
        // starts at 10; if metadata had four, gallery would start at 14.
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(metadata);
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);
        offset += daoSession.getGalleryDao().getAllColumns().length;

        RecipeDifficulty difficulty = loadCurrentOther(daoSession.getRecipeDifficultyDao(), cursor, offset);
        entity.setDifficulty(difficulty);
        offset += daoSession.getRecipeDifficultyDao().getAllColumns().length;

        // Type is the last block, so the offset is not advanced after it.
        RecipeType type = loadCurrentOther(daoSession.getRecipeTypeDao(), cursor, offset);
        entity.setType(type);

        return entity;    
    }
    
    public Recipe loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key binds as the single argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery only takes string arguments; SQLite's integer affinity on the _id column makes
        // the comparison numeric.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // With no row the result is null. More than one row throws and reports the count,
            // because a key lookup must match exactly one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock as true because this single load locks the identity scope inside
            // loadCurrent, whereas the list path locks once around its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path: the null return, the exception and a successful
            // load.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Recipe objects. */
    public List<Recipe> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count, and an empty cursor returns it empty without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Recipe> list = new ArrayList<Recipe>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for all rows, and each row then loads with lock
            // false. reserveRoom prepares it for count entries, and the finally block unlocks it
            // even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even if loading throws, so callers must not use it afterwards.
     */
    protected List<Recipe> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Recipe> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with its own keyword
        // and name columns through the aliases T and T0 to T3, for example queryDeep("WHERE
        // T.\"COUNTRY\"=?", "FR").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
