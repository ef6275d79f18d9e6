/*
 * Sets up the greenDAO persistence layer for the model package. It holds the schema version and
 * creates or drops every entity table through each generated DAO's static table methods. It also
 * registers those DAO classes so that sessions can be opened. An Android open helper calls
 * createAllTables when the database file is first created; the development variant drops and
 * recreates everything when the stored version is older than SCHEMA_VERSION. Callers get a
 * Database from a helper, wrap it in a DaoMaster and call newSession, which builds a DaoSession
 * from the database handle and the DAO configuration map filled by the constructor.
 */
package com.ixdavel.ife.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Each instance is tied to one Database handle, and the constructor registers the DAO classes
 * before any session can be created from the configuration map they fill.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helpers and to AbstractDaoMaster, and Android compares it with the
     * version stored in the database file. A file at version 19 opened here triggers onUpgrade(db,
     * 19, 20). Raise it whenever any table definition changes, or existing installs keep their old
     * columns.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each DAO issues a plain create, so calling this on a database
        // that already holds any of these tables fails. Pass true to leave existing tables
        // untouched and create only the missing ones. A new entity needs a line here, in
        // dropAllTables and in the constructor, or the three lists drift apart.
        AgeLimitDao.createTable(db, ifNotExists);
        ApplicationDao.createTable(db, ifNotExists);
        AudioDao.createTable(db, ifNotExists);
        AudioAudioGenreDao.createTable(db, ifNotExists);
        AudioFilterDao.createTable(db, ifNotExists);
        AudioFlagDao.createTable(db, ifNotExists);
        AudioFlagI18nDao.createTable(db, ifNotExists);
        AudioGenreDao.createTable(db, ifNotExists);
        AudioGenreI18nDao.createTable(db, ifNotExists);
        CommonDao.createTable(db, ifNotExists);
        ContentLinkDao.createTable(db, ifNotExists);
        ContentRoleDao.createTable(db, ifNotExists);
        ContextDao.createTable(db, ifNotExists);
        CurrencyDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        EulaDao.createTable(db, ifNotExists);
        FilePropertyDao.createTable(db, ifNotExists);
        GalleryDao.createTable(db, ifNotExists);
        GalleryItemDao.createTable(db, ifNotExists);
        HtmlDao.createTable(db, ifNotExists);
        HtmlDetailDao.createTable(db, ifNotExists);
        HtmlI18nDao.createTable(db, ifNotExists);
        HttpExpirationDao.createTable(db, ifNotExists);
        IngredientDao.createTable(db, ifNotExists);
        IngredientI18nDao.createTable(db, ifNotExists);
        LastItemRetrievedForSorterAndFilterDao.createTable(db, ifNotExists);
        LinkRoleDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        LocationMetadataDao.createTable(db, ifNotExists);
        MapImageDao.createTable(db, ifNotExists);
        MapImageAssetDao.createTable(db, ifNotExists);
        MapPoiDao.createTable(db, ifNotExists);
        MediaFileDao.createTable(db, ifNotExists);
        MediaItemDao.createTable(db, ifNotExists);
        MediaItemI18nDao.createTable(db, ifNotExists);
        MediaReaderDao.createTable(db, ifNotExists);
        MediaRoleDao.createTable(db, ifNotExists);
        MediaTrackDao.createTable(db, ifNotExists);
        MetadataDao.createTable(db, ifNotExists);
        MetadataI18nDao.createTable(db, ifNotExists);
        MetadataMediaItemDao.createTable(db, ifNotExists);
        MoodDao.createTable(db, ifNotExists);
        NavigationSummaryDao.createTable(db, ifNotExists);
        NewMapPoiDao.createTable(db, ifNotExists);
        NodeDao.createTable(db, ifNotExists);
        NodeRoleDao.createTable(db, ifNotExists);
        PassengerTypeDao.createTable(db, ifNotExists);
        PassengerTypeI18nDao.createTable(db, ifNotExists);
        PdfDao.createTable(db, ifNotExists);
        PdfFilterDao.createTable(db, ifNotExists);
        PdfFlagDao.createTable(db, ifNotExists);
        PdfFlagI18nDao.createTable(db, ifNotExists);
        PdfGenreDao.createTable(db, ifNotExists);
        PdfGenreI18nDao.createTable(db, ifNotExists);
        PdfPdfGenreDao.createTable(db, ifNotExists);
        PermissionDao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        PositionDao.createTable(db, ifNotExists);
        PriceDao.createTable(db, ifNotExists);
        RecipeDao.createTable(db, ifNotExists);
        RecipeDifficultyDao.createTable(db, ifNotExists);
        RecipeDifficultyI18nDao.createTable(db, ifNotExists);
        RecipeI18nDao.createTable(db, ifNotExists);
        RecipeTypeDao.createTable(db, ifNotExists);
        RecipeTypeI18nDao.createTable(db, ifNotExists);
        RecipientDao.createTable(db, ifNotExists);
        RegisterDao.createTable(db, ifNotExists);
        RegisterParameterDao.createTable(db, ifNotExists);
        RegisterRequirementDao.createTable(db, ifNotExists);
        RetailProductDao.createTable(db, ifNotExists);
        ServiceDao.createTable(db, ifNotExists);
        ServiceChildDao.createTable(db, ifNotExists);
        ShopBrandDao.createTable(db, ifNotExists);
        ShopBrandI18nDao.createTable(db, ifNotExists);
        ShopCategoryDao.createTable(db, ifNotExists);
        ShopCategoryI18nDao.createTable(db, ifNotExists);
        ShopFilterDao.createTable(db, ifNotExists);
        ShopFlagDao.createTable(db, ifNotExists);
        ShopFlagI18nDao.createTable(db, ifNotExists);
        ShopProductDao.createTable(db, ifNotExists);
        ShopProductDetailDao.createTable(db, ifNotExists);
        ShopProductShopCategoryDao.createTable(db, ifNotExists);
        ShopProductShopTargetDao.createTable(db, ifNotExists);
        ShopReferenceDao.createTable(db, ifNotExists);
        ShopTargetDao.createTable(db, ifNotExists);
        ShopTargetI18nDao.createTable(db, ifNotExists);
        SimpleDao.createTable(db, ifNotExists);
        SimpleCategoryDao.createTable(db, ifNotExists);
        SimpleCategoryI18nDao.createTable(db, ifNotExists);
        SimpleSimpleCategoryDao.createTable(db, ifNotExists);
        SorterDao.createTable(db, ifNotExists);
        StepDao.createTable(db, ifNotExists);
        StepI18nDao.createTable(db, ifNotExists);
        StockDao.createTable(db, ifNotExists);
        TranslationDao.createTable(db, ifNotExists);
        TravelClassDao.createTable(db, ifNotExists);
        TravelClassI18nDao.createTable(db, ifNotExists);
        UgoAuthenticationDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        VideoFilterDao.createTable(db, ifNotExists);
        VideoFlagDao.createTable(db, ifNotExists);
        VideoFlagI18nDao.createTable(db, ifNotExists);
        VideoGenreDao.createTable(db, ifNotExists);
        VideoGenreI18nDao.createTable(db, ifNotExists);
        VideoItemDao.createTable(db, ifNotExists);
        VideoVideoGenreDao.createTable(db, ifNotExists);
        VoucherDao.createTable(db, ifNotExists);
        WorldDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, each drop skips a table that is absent, so this can run against a
        // database from an older schema that lacked some of these tables. Dropping a table removes
        // its rows, so everything stored in the listed tables is lost.
        AgeLimitDao.dropTable(db, ifExists);
        ApplicationDao.dropTable(db, ifExists);
        AudioDao.dropTable(db, ifExists);
        AudioAudioGenreDao.dropTable(db, ifExists);
        AudioFilterDao.dropTable(db, ifExists);
        AudioFlagDao.dropTable(db, ifExists);
        AudioFlagI18nDao.dropTable(db, ifExists);
        AudioGenreDao.dropTable(db, ifExists);
        AudioGenreI18nDao.dropTable(db, ifExists);
        CommonDao.dropTable(db, ifExists);
        ContentLinkDao.dropTable(db, ifExists);
        ContentRoleDao.dropTable(db, ifExists);
        ContextDao.dropTable(db, ifExists);
        CurrencyDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        EulaDao.dropTable(db, ifExists);
        FilePropertyDao.dropTable(db, ifExists);
        GalleryDao.dropTable(db, ifExists);
        GalleryItemDao.dropTable(db, ifExists);
        HtmlDao.dropTable(db, ifExists);
        HtmlDetailDao.dropTable(db, ifExists);
        HtmlI18nDao.dropTable(db, ifExists);
        HttpExpirationDao.dropTable(db, ifExists);
        IngredientDao.dropTable(db, ifExists);
        IngredientI18nDao.dropTable(db, ifExists);
        LastItemRetrievedForSorterAndFilterDao.dropTable(db, ifExists);
        LinkRoleDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        LocationMetadataDao.dropTable(db, ifExists);
        MapImageDao.dropTable(db, ifExists);
        MapImageAssetDao.dropTable(db, ifExists);
        MapPoiDao.dropTable(db, ifExists);
        MediaFileDao.dropTable(db, ifExists);
        MediaItemDao.dropTable(db, ifExists);
        MediaItemI18nDao.dropTable(db, ifExists);
        MediaReaderDao.dropTable(db, ifExists);
        MediaRoleDao.dropTable(db, ifExists);
        MediaTrackDao.dropTable(db, ifExists);
        MetadataDao.dropTable(db, ifExists);
        MetadataI18nDao.dropTable(db, ifExists);
        MetadataMediaItemDao.dropTable(db, ifExists);
        MoodDao.dropTable(db, ifExists);
        NavigationSummaryDao.dropTable(db, ifExists);
        NewMapPoiDao.dropTable(db, ifExists);
        NodeDao.dropTable(db, ifExists);
        NodeRoleDao.dropTable(db, ifExists);
        PassengerTypeDao.dropTable(db, ifExists);
        PassengerTypeI18nDao.dropTable(db, ifExists);
        PdfDao.dropTable(db, ifExists);
        PdfFilterDao.dropTable(db, ifExists);
        PdfFlagDao.dropTable(db, ifExists);
        PdfFlagI18nDao.dropTable(db, ifExists);
        PdfGenreDao.dropTable(db, ifExists);
        PdfGenreI18nDao.dropTable(db, ifExists);
        PdfPdfGenreDao.dropTable(db, ifExists);
        PermissionDao.dropTable(db, ifExists);
        PictureDao.dropTable(db, ifExists);
        PositionDao.dropTable(db, ifExists);
        PriceDao.dropTable(db, ifExists);
        RecipeDao.dropTable(db, ifExists);
        RecipeDifficultyDao.dropTable(db, ifExists);
        RecipeDifficultyI18nDao.dropTable(db, ifExists);
        RecipeI18nDao.dropTable(db, ifExists);
        RecipeTypeDao.dropTable(db, ifExists);
        RecipeTypeI18nDao.dropTable(db, ifExists);
        RecipientDao.dropTable(db, ifExists);
        RegisterDao.dropTable(db, ifExists);
        RegisterParameterDao.dropTable(db, ifExists);
        RegisterRequirementDao.dropTable(db, ifExists);
        RetailProductDao.dropTable(db, ifExists);
        ServiceDao.dropTable(db, ifExists);
        ServiceChildDao.dropTable(db, ifExists);
        ShopBrandDao.dropTable(db, ifExists);
        ShopBrandI18nDao.dropTable(db, ifExists);
        ShopCategoryDao.dropTable(db, ifExists);
        ShopCategoryI18nDao.dropTable(db, ifExists);
        ShopFilterDao.dropTable(db, ifExists);
        ShopFlagDao.dropTable(db, ifExists);
        ShopFlagI18nDao.dropTable(db, ifExists);
        ShopProductDao.dropTable(db, ifExists);
        ShopProductDetailDao.dropTable(db, ifExists);
        ShopProductShopCategoryDao.dropTable(db, ifExists);
        ShopProductShopTargetDao.dropTable(db, ifExists);
        ShopReferenceDao.dropTable(db, ifExists);
        ShopTargetDao.dropTable(db, ifExists);
        ShopTargetI18nDao.dropTable(db, ifExists);
        SimpleDao.dropTable(db, ifExists);
        SimpleCategoryDao.dropTable(db, ifExists);
        SimpleCategoryI18nDao.dropTable(db, ifExists);
        SimpleSimpleCategoryDao.dropTable(db, ifExists);
        SorterDao.dropTable(db, ifExists);
        StepDao.dropTable(db, ifExists);
        StepI18nDao.dropTable(db, ifExists);
        StockDao.dropTable(db, ifExists);
        TranslationDao.dropTable(db, ifExists);
        TravelClassDao.dropTable(db, ifExists);
        TravelClassI18nDao.dropTable(db, ifExists);
        UgoAuthenticationDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        VideoDao.dropTable(db, ifExists);
        VideoFilterDao.dropTable(db, ifExists);
        VideoFlagDao.dropTable(db, ifExists);
        VideoFlagI18nDao.dropTable(db, ifExists);
        VideoGenreDao.dropTable(db, ifExists);
        VideoGenreI18nDao.dropTable(db, ifExists);
        VideoItemDao.dropTable(db, ifExists);
        VideoVideoGenreDao.dropTable(db, ifExists);
        VoucherDao.dropTable(db, ifExists);
        WorldDao.dropTable(db, ifExists);
    }
    
    /**
     * Binds the helper to SCHEMA_VERSION and builds the schema on first open, leaving upgrade
     * handling to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Uses the default cursor factory, and name is the database file name handed to
            // Android's open helper, where a null name means an in-memory database.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Same as the two-argument form, but lets the caller supply the factory used to build
            // cursors for queries on this database.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is new, so no table can exist yet. A plain create
            // with false raises any clash instead of hiding it.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            new StringBuilder("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion)
                    .append(" by dropping all tables");
            // Must run before onCreate, because onCreate creates with ifNotExists false and would
            // fail on any listed table still present.
            dropAllTables(db, true);
            // Reuses the first-install path, so the rebuilt schema is what createAllTables
            // produces for the current SCHEMA_VERSION.
            onCreate(db);
        }
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase adapter and delegates, so
     * both constructors end in the same registration.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    /**
     * super stores the handle and version. Each registerDaoClass call builds that DAO's
     * configuration, its table and column properties, and stores it in daoConfigMap keyed by the
     * DAO class.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left out here gets no entry in daoConfigMap, so sessions built from the map have
        // no configuration for that entity even if its table exists.
        registerDaoClass(AgeLimitDao.class);
        registerDaoClass(ApplicationDao.class);
        registerDaoClass(AudioDao.class);
        registerDaoClass(AudioAudioGenreDao.class);
        registerDaoClass(AudioFilterDao.class);
        registerDaoClass(AudioFlagDao.class);
        registerDaoClass(AudioFlagI18nDao.class);
        registerDaoClass(AudioGenreDao.class);
        registerDaoClass(AudioGenreI18nDao.class);
        registerDaoClass(CommonDao.class);
        registerDaoClass(ContentLinkDao.class);
        registerDaoClass(ContentRoleDao.class);
        registerDaoClass(ContextDao.class);
        registerDaoClass(CurrencyDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(EulaDao.class);
        registerDaoClass(FilePropertyDao.class);
        registerDaoClass(GalleryDao.class);
        registerDaoClass(GalleryItemDao.class);
        registerDaoClass(HtmlDao.class);
        registerDaoClass(HtmlDetailDao.class);
        registerDaoClass(HtmlI18nDao.class);
        registerDaoClass(HttpExpirationDao.class);
        registerDaoClass(IngredientDao.class);
        registerDaoClass(IngredientI18nDao.class);
        registerDaoClass(LastItemRetrievedForSorterAndFilterDao.class);
        registerDaoClass(LinkRoleDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(LocationMetadataDao.class);
        registerDaoClass(MapImageDao.class);
        registerDaoClass(MapImageAssetDao.class);
        registerDaoClass(MapPoiDao.class);
        registerDaoClass(MediaFileDao.class);
        registerDaoClass(MediaItemDao.class);
        registerDaoClass(MediaItemI18nDao.class);
        registerDaoClass(MediaReaderDao.class);
        registerDaoClass(MediaRoleDao.class);
        registerDaoClass(MediaTrackDao.class);
        registerDaoClass(MetadataDao.class);
        registerDaoClass(MetadataI18nDao.class);
        registerDaoClass(MetadataMediaItemDao.class);
        registerDaoClass(MoodDao.class);
        registerDaoClass(NavigationSummaryDao.class);
        registerDaoClass(NewMapPoiDao.class);
        registerDaoClass(NodeDao.class);
        registerDaoClass(NodeRoleDao.class);
        registerDaoClass(PassengerTypeDao.class);
        registerDaoClass(PassengerTypeI18nDao.class);
        registerDaoClass(PdfDao.class);
        registerDaoClass(PdfFilterDao.class);
        registerDaoClass(PdfFlagDao.class);
        registerDaoClass(PdfFlagI18nDao.class);
        registerDaoClass(PdfGenreDao.class);
        registerDaoClass(PdfGenreI18nDao.class);
        registerDaoClass(PdfPdfGenreDao.class);
        registerDaoClass(PermissionDao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(PositionDao.class);
        registerDaoClass(PriceDao.class);
        registerDaoClass(RecipeDao.class);
        registerDaoClass(RecipeDifficultyDao.class);
        registerDaoClass(RecipeDifficultyI18nDao.class);
        registerDaoClass(RecipeI18nDao.class);
        registerDaoClass(RecipeTypeDao.class);
        registerDaoClass(RecipeTypeI18nDao.class);
        registerDaoClass(RecipientDao.class);
        registerDaoClass(RegisterDao.class);
        registerDaoClass(RegisterParameterDao.class);
        registerDaoClass(RegisterRequirementDao.class);
        registerDaoClass(RetailProductDao.class);
        registerDaoClass(ServiceDao.class);
        registerDaoClass(ServiceChildDao.class);
        registerDaoClass(ShopBrandDao.class);
        registerDaoClass(ShopBrandI18nDao.class);
        registerDaoClass(ShopCategoryDao.class);
        registerDaoClass(ShopCategoryI18nDao.class);
        registerDaoClass(ShopFilterDao.class);
        registerDaoClass(ShopFlagDao.class);
        registerDaoClass(ShopFlagI18nDao.class);
        registerDaoClass(ShopProductDao.class);
        registerDaoClass(ShopProductDetailDao.class);
        registerDaoClass(ShopProductShopCategoryDao.class);
        registerDaoClass(ShopProductShopTargetDao.class);
        registerDaoClass(ShopReferenceDao.class);
        registerDaoClass(ShopTargetDao.class);
        registerDaoClass(ShopTargetI18nDao.class);
        registerDaoClass(SimpleDao.class);
        registerDaoClass(SimpleCategoryDao.class);
        registerDaoClass(SimpleCategoryI18nDao.class);
        registerDaoClass(SimpleSimpleCategoryDao.class);
        registerDaoClass(SorterDao.class);
        registerDaoClass(StepDao.class);
        registerDaoClass(StepI18nDao.class);
        registerDaoClass(StockDao.class);
        registerDaoClass(TranslationDao.class);
        registerDaoClass(TravelClassDao.class);
        registerDaoClass(TravelClassI18nDao.class);
        registerDaoClass(UgoAuthenticationDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(VideoFilterDao.class);
        registerDaoClass(VideoFlagDao.class);
        registerDaoClass(VideoFlagI18nDao.class);
        registerDaoClass(VideoGenreDao.class);
        registerDaoClass(VideoGenreI18nDao.class);
        registerDaoClass(VideoItemDao.class);
        registerDaoClass(VideoVideoGenreDao.class);
        registerDaoClass(VoucherDao.class);
        registerDaoClass(WorldDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call builds a new DevOpenHelper and DaoMaster; nothing is reused across calls. Because
     * the development helper is used, a schema version change wipes the stored data.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade before returning,
        // so the tables exist by the time the DaoMaster is built.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        // Registers all DAO classes against the freshly opened handle before the session is made
        // from them.
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
