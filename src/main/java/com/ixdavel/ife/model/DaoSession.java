/*
 * Builds and owns one data-access object for each entity of the model, all bound to one database
 * and one identity-scope setting. The constructor works in three fixed passes. First it copies
 * each entity's configuration out of the supplied map and gives the copy its own identity cache.
 * Then it builds each DAO from its copy and this session. Last it registers each DAO under its
 * entity class with the base session. clear() empties every copy's identity cache without touching
 * the database, and the getters return the same DAO instances for the whole life of the session;
 * since each session works on its own copies, several sessions built from one map keep separate
 * caches.
 */
package com.ixdavel.ife.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO configuration and the DAO of every entity of the model.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-entity configurations owned by this session, one for each DAO below. Each is a clone
     * made in the constructor, so the identity scope stored in it belongs to this session alone.
     * The fields are final and set exactly once. clear() reaches the caches through these fields,
     * so a config added here must also be cloned, scoped and cleared.
     */
    private final DaoConfig ageLimitDaoConfig;
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig audioDaoConfig;
    private final DaoConfig audioAudioGenreDaoConfig;
    private final DaoConfig audioFilterDaoConfig;
    private final DaoConfig audioFlagDaoConfig;
    private final DaoConfig audioFlagI18nDaoConfig;
    private final DaoConfig audioGenreDaoConfig;
    private final DaoConfig audioGenreI18nDaoConfig;
    private final DaoConfig commonDaoConfig;
    private final DaoConfig contentLinkDaoConfig;
    private final DaoConfig contentRoleDaoConfig;
    private final DaoConfig contextDaoConfig;
    private final DaoConfig currencyDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig eulaDaoConfig;
    private final DaoConfig filePropertyDaoConfig;
    private final DaoConfig galleryDaoConfig;
    private final DaoConfig galleryItemDaoConfig;
    private final DaoConfig htmlDaoConfig;
    private final DaoConfig htmlDetailDaoConfig;
    private final DaoConfig htmlI18nDaoConfig;
    private final DaoConfig httpExpirationDaoConfig;
    private final DaoConfig ingredientDaoConfig;
    private final DaoConfig ingredientI18nDaoConfig;
    private final DaoConfig lastItemRetrievedForSorterAndFilterDaoConfig;
    private final DaoConfig linkRoleDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig locationMetadataDaoConfig;
    private final DaoConfig mapImageDaoConfig;
    private final DaoConfig mapImageAssetDaoConfig;
    private final DaoConfig mapPoiDaoConfig;
    private final DaoConfig mediaFileDaoConfig;
    private final DaoConfig mediaItemDaoConfig;
    private final DaoConfig mediaItemI18nDaoConfig;
    private final DaoConfig mediaReaderDaoConfig;
    private final DaoConfig mediaRoleDaoConfig;
    private final DaoConfig mediaTrackDaoConfig;
    private final DaoConfig metadataDaoConfig;
    private final DaoConfig metadataI18nDaoConfig;
    private final DaoConfig metadataMediaItemDaoConfig;
    private final DaoConfig moodDaoConfig;
    private final DaoConfig navigationSummaryDaoConfig;
    private final DaoConfig newMapPoiDaoConfig;
    private final DaoConfig nodeDaoConfig;
    private final DaoConfig nodeRoleDaoConfig;
    private final DaoConfig passengerTypeDaoConfig;
    private final DaoConfig passengerTypeI18nDaoConfig;
    private final DaoConfig pdfDaoConfig;
    private final DaoConfig pdfFilterDaoConfig;
    private final DaoConfig pdfFlagDaoConfig;
    private final DaoConfig pdfFlagI18nDaoConfig;
    private final DaoConfig pdfGenreDaoConfig;
    private final DaoConfig pdfGenreI18nDaoConfig;
    private final DaoConfig pdfPdfGenreDaoConfig;
    private final DaoConfig permissionDaoConfig;
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig positionDaoConfig;
    private final DaoConfig priceDaoConfig;
    private final DaoConfig recipeDaoConfig;
    private final DaoConfig recipeDifficultyDaoConfig;
    private final DaoConfig recipeDifficultyI18nDaoConfig;
    private final DaoConfig recipeI18nDaoConfig;
    private final DaoConfig recipeTypeDaoConfig;
    private final DaoConfig recipeTypeI18nDaoConfig;
    private final DaoConfig recipientDaoConfig;
    private final DaoConfig registerDaoConfig;
    private final DaoConfig registerParameterDaoConfig;
    private final DaoConfig registerRequirementDaoConfig;
    private final DaoConfig retailProductDaoConfig;
    private final DaoConfig serviceDaoConfig;
    private final DaoConfig serviceChildDaoConfig;
    private final DaoConfig shopBrandDaoConfig;
    private final DaoConfig shopBrandI18nDaoConfig;
    private final DaoConfig shopCategoryDaoConfig;
    private final DaoConfig shopCategoryI18nDaoConfig;
    private final DaoConfig shopFilterDaoConfig;
    private final DaoConfig shopFlagDaoConfig;
    private final DaoConfig shopFlagI18nDaoConfig;
    private final DaoConfig shopProductDaoConfig;
    private final DaoConfig shopProductDetailDaoConfig;
    private final DaoConfig shopProductShopCategoryDaoConfig;
    private final DaoConfig shopProductShopTargetDaoConfig;
    private final DaoConfig shopReferenceDaoConfig;
    private final DaoConfig shopTargetDaoConfig;
    private final DaoConfig shopTargetI18nDaoConfig;
    private final DaoConfig simpleDaoConfig;
    private final DaoConfig simpleCategoryDaoConfig;
    private final DaoConfig simpleCategoryI18nDaoConfig;
    private final DaoConfig simpleSimpleCategoryDaoConfig;
    private final DaoConfig sorterDaoConfig;
    private final DaoConfig stepDaoConfig;
    private final DaoConfig stepI18nDaoConfig;
    private final DaoConfig stockDaoConfig;
    private final DaoConfig translationDaoConfig;
    private final DaoConfig travelClassDaoConfig;
    private final DaoConfig travelClassI18nDaoConfig;
    private final DaoConfig ugoAuthenticationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig videoDaoConfig;
    private final DaoConfig videoFilterDaoConfig;
    private final DaoConfig videoFlagDaoConfig;
    private final DaoConfig videoFlagI18nDaoConfig;
    private final DaoConfig videoGenreDaoConfig;
    private final DaoConfig videoGenreI18nDaoConfig;
    private final DaoConfig videoItemDaoConfig;
    private final DaoConfig videoVideoGenreDaoConfig;
    private final DaoConfig voucherDaoConfig;
    private final DaoConfig worldDaoConfig;

    /**
     * One DAO per entity, each built in the constructor from the matching config field above and
     * this session. The fields are final, so they are never replaced. Every caller that asks for a
     * DAO therefore shares one instance and, through it, one identity cache. A new entity needs a
     * field here, a config field, a clone-and-scope pair, a construction line, a registerDao call,
     * a clearIdentityScope call and a getter.
     */
    private final AgeLimitDao ageLimitDao;
    private final ApplicationDao applicationDao;
    private final AudioDao audioDao;
    private final AudioAudioGenreDao audioAudioGenreDao;
    private final AudioFilterDao audioFilterDao;
    private final AudioFlagDao audioFlagDao;
    private final AudioFlagI18nDao audioFlagI18nDao;
    private final AudioGenreDao audioGenreDao;
    private final AudioGenreI18nDao audioGenreI18nDao;
    private final CommonDao commonDao;
    private final ContentLinkDao contentLinkDao;
    private final ContentRoleDao contentRoleDao;
    private final ContextDao contextDao;
    private final CurrencyDao currencyDao;
    private final CustomerDao customerDao;
    private final EulaDao eulaDao;
    private final FilePropertyDao filePropertyDao;
    private final GalleryDao galleryDao;
    private final GalleryItemDao galleryItemDao;
    private final HtmlDao htmlDao;
    private final HtmlDetailDao htmlDetailDao;
    private final HtmlI18nDao htmlI18nDao;
    private final HttpExpirationDao httpExpirationDao;
    private final IngredientDao ingredientDao;
    private final IngredientI18nDao ingredientI18nDao;
    private final LastItemRetrievedForSorterAndFilterDao lastItemRetrievedForSorterAndFilterDao;
    private final LinkRoleDao linkRoleDao;
    private final LocationDao locationDao;
    private final LocationMetadataDao locationMetadataDao;
    private final MapImageDao mapImageDao;
    private final MapImageAssetDao mapImageAssetDao;
    private final MapPoiDao mapPoiDao;
    private final MediaFileDao mediaFileDao;
    private final MediaItemDao mediaItemDao;
    private final MediaItemI18nDao mediaItemI18nDao;
    private final MediaReaderDao mediaReaderDao;
    private final MediaRoleDao mediaRoleDao;
    private final MediaTrackDao mediaTrackDao;
    private final MetadataDao metadataDao;
    private final MetadataI18nDao metadataI18nDao;
    private final MetadataMediaItemDao metadataMediaItemDao;
    private final MoodDao moodDao;
    private final NavigationSummaryDao navigationSummaryDao;
    private final NewMapPoiDao newMapPoiDao;
    private final NodeDao nodeDao;
    private final NodeRoleDao nodeRoleDao;
    private final PassengerTypeDao passengerTypeDao;
    private final PassengerTypeI18nDao passengerTypeI18nDao;
    private final PdfDao pdfDao;
    private final PdfFilterDao pdfFilterDao;
    private final PdfFlagDao pdfFlagDao;
    private final PdfFlagI18nDao pdfFlagI18nDao;
    private final PdfGenreDao pdfGenreDao;
    private final PdfGenreI18nDao pdfGenreI18nDao;
    private final PdfPdfGenreDao pdfPdfGenreDao;
    private final PermissionDao permissionDao;
    private final PictureDao pictureDao;
    private final PositionDao positionDao;
    private final PriceDao priceDao;
    private final RecipeDao recipeDao;
    private final RecipeDifficultyDao recipeDifficultyDao;
    private final RecipeDifficultyI18nDao recipeDifficultyI18nDao;
    private final RecipeI18nDao recipeI18nDao;
    private final RecipeTypeDao recipeTypeDao;
    private final RecipeTypeI18nDao recipeTypeI18nDao;
    private final RecipientDao recipientDao;
    private final RegisterDao registerDao;
    private final RegisterParameterDao registerParameterDao;
    private final RegisterRequirementDao registerRequirementDao;
    private final RetailProductDao retailProductDao;
    private final ServiceDao serviceDao;
    private final ServiceChildDao serviceChildDao;
    private final ShopBrandDao shopBrandDao;
    private final ShopBrandI18nDao shopBrandI18nDao;
    private final ShopCategoryDao shopCategoryDao;
    private final ShopCategoryI18nDao shopCategoryI18nDao;
    private final ShopFilterDao shopFilterDao;
    private final ShopFlagDao shopFlagDao;
    private final ShopFlagI18nDao shopFlagI18nDao;
    private final ShopProductDao shopProductDao;
    private final ShopProductDetailDao shopProductDetailDao;
    private final ShopProductShopCategoryDao shopProductShopCategoryDao;
    private final ShopProductShopTargetDao shopProductShopTargetDao;
    private final ShopReferenceDao shopReferenceDao;
    private final ShopTargetDao shopTargetDao;
    private final ShopTargetI18nDao shopTargetI18nDao;
    private final SimpleDao simpleDao;
    private final SimpleCategoryDao simpleCategoryDao;
    private final SimpleCategoryI18nDao simpleCategoryI18nDao;
    private final SimpleSimpleCategoryDao simpleSimpleCategoryDao;
    private final SorterDao sorterDao;
    private final StepDao stepDao;
    private final StepI18nDao stepI18nDao;
    private final StockDao stockDao;
    private final TranslationDao translationDao;
    private final TravelClassDao travelClassDao;
    private final TravelClassI18nDao travelClassI18nDao;
    private final UgoAuthenticationDao ugoAuthenticationDao;
    private final UserDao userDao;
    private final VideoDao videoDao;
    private final VideoFilterDao videoFilterDao;
    private final VideoFlagDao videoFlagDao;
    private final VideoFlagI18nDao videoFlagI18nDao;
    private final VideoGenreDao videoGenreDao;
    private final VideoGenreI18nDao videoGenreI18nDao;
    private final VideoItemDao videoItemDao;
    private final VideoVideoGenreDao videoVideoGenreDao;
    private final VoucherDao voucherDao;
    private final WorldDao worldDao;

    /**
     * Wires up every DAO in three ordered passes: clone and scope each config, construct each DAO,
     * register each DAO by entity class. The single type argument applies to all entities alike;
     * there is no per-entity choice here. daoConfigMap must hold an entry for every DAO class used
     * below. A missing entry makes Map.get return null, and the clone() call on it throws
     * NullPointerException, which aborts the whole session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for session-wide helpers such as runInTx and callInTx. The
        // DAOs built below reach the database through their own configs.
        super(db);

        // Cloning before scoping means initIdentityScope works on this session's copy. The config
        // object inside daoConfigMap is left unchanged, so the map can be reused to build further
        // sessions, each with a cache of its own.
        ageLimitDaoConfig = daoConfigMap.get(AgeLimitDao.class).clone();
        // With IdentityScopeType.Session the copy gets a cache of loaded entities keyed by primary
        // key. Loading the same key k twice through the DAO then returns the very same object
        // until clear() runs. With IdentityScopeType.None no cache is made and every load builds a
        // new object. This call must come before the DAO is constructed, because the DAO picks up
        // the scope from the config it is given.
        ageLimitDaoConfig.initIdentityScope(type);

        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        audioDaoConfig = daoConfigMap.get(AudioDao.class).clone();
        audioDaoConfig.initIdentityScope(type);

        audioAudioGenreDaoConfig = daoConfigMap.get(AudioAudioGenreDao.class).clone();
        audioAudioGenreDaoConfig.initIdentityScope(type);

        audioFilterDaoConfig = daoConfigMap.get(AudioFilterDao.class).clone();
        audioFilterDaoConfig.initIdentityScope(type);

        audioFlagDaoConfig = daoConfigMap.get(AudioFlagDao.class).clone();
        audioFlagDaoConfig.initIdentityScope(type);

        audioFlagI18nDaoConfig = daoConfigMap.get(AudioFlagI18nDao.class).clone();
        audioFlagI18nDaoConfig.initIdentityScope(type);

        audioGenreDaoConfig = daoConfigMap.get(AudioGenreDao.class).clone();
        audioGenreDaoConfig.initIdentityScope(type);

        audioGenreI18nDaoConfig = daoConfigMap.get(AudioGenreI18nDao.class).clone();
        audioGenreI18nDaoConfig.initIdentityScope(type);

        commonDaoConfig = daoConfigMap.get(CommonDao.class).clone();
        commonDaoConfig.initIdentityScope(type);

        contentLinkDaoConfig = daoConfigMap.get(ContentLinkDao.class).clone();
        contentLinkDaoConfig.initIdentityScope(type);

        contentRoleDaoConfig = daoConfigMap.get(ContentRoleDao.class).clone();
        contentRoleDaoConfig.initIdentityScope(type);

        contextDaoConfig = daoConfigMap.get(ContextDao.class).clone();
        contextDaoConfig.initIdentityScope(type);

        currencyDaoConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        eulaDaoConfig = daoConfigMap.get(EulaDao.class).clone();
        eulaDaoConfig.initIdentityScope(type);

        filePropertyDaoConfig = daoConfigMap.get(FilePropertyDao.class).clone();
        filePropertyDaoConfig.initIdentityScope(type);

        galleryDaoConfig = daoConfigMap.get(GalleryDao.class).clone();
        galleryDaoConfig.initIdentityScope(type);

        galleryItemDaoConfig = daoConfigMap.get(GalleryItemDao.class).clone();
        galleryItemDaoConfig.initIdentityScope(type);

        htmlDaoConfig = daoConfigMap.get(HtmlDao.class).clone();
        htmlDaoConfig.initIdentityScope(type);

        htmlDetailDaoConfig = daoConfigMap.get(HtmlDetailDao.class).clone();
        htmlDetailDaoConfig.initIdentityScope(type);

        htmlI18nDaoConfig = daoConfigMap.get(HtmlI18nDao.class).clone();
        htmlI18nDaoConfig.initIdentityScope(type);

        httpExpirationDaoConfig = daoConfigMap.get(HttpExpirationDao.class).clone();
        httpExpirationDaoConfig.initIdentityScope(type);

        ingredientDaoConfig = daoConfigMap.get(IngredientDao.class).clone();
        ingredientDaoConfig.initIdentityScope(type);

        ingredientI18nDaoConfig = daoConfigMap.get(IngredientI18nDao.class).clone();
        ingredientI18nDaoConfig.initIdentityScope(type);

        // The clone-then-scope pair is the same for every entity regardless of name length. Keep
        // each pair together so no config reaches its DAO unscoped.
        lastItemRetrievedForSorterAndFilterDaoConfig = daoConfigMap.get(LastItemRetrievedForSorterAndFilterDao.class).clone();
        lastItemRetrievedForSorterAndFilterDaoConfig.initIdentityScope(type);

        linkRoleDaoConfig = daoConfigMap.get(LinkRoleDao.class).clone();
        linkRoleDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        locationMetadataDaoConfig = daoConfigMap.get(LocationMetadataDao.class).clone();
        locationMetadataDaoConfig.initIdentityScope(type);

        mapImageDaoConfig = daoConfigMap.get(MapImageDao.class).clone();
        mapImageDaoConfig.initIdentityScope(type);

        mapImageAssetDaoConfig = daoConfigMap.get(MapImageAssetDao.class).clone();
        mapImageAssetDaoConfig.initIdentityScope(type);

        mapPoiDaoConfig = daoConfigMap.get(MapPoiDao.class).clone();
        mapPoiDaoConfig.initIdentityScope(type);

        mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).clone();
        mediaFileDaoConfig.initIdentityScope(type);

        mediaItemDaoConfig = daoConfigMap.get(MediaItemDao.class).clone();
        mediaItemDaoConfig.initIdentityScope(type);

        mediaItemI18nDaoConfig = daoConfigMap.get(MediaItemI18nDao.class).clone();
        mediaItemI18nDaoConfig.initIdentityScope(type);

        mediaReaderDaoConfig = daoConfigMap.get(MediaReaderDao.class).clone();
        mediaReaderDaoConfig.initIdentityScope(type);

        mediaRoleDaoConfig = daoConfigMap.get(MediaRoleDao.class).clone();
        mediaRoleDaoConfig.initIdentityScope(type);

        mediaTrackDaoConfig = daoConfigMap.get(MediaTrackDao.class).clone();
        mediaTrackDaoConfig.initIdentityScope(type);

        metadataDaoConfig = daoConfigMap.get(MetadataDao.class).clone();
        metadataDaoConfig.initIdentityScope(type);

        metadataI18nDaoConfig = daoConfigMap.get(MetadataI18nDao.class).clone();
        metadataI18nDaoConfig.initIdentityScope(type);

        metadataMediaItemDaoConfig = daoConfigMap.get(MetadataMediaItemDao.class).clone();
        metadataMediaItemDaoConfig.initIdentityScope(type);

        moodDaoConfig = daoConfigMap.get(MoodDao.class).clone();
        moodDaoConfig.initIdentityScope(type);

        navigationSummaryDaoConfig = daoConfigMap.get(NavigationSummaryDao.class).clone();
        navigationSummaryDaoConfig.initIdentityScope(type);

        newMapPoiDaoConfig = daoConfigMap.get(NewMapPoiDao.class).clone();
        newMapPoiDaoConfig.initIdentityScope(type);

        nodeDaoConfig = daoConfigMap.get(NodeDao.class).clone();
        nodeDaoConfig.initIdentityScope(type);

        nodeRoleDaoConfig = daoConfigMap.get(NodeRoleDao.class).clone();
        nodeRoleDaoConfig.initIdentityScope(type);

        passengerTypeDaoConfig = daoConfigMap.get(PassengerTypeDao.class).clone();
        passengerTypeDaoConfig.initIdentityScope(type);

        passengerTypeI18nDaoConfig = daoConfigMap.get(PassengerTypeI18nDao.class).clone();
        passengerTypeI18nDaoConfig.initIdentityScope(type);

        pdfDaoConfig = daoConfigMap.get(PdfDao.class).clone();
        pdfDaoConfig.initIdentityScope(type);

        pdfFilterDaoConfig = daoConfigMap.get(PdfFilterDao.class).clone();
        pdfFilterDaoConfig.initIdentityScope(type);

        pdfFlagDaoConfig = daoConfigMap.get(PdfFlagDao.class).clone();
        pdfFlagDaoConfig.initIdentityScope(type);

        pdfFlagI18nDaoConfig = daoConfigMap.get(PdfFlagI18nDao.class).clone();
        pdfFlagI18nDaoConfig.initIdentityScope(type);

        pdfGenreDaoConfig = daoConfigMap.get(PdfGenreDao.class).clone();
        pdfGenreDaoConfig.initIdentityScope(type);

        pdfGenreI18nDaoConfig = daoConfigMap.get(PdfGenreI18nDao.class).clone();
        pdfGenreI18nDaoConfig.initIdentityScope(type);

        pdfPdfGenreDaoConfig = daoConfigMap.get(PdfPdfGenreDao.class).clone();
        pdfPdfGenreDaoConfig.initIdentityScope(type);

        permissionDaoConfig = daoConfigMap.get(PermissionDao.class).clone();
        permissionDaoConfig.initIdentityScope(type);

        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        pictureDaoConfig.initIdentityScope(type);

        positionDaoConfig = daoConfigMap.get(PositionDao.class).clone();
        positionDaoConfig.initIdentityScope(type);

        priceDaoConfig = daoConfigMap.get(PriceDao.class).clone();
        priceDaoConfig.initIdentityScope(type);

        recipeDaoConfig = daoConfigMap.get(RecipeDao.class).clone();
        recipeDaoConfig.initIdentityScope(type);

        recipeDifficultyDaoConfig = daoConfigMap.get(RecipeDifficultyDao.class).clone();
        recipeDifficultyDaoConfig.initIdentityScope(type);

        recipeDifficultyI18nDaoConfig = daoConfigMap.get(RecipeDifficultyI18nDao.class).clone();
        recipeDifficultyI18nDaoConfig.initIdentityScope(type);

        recipeI18nDaoConfig = daoConfigMap.get(RecipeI18nDao.class).clone();
        recipeI18nDaoConfig.initIdentityScope(type);

        recipeTypeDaoConfig = daoConfigMap.get(RecipeTypeDao.class).clone();
        recipeTypeDaoConfig.initIdentityScope(type);

        recipeTypeI18nDaoConfig = daoConfigMap.get(RecipeTypeI18nDao.class).clone();
        recipeTypeI18nDaoConfig.initIdentityScope(type);

        recipientDaoConfig = daoConfigMap.get(RecipientDao.class).clone();
        recipientDaoConfig.initIdentityScope(type);

        registerDaoConfig = daoConfigMap.get(RegisterDao.class).clone();
        registerDaoConfig.initIdentityScope(type);

        registerParameterDaoConfig = daoConfigMap.get(RegisterParameterDao.class).clone();
        registerParameterDaoConfig.initIdentityScope(type);

        registerRequirementDaoConfig = daoConfigMap.get(RegisterRequirementDao.class).clone();
        registerRequirementDaoConfig.initIdentityScope(type);

        retailProductDaoConfig = daoConfigMap.get(RetailProductDao.class).clone();
        retailProductDaoConfig.initIdentityScope(type);

        serviceDaoConfig = daoConfigMap.get(ServiceDao.class).clone();
        serviceDaoConfig.initIdentityScope(type);

        serviceChildDaoConfig = daoConfigMap.get(ServiceChildDao.class).clone();
        serviceChildDaoConfig.initIdentityScope(type);

        shopBrandDaoConfig = daoConfigMap.get(ShopBrandDao.class).clone();
        shopBrandDaoConfig.initIdentityScope(type);

        shopBrandI18nDaoConfig = daoConfigMap.get(ShopBrandI18nDao.class).clone();
        shopBrandI18nDaoConfig.initIdentityScope(type);

        shopCategoryDaoConfig = daoConfigMap.get(ShopCategoryDao.class).clone();
        shopCategoryDaoConfig.initIdentityScope(type);

        shopCategoryI18nDaoConfig = daoConfigMap.get(ShopCategoryI18nDao.class).clone();
        shopCategoryI18nDaoConfig.initIdentityScope(type);

        shopFilterDaoConfig = daoConfigMap.get(ShopFilterDao.class).clone();
        shopFilterDaoConfig.initIdentityScope(type);

        shopFlagDaoConfig = daoConfigMap.get(ShopFlagDao.class).clone();
        shopFlagDaoConfig.initIdentityScope(type);

        shopFlagI18nDaoConfig = daoConfigMap.get(ShopFlagI18nDao.class).clone();
        shopFlagI18nDaoConfig.initIdentityScope(type);

        shopProductDaoConfig = daoConfigMap.get(ShopProductDao.class).clone();
        shopProductDaoConfig.initIdentityScope(type);

        shopProductDetailDaoConfig = daoConfigMap.get(ShopProductDetailDao.class).clone();
        shopProductDetailDaoConfig.initIdentityScope(type);

        shopProductShopCategoryDaoConfig = daoConfigMap.get(ShopProductShopCategoryDao.class).clone();
        shopProductShopCategoryDaoConfig.initIdentityScope(type);

        shopProductShopTargetDaoConfig = daoConfigMap.get(ShopProductShopTargetDao.class).clone();
        shopProductShopTargetDaoConfig.initIdentityScope(type);

        shopReferenceDaoConfig = daoConfigMap.get(ShopReferenceDao.class).clone();
        shopReferenceDaoConfig.initIdentityScope(type);

        shopTargetDaoConfig = daoConfigMap.get(ShopTargetDao.class).clone();
        shopTargetDaoConfig.initIdentityScope(type);

        shopTargetI18nDaoConfig = daoConfigMap.get(ShopTargetI18nDao.class).clone();
        shopTargetI18nDaoConfig.initIdentityScope(type);

        simpleDaoConfig = daoConfigMap.get(SimpleDao.class).clone();
        simpleDaoConfig.initIdentityScope(type);

        simpleCategoryDaoConfig = daoConfigMap.get(SimpleCategoryDao.class).clone();
        simpleCategoryDaoConfig.initIdentityScope(type);

        simpleCategoryI18nDaoConfig = daoConfigMap.get(SimpleCategoryI18nDao.class).clone();
        simpleCategoryI18nDaoConfig.initIdentityScope(type);

        simpleSimpleCategoryDaoConfig = daoConfigMap.get(SimpleSimpleCategoryDao.class).clone();
        simpleSimpleCategoryDaoConfig.initIdentityScope(type);

        sorterDaoConfig = daoConfigMap.get(SorterDao.class).clone();
        sorterDaoConfig.initIdentityScope(type);

        stepDaoConfig = daoConfigMap.get(StepDao.class).clone();
        stepDaoConfig.initIdentityScope(type);

        stepI18nDaoConfig = daoConfigMap.get(StepI18nDao.class).clone();
        stepI18nDaoConfig.initIdentityScope(type);

        stockDaoConfig = daoConfigMap.get(StockDao.class).clone();
        stockDaoConfig.initIdentityScope(type);

        translationDaoConfig = daoConfigMap.get(TranslationDao.class).clone();
        translationDaoConfig.initIdentityScope(type);

        travelClassDaoConfig = daoConfigMap.get(TravelClassDao.class).clone();
        travelClassDaoConfig.initIdentityScope(type);

        travelClassI18nDaoConfig = daoConfigMap.get(TravelClassI18nDao.class).clone();
        travelClassI18nDaoConfig.initIdentityScope(type);

        ugoAuthenticationDaoConfig = daoConfigMap.get(UgoAuthenticationDao.class).clone();
        ugoAuthenticationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        videoFilterDaoConfig = daoConfigMap.get(VideoFilterDao.class).clone();
        videoFilterDaoConfig.initIdentityScope(type);

        videoFlagDaoConfig = daoConfigMap.get(VideoFlagDao.class).clone();
        videoFlagDaoConfig.initIdentityScope(type);

        videoFlagI18nDaoConfig = daoConfigMap.get(VideoFlagI18nDao.class).clone();
        videoFlagI18nDaoConfig.initIdentityScope(type);

        videoGenreDaoConfig = daoConfigMap.get(VideoGenreDao.class).clone();
        videoGenreDaoConfig.initIdentityScope(type);

        videoGenreI18nDaoConfig = daoConfigMap.get(VideoGenreI18nDao.class).clone();
        videoGenreI18nDaoConfig.initIdentityScope(type);

        videoItemDaoConfig = daoConfigMap.get(VideoItemDao.class).clone();
        videoItemDaoConfig.initIdentityScope(type);

        videoVideoGenreDaoConfig = daoConfigMap.get(VideoVideoGenreDao.class).clone();
        videoVideoGenreDaoConfig.initIdentityScope(type);

        voucherDaoConfig = daoConfigMap.get(VoucherDao.class).clone();
        voucherDaoConfig.initIdentityScope(type);

        worldDaoConfig = daoConfigMap.get(WorldDao.class).clone();
        // Last config pass. At this point every config field is assigned and scoped, which the DAO
        // constructors below rely on.
        worldDaoConfig.initIdentityScope(type);

        // Each DAO gets its own scoped config plus this session, which it uses to reach other DAOs
        // for relations. this is passed while the constructor is still running, and DAO fields
        // further down the list are still null at that moment. A DAO constructor must therefore
        // not call this session's getters. The alphabetical order of these lines has no other
        // meaning.
        ageLimitDao = new AgeLimitDao(ageLimitDaoConfig, this);
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        audioDao = new AudioDao(audioDaoConfig, this);
        audioAudioGenreDao = new AudioAudioGenreDao(audioAudioGenreDaoConfig, this);
        audioFilterDao = new AudioFilterDao(audioFilterDaoConfig, this);
        audioFlagDao = new AudioFlagDao(audioFlagDaoConfig, this);
        audioFlagI18nDao = new AudioFlagI18nDao(audioFlagI18nDaoConfig, this);
        audioGenreDao = new AudioGenreDao(audioGenreDaoConfig, this);
        audioGenreI18nDao = new AudioGenreI18nDao(audioGenreI18nDaoConfig, this);
        commonDao = new CommonDao(commonDaoConfig, this);
        contentLinkDao = new ContentLinkDao(contentLinkDaoConfig, this);
        contentRoleDao = new ContentRoleDao(contentRoleDaoConfig, this);
        contextDao = new ContextDao(contextDaoConfig, this);
        currencyDao = new CurrencyDao(currencyDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        eulaDao = new EulaDao(eulaDaoConfig, this);
        filePropertyDao = new FilePropertyDao(filePropertyDaoConfig, this);
        galleryDao = new GalleryDao(galleryDaoConfig, this);
        galleryItemDao = new GalleryItemDao(galleryItemDaoConfig, this);
        htmlDao = new HtmlDao(htmlDaoConfig, this);
        htmlDetailDao = new HtmlDetailDao(htmlDetailDaoConfig, this);
        htmlI18nDao = new HtmlI18nDao(htmlI18nDaoConfig, this);
        httpExpirationDao = new HttpExpirationDao(httpExpirationDaoConfig, this);
        ingredientDao = new IngredientDao(ingredientDaoConfig, this);
        ingredientI18nDao = new IngredientI18nDao(ingredientI18nDaoConfig, this);
        // Construction is one line per entity and depends only on the matching config. Reordering
        // these lines changes nothing as long as all of them run after the config pass and before
        // registration.
        lastItemRetrievedForSorterAndFilterDao = new LastItemRetrievedForSorterAndFilterDao(lastItemRetrievedForSorterAndFilterDaoConfig, this);
        linkRoleDao = new LinkRoleDao(linkRoleDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        locationMetadataDao = new LocationMetadataDao(locationMetadataDaoConfig, this);
        mapImageDao = new MapImageDao(mapImageDaoConfig, this);
        mapImageAssetDao = new MapImageAssetDao(mapImageAssetDaoConfig, this);
        mapPoiDao = new MapPoiDao(mapPoiDaoConfig, this);
        mediaFileDao = new MediaFileDao(mediaFileDaoConfig, this);
        mediaItemDao = new MediaItemDao(mediaItemDaoConfig, this);
        mediaItemI18nDao = new MediaItemI18nDao(mediaItemI18nDaoConfig, this);
        mediaReaderDao = new MediaReaderDao(mediaReaderDaoConfig, this);
        mediaRoleDao = new MediaRoleDao(mediaRoleDaoConfig, this);
        mediaTrackDao = new MediaTrackDao(mediaTrackDaoConfig, this);
        metadataDao = new MetadataDao(metadataDaoConfig, this);
        metadataI18nDao = new MetadataI18nDao(metadataI18nDaoConfig, this);
        metadataMediaItemDao = new MetadataMediaItemDao(metadataMediaItemDaoConfig, this);
        moodDao = new MoodDao(moodDaoConfig, this);
        navigationSummaryDao = new NavigationSummaryDao(navigationSummaryDaoConfig, this);
        newMapPoiDao = new NewMapPoiDao(newMapPoiDaoConfig, this);
        nodeDao = new NodeDao(nodeDaoConfig, this);
        nodeRoleDao = new NodeRoleDao(nodeRoleDaoConfig, this);
        passengerTypeDao = new PassengerTypeDao(passengerTypeDaoConfig, this);
        passengerTypeI18nDao = new PassengerTypeI18nDao(passengerTypeI18nDaoConfig, this);
        pdfDao = new PdfDao(pdfDaoConfig, this);
        pdfFilterDao = new PdfFilterDao(pdfFilterDaoConfig, this);
        pdfFlagDao = new PdfFlagDao(pdfFlagDaoConfig, this);
        pdfFlagI18nDao = new PdfFlagI18nDao(pdfFlagI18nDaoConfig, this);
        pdfGenreDao = new PdfGenreDao(pdfGenreDaoConfig, this);
        pdfGenreI18nDao = new PdfGenreI18nDao(pdfGenreI18nDaoConfig, this);
        pdfPdfGenreDao = new PdfPdfGenreDao(pdfPdfGenreDaoConfig, this);
        permissionDao = new PermissionDao(permissionDaoConfig, this);
        pictureDao = new PictureDao(pictureDaoConfig, this);
        positionDao = new PositionDao(positionDaoConfig, this);
        priceDao = new PriceDao(priceDaoConfig, this);
        recipeDao = new RecipeDao(recipeDaoConfig, this);
        recipeDifficultyDao = new RecipeDifficultyDao(recipeDifficultyDaoConfig, this);
        recipeDifficultyI18nDao = new RecipeDifficultyI18nDao(recipeDifficultyI18nDaoConfig, this);
        recipeI18nDao = new RecipeI18nDao(recipeI18nDaoConfig, this);
        recipeTypeDao = new RecipeTypeDao(recipeTypeDaoConfig, this);
        recipeTypeI18nDao = new RecipeTypeI18nDao(recipeTypeI18nDaoConfig, this);
        recipientDao = new RecipientDao(recipientDaoConfig, this);
        registerDao = new RegisterDao(registerDaoConfig, this);
        registerParameterDao = new RegisterParameterDao(registerParameterDaoConfig, this);
        registerRequirementDao = new RegisterRequirementDao(registerRequirementDaoConfig, this);
        retailProductDao = new RetailProductDao(retailProductDaoConfig, this);
        serviceDao = new ServiceDao(serviceDaoConfig, this);
        serviceChildDao = new ServiceChildDao(serviceChildDaoConfig, this);
        shopBrandDao = new ShopBrandDao(shopBrandDaoConfig, this);
        shopBrandI18nDao = new ShopBrandI18nDao(shopBrandI18nDaoConfig, this);
        shopCategoryDao = new ShopCategoryDao(shopCategoryDaoConfig, this);
        shopCategoryI18nDao = new ShopCategoryI18nDao(shopCategoryI18nDaoConfig, this);
        shopFilterDao = new ShopFilterDao(shopFilterDaoConfig, this);
        shopFlagDao = new ShopFlagDao(shopFlagDaoConfig, this);
        shopFlagI18nDao = new ShopFlagI18nDao(shopFlagI18nDaoConfig, this);
        shopProductDao = new ShopProductDao(shopProductDaoConfig, this);
        shopProductDetailDao = new ShopProductDetailDao(shopProductDetailDaoConfig, this);
        shopProductShopCategoryDao = new ShopProductShopCategoryDao(shopProductShopCategoryDaoConfig, this);
        shopProductShopTargetDao = new ShopProductShopTargetDao(shopProductShopTargetDaoConfig, this);
        shopReferenceDao = new ShopReferenceDao(shopReferenceDaoConfig, this);
        shopTargetDao = new ShopTargetDao(shopTargetDaoConfig, this);
        shopTargetI18nDao = new ShopTargetI18nDao(shopTargetI18nDaoConfig, this);
        simpleDao = new SimpleDao(simpleDaoConfig, this);
        simpleCategoryDao = new SimpleCategoryDao(simpleCategoryDaoConfig, this);
        simpleCategoryI18nDao = new SimpleCategoryI18nDao(simpleCategoryI18nDaoConfig, this);
        simpleSimpleCategoryDao = new SimpleSimpleCategoryDao(simpleSimpleCategoryDaoConfig, this);
        sorterDao = new SorterDao(sorterDaoConfig, this);
        stepDao = new StepDao(stepDaoConfig, this);
        stepI18nDao = new StepI18nDao(stepI18nDaoConfig, this);
        stockDao = new StockDao(stockDaoConfig, this);
        translationDao = new TranslationDao(translationDaoConfig, this);
        travelClassDao = new TravelClassDao(travelClassDaoConfig, this);
        travelClassI18nDao = new TravelClassI18nDao(travelClassI18nDaoConfig, this);
        ugoAuthenticationDao = new UgoAuthenticationDao(ugoAuthenticationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);
        videoFilterDao = new VideoFilterDao(videoFilterDaoConfig, this);
        videoFlagDao = new VideoFlagDao(videoFlagDaoConfig, this);
        videoFlagI18nDao = new VideoFlagI18nDao(videoFlagI18nDaoConfig, this);
        videoGenreDao = new VideoGenreDao(videoGenreDaoConfig, this);
        videoGenreI18nDao = new VideoGenreI18nDao(videoGenreI18nDaoConfig, this);
        videoItemDao = new VideoItemDao(videoItemDaoConfig, this);
        videoVideoGenreDao = new VideoVideoGenreDao(videoVideoGenreDaoConfig, this);
        voucherDao = new VoucherDao(voucherDaoConfig, this);
        worldDao = new WorldDao(worldDaoConfig, this);

        // Registration fills the base session's map from entity class to DAO. That map lets the
        // generic methods such as insert(entity), update, delete, load(Class, key), loadAll(Class)
        // and queryBuilder(Class) find the right DAO from an entity or its class. An entity class
        // left out here can still be used through its getter, but not through those generic
        // methods.
        registerDao(AgeLimit.class, ageLimitDao);
        registerDao(Application.class, applicationDao);
        registerDao(Audio.class, audioDao);
        registerDao(AudioAudioGenre.class, audioAudioGenreDao);
        registerDao(AudioFilter.class, audioFilterDao);
        registerDao(AudioFlag.class, audioFlagDao);
        registerDao(AudioFlagI18n.class, audioFlagI18nDao);
        registerDao(AudioGenre.class, audioGenreDao);
        registerDao(AudioGenreI18n.class, audioGenreI18nDao);
        registerDao(Common.class, commonDao);
        registerDao(ContentLink.class, contentLinkDao);
        registerDao(ContentRole.class, contentRoleDao);
        // Context and Currency resolve to the model's own classes in this package, since
        // java.util.Map is the only type imported. A single-type import of another class with one
        // of these simple names would shadow the same-package class, and this line would then no
        // longer name the model entity.
        registerDao(Context.class, contextDao);
        registerDao(Currency.class, currencyDao);
        registerDao(Customer.class, customerDao);
        registerDao(Eula.class, eulaDao);
        registerDao(FileProperty.class, filePropertyDao);
        registerDao(Gallery.class, galleryDao);
        registerDao(GalleryItem.class, galleryItemDao);
        registerDao(Html.class, htmlDao);
        registerDao(HtmlDetail.class, htmlDetailDao);
        registerDao(HtmlI18n.class, htmlI18nDao);
        registerDao(HttpExpiration.class, httpExpirationDao);
        registerDao(Ingredient.class, ingredientDao);
        registerDao(IngredientI18n.class, ingredientI18nDao);
        registerDao(LastItemRetrievedForSorterAndFilter.class, lastItemRetrievedForSorterAndFilterDao);
        registerDao(LinkRole.class, linkRoleDao);
        registerDao(Location.class, locationDao);
        registerDao(LocationMetadata.class, locationMetadataDao);
        registerDao(MapImage.class, mapImageDao);
        registerDao(MapImageAsset.class, mapImageAssetDao);
        registerDao(MapPoi.class, mapPoiDao);
        registerDao(MediaFile.class, mediaFileDao);
        registerDao(MediaItem.class, mediaItemDao);
        registerDao(MediaItemI18n.class, mediaItemI18nDao);
        registerDao(MediaReader.class, mediaReaderDao);
        registerDao(MediaRole.class, mediaRoleDao);
        registerDao(MediaTrack.class, mediaTrackDao);
        registerDao(Metadata.class, metadataDao);
        registerDao(MetadataI18n.class, metadataI18nDao);
        registerDao(MetadataMediaItem.class, metadataMediaItemDao);
        registerDao(Mood.class, moodDao);
        registerDao(NavigationSummary.class, navigationSummaryDao);
        registerDao(NewMapPoi.class, newMapPoiDao);
        registerDao(Node.class, nodeDao);
        registerDao(NodeRole.class, nodeRoleDao);
        registerDao(PassengerType.class, passengerTypeDao);
        registerDao(PassengerTypeI18n.class, passengerTypeI18nDao);
        registerDao(Pdf.class, pdfDao);
        registerDao(PdfFilter.class, pdfFilterDao);
        registerDao(PdfFlag.class, pdfFlagDao);
        registerDao(PdfFlagI18n.class, pdfFlagI18nDao);
        registerDao(PdfGenre.class, pdfGenreDao);
        registerDao(PdfGenreI18n.class, pdfGenreI18nDao);
        registerDao(PdfPdfGenre.class, pdfPdfGenreDao);
        registerDao(Permission.class, permissionDao);
        registerDao(Picture.class, pictureDao);
        registerDao(Position.class, positionDao);
        registerDao(Price.class, priceDao);
        registerDao(Recipe.class, recipeDao);
        registerDao(RecipeDifficulty.class, recipeDifficultyDao);
        registerDao(RecipeDifficultyI18n.class, recipeDifficultyI18nDao);
        registerDao(RecipeI18n.class, recipeI18nDao);
        registerDao(RecipeType.class, recipeTypeDao);
        registerDao(RecipeTypeI18n.class, recipeTypeI18nDao);
        registerDao(Recipient.class, recipientDao);
        // The first registerDao is the method inherited from AbstractDaoSession; the second is the
        // RegisterDao field. Java keeps methods and fields in separate namespaces, so the call
        // receives the field as its argument and nothing here recurses. Renaming either one needs
        // care to keep them apart.
        registerDao(Register.class, registerDao);
        registerDao(RegisterParameter.class, registerParameterDao);
        registerDao(RegisterRequirement.class, registerRequirementDao);
        registerDao(RetailProduct.class, retailProductDao);
        registerDao(Service.class, serviceDao);
        registerDao(ServiceChild.class, serviceChildDao);
        registerDao(ShopBrand.class, shopBrandDao);
        registerDao(ShopBrandI18n.class, shopBrandI18nDao);
        registerDao(ShopCategory.class, shopCategoryDao);
        registerDao(ShopCategoryI18n.class, shopCategoryI18nDao);
        registerDao(ShopFilter.class, shopFilterDao);
        registerDao(ShopFlag.class, shopFlagDao);
        registerDao(ShopFlagI18n.class, shopFlagI18nDao);
        registerDao(ShopProduct.class, shopProductDao);
        registerDao(ShopProductDetail.class, shopProductDetailDao);
        registerDao(ShopProductShopCategory.class, shopProductShopCategoryDao);
        registerDao(ShopProductShopTarget.class, shopProductShopTargetDao);
        registerDao(ShopReference.class, shopReferenceDao);
        registerDao(ShopTarget.class, shopTargetDao);
        registerDao(ShopTargetI18n.class, shopTargetI18nDao);
        registerDao(Simple.class, simpleDao);
        registerDao(SimpleCategory.class, simpleCategoryDao);
        registerDao(SimpleCategoryI18n.class, simpleCategoryI18nDao);
        registerDao(SimpleSimpleCategory.class, simpleSimpleCategoryDao);
        registerDao(Sorter.class, sorterDao);
        registerDao(Step.class, stepDao);
        registerDao(StepI18n.class, stepI18nDao);
        registerDao(Stock.class, stockDao);
        registerDao(Translation.class, translationDao);
        registerDao(TravelClass.class, travelClassDao);
        registerDao(TravelClassI18n.class, travelClassI18nDao);
        registerDao(UgoAuthentication.class, ugoAuthenticationDao);
        registerDao(User.class, userDao);
        registerDao(Video.class, videoDao);
        registerDao(VideoFilter.class, videoFilterDao);
        registerDao(VideoFlag.class, videoFlagDao);
        registerDao(VideoFlagI18n.class, videoFlagI18nDao);
        registerDao(VideoGenre.class, videoGenreDao);
        registerDao(VideoGenreI18n.class, videoGenreI18nDao);
        registerDao(VideoItem.class, videoItemDao);
        registerDao(VideoVideoGenre.class, videoVideoGenreDao);
        registerDao(Voucher.class, voucherDao);
        // Registration is complete once this line runs. From here on the generic session methods
        // can serve every entity listed above.
        registerDao(World.class, worldDao);
    }
    
    /**
     * Empties the identity cache of every config, so later loads read rows from the database again
     * and build fresh objects. Entities already handed out stay valid in the caller's hands but
     * are no longer the cached instances. Database rows, the DAOs and their registration are
     * untouched, so the session remains fully usable afterwards. Under IdentityScopeType.None
     * there is no cache, and each call here has nothing to clear.
     */
    public void clear() {
        // Each clearIdentityScope call works on one config only, so their order does not matter. A
        // config left out of this list would keep serving cached objects after clear().
        ageLimitDaoConfig.clearIdentityScope();
        applicationDaoConfig.clearIdentityScope();
        audioDaoConfig.clearIdentityScope();
        audioAudioGenreDaoConfig.clearIdentityScope();
        audioFilterDaoConfig.clearIdentityScope();
        audioFlagDaoConfig.clearIdentityScope();
        audioFlagI18nDaoConfig.clearIdentityScope();
        audioGenreDaoConfig.clearIdentityScope();
        audioGenreI18nDaoConfig.clearIdentityScope();
        commonDaoConfig.clearIdentityScope();
        contentLinkDaoConfig.clearIdentityScope();
        contentRoleDaoConfig.clearIdentityScope();
        contextDaoConfig.clearIdentityScope();
        currencyDaoConfig.clearIdentityScope();
        customerDaoConfig.clearIdentityScope();
        eulaDaoConfig.clearIdentityScope();
        filePropertyDaoConfig.clearIdentityScope();
        galleryDaoConfig.clearIdentityScope();
        galleryItemDaoConfig.clearIdentityScope();
        htmlDaoConfig.clearIdentityScope();
        htmlDetailDaoConfig.clearIdentityScope();
        htmlI18nDaoConfig.clearIdentityScope();
        httpExpirationDaoConfig.clearIdentityScope();
        ingredientDaoConfig.clearIdentityScope();
        ingredientI18nDaoConfig.clearIdentityScope();
        lastItemRetrievedForSorterAndFilterDaoConfig.clearIdentityScope();
        linkRoleDaoConfig.clearIdentityScope();
        locationDaoConfig.clearIdentityScope();
        locationMetadataDaoConfig.clearIdentityScope();
        mapImageDaoConfig.clearIdentityScope();
        mapImageAssetDaoConfig.clearIdentityScope();
        mapPoiDaoConfig.clearIdentityScope();
        mediaFileDaoConfig.clearIdentityScope();
        mediaItemDaoConfig.clearIdentityScope();
        mediaItemI18nDaoConfig.clearIdentityScope();
        mediaReaderDaoConfig.clearIdentityScope();
        mediaRoleDaoConfig.clearIdentityScope();
        mediaTrackDaoConfig.clearIdentityScope();
        metadataDaoConfig.clearIdentityScope();
        metadataI18nDaoConfig.clearIdentityScope();
        metadataMediaItemDaoConfig.clearIdentityScope();
        moodDaoConfig.clearIdentityScope();
        navigationSummaryDaoConfig.clearIdentityScope();
        newMapPoiDaoConfig.clearIdentityScope();
        nodeDaoConfig.clearIdentityScope();
        nodeRoleDaoConfig.clearIdentityScope();
        passengerTypeDaoConfig.clearIdentityScope();
        passengerTypeI18nDaoConfig.clearIdentityScope();
        pdfDaoConfig.clearIdentityScope();
        pdfFilterDaoConfig.clearIdentityScope();
        pdfFlagDaoConfig.clearIdentityScope();
        pdfFlagI18nDaoConfig.clearIdentityScope();
        pdfGenreDaoConfig.clearIdentityScope();
        pdfGenreI18nDaoConfig.clearIdentityScope();
        pdfPdfGenreDaoConfig.clearIdentityScope();
        permissionDaoConfig.clearIdentityScope();
        pictureDaoConfig.clearIdentityScope();
        positionDaoConfig.clearIdentityScope();
        priceDaoConfig.clearIdentityScope();
        recipeDaoConfig.clearIdentityScope();
        recipeDifficultyDaoConfig.clearIdentityScope();
        recipeDifficultyI18nDaoConfig.clearIdentityScope();
        recipeI18nDaoConfig.clearIdentityScope();
        recipeTypeDaoConfig.clearIdentityScope();
        recipeTypeI18nDaoConfig.clearIdentityScope();
        recipientDaoConfig.clearIdentityScope();
        registerDaoConfig.clearIdentityScope();
        registerParameterDaoConfig.clearIdentityScope();
        registerRequirementDaoConfig.clearIdentityScope();
        retailProductDaoConfig.clearIdentityScope();
        serviceDaoConfig.clearIdentityScope();
        serviceChildDaoConfig.clearIdentityScope();
        shopBrandDaoConfig.clearIdentityScope();
        shopBrandI18nDaoConfig.clearIdentityScope();
        shopCategoryDaoConfig.clearIdentityScope();
        shopCategoryI18nDaoConfig.clearIdentityScope();
        shopFilterDaoConfig.clearIdentityScope();
        shopFlagDaoConfig.clearIdentityScope();
        shopFlagI18nDaoConfig.clearIdentityScope();
        shopProductDaoConfig.clearIdentityScope();
        shopProductDetailDaoConfig.clearIdentityScope();
        shopProductShopCategoryDaoConfig.clearIdentityScope();
        shopProductShopTargetDaoConfig.clearIdentityScope();
        shopReferenceDaoConfig.clearIdentityScope();
        shopTargetDaoConfig.clearIdentityScope();
        shopTargetI18nDaoConfig.clearIdentityScope();
        simpleDaoConfig.clearIdentityScope();
        simpleCategoryDaoConfig.clearIdentityScope();
        simpleCategoryI18nDaoConfig.clearIdentityScope();
        simpleSimpleCategoryDaoConfig.clearIdentityScope();
        sorterDaoConfig.clearIdentityScope();
        stepDaoConfig.clearIdentityScope();
        stepI18nDaoConfig.clearIdentityScope();
        stockDaoConfig.clearIdentityScope();
        translationDaoConfig.clearIdentityScope();
        travelClassDaoConfig.clearIdentityScope();
        travelClassI18nDaoConfig.clearIdentityScope();
        ugoAuthenticationDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        videoDaoConfig.clearIdentityScope();
        videoFilterDaoConfig.clearIdentityScope();
        videoFlagDaoConfig.clearIdentityScope();
        videoFlagI18nDaoConfig.clearIdentityScope();
        videoGenreDaoConfig.clearIdentityScope();
        videoGenreI18nDaoConfig.clearIdentityScope();
        videoItemDaoConfig.clearIdentityScope();
        videoVideoGenreDaoConfig.clearIdentityScope();
        voucherDaoConfig.clearIdentityScope();
        // Last cache cleared. After this point, loading key k through any DAO yields a new object
        // rather than the one returned before clear().
        worldDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single DAO built in the constructor. Every getter in this class does the same:
     * the value is never null once construction has succeeded and never changes afterwards. Two
     * calls therefore share one instance and one identity cache.
     */
    public AgeLimitDao getAgeLimitDao() {
        return ageLimitDao;
    }

    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public AudioDao getAudioDao() {
        return audioDao;
    }

    public AudioAudioGenreDao getAudioAudioGenreDao() {
        return audioAudioGenreDao;
    }

    public AudioFilterDao getAudioFilterDao() {
        return audioFilterDao;
    }

    public AudioFlagDao getAudioFlagDao() {
        return audioFlagDao;
    }

    public AudioFlagI18nDao getAudioFlagI18nDao() {
        return audioFlagI18nDao;
    }

    public AudioGenreDao getAudioGenreDao() {
        return audioGenreDao;
    }

    public AudioGenreI18nDao getAudioGenreI18nDao() {
        return audioGenreI18nDao;
    }

    public CommonDao getCommonDao() {
        return commonDao;
    }

    public ContentLinkDao getContentLinkDao() {
        return contentLinkDao;
    }

    public ContentRoleDao getContentRoleDao() {
        return contentRoleDao;
    }

    public ContextDao getContextDao() {
        return contextDao;
    }

    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public EulaDao getEulaDao() {
        return eulaDao;
    }

    public FilePropertyDao getFilePropertyDao() {
        return filePropertyDao;
    }

    public GalleryDao getGalleryDao() {
        return galleryDao;
    }

    public GalleryItemDao getGalleryItemDao() {
        return galleryItemDao;
    }

    public HtmlDao getHtmlDao() {
        return htmlDao;
    }

    public HtmlDetailDao getHtmlDetailDao() {
        return htmlDetailDao;
    }

    public HtmlI18nDao getHtmlI18nDao() {
        return htmlI18nDao;
    }

    public HttpExpirationDao getHttpExpirationDao() {
        return httpExpirationDao;
    }

    public IngredientDao getIngredientDao() {
        return ingredientDao;
    }

    public IngredientI18nDao getIngredientI18nDao() {
        return ingredientI18nDao;
    }

    /**
     * The returned DAO was built from lastItemRetrievedForSorterAndFilterDaoConfig. It shares the
     * session-wide scope type like every other DAO.
     */
    public LastItemRetrievedForSorterAndFilterDao getLastItemRetrievedForSorterAndFilterDao() {
        return lastItemRetrievedForSorterAndFilterDao;
    }

    public LinkRoleDao getLinkRoleDao() {
        return linkRoleDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public LocationMetadataDao getLocationMetadataDao() {
        return locationMetadataDao;
    }

    public MapImageDao getMapImageDao() {
        return mapImageDao;
    }

    public MapImageAssetDao getMapImageAssetDao() {
        return mapImageAssetDao;
    }

    public MapPoiDao getMapPoiDao() {
        return mapPoiDao;
    }

    public MediaFileDao getMediaFileDao() {
        return mediaFileDao;
    }

    public MediaItemDao getMediaItemDao() {
        return mediaItemDao;
    }

    public MediaItemI18nDao getMediaItemI18nDao() {
        return mediaItemI18nDao;
    }

    public MediaReaderDao getMediaReaderDao() {
        return mediaReaderDao;
    }

    public MediaRoleDao getMediaRoleDao() {
        return mediaRoleDao;
    }

    public MediaTrackDao getMediaTrackDao() {
        return mediaTrackDao;
    }

    public MetadataDao getMetadataDao() {
        return metadataDao;
    }

    public MetadataI18nDao getMetadataI18nDao() {
        return metadataI18nDao;
    }

    public MetadataMediaItemDao getMetadataMediaItemDao() {
        return metadataMediaItemDao;
    }

    public MoodDao getMoodDao() {
        return moodDao;
    }

    public NavigationSummaryDao getNavigationSummaryDao() {
        return navigationSummaryDao;
    }

    public NewMapPoiDao getNewMapPoiDao() {
        return newMapPoiDao;
    }

    public NodeDao getNodeDao() {
        return nodeDao;
    }

    public NodeRoleDao getNodeRoleDao() {
        return nodeRoleDao;
    }

    public PassengerTypeDao getPassengerTypeDao() {
        return passengerTypeDao;
    }

    public PassengerTypeI18nDao getPassengerTypeI18nDao() {
        return passengerTypeI18nDao;
    }

    public PdfDao getPdfDao() {
        return pdfDao;
    }

    public PdfFilterDao getPdfFilterDao() {
        return pdfFilterDao;
    }

    public PdfFlagDao getPdfFlagDao() {
        return pdfFlagDao;
    }

    public PdfFlagI18nDao getPdfFlagI18nDao() {
        return pdfFlagI18nDao;
    }

    public PdfGenreDao getPdfGenreDao() {
        return pdfGenreDao;
    }

    public PdfGenreI18nDao getPdfGenreI18nDao() {
        return pdfGenreI18nDao;
    }

    public PdfPdfGenreDao getPdfPdfGenreDao() {
        return pdfPdfGenreDao;
    }

    public PermissionDao getPermissionDao() {
        return permissionDao;
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public PositionDao getPositionDao() {
        return positionDao;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public RecipeDao getRecipeDao() {
        return recipeDao;
    }

    public RecipeDifficultyDao getRecipeDifficultyDao() {
        return recipeDifficultyDao;
    }

    public RecipeDifficultyI18nDao getRecipeDifficultyI18nDao() {
        return recipeDifficultyI18nDao;
    }

    public RecipeI18nDao getRecipeI18nDao() {
        return recipeI18nDao;
    }

    public RecipeTypeDao getRecipeTypeDao() {
        return recipeTypeDao;
    }

    public RecipeTypeI18nDao getRecipeTypeI18nDao() {
        return recipeTypeI18nDao;
    }

    public RecipientDao getRecipientDao() {
        return recipientDao;
    }

    /**
     * Returns the field named registerDao, not the inherited registerDao(Class, AbstractDao)
     * method used in the constructor.
     */
    public RegisterDao getRegisterDao() {
        return registerDao;
    }

    public RegisterParameterDao getRegisterParameterDao() {
        return registerParameterDao;
    }

    public RegisterRequirementDao getRegisterRequirementDao() {
        return registerRequirementDao;
    }

    public RetailProductDao getRetailProductDao() {
        return retailProductDao;
    }

    public ServiceDao getServiceDao() {
        return serviceDao;
    }

    public ServiceChildDao getServiceChildDao() {
        return serviceChildDao;
    }

    public ShopBrandDao getShopBrandDao() {
        return shopBrandDao;
    }

    public ShopBrandI18nDao getShopBrandI18nDao() {
        return shopBrandI18nDao;
    }

    public ShopCategoryDao getShopCategoryDao() {
        return shopCategoryDao;
    }

    public ShopCategoryI18nDao getShopCategoryI18nDao() {
        return shopCategoryI18nDao;
    }

    public ShopFilterDao getShopFilterDao() {
        return shopFilterDao;
    }

    public ShopFlagDao getShopFlagDao() {
        return shopFlagDao;
    }

    public ShopFlagI18nDao getShopFlagI18nDao() {
        return shopFlagI18nDao;
    }

    public ShopProductDao getShopProductDao() {
        return shopProductDao;
    }

    public ShopProductDetailDao getShopProductDetailDao() {
        return shopProductDetailDao;
    }

    public ShopProductShopCategoryDao getShopProductShopCategoryDao() {
        return shopProductShopCategoryDao;
    }

    public ShopProductShopTargetDao getShopProductShopTargetDao() {
        return shopProductShopTargetDao;
    }

    public ShopReferenceDao getShopReferenceDao() {
        return shopReferenceDao;
    }

    public ShopTargetDao getShopTargetDao() {
        return shopTargetDao;
    }

    public ShopTargetI18nDao getShopTargetI18nDao() {
        return shopTargetI18nDao;
    }

    public SimpleDao getSimpleDao() {
        return simpleDao;
    }

    public SimpleCategoryDao getSimpleCategoryDao() {
        return simpleCategoryDao;
    }

    public SimpleCategoryI18nDao getSimpleCategoryI18nDao() {
        return simpleCategoryI18nDao;
    }

    public SimpleSimpleCategoryDao getSimpleSimpleCategoryDao() {
        return simpleSimpleCategoryDao;
    }

    public SorterDao getSorterDao() {
        return sorterDao;
    }

    public StepDao getStepDao() {
        return stepDao;
    }

    public StepI18nDao getStepI18nDao() {
        return stepI18nDao;
    }

    public StockDao getStockDao() {
        return stockDao;
    }

    public TranslationDao getTranslationDao() {
        return translationDao;
    }

    public TravelClassDao getTravelClassDao() {
        return travelClassDao;
    }

    public TravelClassI18nDao getTravelClassI18nDao() {
        return travelClassI18nDao;
    }

    /**
     * The returned DAO is built and registered like all the others, with no special handling in
     * this class.
     */
    public UgoAuthenticationDao getUgoAuthenticationDao() {
        return ugoAuthenticationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    public VideoFilterDao getVideoFilterDao() {
        return videoFilterDao;
    }

    public VideoFlagDao getVideoFlagDao() {
        return videoFlagDao;
    }

    public VideoFlagI18nDao getVideoFlagI18nDao() {
        return videoFlagI18nDao;
    }

    public VideoGenreDao getVideoGenreDao() {
        return videoGenreDao;
    }

    public VideoGenreI18nDao getVideoGenreI18nDao() {
        return videoGenreI18nDao;
    }

    public VideoItemDao getVideoItemDao() {
        return videoItemDao;
    }

    public VideoVideoGenreDao getVideoVideoGenreDao() {
        return videoVideoGenreDao;
    }

    public VoucherDao getVoucherDao() {
        return voucherDao;
    }

    /**
     * Like every getter above, this hands out the instance created during construction. Calling it
     * after clear() still returns that same DAO, now with an empty identity cache.
     */
    public WorldDao getWorldDao() {
        return worldDao;
    }

}
