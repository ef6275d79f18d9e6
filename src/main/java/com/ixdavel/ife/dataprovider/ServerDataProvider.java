package com.ixdavel.ife.dataprovider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.deserializers.ContentRoleDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.DaoDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.FilterCollection;
import com.ixdavel.ife.dataprovider.deserializers.FilterListDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.MapPoiDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.NewMapPoiDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.TranslationDeserializer;
import com.ixdavel.ife.dataprovider.deserializers.TranslationList;
import com.ixdavel.ife.dataprovider.wrapper.ServerMapPoiWrapper;
import com.ixdavel.ife.dataprovider.wrapper.ServerNewMapPoiWrapper;
import com.ixdavel.ife.model.AgeLimit;
import com.ixdavel.ife.model.Application;
import com.ixdavel.ife.model.Audio;
import com.ixdavel.ife.model.AudioFilter;
import com.ixdavel.ife.model.AudioFlag;
import com.ixdavel.ife.model.AudioGenre;
import com.ixdavel.ife.model.Common;
import com.ixdavel.ife.model.ContentLink;
import com.ixdavel.ife.model.ContentLinkDao;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Currency;
import com.ixdavel.ife.model.Customer;
import com.ixdavel.ife.model.DaoMaster;
import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.FileProperty;
import com.ixdavel.ife.model.Gallery;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.model.Html;
import com.ixdavel.ife.model.HtmlDetail;
import com.ixdavel.ife.model.HttpExpiration;
import com.ixdavel.ife.model.IContent;
import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.IMapPoi;
import com.ixdavel.ife.model.Ingredient;
import com.ixdavel.ife.model.IngredientI18n;
import com.ixdavel.ife.model.LinkRole;
import com.ixdavel.ife.model.LinkRoleDao;
import com.ixdavel.ife.model.Location;
import com.ixdavel.ife.model.LocationMetadata;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.MapPoi;
import com.ixdavel.ife.model.MapPoiDao;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaItemI18n;
import com.ixdavel.ife.model.MediaReader;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Metadata;
import com.ixdavel.ife.model.MetadataI18n;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.model.MoodDao;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.NewMapPoi;
import com.ixdavel.ife.model.NewMapPoiDao;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.NodeDao;
import com.ixdavel.ife.model.NodeRole;
import com.ixdavel.ife.model.PassengerType;
import com.ixdavel.ife.model.PassengerTypeDao;
import com.ixdavel.ife.model.PassengerTypeI18n;
import com.ixdavel.ife.model.Pdf;
import com.ixdavel.ife.model.PdfFilter;
import com.ixdavel.ife.model.PdfFlag;
import com.ixdavel.ife.model.PdfGenre;
import com.ixdavel.ife.model.Permission;
import com.ixdavel.ife.model.Picture;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.model.PositionDao;
import com.ixdavel.ife.model.Price;
import com.ixdavel.ife.model.Recipe;
import com.ixdavel.ife.model.RecipeDifficulty;
import com.ixdavel.ife.model.RecipeDifficultyI18n;
import com.ixdavel.ife.model.RecipeI18n;
import com.ixdavel.ife.model.RecipeType;
import com.ixdavel.ife.model.RecipeTypeI18n;
import com.ixdavel.ife.model.Recipient;
import com.ixdavel.ife.model.RecipientDao;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.model.RegisterRequirement;
import com.ixdavel.ife.model.RetailProduct;
import com.ixdavel.ife.model.ServerError;
import com.ixdavel.ife.model.Service;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.ShopBrand;
import com.ixdavel.ife.model.ShopBrandI18n;
import com.ixdavel.ife.model.ShopCategory;
import com.ixdavel.ife.model.ShopCategoryI18n;
import com.ixdavel.ife.model.ShopFilter;
import com.ixdavel.ife.model.ShopFlag;
import com.ixdavel.ife.model.ShopFlagI18n;
import com.ixdavel.ife.model.ShopProduct;
import com.ixdavel.ife.model.ShopProductDetail;
import com.ixdavel.ife.model.ShopReference;
import com.ixdavel.ife.model.ShopTarget;
import com.ixdavel.ife.model.ShopTargetI18n;
import com.ixdavel.ife.model.Simple;
import com.ixdavel.ife.model.SimpleCategory;
import com.ixdavel.ife.model.SimpleCategoryI18n;
import com.ixdavel.ife.model.Sorter;
import com.ixdavel.ife.model.Step;
import com.ixdavel.ife.model.StepI18n;
import com.ixdavel.ife.model.Stock;
import com.ixdavel.ife.model.Translation;
import com.ixdavel.ife.model.TranslationDao;
import com.ixdavel.ife.model.TravelClass;
import com.ixdavel.ife.model.TravelClassDao;
import com.ixdavel.ife.model.TravelClassI18n;
import com.ixdavel.ife.model.UgoAuthentication;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.model.UserDao;
import com.ixdavel.ife.model.Video;
import com.ixdavel.ife.model.VideoFilter;
import com.ixdavel.ife.model.VideoFlag;
import com.ixdavel.ife.model.VideoFlagI18n;
import com.ixdavel.ife.model.VideoGenre;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.model.Voucher;
import com.ixdavel.ife.model.World;
import com.ixdavel.ife.platform.PlatformPrefs;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.FileRemover;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Clear;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as a data provider for the application : i.e. using the remote API to request data,
 * caching the data in the DB, and providing access to the data when needed
 */
public class ServerDataProvider {

    private static ServerDataProvider instance;

    public final GsonConverterFactory gsonConverterFactory;
    public final DaoSession readSession;

    public final DaoSession writeSession;

    public final EntityUpserter dbWriter;
    public final Context context;
    /**
     * ServerApi instance for the context request, aka the first request called.
     */
    private final ServerApi contextServerApi;
    /**
     * ServerApi instance with the app's context. The end point will be different for each application.
     * Null if context has not been received yet.
     */
    public ServerApi serverApi;
    /**
     * ServerApi instance with the app's context,
     * same as {@link #serverApi}, but used for authenticated requests. Null if context has not been received yet.
     */
    public ServerApi authServerApi;

    private Node lastNode;

    private final Set<Long> validIds = new HashSet<>();
    private final Set<OkHttpClient> httpClients = new HashSet<>();

    private ServerStatusHelper helper;

    private final AtomicBoolean clearing = new AtomicBoolean(false);

    private static final String logTag = "m";

    /**
     * @return Singleton instance for the ServerDataProvider for this app
     */
    public static synchronized ServerDataProvider getInstance(Context context) {
        // The provider is a process-wide singleton. It keeps the application context, so no
        // activity is retained.
        if (instance == null) {
            instance = new ServerDataProvider(context);
        }
        return instance;
    }

    private ServerDataProvider(Context context) {
        this.context = context.getApplicationContext();
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "ugo-db", null);
        DaoMaster.OpenHelper helper = devOpenHelper;
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        // Reads and writes use separate sessions on the same database. Entity writes go through
        // dbWriter on writeSession.
        readSession = daoMaster.newSession();
        writeSession = daoMaster.newSession();
        dbWriter = new EntityUpserter(writeSession);

        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Dates use a numeric time zone offset such as +0100 with no colon, as the Z pattern
        // letter expects.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        // For the context, departureLatitude and departureLongitude are read from the nested
        // current_position object rather than from top-level keys.
        gsonBuilder.registerTypeAdapter(com.ixdavel.ife.model.Context.class, new DaoDeserializer(com.ixdavel.ife.model.Context.class, writeSession,
                new DaoDeserializer.FieldMapping("departureLatitude", "current_position", "latitude"),
                new DaoDeserializer.FieldMapping("departureLongitude", "current_position", "longitude")));
        //create deserializers for any class needing one (FilterListDeserializer, DaoDeserializer & subclasses of DaoDeserializer)
        gsonBuilder.registerTypeAdapter(Common.class, new DaoDeserializer(Common.class, writeSession));
        gsonBuilder.registerTypeAdapter(Node.class, new DaoDeserializer(Node.class, writeSession));
        gsonBuilder.registerTypeAdapter(HtmlDetail.class, new DaoDeserializer(HtmlDetail.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopProductDetail.class, new DaoDeserializer(ShopProductDetail.class, writeSession));

        gsonBuilder.registerTypeAdapter(Gallery.class, new DaoDeserializer(Gallery.class, writeSession));
        gsonBuilder.registerTypeAdapter(GalleryItem.class, new DaoDeserializer(GalleryItem.class, writeSession));
        gsonBuilder.registerTypeAdapter(Picture.class, new DaoDeserializer(Picture.class, writeSession));
        gsonBuilder.registerTypeAdapter(VideoItem.class, new DaoDeserializer(VideoItem.class, writeSession));
        gsonBuilder.registerTypeAdapter(MediaTrack.class, new DaoDeserializer(MediaTrack.class, writeSession));
        //Content
        gsonBuilder.registerTypeAdapter(Application.class, new DaoDeserializer(Application.class, writeSession));
        gsonBuilder.registerTypeAdapter(World.class, new DaoDeserializer(World.class, writeSession));
        gsonBuilder.registerTypeAdapter(Service.class, new DaoDeserializer(Service.class, writeSession));
        gsonBuilder.registerTypeAdapter(ServiceChild.class, new DaoDeserializer(ServiceChild.class, writeSession));
        gsonBuilder.registerTypeAdapter(Video.class, new DaoDeserializer(Video.class, writeSession));
        gsonBuilder.registerTypeAdapter(Audio.class, new DaoDeserializer(Audio.class, writeSession));
        gsonBuilder.registerTypeAdapter(Html.class, new DaoDeserializer(Html.class, writeSession));

        gsonBuilder.registerTypeAdapter(Simple.class, new DaoDeserializer(Simple.class, writeSession));
        gsonBuilder.registerTypeAdapter(SimpleCategory.class, new DaoDeserializer(SimpleCategory.class, writeSession));
        gsonBuilder.registerTypeAdapter(SimpleCategoryI18n.class, new DaoDeserializer(SimpleCategoryI18n.class, writeSession));

        gsonBuilder.registerTypeAdapter(ShopProduct.class, new DaoDeserializer(ShopProduct.class, writeSession));

        gsonBuilder.registerTypeAdapter(ShopFlag.class, new DaoDeserializer(ShopFlag.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopFlagI18n.class, new DaoDeserializer(ShopFlagI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopTarget.class, new DaoDeserializer(ShopTarget.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopTargetI18n.class, new DaoDeserializer(ShopTargetI18n.class, writeSession));

        gsonBuilder.registerTypeAdapter(Pdf.class, new DaoDeserializer(Pdf.class, writeSession));

        gsonBuilder.registerTypeAdapter(Common.class, new DaoDeserializer(Common.class, writeSession));
        gsonBuilder.registerTypeAdapter(TravelClass.class, new DaoDeserializer(TravelClass.class, writeSession));
        gsonBuilder.registerTypeAdapter(TravelClassI18n.class, new DaoDeserializer(TravelClassI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(PassengerType.class, new DaoDeserializer(PassengerType.class, writeSession));
        gsonBuilder.registerTypeAdapter(PassengerTypeI18n.class, new DaoDeserializer(PassengerTypeI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(RecipeDifficulty.class, new DaoDeserializer(RecipeDifficulty.class, writeSession));
        gsonBuilder.registerTypeAdapter(RecipeDifficultyI18n.class, new DaoDeserializer(RecipeDifficultyI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(RecipeType.class, new DaoDeserializer(RecipeType.class, writeSession));
        gsonBuilder.registerTypeAdapter(RecipeTypeI18n.class, new DaoDeserializer(RecipeTypeI18n.class, writeSession));

        gsonBuilder.registerTypeAdapter(MediaReader.class, new DaoDeserializer(MediaReader.class, writeSession));
        gsonBuilder.registerTypeAdapter(Ingredient.class, new DaoDeserializer(Ingredient.class, writeSession));
        gsonBuilder.registerTypeAdapter(IngredientI18n.class, new DaoDeserializer(IngredientI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(Step.class, new DaoDeserializer(Step.class, writeSession));
        gsonBuilder.registerTypeAdapter(StepI18n.class, new DaoDeserializer(StepI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(Recipe.class, new DaoDeserializer(Recipe.class, writeSession));
        gsonBuilder.registerTypeAdapter(RecipeI18n.class, new DaoDeserializer(RecipeI18n.class, writeSession));

        gsonBuilder.registerTypeAdapter(MediaItem.class, new DaoDeserializer(MediaItem.class, writeSession));
        gsonBuilder.registerTypeAdapter(MediaItemI18n.class, new DaoDeserializer(MediaItemI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(MediaRole.class, new DaoDeserializer(MediaRole.class, writeSession));
        gsonBuilder.registerTypeAdapter(MediaFile.class, new DaoDeserializer(MediaFile.class, writeSession));
        gsonBuilder.registerTypeAdapter(FileProperty.class, new DaoDeserializer(FileProperty.class, writeSession));

        gsonBuilder.registerTypeAdapter(NodeRole.class, new DaoDeserializer(NodeRole.class, writeSession));
        // ContentRole, MapPoi and NewMapPoi use dedicated deserializers; every other entity uses a
        // generic DaoDeserializer bound to writeSession.
        gsonBuilder.registerTypeAdapter(ContentRole.class, new ContentRoleDeserializer(writeSession));

        gsonBuilder.registerTypeAdapter(ContentLink.class, new DaoDeserializer(ContentLink.class, writeSession));
        gsonBuilder.registerTypeAdapter(LinkRole.class, new DaoDeserializer(LinkRole.class, writeSession));

        gsonBuilder.registerTypeAdapter(AgeLimit.class, new DaoDeserializer(AgeLimit.class, writeSession));
        gsonBuilder.registerTypeAdapter(VideoGenre.class, new DaoDeserializer(VideoGenre.class, writeSession));
        gsonBuilder.registerTypeAdapter(VideoFlag.class, new DaoDeserializer(VideoFlag.class, writeSession));
        gsonBuilder.registerTypeAdapter(VideoFlagI18n.class, new DaoDeserializer(VideoFlagI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopBrand.class, new DaoDeserializer(ShopBrand.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopBrandI18n.class, new DaoDeserializer(ShopBrandI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopCategory.class, new DaoDeserializer(ShopCategory.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopCategoryI18n.class, new DaoDeserializer(ShopCategoryI18n.class, writeSession));
        gsonBuilder.registerTypeAdapter(PdfFlag.class, new DaoDeserializer(PdfFlag.class, writeSession));
        gsonBuilder.registerTypeAdapter(PdfGenre.class, new DaoDeserializer(PdfGenre.class, writeSession));
        gsonBuilder.registerTypeAdapter(AudioFlag.class, new DaoDeserializer(AudioFlag.class, writeSession));
        gsonBuilder.registerTypeAdapter(AudioGenre.class, new DaoDeserializer(AudioGenre.class, writeSession));

        gsonBuilder.registerTypeAdapter(Price.class, new DaoDeserializer(Price.class, writeSession));
        gsonBuilder.registerTypeAdapter(Currency.class, new DaoDeserializer(Currency.class, writeSession));

        gsonBuilder.registerTypeAdapter(Position.class, new DaoDeserializer(Position.class, writeSession));
        gsonBuilder.registerTypeAdapter(MapImage.class, new DaoDeserializer(MapImage.class, writeSession));

        gsonBuilder.registerTypeAdapter(Register.class, new DaoDeserializer(Register.class, writeSession));
        gsonBuilder.registerTypeAdapter(RegisterRequirement.class, new DaoDeserializer(RegisterRequirement.class, writeSession));
        gsonBuilder.registerTypeAdapter(RegisterParameter.class, new DaoDeserializer(RegisterParameter.class, writeSession));
        gsonBuilder.registerTypeAdapter(UgoAuthentication.class, new DaoDeserializer(UgoAuthentication.class, writeSession));
        // For a user, groupId is read from the nested group object's id.
        gsonBuilder.registerTypeAdapter(User.class, new DaoDeserializer(User.class, writeSession,
                new DaoDeserializer.FieldMapping("groupId", "group", "id")));
        gsonBuilder.registerTypeAdapter(Customer.class, new DaoDeserializer(Customer.class, writeSession));
        gsonBuilder.registerTypeAdapter(RetailProduct.class, new DaoDeserializer(RetailProduct.class, writeSession));
        gsonBuilder.registerTypeAdapter(Stock.class, new DaoDeserializer(Stock.class, writeSession));
        gsonBuilder.registerTypeAdapter(MapPoi.class, new MapPoiDeserializer(writeSession));
        gsonBuilder.registerTypeAdapter(NewMapPoi.class, new NewMapPoiDeserializer(writeSession));

        gsonBuilder.registerTypeAdapter(Permission.class, new DaoDeserializer(Permission.class, writeSession));
        gsonBuilder.registerTypeAdapter(Voucher.class, new DaoDeserializer(Voucher.class, writeSession));

        gsonBuilder.registerTypeAdapter(Metadata.class, new DaoDeserializer(Metadata.class, writeSession,
                new DaoDeserializer.FieldReader() {
                    @Override
                    public final boolean hasValue(JsonObject json) {
                        // dynamicField is filled only when the JSON has a dynamic_field key.
                        return json.has("dynamic_field");
                    }

                    @Override
                    public final Object readValue(JsonObject json, Class classOfT) {
                        com.google.gson.JsonElement element = json.get("dynamic_field");
                        // A JsonNull element gives null; any other element is stored as its
                        // toString() text, not as a parsed object.
                        if (element instanceof com.google.gson.JsonNull) {
                            return null;
                        } else {
                            return element.toString();
                        }
                    }

                    @Override
                    public final String getKey() {
                        return "dynamicField";
                    }
                }));
        gsonBuilder.registerTypeAdapter(MetadataI18n.class, new DaoDeserializer(MetadataI18n.class, writeSession,
                new DaoDeserializer.FieldReader() {
                    @Override
                    public final boolean hasValue(JsonObject json) {
                        return json.has("dynamic_field");
                    }

                    @Override
                    public final Object readValue(JsonObject json, Class classOfT) {
                        com.google.gson.JsonElement element = json.get("dynamic_field");
                        if (element instanceof com.google.gson.JsonNull) {
                            return null;
                        } else {
                            return element.toString();
                        }
                    }

                    @Override
                    public final String getKey() {
                        return "dynamicField";
                    }
                }));
        gsonBuilder.registerTypeAdapter(ShopProduct.class, new DaoDeserializer(ShopProduct.class, writeSession));
        gsonBuilder.registerTypeAdapter(ShopReference.class, new DaoDeserializer(ShopReference.class, writeSession,
                new DaoDeserializer.FieldReader() {
                    @Override
                    public final boolean hasValue(JsonObject json) {
                        // dynamicFieldProperties is filled only when the JSON has a
                        // dynamic_field_properties key.
                        return json.has("dynamic_field_properties");
                    }

                    @Override
                    public final Object readValue(JsonObject json, Class classOfT) {
                        return json.getAsJsonArray("dynamic_field_properties").get(0).getAsString();
                    }

                    @Override
                    public final String getKey() {
                        return "dynamicFieldProperties";
                    }
                }));


        gsonBuilder.registerTypeAdapter(TranslationList.class, new TranslationDeserializer());
        gsonBuilder.registerTypeAdapter(NavigationSummary.class, new DaoDeserializer(NavigationSummary.class, writeSession));
        gsonBuilder.registerTypeAdapter(Location.class, new DaoDeserializer(Location.class, writeSession));
        gsonBuilder.registerTypeAdapter(LocationMetadata.class, new DaoDeserializer(LocationMetadata.class, writeSession));

        gsonBuilder.registerTypeAdapter(FilterCollection.class, new FilterListDeserializer());

        //Eula
        gsonBuilder.registerTypeAdapter(Eula.class, new DaoDeserializer(Eula.class, writeSession,
                new DaoDeserializer.FieldMapping("pageIndex", "pages", "index"),
                new DaoDeserializer.FieldMapping("pageUserProfile", "pages", "user_profile")));

        gsonConverterFactory = GsonConverterFactory.create(gsonBuilder.create());

        // contextServerApi always uses the platform URL and exists from construction on.
        contextServerApi = createApi(PlatformPrefs.getApiUrl(context), ServerApi.class);

        // When a context is cached, serverApi is ready right away and no request is needed.
        com.ixdavel.ife.model.Context serverContext = getCachedContext();
        if (serverContext != null)
            initServerApi(serverContext);
        //Initialize the serverApi for authenticated requests if a register is already cached
        if (getCachedRegister() != null)
            initAuthServerApi(serverContext);
        this.helper = new ServerStatusHelper(this.context);
    }

    /**
     * Generate the {@link #serverApi} adapter with all
     * the required url endpoints for the application.
     *
     * @param ctx an up to date version of the server context.
     */
    private void initServerApi(com.ixdavel.ife.model.Context ctx) {
        serverApi = createApi(ctx.getCompleteApiUrl(), ServerApi.class);
    }

    /**
     * @param ctx an up to date version of the server context.
     */
    private void initAuthServerApi(com.ixdavel.ife.model.Context ctx) {
        authServerApi = createApi(ctx.getCompleteApiUrl(), ServerApi.class);
    }

    private <T> T createApi(String url, Class<T> cl) {
        // create a cache for the rest interface, 10MB
        File dir = CacheManager.getOrCreateCacheDir(context, "httpcache");
        // Each client gets an HTTP cache of 10485760 bytes, which is 10 × 1024 × 1024 (10 MB).
        okhttp3.Cache httpCache = new okhttp3.Cache(dir, 10485760L);//cache 10 MB max
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .cache(httpCache);

        for (Interceptor interceptor :
                InterceptorFactory.createInterceptors(context, "com.ixdavel.ife.mock.MockInterceptor", readSession)) {
            build.addInterceptor(interceptor);
        }
        OkHttpClient okHttpClient = build.build();
        // Clients are kept so clearHttpCaches can reach every cache created here.
        httpClients.add(okHttpClient);

        // Retrofit requires the base URL to end with "/".
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(gsonConverterFactory)
                .client(okHttpClient)
                .build()
                .create(cl);
    }

    /**
     * Fetches the context from the server, and store it.
     *
     * @param forceReloadFromServer if true, always read the full context from the server
     *                              if false, read from the server only if necessary
     * @return a copy of the stored context.
     * @throws IOException could not get data from the server
     */
    public final com.ixdavel.ife.model.Context fetchContext(boolean forceReloadFromServer) throws IOException {

        String oldAddress = null;
        String oldPort = null;

        com.ixdavel.ife.model.Context cachedContext = getCachedContext();
        if (cachedContext != null) {
            oldAddress = cachedContext.getSocketAddress();
            oldPort = cachedContext.getSocketPort();

            if (!forceReloadFromServer) {
                if (serverApi == null) {
                    initServerApi(cachedContext);
                }
                return cachedContext;
            }
        }

        // The context request always uses contextServerApi, built from the platform URL, because
        // serverApi's URL comes from the context itself.
        Call<com.ixdavel.ife.model.Context> contextServer = contextServerApi.getContext();

        //execute the network request
        Response<com.ixdavel.ife.model.Context> response = contextServer.execute();

        // On failure null is returned and the cached context is left as it was.
        if (!response.isSuccessful()) {
            //problem -- log the error
            new StringBuilder("getContext failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            return null;
        } else {
            com.ixdavel.ife.model.Context context = response.body();

            // Media and host URLs are stored with a trailing "/", so later code can append paths
            // directly. The mobile media URL may be empty and then stays empty.
            if (!context.getMapMediasUrl().endsWith("/")) {
                context.setMapMediasUrl(context.getMapMediasUrl() + "/");
            }
            if (!context.getMediaUrl().endsWith("/")) {
                context.setMediaUrl(context.getMediaUrl() + "/");
            }
            if (!TextUtils.isEmpty(context.getMobileMediaUrl()) && !context.getMobileMediaUrl().endsWith("/")) {
                context.setMobileMediaUrl(context.getMobileMediaUrl() + "/");
            }
            if (!context.getServerHost().endsWith("/")) {
                context.setServerHost(context.getServerHost() + "/");
            }
            new StringBuilder("contextServer serverHost=").append(context.getServerHost());
            // An existing serverApi is kept even if the new context has a different API URL.
            if (serverApi == null) {
                //generate the api if it hasn't been done already.
                initServerApi(context);
            }

            dbWriter.insertOrUpdate(writeSession.getContextDao(), context);
            // readSession may still hold entities loaded before the write. Clearing it makes later
            // loads read the new rows; the same pattern follows every upsert in this class.
            readSession.clear();

            // Objects.equals accepts null. On the very first fetch the old values are null, so any
            // non-null socket address or port sends the broadcast.
            if (!Objects.equals(oldAddress, context.getSocketAddress()) || !Objects.equals(oldPort, context.getSocketPort())) {
                new StringBuilder("Socket change: address ")
                        .append(oldAddress).append("=>")
                        .append(context.getSocketAddress())
                        .append(", port ").append(oldPort).append("=>")
                        .append(context.getSocketPort());

                sendSocketChangedBroadcast();
            }

            return context;
        }
    }


    /**
     * Sends a broadcast via the local broadcast manager signaling that the socket address
     * or port has changed.
     */
    private void sendSocketChangedBroadcast() {
        Intent socketChangedIntent = new Intent("SOCKET_CHANGED");
        // Setting the package keeps the intent inside this app.
        socketChangedIntent.setPackage(context.getPackageName());
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(socketChangedIntent);
    }

    /**
     * Fetches the common for auth and register requests, and if it contains the needed data,
     * returns the cached register or fetches it from the server.
     *
     * @return the register, or null if the common or the register could not be obtained
     * @throws IOException
     */
    public final Register getRegister() throws IOException {
        Common commonAuth = null;

        // The auth Common uses key and API id authCommonId - 1, which is 6.
        if (shouldReadFromDb(CommonIds.authCommonId - 1)) {
            commonAuth = getCachedCommon();
        }
        if (commonAuth == null) {
            String localeTag = LocaleHelper.getLocaleTag(context);
            Call<Common> commonAuthCall = serverApi.getCommon(CommonIds.authCommonId - 1, Common.AuthResourcesNames.ALL_NAMES, localeTag == null ? Locale.getDefault().toString() : localeTag);
            //execute the network request
            Response<Common> response = executeWithRetry(commonAuthCall);

            if (!response.isSuccessful()) {
                //problem -- log the error
                new StringBuilder("getCommonAuth failed with code ")
                        .append(response.code()).append(" : ").append(response.errorBody().string());
            } else {
                commonAuth = response.body();
                // A Common without travel classes is treated as unusable for auth: it is not
                // stored and null is returned.
                if (!commonAuth.getTravelClasses().isEmpty()) {
                    dbWriter.insertOrUpdate(writeSession.getCommonDao(), commonAuth);
                    readSession.clear();

                    commonAuth = getCachedCommon();
                } else {
                    commonAuth = null;
                }
            }
        }

        if (commonAuth == null) {
            //we couldn't get the commons needed to continue the auth process
            return null;
        }

        //let's try to see if we already have a register in the db
        Register registerDb = getCachedRegister();
        // A register is fetched from the server only once; after that the row with id 1 is always
        // reused.
        if (registerDb != null)
            return registerDb;

        //no register in database, let's fetch one from the server
        Call<Register> registerCall = serverApi.getRegister();

        Response<Register> response = executeWithRetry(registerCall);

        if (!response.isSuccessful()) {
            new StringBuilder("getRegister failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            return null;
        } else {
            Register register = response.body();

            dbWriter.insertOrUpdate(writeSession.getRegisterDao(), register);
            readSession.clear();

            return register;
        }
    }

    /**
     * Return the register from the database. Null if none has been found. Does not connect to the server
     *
     * @return the register object. Null if not in db (not fetched).
     */
    public final Register getCachedRegister() {
        // The register is always stored and read under id 1.
        return readSession.getRegisterDao().load(1L);
    }

    /**
     * Authenticate with the server by obtaining a ugo authentication token for the given credentials.
     * If no credentials are given and an authentication is cached, immediately return it.
     *
     * @param params a param object holding the credentials,
     *               or null to authenticate with implicit login.
     * @return The ugo authentication object, obtained from the DB if it was authenticated before,
     * or fetched from the server.
     * @throws IOException
     * @throws ResponseException Wrapping the response from the server in event of an (HTTP) error.
     */
    public final UgoAuthentication authenticate(RegistrationParams params) throws IOException, ResponseException {
        new StringBuilder("getUgoAuthentication:").append(params);
        Register register = getCachedRegister();

        // authenticate needs a cached register, so getRegister must have succeeded first.
        if (register == null) {
            throw new IllegalStateException("No Register in cache: cannot proceed with authentication. Call getRegister() first");
        }

        boolean isImplicit;
        if (params == null) {
            isImplicit = true;
            //check if auth exists in DB
            UgoAuthentication auth = getCachedAuthentication();

            // For an implicit login a cached token is returned without contacting the server.
            if (auth != null) {
                if (authServerApi == null) {
                    initAuthServerApi(getCachedContext());
                }
                return auth;
            }

            //if no auth in DB, implicit login with the cached user
            params = new RegistrationParams(register.getSignature());
            // An implicit login sends the cached user's stored values as credentials.
            params.fillFrom(getCachedUser());
        } else {
            //the user has provided credentials
            isImplicit = false;
        }

        Call<UgoAuthentication> ugoAuthenticationCall = serverApi.getUgoAuthentication(register.getSignature(), params.firstName, params.lastName, params.email, params.password, params.username, params.seat, params.travelClass, params.passengerType, params.code,
                "android", context.getString(R.string.form_factor), ActivityUtils.getAppVersion(), params.eulaAgreed);
        //execute the network request
        Response<UgoAuthentication> response = executeWithRetry(ugoAuthenticationCall);

        if (!response.isSuccessful()) {
            // Any failed authentication invalidates the database without keeping auth, then
            // throws.
            ActivityUtils.invalidateDatabase(context, false);
            throw new ResponseException(response);
        } else {
            if (authServerApi == null) {
                initAuthServerApi(getCachedContext());
            }
            try {
                dbWriter.insertOrUpdate(writeSession.getUgoAuthenticationDao(), response.body());

                // Only an explicit login checks the new token by loading the current user. A null
                // user returns null even though the token is already stored.
                if (!isImplicit) {
                    //check that the current user is found with the new token
                    readSession.clear();
                    User currentUser = fetchCurrentUser();
                    if (currentUser == null) {
                        return null;
                    }
                    // The access code is persisted on the user so later implicit logins can send
                    // it.
                    if (params.code != null) {
                        currentUser.setCode(params.code);
                        dbWriter.insertOrUpdate(writeSession.getUserDao(), currentUser);
                    }
                }
            } finally {
                // The readSession clear in finally runs even if fetching the user throws.
                readSession.clear();
            }

            return response.body();
        }
    }

    /**
     * Returns the user authentication stored in the database
     *
     * @return the UGO authentication object currently in the db
     */
    public final UgoAuthentication getCachedAuthentication() {
        return readSession.getUgoAuthenticationDao().load(1L);
    }

    /**
     * Deletes the stored authentication.
     */
    public final void clearAuthentication() {
        readSession.getUgoAuthenticationDao().deleteAll();
        writeSession.clear();
    }


    /**
     * Executes the request.
     * Automatically retries the request one additional time if the request failed with an IO Exception.
     *
     * @param request the request to execute
     * @return a response object to query results from.
     * @throws IOException An error occurred in the request
     */
    public final <T> Response<T> executeWithRetry(Call<T> request) throws IOException {
        // Every request through this method needs serverApi, even one built from authServerApi, so
        // it cannot run before a context has been fetched or loaded.
        if (serverApi == null) {
            throw new IllegalStateException("Cannot perform request, the serverApi with context has not been initialized");
        }

        try {
            return request.execute();
        } catch (IOException e) {
            // Only an IOException triggers the wait, of up to 15000 ms (15 s) for the server; an
            // HTTP error status is returned as is without a retry.
            helper.waitForServer(15000L);
        }

        //one more try
        return request.clone().execute();
    }

    /**
     * Same as {@link #executeWithRetry(retrofit2.Call)} but re-authenticates
     * when the server answers 401.
     *
     * @param request the request to execute
     * @return a response object to query results from.
     * @throws IOException
     * @throws ResponseException if re-authentication fails
     */
    public final <T> Response<T> executeAuthenticated(Call<T> request) throws IOException, ResponseException {
        if (getCachedRegister() == null) {
            throw new IllegalStateException("Cannot perform authenticated request when there's no register in cache");
        }
        if (authServerApi == null) {
            throw new IllegalStateException("Cannot perform authenticated request, the serverApi has not been initialized");
        }

        // The 401 check below runs after the normal single retry, so a request can reach the
        // server up to three times in total.
        Response<T> result = executeWithRetry(request);

        if (result.code() == 401) {
            //Auth may be expired: drop it and authenticate again
            clearAuthentication();
            Register register = readSession.getRegisterDao().load(1L);

            //Fetch new authentication object with implicit login, and execute the request again with it.
            RegistrationParams params = new RegistrationParams(register.getSignature());
            params.fillFrom(getCachedUser());

            Response<UgoAuthentication> reAuthResponse = requestUgoAuthentication(register, params);
            if (!reAuthResponse.isSuccessful()) {
                // The error body is read into a ServerError only to inspect its code, and only on
                // this failure path.
                ServerError serverError = new com.google.gson.Gson().fromJson(reAuthResponse.errorBody().charStream(), ServerError.class);
                // Code 8 is handled as an invalid register: the stored register is dropped and
                // getRegister fetches a new one, whose signature replaces the one in params
                // before a second attempt.
                if (serverError.getCode() == 8) {
                    //the register is no longer valid: fetch a new one
                    readSession.getRegisterDao().deleteAll();
                    register = getRegister();
                    if (register != null) {
                        params.signature = register.getSignature();
                        reAuthResponse = requestUgoAuthentication(register, params);
                    }
                }

                // If no attempt succeeded, the database is invalidated without keeping auth and
                // the last failed response is wrapped in the exception.
                if (!reAuthResponse.isSuccessful()) {
                    ActivityUtils.invalidateDatabase(context, false);
                    throw new ResponseException(reAuthResponse);
                }
            }

            // The new token must be stored before the replay below, so the request picks up the
            // fresh authentication.
            dbWriter.insertOrUpdate(writeSession.getUgoAuthenticationDao(), reAuthResponse.body());
            readSession.clear();

            //execute the same request again.
            result = request.clone().execute();
        }

        return result;
    }

    private Response<UgoAuthentication> requestUgoAuthentication(Register register, RegistrationParams params) throws IOException {
        return authServerApi.getUgoAuthentication(register.getSignature(), params.firstName, params.lastName, params.email, params.password, params.username, params.seat, params.travelClass, params.passengerType, params.code,
                "android", context.getString(R.string.form_factor), ActivityUtils.getAppVersion(), params.eulaAgreed).execute();
    }

    public final ApiResponse updateUserWithAvatar(RegistrationParams params, String avatarPath) throws IOException, ResponseException {
        RegistrationParams updatedParams = params;

        // At least one of user fields or avatar path is required.
        if ((updatedParams == null || !updatedParams.hasAnyValue()) && TextUtils.isEmpty(avatarPath))
            throw new IllegalArgumentException("No user param to update and no avatar path");

        if (!TextUtils.isEmpty(avatarPath)) {
            // With only an avatar, the params are rebuilt from the register and cached user, so
            // the update resends the current values unchanged.
            if (updatedParams == null || !updatedParams.hasAnyValue()) {
                Register register = getRegister();
                updatedParams = new RegistrationParams(register.getSignature());
                updatedParams.fillFrom(getCachedUser());
            }

            Map<String, Object> uploadResult = uploadFile(avatarPath, "image/jpeg");
            if (uploadResult != null) {
                // The server returns the stored image location under "file_url". If the upload
                // fails, the update still runs with the previous avatarSrc.
                updatedParams.avatarSrc = (String) uploadResult.get("file_url");

                String uri = getAvatarUrl(getCachedUser());
                if (!TextUtils.isEmpty(uri)) {
                    // Picasso is invalidated with both the String and the Uri form of the old
                    // avatar URL.
                    Picasso.with(context).invalidate(uri);
                    Picasso.with(context).invalidate(Uri.parse(uri));
                }
            }

        }
        return updateUserParams(updatedParams);
    }

    public final Map<String, Object> uploadFile(String filePath, String mimeType) throws IOException, ResponseException {
        Map<String, Object> result = null;
        //get upload id
        Call<Map<String, Object>> uploadIdCall = authServerApi.getUploadId();

        //execute the network request
        Response<Map<String, Object>> response = executeAuthenticated(uploadIdCall);

        if (!response.isSuccessful()) {
            //problem -- log the error
            new StringBuilder("getUploadId failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            // No upload id means no upload at all; null is returned.
            return null;
        }

        File file = new File(filePath);

        long incrementSize = file.length();
        int totalNumberOfTime = (int) Math.ceil(file.length() / incrementSize);
        byte[] writeBuffer = new byte[(int) incrementSize];

        for (int i = 1; i <= totalNumberOfTime; i++) {
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(file);

                int offset = (int) ((i - 1) * incrementSize);

                //read max buffer, starting at the offset
                int readBytes = input.read(writeBuffer, offset, (int) incrementSize);

                // A chunk file sits next to the source, named with a numeric suffix; for example,
                // "a.jpg" gives "a.jpg.1".
                File chunk = new File(file.getPath() + "." + String.valueOf(i));
                output = new FileOutputStream(chunk);
                output.write(writeBuffer, 0, readBytes);

                RequestBody filePartOuput = null;
                filePartOuput = RequestBody.create(MediaType.parse(mimeType), chunk);
                MultipartBody.Part chunkPart = MultipartBody.Part.createFormData("file", file.getName(), filePartOuput);

                Call<Map<String, Object>> uploadCall = authServerApi.upload(chunkPart);
                Response<Map<String, Object>> uploadResponse = executeAuthenticated(uploadCall);

                if (uploadResponse.isSuccessful()) {
                    // The result holds the body of the last successful part upload, or null if
                    // none succeeded.
                    result = uploadResponse.body();
                }
            } finally {
                //We close the inputStream and outputStream
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    public final ApiResponse updateUserParams(RegistrationParams params) throws IOException, ResponseException {
        new StringBuilder("updateUserParams:").append(params);

        User previousUser = getCachedUser();
        // Group and app id are captured before the update so a change caused by it can be detected
        // afterwards.
        int previousGroupId = previousUser.getGroupId();
        Integer previousAppId = getCachedAuthentication().getAppId();

        HashMap<String, String> eulaType = new HashMap<>();
        // "eula_agreed" is sent only to servers that support the EULA API version.
        if (getInstance(context).getCachedContext().isApiAvailable(context.getString(R.string.min_eula_version), null)) {
            eulaType.put("eula_agreed", params.eulaAgreed.toString());
        }
        // Deleting the account (RemoveAccountRunnable) sends active=false.
        eulaType.put("active", params.active.toString());

        Call<ApiResponse> updateUserCall = authServerApi.updateCurrentUser(params.firstName, params.lastName, params.email, params.password, params.username, params.seat, params.travelClass, params.passengerType, params.avatarSrc, eulaType, LocaleHelper.getLocaleTag(context));

        //execute the network request
        Response<ApiResponse> response = executeAuthenticated(updateUserCall);

        if (!response.isSuccessful()) {
            //problem -- return the error body
            ApiResponse errorResponse = response.body();
            errorResponse = new com.google.gson.Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
            return errorResponse;

        } else {
            // Withdrawing EULA consent removes the stored accepted checksum and re-authenticates
            // with the same params.
            if (!params.eulaAgreed) {
                new LoginSettings(context).getPreferences().edit().remove(LoginSettings.Key.AcceptedChecksum.name()).apply();
                authenticate(params);

                return null;
            }

            //repopulate the db with the new changes
            User newUser = getCachedUser();
            newUser.setFromAuthParamsIfNotNull(params);
            dbWriter.insertOrUpdate(writeSession.getUserDao(), newUser);
            readSession.clear();
            User currentUser = fetchCurrentUser();
            if (currentUser == null)
                return null;
            dbWriter.insertOrUpdate(writeSession.getUserDao(), currentUser);
            readSession.clear();

            int newGroupId = currentUser.getGroupId();
            new StringBuilder("previousGroupId=").append(previousGroupId)
                    .append(", newGroupId=")
                    .append(newGroupId);
            // A different group means different content, so the whole database is invalidated with
            // auth kept, and the exception tells the caller to reload.
            if (previousGroupId != newGroupId) {
                //we have all new content
                ActivityUtils.invalidateDatabase(context, true);
                throw new ResponseException("The groupId has changed from " + previousGroupId + " to " + newGroupId + ", invalidating db cache");

            }

            Integer newAppId = getCachedAuthentication().getAppId();
            new StringBuilder("previousAppId=").append(previousAppId).append(", new appId=").append(newAppId);
            // A changed application id is handled the same way as a changed group.
            if (!previousAppId.equals(newAppId)) {
                ActivityUtils.invalidateDatabase(context, true);
                throw new ResponseException("The application id has changed:" + previousAppId + "=>" + newAppId);
            }

            return null;
        }
    }

    /**
     * Retrieves and store the currently logged in user
     */
    public final User fetchCurrentUser() throws IOException, ResponseException {
        Call<User> getMeCall;
        // The key is constant, so every current-user request shares one cache entry.
        long cacheKey = "getUser".hashCode();
        getMeCall = authServerApi.getCurrentUser(cacheKey, LocaleHelper.getLocaleTag(context));

        //execute the network request
        Response<User> response = executeAuthenticated(getMeCall);

        if (!response.isSuccessful()) {
            //problem -- log the error
            new StringBuilder("getCurrentUser failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            return null;
        }

        User userMe = response.body();
        // getCachedUser finds this user by the IsMe flag.
        userMe.setIsMe(true);

        //now insert it
        dbWriter.insertOrUpdate(writeSession.getUserDao(), userMe);
        readSession.clear();

        //now read the user back from the db
        return getCachedUser();
    }

    public final User getCachedUser() {
        return (User) readSession.getUserDao().queryBuilder().where(UserDao.Properties.IsMe.eq(Boolean.TRUE)).build().unique();
    }

    public final Boolean checkAccessCode(String accessCode) throws IOException, ResponseException {
        Register register = readSession.getRegisterDao().load(1L);

        if (register == null) {
            throw new IllegalStateException("No Register in cache: cannot proceed with authentication. Call getRegister() first");
        }

        RegistrationParams params = new RegistrationParams(register.getSignature());

        params.setParameter(RegisterParameter.AuthType.code, accessCode);

        Call<Map<String, Boolean>> checkCodeCall = serverApi.checkCode(register.getSignature(), params.code);

        Response<Map<String, Boolean>> response = executeWithRetry(checkCodeCall);

        // Only a 400 invalidates the database and throws. Other failures leave the body null and
        // return null.
        if (response.code() == 400) {
            ActivityUtils.invalidateDatabase(context, false);
            throw new ResponseException(response);
        }

        Map<String, Boolean> responseMap = response.body();

        // Null means the answer held no "exists" entry.
        if (responseMap != null && responseMap.containsKey("exists")) {
            return responseMap.get("exists");
        }

        return null;
    }

    /**
     * Returns the recipients cached in the database
     *
     * @param serviceNodeId id of the service node
     * @return the recipients
     */
    public final List<Recipient> getRecipients(Long serviceNodeId) {
        return readSession.getRecipientDao().queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(RecipientDao.Properties.ServiceNodeId, "= " + serviceNodeId)).build().list();
    }

    /**
     * @return moods
     */
    public final List<Mood> getMoods() {
        return readSession.getMoodDao().queryBuilder().orderDesc(MoodDao.Properties.Id).build().list();
    }

    public final com.ixdavel.ife.model.Context getCachedContext() {
        List<com.ixdavel.ife.model.Context> contexts = readSession.getContextDao().loadAll();
        // Only the first stored context is used; null when none is stored.
        return contexts.isEmpty()?null:contexts.get(0);
    }

    /**
     * Try to get the Eula for the given locale and store it in the database
     *
     * @param locale the locale of the Eula
     * @return Eula object
     */
    public final Eula getEula(String locale) throws IOException {

        // Servers older than the EULA API version get NO_EULA without any request.
        if (!getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_eula_version), null)) {
            return Eula.NO_EULA;
        }

        // The row id is the locale's hashCode; for example, "en" gives 101 × 31 + 110 = 3241.
        Eula eulaCached = readSession.getEulaDao().load((long) locale.hashCode());

        /*If cache doesn't exist, get it from the server*/
        if (eulaCached == null) {
            Call<Eula> eulaCall = serverApi.getEula(locale);
            Response<Eula> response = executeWithRetry(eulaCall);


            if (!response.isSuccessful()) {
                //problem -- log the error
                new StringBuilder("getEula failed with code ")
                        .append(response.code()).append(" : ").append(response.errorBody().string());
                return null;
            }

            // A 204 is stored as NO_EULA under this locale, so the empty answer is not requested
            // again.
            if (response.code() == 204) {
                //no content
                eulaCached = Eula.NO_EULA;
            } else if (response.code() == 404) {
                eulaCached = Eula.NO_EULA;
            } else {
                eulaCached = response.body();
            }

            eulaCached.setLanguage(locale);
            eulaCached.setId(locale.hashCode());

            readSession.getEulaDao().insert(eulaCached);
        }

        return eulaCached;
    }

    /**
     * Returns the checksum of the eula in DB.
     *
     * @return checksum from the eula object in db, or null if there is none
     */
    public final String getEulaChecksum() {

        if (!getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_eula_version), null)) {
            return Eula.NO_EULA.getChecksum();
        }

        // The checksum comes from the first stored EULA, whatever its locale.
        List<Eula> eulas = readSession.getEulaDao().queryBuilder().distinct().build().list();
        String checksum = null;
        if (eulas != null && !eulas.isEmpty()) {
            checksum = eulas.get(0).getChecksum();
        }
        return checksum;
    }


    /*
     *
     * I18n stuff
     *
     * */

    /**
     * Check cache to know if key is contained
     *
     * @param key
     * @return
     */
    public final boolean hasTranslation(String key) {
        List<Translation> transList = readSession.getTranslationDao().queryBuilder().where(
                new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(TranslationDao.Properties.Key,
                        "= ?", key)
        ).build().list();
        return !transList.isEmpty();
    }

    /**
     * Return the best translation for a given key provided by the server
     *
     * @param key
     * @return the best translation, or the key if none was found
     */
    public final String translate(String key) {
        List<Translation> transList = readSession.getTranslationDao().queryBuilder().where(
                new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(TranslationDao.Properties.Key,
                        "= ?", key)
        ).build().list();
        String language = LocaleHelper.getLanguageOrDefault(context);
        String country = LocaleHelper.getLocale(context).getCountry();

        String bestTrans = null;
        String langTrans = null;
        String langCountryGenericTrans = null;
        String enTrans = null;

        for (Translation translation : transList) {
            // An exact "language_country" match ends the search at once. For the other levels,
            // when several rows match, the last one in the list wins.
            if (translation.getLanguageCode().equals(language + "_" + country)) {
                bestTrans = translation.getValue();
                break;
            } else if (translation.getLanguageCode().equals(language)) {
                langTrans = translation.getValue();
            } else if (translation.getLanguageCode().startsWith(language)) {
                langCountryGenericTrans = translation.getValue();
            } else if ("en".equals(translation.getLanguageCode())) {
                enTrans = translation.getValue();
            }
        }

        // The priority is exact locale, then bare language, then any regional variant, then "en".
        // When nothing matches, the key itself is returned, so a missing translation shows its
        // key.
        if (bestTrans == null && langTrans != null) {
            bestTrans = langTrans;
        } else if (bestTrans == null && langCountryGenericTrans != null) {
            bestTrans = langCountryGenericTrans;
        } else if (bestTrans == null && enTrans != null) {
            bestTrans = enTrans;
        }

        if (bestTrans != null) {
            return bestTrans;
        } else {
            return key;
        }
    }

    /**
     * Return a plural translation for a given key, quantity and a parameter Map.
     * The plural suffix is taken from the checkplural quantity string resource.
     *
     * @param key      the key on which to perform the translation of the plural
     * @param params   the parameters of the translations
     * @param quantity the quantity used to select the plural form
     * @return the plural translation if it exists, or the key
     */
    public final String translatePlural(String key, Map<String, String> params, int quantity) {
        // The suffix is the string the checkplural quantity resource yields for this quantity in
        // the current locale, appended after a dot to the key.
        String suffix = "." + context.getResources().getQuantityString(R.plurals.checkplural, quantity);
        if (params == null) {
            return translate(key + suffix);
        } else {
            return formatTranslation(key + suffix, params);
        }
    }

    /**
     * Return a translation for a given key and a parameter Map
     *
     * @return the translation, with parameters already inserted
     */
    public final String translateWithParams(String key, Map<String, String> params) {
        return formatTranslation(key, params);
    }

    /**
     * Format a translation based on parameters
     *
     * @param key    the key on which to perform the translation
     * @param params the parameters of the translations
     * @return the translation or the key
     */
    private String formatTranslation(String key, Map<String, String> params) {
        String trans = translate(key);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each parameter replaces every "{name}" occurrence. The name is placed inside a regex
            // unescaped, so parameter names are expected to be plain identifiers.
            String regex = String.format("(\\{%s\\})", param.getKey());
            // replaceAll treats "$" in the replacement as a group reference. Escaping it keeps a
            // value such as "$5" literal instead of failing or inserting a group.
            String escaped = param.getValue().replaceAll("(\\$)", "\\\\\\$");
            trans = trans.replaceAll(regex, escaped);
        }
        return trans;
    }

    /**
     * Get a list of languages available as a list of 2-letter ISO codes
     * e.g. English => en, French => fr, ...
     * @return
     */
    public final List<String> getLanguages() {
        List<String> languages = new ArrayList<>();
        Cursor cursor = readSession.getDatabase().rawQuery("SELECT DISTINCT " + TranslationDao.Properties.LanguageCode.columnName + " FROM TRANSLATION", null);

        if (cursor.moveToFirst()) {
            do {
                //language codes may contain a country part (fr_CH): keep only the base language
                String[] languageParts = cursor.getString(0).split("_");
                String language = languageParts[0];
                if (!languages.contains(language)) {
                    languages.add(language);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed only on the normal path.
        cursor.close();
        return languages;
    }

    /**
     * Ids for the various Common calls. The api calls and cache keys use these values minus one.
     */
    public static final class CommonIds {

        public static final int shopCommonId = 1;
        public static final int catalogCommonId = 2;
        public static final int recipeCommonId = 3;
        public static final int simpleCommonId = 4;
        public static final int unusedIdE = 5;
        public static final int unusedIdF = 6;
        public static final int authCommonId = 7;
        public static final int navigationSummaryId = 8;

        private static final int[] allIds = new int[]{shopCommonId, catalogCommonId, recipeCommonId, simpleCommonId, unusedIdE, unusedIdF, authCommonId, navigationSummaryId};

        protected CommonIds() {
        }
    }

    /**
     * @return the common stored in the database
     */
    public final Common getCachedCommon() {
        return readSession.getCommonDao().load(1L);
    }

    /**
     * Fetches and stores the navigation summary, unless the cached one is still valid.
     *
     * @return the navigation summary, or null if none is available
     * @throws IOException api error
     */
    public final NavigationSummary getNavigationSummary() throws IOException, ResponseException {
        NavigationSummary navigationSummaryDb = getCachedNavigationSummary();

        // A valid cache entry returns the stored summary even when it is null.
        if (shouldReadFromDb(CommonIds.navigationSummaryId - 1)) {
            new StringBuilder("getNavigationSummary read from the cache:").append(navigationSummaryDb);
            return navigationSummaryDb;
        }

        // Refusing to run during clearAll keeps a late response from repopulating a database being
        // wiped.
        if (clearing.get()) {
            //do not perform this request if clearAll is being called.
            throw new ResponseException("App is clearing");
        }
        Response<NavigationSummary> response;
        try {
            Call<NavigationSummary> navigationSummaryCall = serverApi.getNavigationSummary(CommonIds.navigationSummaryId - 1, LocaleHelper.getLocaleTag(context));
            //execute the network request
            response = executeWithRetry(navigationSummaryCall);
        } catch (JsonSyntaxException e) {
            // Any JsonSyntaxException thrown by the request is rethrown as an IOException, so callers
            // handle a single type.
            throw new IOException(e);
        }

        // A 404 means no navigation summary is configured, and null is returned without marking
        // the key valid.
        if (response.code() == 404) {
            //nothing has been set in the back office.
            return null;
        }

        if (!response.isSuccessful()) {
            //problem -- log the error, and return to caller
            new StringBuilder("getNavigationSummary failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            return null;
        } else {
            NavigationSummary navigationSummary = response.body();

            new StringBuilder("getNavigationSummary read from the server:")
                    .append(navigationSummary.getId()).append(", navigationSummaryDb=").append(navigationSummaryDb);

            // A summary with a different id means new content, so the database is invalidated
            // (without keeping auth) before anything is stored.
            if (navigationSummaryDb != null && navigationSummaryDb.getId() != navigationSummary.getId()) {
                //we have all new content
                ActivityUtils.invalidateDatabase(context, false);
                throw new ResponseException("The navigation summary has changed");
            }

            dbWriter.insertOrUpdate(writeSession.getNavigationSummaryDao(), navigationSummary);
            readSession.clear();

            // The key stays valid for this process until clearCacheIds.
            validIds.add((long) (CommonIds.navigationSummaryId - 1));

            return navigationSummary;
        }
    }


    /**
     * @return the cached Navigation Summary
     */
    public final NavigationSummary getCachedNavigationSummary() {
        List<NavigationSummary> navigationSummaries = readSession.getNavigationSummaryDao().loadAll();

        return (navigationSummaries == null || navigationSummaries.isEmpty()) ? null : navigationSummaries.get(0);
    }

    /**
     * Use the locally cached position to directly return the remaining travel time
     *
     * @return The remaining time : the time left of the last position if positive,
     * 0 if the remaining distance says the travel is over, else max Int
     */
    public final int getTimeLeftSeconds() {

        List<Position> positionList = getCachedPositions();
        if (!positionList.isEmpty()) {
            Position lastPosition = positionList.get(0);
            if (lastPosition.getTimeLeft() != null && lastPosition.getTimeLeft() > 0L) {
                return lastPosition.getTimeLeft().intValue();
            }

            NavigationSummary navigationSummary = getCachedNavigationSummary();
            if (navigationSummary != null && navigationSummary.getEstimatedDistanceKilometers()
                    - lastPosition.getRemainingDistanceKilometers().intValue()
                    >= lastPosition.getRemainingDistanceKilometers().intValue()) {
                return 0;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * @param user the user to get the avatar from
     * @return the uri for the avatar, or null if there is no avatar.
     */
    public static String getAvatarUrl(User user) {
        if (user == null) {
            return null;
        }

        if (TextUtils.isEmpty(user.getAvatarSrc())) {
            return null;
        }
        return user.getAvatarSrc();
    }

    /*
     * Replace named placeholders with actual values
     * @param text : text with placeholders {api_url}, {media_url}, {server_host} and {web_url}
     */
    public final String replaceServerPlaceholders(String text) {

        // A cached context is required, and the media placeholder uses currentMediaUrl.
        return text
                .replace("{server_host}", getCachedContext().getServerHost())
                .replace("{api_url}", getCachedContext().getApiUrl())
                .replace("{media_url}", getCachedContext().currentMediaUrl())
                .replace("{web_url}", getCachedContext().getWebUrl());
    }

    /*
     ***********************************************************************************
     *                            Positions & navigation summary                       *
     ***********************************************************************************
     */

    /**
     * Returns the cached positions if still valid, else fetches the new positions from the server
     * and returns the updated cache. Returns no position if there is no navigation summary.
     *
     * @return the positions
     * @throws IOException
     */
    public final List<Position> getPositions() throws IOException {

        NavigationSummary summary = getCachedNavigationSummary();

        // Without a navigation summary no request is made and an empty list is returned.
        if (summary == null) {
            return new ArrayList<>();
        }

        List<Position> previousPosition = readSession.getPositionDao().queryBuilder().orderDesc(PositionDao.Properties.CreatedAt, PositionDao.Properties.Id).build().list();


        Position lastPosition = null;
        if (previousPosition.size() > 0) {
            lastPosition = previousPosition.get(0);
        }

        // The key depends on the newest cached position's creation time in whole seconds. For
        // example, createdAt at 1000000 ms gives "getPosition1000".hashCode(). A new position
        // therefore always produces a new key.
        long createdAtTimeInSeconds = lastPosition != null ? (lastPosition.getCreatedAt().getTime() / 1000) : 0;
        long cacheKey = ("getPosition" + createdAtTimeInSeconds).hashCode();

        // With no cached position the cache is never trusted, so the first call always goes to the
        // server.
        if (shouldReadFromDb(cacheKey) && lastPosition != null) {
            return previousPosition;
        }

        // With a previous position only newer positions are requested, by passing the creation
        // time in seconds. Otherwise the full list is fetched.
        Call<List<Position>> positionCall = lastPosition != null ?
                serverApi.getPositions(cacheKey, createdAtTimeInSeconds, LocaleHelper.getLocaleTag(context))
                :
                serverApi.getPositions(cacheKey, LocaleHelper.getLocaleTag(context));
        //execute the network request
        Response<List<Position>> reponse = executeWithRetry(positionCall);

        if (reponse.isSuccessful()) {
            List<Position> list = reponse.body();
            if (!list.isEmpty()) {
                dbWriter.insertOrUpdateAll(writeSession.getPositionDao(), list);
                // Invalid coordinates must be patched after the upsert, because the next valid
                // position may have arrived in this same batch.
                cleanInvalidPositions();
                readSession.clear();
            }
        }

        // The database state is returned whatever the response, so a failed request still yields
        // the positions stored before.
        List<Position> resultPositions = readSession.getPositionDao().queryBuilder().orderDesc(PositionDao.Properties.CreatedAt, PositionDao.Properties.Id).build().list();
        return resultPositions;
    }

    /**
     * Positions with lat and long == 0 take the coordinates of the next valid position.
     */
    private void cleanInvalidPositions() {
        // A position at exactly latitude 0 and longitude 0 is treated as having no fix.
        List<Position> invalid = writeSession.getPositionDao().queryBuilder()
                .where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(PositionDao.Properties.Latitude.columnName + "=0 AND " + PositionDao.Properties.Longitude.columnName + "=0"))
                .orderDesc(PositionDao.Properties.CreatedAt, PositionDao.Properties.Id).build().list();

        if (invalid.isEmpty()) {
            return;
        }

        for (Position position : invalid) {
            new StringBuilder("cleaning:").append(position);
            // Candidates are later positions, by CreatedAt compared in epoch milliseconds, that
            // have at least one non-zero coordinate. A position with no such successor keeps 0,0.
            List<Position> valids = writeSession.getPositionDao().queryBuilder()
                    .where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(PositionDao.Properties.CreatedAt.columnName + ">? AND (" + PositionDao.Properties.Latitude.columnName + "!=0 OR " + PositionDao.Properties.Longitude.columnName + "!=0)",
                            Long.valueOf(position.getCreatedAt().getTime())))
                    .orderAsc(PositionDao.Properties.CreatedAt, PositionDao.Properties.Id).distinct().build().list();

            if (!valids.isEmpty()) {
                position.setLatitude(valids.get(0).getLatitude());
                position.setLongitude(valids.get(0).getLongitude());
                new StringBuilder("cleaned:").append(position);
            }
        }

        // The patched rows are written through writeSession; the caller clears readSession
        // afterwards.
        dbWriter.insertOrUpdateAll(writeSession.getPositionDao(), invalid);
    }

    public final List<Position> getCachedPositions() {
        return readSession.getPositionDao().queryBuilder().orderDesc(PositionDao.Properties.CreatedAt, PositionDao.Properties.Id).build().list();
    }

    /**
     * Compute an id for the coordinate, combining latitude and longitude.
     *
     * @param latitude  - the latitude to hash
     * @param longitude - the longitude to hash
     * @return the hash for the coordinates
     */
    public static int coordinateHash(double latitude, double longitude) {
        // Both coordinates are scaled to hundred-thousandths of a degree and summed. For example,
        // (45.5, 6.25) gives 4550000 + 625000 = 5175000.
        return (int) (Math.round(latitude * 100000.0) + Math.round(longitude * 100000.0));
    }

    /**
     * Euclidean distance between two coordinates, in hundred-thousandths of a degree.
     */
    static int coordinateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // This is a flat distance in degrees scaled by 100000, not a distance on the sphere. For
        // example, (0,0) to (0.003,0.004) gives 0.005 × 100000 = 500.
        return (int) (Math.sqrt(Math.pow(latitude2 - latitude1, 2.0) + Math.pow(longitude2 - longitude1, 2.0)) * 100000.0);
    }

    /**
     * List of points of interest, such as Cities, Landmark and airports to display on the various maps
     *
     * @param type      - the type of map poi
     * @param permanent - filter on permanent pois, or null for no filter
     * @return the points of interest
     * @throws IOException
     */
    public final List<? extends IMapPoi> getMapPois(final String type, Boolean permanent) throws IOException {
        org.greenrobot.greendao.query.QueryBuilder query;
        Comparator<IMapPoi> sorter = null;
        // Only "city" gets a sorter, largest population first. Any other type keeps the database
        // or server order.
        switch (type) {
            case "city":
                //biggest population first
                sorter = new Comparator<IMapPoi>() {
                    @Override
                    public final int compare(IMapPoi lhs, IMapPoi rhs) {
                        return rhs.getPopulation().intValue() - lhs.getPopulation().intValue();
                    }
                };
            default:
        }

        // The server version decides between NewMapPoi and the older MapPoi tables. Both branches
        // below must make the same choice, or the cached list and the fetched list come from
        // different tables.
        if (getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_poi_v2_api_version), null)) {
            query = readSession.getNewMapPoiDao().queryBuilder();
            if (permanent != null) {
                query.where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(NewMapPoiDao.Properties.Type, "= ?", type),
                        new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(NewMapPoiDao.Properties.Permanent, "= " + (permanent ? 1 : 0)));
            } else {
                query.where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(NewMapPoiDao.Properties.Type, "= ?", type));
            }
        } else {
            query = readSession.getMapPoiDao().queryBuilder();
            if (permanent != null) {
                query.where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(MapPoiDao.Properties.Type, "= ?", type),
                        new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(MapPoiDao.Properties.Permanent, "= " + (permanent ? 1 : 0)));
            } else {
                query.where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(MapPoiDao.Properties.Type, "= ?", type));
            }
        }
        List<? extends IMapPoi> mapPois = query.build().list();

        // The key combines the type with permanent as text. For example, "city" with true hashes
        // "citytrue", and with null hashes "citynull", so each filter has its own entry.
        long cacheKey = (type + permanent).hashCode();
        if (!shouldReadFromDb(cacheKey)) {
            if (getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_poi_v2_api_version), null)) {
                Call<ServerNewMapPoiWrapper> poisCall = serverApi.getGeoDataNewPoisWithPropertyValue(cacheKey, type,
                        permanent != null ? "permanent" : null,
                        permanent != null ? String.valueOf(permanent) : null,
                        LocaleHelper.getLocaleTag(context));
                //execute the network request
                Response<ServerNewMapPoiWrapper> response = executeWithRetry(poisCall);

                // A 204 also marks the key valid, so an empty answer is not requested again in
                // this process.
                if (response.isSuccessful() || response.code() == 204) {
                    validIds.add(cacheKey);
                }

                if (response.isSuccessful()) {
                    if (response.code() == 204) {
                        return new ArrayList<>();
                    }

                    ServerNewMapPoiWrapper serverMapPoiWrapper = response.body();

                    dbWriter.insertOrUpdateAll(writeSession.getNewMapPoiDao(), serverMapPoiWrapper.features);
                    readSession.clear();

                    if (sorter != null) {
                        Collections.sort(serverMapPoiWrapper.features, sorter);
                    }

                    // After a successful fetch the server list is returned directly, not the rows
                    // queried above.
                    return serverMapPoiWrapper.features;
                } else {
                    return new ArrayList<>();
                }
            } else {
                Call<ServerMapPoiWrapper> poisCall = serverApi.getGeoDataPoisWithPropertyValue(cacheKey, type,
                        permanent != null ? "permanent" : null,
                        permanent != null ? String.valueOf(permanent) : null,
                        LocaleHelper.getLocaleTag(context));

                //execute the network request
                Response<ServerMapPoiWrapper> response = executeWithRetry(poisCall);

                // The older API also treats 404 as a valid empty result for caching, but still
                // returns an empty list for it.
                if (response.isSuccessful() || response.code() == 404 || response.code() == 204) {
                    validIds.add(cacheKey);
                }

                if (response.isSuccessful()) {
                    if (response.code() == 204) {
                        return new ArrayList<>();
                    }

                    ServerMapPoiWrapper serverMapPoiWrapper = response.body();

                    dbWriter.insertOrUpdateAll(writeSession.getMapPoiDao(), serverMapPoiWrapper.features);
                    readSession.clear();

                    if (sorter != null) {
                        Collections.sort(serverMapPoiWrapper.features, sorter);
                    }

                    return serverMapPoiWrapper.features;
                } else {
                    return new ArrayList<>();
                }
            }
        }

        if (sorter != null) {
            Collections.sort(mapPois, sorter);
        }

        return mapPois;
    }


    /**
     * Use the local db to read the node.
     *
     * @param id the id of the node to read
     * @return the database object: may be null
     */
    public final Node getNodeFromCache(long id) {
        new StringBuilder("getNodeFromCache:").append(id).append("/").append(true);
        long time = System.nanoTime();
        Node node;
        try {
            node = readSession.getNodeDao().loadDeep(id);

            buildCacheKey(id, 1, null, null);
        } finally {
            new StringBuilder("getNodeFromCache time:").append((System.nanoTime() - time) / 1000000).append("ms");
        }

        return node;
    }


    /**
     * Return the service node for this id, first page, without filter nor sorter.
     *
     * @param id the id of the node to return
     * @return the node object
     * @throws IOException  api error
     */
    public final Node getServiceNode(long id) throws IOException, ResponseException {
        return getServiceNodeWithContent(id, 1, null, null);
    }

    /**
     * @param ids
     * @param page
     * @param filter
     * @param sorter
     * @return an integer for a given combination of ids (service or content ids for catalogues)
     */
    private static int buildCacheKey(long ids, int page, IFilter filter, Sorter sorter) {
        int PAGINATION = 40;
        if (filter != null && sorter != null) {
            return ("getService" + ids + page + PAGINATION + filter.getQueryField() + filter.getValue() + sorter.getQueryField() + sorter.getValue()).hashCode();
        } else if (filter != null) {
            return ("getService" + ids + page + PAGINATION + filter.getQueryField() + filter.getValue()).hashCode();
        } else if (sorter != null) {
            return ("getService" + ids + page + PAGINATION + sorter.getQueryField() + sorter.getValue()).hashCode();
        } else {
            return ("getService" + ids + page + PAGINATION).hashCode();
        }
    }

    /**
     * Download the filters for catalog and shop service nodes
     *
     * @param serviceId
     * @return false if the filters could not be loaded
     */
    private boolean loadServiceFilters(long serviceId) throws IOException {
        // Servers without the filter API count as success, so the service is still shown.
        if (!getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_filter_api_version), null)) {
            return true;
        }
        Node contentNode = readSession.getNodeDao().loadDeep(serviceId);
        String servicePermalink = contentNode.getRole().getContentRole().getUuid();

        if (servicePermalink.equals(ContentRole.Uuid.serviceAudioCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.serviceVideoCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.servicePdfCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.serviceShop.toString())) {

            try {
                serviceId = contentNode.getId();

                long cacheKey = ("getServiceFilters" + serviceId).hashCode();
                contentNode = readSession.getNodeDao().loadDeep(serviceId);

                String servicePermalink2 = contentNode.getRole().getContentRole().getUuid();
                // Only the text after the first '.' of the role uuid is sent. "x.y" becomes "y",
                // and a uuid without '.' is sent whole because indexOf returns -1.
                String permalink = servicePermalink2.substring(servicePermalink2.indexOf('.') + 1);

                Call<FilterCollection> getServiceNodeWithFilters = authServerApi.getFilters(cacheKey, permalink, serviceId, LocaleHelper.getLocaleTag(context));

                Response<FilterCollection> filtersResponse = executeAuthenticated(getServiceNodeWithFilters);

                if (!filtersResponse.isSuccessful()) {
                    //problem -- log the error
                    new StringBuilder("getServiceFilters failed with code ")
                            .append(filtersResponse.code()).append(" : ").append(filtersResponse.errorBody().string());
                    return false;
                } else {
                    //empty body
                    if (filtersResponse.code() == 204) {
                        // A 204 means the service has no filters and counts as success.
                        return true;
                    }

                    FilterCollection filterCollection = filtersResponse.body();
                    filterCollection.assignIds(contentNode.getId());
                    contentNode.getService().setAudioFilters(filterCollection.audioFilters);
                    contentNode.getService().setPdfFilters(filterCollection.pdfFilters);
                    contentNode.getService().setVideoFilters(filterCollection.videoFilters);
                    contentNode.getService().setSorters(filterCollection.sorters);
                    contentNode.getService().setShopFilters(filterCollection.shopFilters);

                    dbWriter.insertOrUpdate(writeSession.getServiceDao(), contentNode.getService());
                    readSession.clear();
                    return true;
                }
            } catch (ResponseException ignored) {
            } catch (IOException e) {
            } catch (IllegalArgumentException e) {
            }
            // Any request or parsing failure returns false, and the caller then hides the service.
            return false;
        }

        return true;
    }

    /**
     * Load highlights for the cached node
     *
     * @return the updated node, or null if there has been a problem.
     * @throws IOException
     * @throws ResponseException
     */
    private Node loadHighlights(long nodeId) throws IOException, ResponseException {
        // Highlights are cached for each node with their own key.
        long cacheKey = ("getHighlights" + nodeId).hashCode();
        Node node;
        node = readSession.getNodeDao().loadDeep(nodeId);

        if (!shouldReadFromDb(cacheKey)) {
            String permalink = node.getRole().getContentRole().getUuid();
            permalink = permalink.substring(permalink.indexOf('.') + 1);

            Call<Node> getServiceNodeWithFilters = authServerApi.getServiceHighlights(cacheKey, permalink, nodeId, LocaleHelper.getLocaleTag(context));

            Response<Node> highlightsResponse = executeAuthenticated(getServiceNodeWithFilters);

            if (!highlightsResponse.isSuccessful()) {
                //problem -- log the error
                new StringBuilder("getHighlightsForServiceNode failed with code ")
                        .append(highlightsResponse.code()).append(" : ").append(highlightsResponse.errorBody().string());
                return null;
            } else {
                // A 204 leaves the node as it is.
                if (highlightsResponse.code() == 204) {
                    return node;
                }

                Node highlightsNode = highlightsResponse.body();

                List<ServiceChild> highlights = highlightsNode.getService().getServiceChildren();
                List<ServiceChild> children = node.getService().getServiceChildren();

                // Highlights stay first, followed by the node's other children not already among
                // them.
                for (ServiceChild child : children) {
                    if (!highlights.contains(child)) {
                        highlights.add(child);
                    }
                }
                dbWriter.insertOrUpdate(writeSession.getNodeDao(), highlightsNode);
                readSession.clear();

                return readSession.getNodeDao().loadDeep(nodeId);
            }
        }
        return node;
    }

    /**
     * Return a service node, already included in the database, or fetch it from the server + loads filters and sorters
     *
     * @param id     - the id of the service to return
     * @param page   - the page number for the children
     * @param filter - the filter to apply, or null
     * @param sorter - the sorter to apply, or null
     * @return the service, in the database
     * @throws IOException       api errors
     * @throws ResponseException server response is not successful
     */

    public final Node getServiceNodeWithContent(long id, int page, IFilter filter, Sorter sorter) throws IOException, ResponseException {
        // This page size must equal the 40 used inside buildCacheKey, or cache keys and page
        // boundaries will drift apart.
        int PAGINATION = 40;

        new StringBuilder("getServiceNodeWithContent:").append(id).append(" ").append(40);

        long cacheKey = buildCacheKey(id, page, filter, sorter);
        Node node = readSession.getNodeDao().loadDeep(id);

        // Even on a cache hit the node is returned only if the Common data for its role is
        // available. A missing Common makes the whole service unavailable (null).
        if (shouldReadFromDb(cacheKey)) {
            if (ensureCommonData(node)) {
                return node;
            }
            return null;
        }

        if (!ensureCommonData(node)) {
            return null;
        }

        String servicePermalink = node.getRole().getContentRole().getUuid();
        String permalink = servicePermalink.substring(servicePermalink.indexOf('.') + 1);

        Map<String, String> queryParams = new HashMap<>();

        // Paging, filter and sort parameters are sent only to audio, video and PDF catalogs and
        // the shop, and only when the server supports the filter API. Other services are fetched
        // in one call.
        if ((servicePermalink.equals(ContentRole.Uuid.serviceAudioCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.serviceVideoCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.servicePdfCatalog.toString()) ||
                servicePermalink.equals(ContentRole.Uuid.serviceShop.toString()))
                && getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_filter_api_version), null)) {
            queryParams.put("page", String.valueOf(page));
            queryParams.put("limit", String.valueOf(PAGINATION));

            if (filter != null) {
                // The filter field gets a "[]" suffix, so a query field "genre" is sent as
                // "genre[]=value".
                queryParams.put(filter.getQueryField() + "[]", filter.getValue());
            }
            if (sorter != null) {
                queryParams.put(sorter.getQueryField(), sorter.getValue());
            }
        }

        Call<Node> call = authServerApi.getService(cacheKey, permalink, id, LocaleHelper.getLocaleTag(context), queryParams);
        Response<Node> serviceResponse = executeAuthenticated(call);

        if (!serviceResponse.isSuccessful()) {
            //problem -- log the error
            new StringBuilder("getServiceNodeWithContent failed with code ")
                    .append(serviceResponse.code()).append(" : ").append(serviceResponse.errorBody().string());
            return null;
        }

        // A 204 has no body: with paging it means "past the last page", and without paging there is
        // nothing more to retrieve either.
        if (serviceResponse.code() == 204) {
            //When getting past the last page the server returns "204 - No Content". Set the LastItemRetrieved to -1: all items were retrieved.
            if (filter != null) {
                filter.setLastItemRetrieved(-1);
                saveFilter(filter);
            } else {
                if (sorter != null) {
                    sorter.setLastItemRetrieved(-1);
                    saveFilter(sorter);
                }
                node.getService().setLastItemRetrieved(-1);
                dbWriter.insertOrUpdate(writeSession.getNodeDao(), node);
                node = readSession.getNodeDao().loadDeep(id);
            }
            readSession.clear();
            return node;
        }

        Node other = serviceResponse.body();
        List<ServiceChild> newChildren = other.getService().getServiceChildren();

        //Update last item retrieved for filter/sort
        if (queryParams.containsKey("page")) {
            // After a full page the marker becomes the number of items retrieved so far; after a
            // short page it becomes -1. For example, page 3 with 40 children gives 120, and page 3
            // with 25 children gives -1.
            if (filter != null) {
                // A shop filter combined with a sorter keeps a separate marker for each sorter, so
                // different sort orders page independently.
                if (sorter != null && filter instanceof ShopFilter) {
                    ((ShopFilter) filter).setLastItemRetrievedForSorter(sorter, newChildren.size() >= PAGINATION ? page * PAGINATION : -1);
                } else {
                    filter.setLastItemRetrieved(newChildren.size() >= PAGINATION ? page * PAGINATION : -1);
                }
                saveFilter(filter);
            } else if (sorter != null) {
                sorter.setLastItemRetrieved(newChildren.size() >= PAGINATION ? page * PAGINATION : -1);
                saveFilter(sorter);
            } else {
                other.getService().setLastItemRetrieved(newChildren.size() >= PAGINATION ? page * PAGINATION : -1);
            }
        }

        // The new page's children come first, then previously stored children not already in it.
        // Earlier pages therefore stay in the node after the upsert. contains relies on
        // ServiceChild equality.
        List<ServiceChild> oldChildren = node.getService().getServiceChildren();
        for (ServiceChild child : oldChildren) {
            if (!newChildren.contains(child)) {
                newChildren.add(child);
            }
        }
        dbWriter.insertOrUpdate(writeSession.getNodeDao(), other);
        readSession.clear();


        // Filters are loaded only with the first unfiltered, unsorted page, so paging or filtering
        // never re-downloads them.
        if (filter == null && sorter == null && page == 1 && !loadServiceFilters(id)) {
            //The filters were not loaded correctly, do not show the service.
            return null;
        }

        // The node is reloaded after the upsert so the role and content checks below see the
        // merged data.
        Node contentNode = readSession.getNodeDao().loadDeep(id);
        ContentRole.Uuid uuid = ContentRole.Uuid.fromName(contentNode.getRole().getContentRole().getUuid());

        if (uuid == null) {
            //unknown content role
            new StringBuilder("Unknown ContentRole UUID:").append(contentNode.getRole().getContentRole().getUuid());

        } else if (uuid.requiresMediaArchive) {
            MediaItem m = MediaUtils.findMediaItem(contentNode.getContent().getMetadata().getMedias(), MediaRole.Uuid.ArchiveConfig);
            if (!CacheManager.ensureMediaArchive(context, m)) {
                new StringBuilder("Cannot ensure media archive for media:").append(m);
                //the media is not available: invalidate the cache for this request
                writeSession.getHttpExpirationDao().deleteByKey(cacheKey);
                return null;
            }
        } else {
            new StringBuilder("No archive required for content role uuid ").append(uuid);
        }

        //Load highlights from the server
        if (filter == null && sorter == null && page == 1 && servicePermalink.equals(ContentRole.Uuid.serviceShop.toString()) &&
                getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_filter_api_version), null)) {
            return loadHighlights(id);
        }

        return contentNode;

    }

    /**
     * Each filter kind is stored in its own table. A Sorter is also handled here because it is
     * passed as an IFilter.
     */
    private void saveFilter(IFilter filter) {
        if (filter instanceof AudioFilter) {
            dbWriter.insertOrUpdate(writeSession.getAudioFilterDao(), (AudioFilter) filter);
        } else if (filter instanceof PdfFilter) {
            dbWriter.insertOrUpdate(writeSession.getPdfFilterDao(), (PdfFilter) filter);
        } else if (filter instanceof VideoFilter) {
            dbWriter.insertOrUpdate(writeSession.getVideoFilterDao(), (VideoFilter) filter);
        } else if (filter instanceof ShopFilter) {
            dbWriter.insertOrUpdate(writeSession.getShopFilterDao(), (ShopFilter) filter);
        } else if (filter instanceof Sorter) {
            dbWriter.insertOrUpdate(writeSession.getSorterDao(), (Sorter) filter);
        }
    }

    /**
     * @param id                 the id of the node to return
     * @param withChildrenIfPost should the video node be fetched with its children?
     * @return the requested node, from the cache or the server
     * @throws IOException       api error
     * @throws ResponseException in event of server error.
     */
    public final Node getNodeWithContentForOtherContent(long id, boolean withChildrenIfPost) throws IOException, ResponseException {
        new StringBuilder("getNodeWithContentForOtherContent:").append(id).append("/").append(withChildrenIfPost);


        long cacheKey = buildCacheKey(id, 1, null, null);
        // Negating the key gives the "without children" variant its own cache entry. If the base
        // key is k, the with-children request uses k and the other uses -k.
        cacheKey *= withChildrenIfPost ? 1 : -1;
        Node node = readSession.getNodeDao().loadDeep(id);

        if (node == null) {
            throw new IllegalArgumentException("Cannot return nodes if they aren't already in the DB with at least their content role");
        }

        if (shouldReadFromDb(cacheKey)) {
            if (ensureCommonData(node)) {
                return node;
            }
            return null;
        }

        Response<Node> response;

        // The role type string must match a ContentRole.Type constant, or valueOf throws
        // IllegalArgumentException. Roles other than the five listed are rejected.
        switch (ContentRole.Type.valueOf(node.getRole().getContentRole().getType())) {
            case video:
                final boolean hasChildren = node.hasChildren();
                // The children endpoint is used only when asked for and when the cached node
                // already has children.
                if (withChildrenIfPost && hasChildren) {
                    response = executeAuthenticated(authServerApi.getVideoNodeWithChildren(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                } else {
                    response = executeAuthenticated(authServerApi.getVideoNode(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                }
                break;
            case pdf:
                response = executeAuthenticated(authServerApi.getPdfNode(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                break;
            case audio:
                response = executeAuthenticated(authServerApi.getAudioNode(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                break;
            case shopProduct:
                response = executeAuthenticated(authServerApi.getShopProductNode(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                break;
            case recipe:
                response = executeAuthenticated(authServerApi.getRecipeNode(cacheKey, id, LocaleHelper.getLocaleTag(context)));
                break;
            default:
                throw new IllegalArgumentException("Nothing to query for with this content role - use readNodeFromCache(id, true)");
        }

        if (!response.isSuccessful()) {
            //problem -- log the error
            new StringBuilder("getServiceNodeWithContent failed with code ")
                    .append(response.code()).append(" : ").append(response.errorBody().string());
            return null;
        } else {
            dbWriter.insertOrUpdate(writeSession.getNodeDao(), response.body());
            readSession.clear();
            node = readSession.getNodeDao().loadDeep(id);
        }
        return node;
    }

    /**
     * Each service kind checks its own list in the cached Common (age limits, shop brands, recipe
     * types, simple categories). An empty list is treated as "not loaded", so a server answer with
     * that list empty is neither stored nor accepted.
     */
    private boolean ensureCommonData(Node node) throws IOException {
        String permalink = node.getRole().getContentRole().getUuid();
        Common common = null;

        // The key and API id for each kind is its CommonIds value minus one; for example,
        // catalogCommonId 2 uses key 1.
        if (permalink.equals(ContentRole.Uuid.serviceAudioCatalog.toString()) ||
                permalink.equals(ContentRole.Uuid.serviceVideoCatalog.toString()) || permalink.equals(ContentRole.Uuid.servicePdfCatalog.toString())) {

            if (shouldReadFromDb(CommonIds.catalogCommonId - 1) && (common = getCachedCommon()) != null && !common.getAgeLimits().isEmpty()) {
                //already there and still valid
            } else {
                common = null;
                //get the catalog common
                Call<Common> call = serverApi.getCommon(CommonIds.catalogCommonId - 1, Common.CatalogResourcesNames.ALL_NAMES, LocaleHelper.getLocaleTag(context));
                Response<Common> response = executeWithRetry(call);
                if (!response.isSuccessful()) {
                    new StringBuilder("getCommonCatalog failed with code ")
                            .append(response.code()).append(" : ").append(response.errorBody().string());
                } else {
                    Common fetchedCommon = response.body();
                    if (!fetchedCommon.getAgeLimits().isEmpty()) {
                        dbWriter.insertOrUpdate(writeSession.getCommonDao(), fetchedCommon);
                        readSession.clear();
                        validIds.add((long) (CommonIds.catalogCommonId - 1));
                        common = getCachedCommon();

                    }
                }
            }
        } else if (permalink.equals(ContentRole.Uuid.serviceShop.toString()) || permalink.equals(ContentRole.Uuid.serviceShopExclusive.toString())) {

            if (shouldReadFromDb(CommonIds.shopCommonId - 1) && (common = getCachedCommon()) != null && !common.getShopBrands().isEmpty()) {
                //nothing to do
            } else {
                common = null;
                //get the shop common
                Call<Common> call = serverApi.getCommon(CommonIds.shopCommonId - 1, Common.ShopResourcesNames.ALL_NAMES, LocaleHelper.getLocaleTag(context));
                Response<Common> response = executeWithRetry(call);
                if (!response.isSuccessful()) {
                    new StringBuilder("getCommonShop failed with code ")
                            .append(response.code()).append(" : ").append(response.errorBody().string());
                } else {
                    Common fetchedCommon = response.body();
                    if (!fetchedCommon.getShopBrands().isEmpty()) {
                        dbWriter.insertOrUpdate(writeSession.getCommonDao(), fetchedCommon);
                        readSession.clear();
                        validIds.add((long) (CommonIds.shopCommonId - 1));
                        common = getCachedCommon();
                    }
                }
            }

        } else if (permalink.equals(ContentRole.Uuid.serviceRecipe.toString())) {

            if (shouldReadFromDb(CommonIds.recipeCommonId - 1) && (common = getCachedCommon()) != null && !common.getRecipeTypes().isEmpty()) {

            } else {
                common = null;
                //get the recipe common
                Call<Common> call = serverApi.getCommon(CommonIds.recipeCommonId - 1, Common.RecipeResourcesNames.ALL_NAMES,
                        LocaleHelper.getLocaleTag(context));
                Response<Common> response = executeWithRetry(call);
                if (!response.isSuccessful()) {
                    new StringBuilder("getCommonRecipe failed with code ")
                            .append(response.code()).append(" : ").append(response.errorBody().string());
                } else {
                    Common fetchedCommon = response.body();
                    if (!fetchedCommon.getRecipeTypes().isEmpty()) {
                        dbWriter.insertOrUpdate(writeSession.getCommonDao(), fetchedCommon);
                        readSession.clear();
                        validIds.add((long) (CommonIds.recipeCommonId - 1));
                        common = getCachedCommon();
                    }
                }
            }

        } else if (permalink.equals(ContentRole.Uuid.servicePostcard.toString())) {

            if (shouldReadFromDb(CommonIds.simpleCommonId - 1) && (common = getCachedCommon()) != null && !common.getSimpleCategories().isEmpty()) {

            } else {
                common = null;
                //get the simple common
                Call<Common> call = serverApi.getCommon(CommonIds.simpleCommonId - 1, Common.SimpleResourcesNames.ALL_NAMES,
                        LocaleHelper.getLocaleTag(context));
                Response<Common> response = executeWithRetry(call);
                if (!response.isSuccessful()) {
                    new StringBuilder("getCommonSimple failed with code ")
                            .append(response.code()).append(" : ").append(response.errorBody().string());
                } else {
                    Common fetchedCommon = response.body();
                    if (!fetchedCommon.getSimpleCategories().isEmpty()) {
                        dbWriter.insertOrUpdate(writeSession.getCommonDao(), fetchedCommon);
                        readSession.clear();
                        validIds.add((long) (CommonIds.simpleCommonId - 1));
                        common = getCachedCommon();
                    }
                }
            }

        } else {
            //no common data needed for this node
            return true;
        }
        // False when the fetch failed or returned an empty list; the callers then return null
        // instead of the node.
        return common != null;
    }


    /**
     * Clear the database, caches and preference files - remove all ugo related data contained in them.
     *
     * @param excludeAuth Set to true to keep auth data.
     */
    public final void clearAll(boolean excludeAuth) {
        // The same AtomicBoolean is used as the monitor and as the "clearing" flag.
        // getApplicationNode and getNavigationSummary look at that flag.
        synchronized (clearing) {
            clearing.getAndSet(true);
            try {
                long time = System.nanoTime();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                notificationManager.cancelAll();

                WebViewUtils.clearCookies(context);

                clearCacheIds();

                PreferenceStore.clearWorldPreviews(context);

                ShortcutManager.clearShortcuts(context);

                PreferenceStore.clearHints(context);

                FileRemover.deleteRecursively(CacheManager.findInAnyCache(context, "skins/"));
                MediaUtils.clearCache();

                //if we have a socket address, notify the change.
                com.ixdavel.ife.model.Context serverContext = getCachedContext();
                // This must be computed before the database wipe below, because the context row is
                // deleted along with everything else unless auth is kept.
                boolean sendSocketNotifier = !excludeAuth &&
                        serverContext != null
                        && (serverContext.getSocketAddress() != null
                        || serverContext.getSocketPort() != null);

                //Delete all data in the database
                for (Method method : DaoSession.class.getMethods()) {
                    if (method.getName().startsWith("get") && method.getName().endsWith("Dao") && !method.getName().equals("getDao")) {
                        if (excludeAuth && ("getContextDao".equals(method.getName()) || "getRegisterDao".equals(method.getName()) || "getRegisterRequirementDao".equals(method.getName()) || "getRegisterParameterDao".equals(method.getName())
                                || "getRecipientDao".equals(method.getName()) || "getEulaDao".equals(method.getName()) || "getUserDao".equals(method.getName()))) {
                            //Keep the context, register, register requirements and parameters, recipients, Eula and User
                        } else {
                            ((org.greenrobot.greendao.AbstractDao) method.invoke(readSession)).deleteAll();
                        }
                    }
                }

                if (sendSocketNotifier) {
                    sendSocketChangedBroadcast();
                }

                if (!excludeAuth) {
                    PreferenceStore.clearAuthPreferences(context);

                    Clear.clearCache(Picasso.with(context));

                    FileRemover.deleteRecursively(CacheManager.findInAnyCache(context, "temp/"));
                }
                // Dropping both APIs forces them to be rebuilt from a fresh context. Until then
                // executeWithRetry throws IllegalStateException.
                serverApi = null;
                authServerApi = null;

                readSession.clear();
                writeSession.clear();

                //finally, clear the http cache
                clearHttpCaches();

                // The reset broadcast is limited to this app's package and is sent last, after the
                // database and caches are empty.
                Intent appWasReset = new Intent("APP_WAS_JUST_RESET_ACTION");
                appWasReset.setPackage(context.getPackageName());
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(appWasReset);

                time -= System.nanoTime();
                new StringBuilder("clear end in ").append(-time / 1000000).append(" ms");

            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } finally {
                // The flag is reset even when a reflective call fails part way, so later requests
                // are not blocked forever.
                clearing.set(false);
            }
        }
    }

    /**
     * Clears the internal cache from all valid IDs
     * This makes all ids invalid, causing data to be reloaded from the server
     */
    public final void clearCacheIds() {
        // With validIds empty and every HttpExpiration row deleted by clearHttpCaches,
        // shouldReadFromDb returns false for every key both online and offline, so all data is
        // fetched again.
        validIds.clear();
        clearHttpCaches();
    }

    /**
     * @return true if the application node has a link where the anchor is equal to forecast
     */
    public final boolean hasForecastLink() {
        for (ContentLink link : getApplicationNode().getApplication().getLinks()) {
            // The anchor must be exactly "forecast".
            if ("forecast".equals(link.getAnchor())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check the configuration mask of the application node to see if we can display the configuration menu
     *
     * @return true if there is no mask or its first bit is set.
     */
    public final boolean isConfigurationEnabled() {
        // A null mask enables the menu; otherwise bit 0 decides. For example, mask 5 (binary 101)
        // enables it and mask 6 (binary 110) disables it.
        return getApplicationNode().getApplication().getConfigurationMask() == null
                || (getApplicationNode().getApplication().getConfigurationMask().intValue() & 1) == 1;
    }

    /**
     * Return the node linked with the given link role and anchor
     *
     * @param linkRoleUsualName Usual name for the link role
     * @param anchor            anchor of the link
     * @param serviceId         the id of the service to search under, or null to search under the application node
     * @return the node that the link points to, or null if no link was found
     */
    public final Node getLinkedNode(String linkRoleUsualName, String anchor, Long serviceId) {
        Node targetNode;

        if (serviceId != null) {
            targetNode = getNodeFromCache(serviceId);
        } else {
            targetNode = getApplicationNode();
        }

        // Links are matched under the service node when serviceId is given, otherwise under the
        // application node.
        org.greenrobot.greendao.query.WhereCondition.PropertyCondition nodeCondition = serviceId != null ?
                new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(ContentLinkDao.Properties.ServiceId, "= " + targetNode.getServiceId()) : new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(ContentLinkDao.Properties.ApplicationId,
                "= " + targetNode.getApplicationId());

        long linkRoleId = ((LinkRole) readSession.getLinkRoleDao().queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(LinkRoleDao.Properties.UsualName, "= ?", linkRoleUsualName)).build().unique()).getId();

        // The first link matching role, anchor and owner is used.
        ContentLink contentLink = (ContentLink) readSession.getContentLinkDao().queryBuilder().where(
                new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(ContentLinkDao.Properties.RoleId, "='" + linkRoleId + "'"),
                new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(ContentLinkDao.Properties.Anchor, "= ?", anchor),
                nodeCondition
        ).build().unique();

        if (contentLink != null) {
            return getNodeForLink(contentLink);
        }
        return null;

    }


    /**
     * Get the node that the linkToFetch points to, using its content role and content uuid
     *
     * @param linkToFetch the link to follow
     * @return the node the linkToFetch points to, or null if no node was found
     */
    public final Node getNodeForLink(ContentLink linkToFetch) {
        Node returnedNode = getNodeByContent(ContentRole.Type.valueOf(linkToFetch.getContentRole().getType()), linkToFetch.getContentUuid());

        return returnedNode;
    }

    /**
     * Return a node for a given content
     *
     * @param type The type of target node
     * @param uuid The uuid to seek
     * @return The required node or null if nothing has been found
     */
    public final Node getNodeByContent(ContentRole.Type type, String uuid) {
        // The entity table is chosen from the content type, and the first node of the matching
        // content is returned.
        IContent referencedContent = (IContent) readSession.getDao(ContentRole.getEntityClassForType(type)).queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.StringCondition("uuid = ?", uuid)).build().unique();
        if (referencedContent != null && !referencedContent.getNodes().isEmpty()) {
            return (Node) referencedContent.getNodes().get(0);
        }
        return null;
    }

    /**
     * @return the ugo authorization header for the active user, or null if there is no token.
     */
    public final String getAuthHeader() {
        String token = getToken();
        // The header value is "BEARER=" followed by the token; for example, token "abc" gives
        // "BEARER=abc".
        return token != null ? "BEARER=" + token : null;
    }

    /**
     * @return the token from the ugo authentication stored in the database
     */
    private String getToken() {
        UgoAuthentication authentication = getCachedAuthentication();
        return authentication != null ? authentication.getToken() : null;
    }

    /**
     * Return the application node, or null while clearing
     */
    public final Node getApplicationNode() {
        // Null while clearAll runs, so callers must accept a null node.
        if (clearing.get()) {
            return null;
        }

        // The application node is the node with a non-null ApplicationId.
        Node appNode = (Node) readSession.getNodeDao().queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(NodeDao.Properties.ApplicationId.columnName + " NOT NULL")).build().unique();


        if (lastNode == appNode) {
            //return the same instance if possible.
            return lastNode;
        }

        lastNode = appNode;

        return appNode;
    }

    /**
     * Performs a check to see if we should read the given api's endpoint state in the database.
     *
     * @param cacheKey an endpoint cache key: Should be unique for one endpoint, and should always return the same value
     *             if the endpoint is an idempotent api call.
     * @return whether to trust the data in the database rather than perform an api call.
     */
    public final boolean shouldReadFromDb(long cacheKey) {

        // A cached entry counts only if its key is in validIds or has a stored HttpExpiration.
        // Offline, any stored expiration is accepted however old, so stale data beats no data.
        // Online, the expiration must still be in the future. For example, a row expiring at 1000
        // ms is used offline at 5000 ms but refetched online at the same moment.
        boolean shouldReadFromDb;
        if (!ActivityUtils.isOnline(context)) {
            if (validIds.contains(cacheKey)) {
                //internal cache ok
                shouldReadFromDb = true;
            } else {
                //fallback to db, whatever the expiration
                HttpExpiration iteration = writeSession.getHttpExpirationDao().load(cacheKey);
                shouldReadFromDb = iteration != null;
            }
        } else {
            // validIds lives in memory only, so after a restart every key falls back to the
            // HttpExpiration rows.
            if (!validIds.contains(cacheKey)) {

                HttpExpiration iteration = writeSession.getHttpExpirationDao().load(cacheKey);
                shouldReadFromDb = iteration != null && System.currentTimeMillis() < iteration.getExpirationDateMillis();
            } else {
                //found id in cache, valid
                shouldReadFromDb = true;
            }
        }

        new StringBuilder("shouldReadFromDb with id ").append(cacheKey).append(":").append(shouldReadFromDb);
        return shouldReadFromDb;
    }

    /**
     * Return the list of travel classes in known order
     * @return - the list of configured classes
     */
    public final List<TravelClass> getTravelClasses() {
        return readSession.getTravelClassDao().queryBuilder().orderAsc(TravelClassDao.Properties.Position).build().list();
    }

    /**
     * Return the list of passenger types in known order
     * @return - the list of configured passenger types
     */
    public final List<PassengerType> getPassengerTypes() {
        return readSession.getPassengerTypeDao().queryBuilder().orderAsc(PassengerTypeDao.Properties.Position).build().list();
    }

    /**
     * Invalidates the caches of the http clients and the stored http expirations
     */
    private boolean clearHttpCaches() {
        // This is also called from inside clearAll, which already holds the same monitor. Java
        // monitors are reentrant, so that nested call does not block, and it gives the flag back
        // as it found it, so clearAll stays marked as clearing.
        synchronized (clearing) {
            boolean wasClearing = clearing.getAndSet(true);
            try {
                for (OkHttpClient okHttpClient : httpClients) {
                    //can throw IOException
                    okHttpClient.cache().evictAll();
                }
            } catch (IOException ignored) {
                return false;
            } finally {
                // Stored expirations are deleted in finally, so they go even when evicting an HTTP
                // cache throws. The method then returns false.
                writeSession.getHttpExpirationDao().deleteAll();
                clearing.set(wasClearing);
            }

        }
        return true;
    }

    /**
     * @return true if the server type is "aircraft"
     * @see com.ixdavel.ife.model.Context#getServerType()
     */
    public final boolean isAircraft() {
        // The server type must equal "aircraft" exactly, and a cached context is required.
        return "aircraft".equals(getCachedContext().getServerType());
    }
}
