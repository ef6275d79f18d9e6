/*
 * Declares the Retrofit HTTP endpoints for user accounts and registration, translations and shared
 * resources, navigation and map data, content trees, file uploads, sharing and vouchers. Each
 * method returns an unexecuted Call whose body is converted to the declared type, with paths
 * relative to the Retrofit base URL. Many calls send a request_id header and a locale query
 * parameter. Calls carrying the AuthTokenRequired header differ from the rest only by that static
 * header.
 */
package com.ixdavel.ife.dataprovider;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.ixdavel.ife.dataprovider.deserializers.FilterCollection;
import com.ixdavel.ife.dataprovider.deserializers.TranslationList;
import com.ixdavel.ife.dataprovider.wrapper.ServerMapImageWrapper;
import com.ixdavel.ife.dataprovider.wrapper.ServerMapPoiWrapper;
import com.ixdavel.ife.dataprovider.wrapper.ServerNewMapPoiWrapper;
import com.ixdavel.ife.model.Common;
import com.ixdavel.ife.model.Context;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.UgoAuthentication;
import com.ixdavel.ife.model.User;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ServerApi {

  // User

  @FormUrlEncoded
  @POST("users/me")
  @Headers("AuthTokenRequired: true")
  Call<ApiResponse> updateCurrentUser(@Field("first_name") String firstname, @Field("last_name") String lastname,
                                      @Field("email") String email, @Field("password") String password,
                                      @Field("username") String username, @Field("seat") String seat,
                                      @Field("travel_class") Integer travelClass, @Field("passenger_type") Integer passengerType,
                                      @Field("avatar_src") String avatarSource, @QueryMap Map<String, String> fieldsMap, @Query("locale") String locale);

  /**
   * The long request_id is sent as its decimal text, so 42 becomes the header request_id: 42.
   */
  @GET("users/me")
  @Headers("AuthTokenRequired: true")
  Call<User> getCurrentUser(@Header("request_id") long requestId, @Query("locale") String locale);

  @GET("users/eula")
  Call<Eula> getEula(@Query("locale") String locale);

  @GET("users/register")
  Call<Register> getRegister();

  /**
   * Form-encoded authenticate call carrying profile fields plus code, platform, form factor,
   * version and EULA consent. Retrofit leaves out any field passed as null.
   */
  @FormUrlEncoded
  @POST("users/authenticate")
  Call<UgoAuthentication> getUgoAuthentication(@Field("signature") String signature, @Field("first_name") String firstname, @Field("last_name") String lastname,
                                               @Field("email") String email, @Field("password") String password, @Field("username") String username,
                                               @Field("seat") String seat, @Field("travel_class") Integer travelClass, @Field("passenger_type") Integer passengerType,
                                               @Field("code") String code, @Field("platform") String platform, @Field("form_factor") String formFactor,
                                               @Field("version") String version, @Field("eula_agreed") Boolean eulaAgreed);

  /**
   * type and id fill the URL path; for example, type video with id 7 requests
   * service_filters/video/7.
   */
  @GET("service_filters/{type}/{id}")
  @Headers("AuthTokenRequired: true")
  Call<FilterCollection> getFilters(@Header("request_id") long requestId, @Path("type") String serviceName, @Path("id") long serviceId, @Query("locale") String locale);

  /**
   * This check and checkCode both post a signature alongside the value to test, and return a map
   * of string keys to booleans.
   */
  @FormUrlEncoded
  @POST("users/exists")
  Call<Map<String, Boolean>> checkUser(@Field("signature") String signature, @Field("email") String email, @Field("username") String username);

  @FormUrlEncoded
  @POST("applications/check_code")
  Call<Map<String, Boolean>> checkCode(@Field("signature") String signature, @Field("code") String code);

  /**
   * Returns plain strings. getTranslation takes its locale in the path rather than the query.
   */
  @GET("translations")
  Call<List<String>> getTranslations();

  @GET("translations/{locale}")
  Call<TranslationList> getTranslation(@Path("locale") String locale);

  /**
   * All requested names travel in the single resourcesNames path segment.
   */
  @GET("resources/{resourcesNames}")
  Call<Common> getCommon(@Header("request_id") long requestId, @Path("resourcesNames") String resourcesNames, @Query("locale") String locale);

  // Flight

  @GET("navigation/summary")
  Call<NavigationSummary> getNavigationSummary(@Header("request_id") long requestId, @Query("locale") String locale);

  /**
   * Overloaded with the next method. This one adds a from_timestamp query parameter; the next
   * omits it.
   */
  @GET("navigation/positions")
  Call<List<Position>> getPositions(@Header("request_id") long requestId, @Query("from_timestamp") long fromTimeStamp, @Query("locale") String locale);

  @GET("navigation/positions")
  Call<List<Position>> getPositions(@Header("request_id") long requestId, @Query("locale") String locale);

  /**
   * Filters by type plus a property/value pair. poi and poi_v2 are distinct endpoints with
   * different response types.
   */
  @GET("geo_data/poi")
  Call<ServerMapPoiWrapper> getGeoDataPoisWithPropertyValue(@Header("request_id") long requestId, @Query("type") String type, @Query("property") String property, @Query("value") String value, @Query("locale") String locale);

  /**
   * Same poi_v2 request as the next method, but the body stays a generic map instead of
   * ServerNewMapPoiWrapper.
   */
  @GET("geo_data/poi_v2")
  Call<Map<String, Object>> getGeoDataJsonWithPropertyValue(@Header("request_id") long requestId, @Query("type") String type, @Query("property") String property, @Query("value") String value, @Query("locale") String locale);

  @GET("geo_data/poi_v2")
  Call<ServerNewMapPoiWrapper> getGeoDataNewPoisWithPropertyValue(@Header("request_id") long requestId, @Query("type") String type, @Query("property") String property, @Query("value") String value, @Query("locale") String locale);

  /**
   * Served from flight/images rather than under geo_data.
   */
  @GET("flight/images")
  Call<ServerMapImageWrapper> getGeoDataImages(@Header("request_id") long requestId, @Query("locale") String locale);

  // Current App Tree
  @GET("applications/{appId}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getAppTree(@Path("appId") int appId, @Query("locale") String locale);

  /**
   * Entries in fieldsMap become extra query parameters next to locale.
   */
  @GET("services/{type}/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getService(@Header("request_id") long requestId, @Path("type") String type,
                        @Path("id") long id, @Query("locale") String locale, @QueryMap Map<String, String> fieldsMap);

  @GET("service_highlights/{type}/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getServiceHighlights(@Header("request_id") long requestId, @Path("type") String type,
                                  @Path("id") long id, @Query("locale") String locale);

  /**
   * Returns the model Context type, not Android's. Cache-Control: no-cache asks caches to
   * revalidate rather than serve a stored response.
   */
  @GET("context")
  @Headers("Cache-Control: no-cache")
  Call<Context> getContext();

  /**
   * This and the following node lookups differ only by path segment, and each returns a Node for
   * one id.
   */
  @GET("recipes/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getRecipeNode(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  @GET("videos/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getVideoNode(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  /**
   * Same as getVideoNode but with the with_children path suffix.
   */
  @GET("videos/{id}/with_children")
  @Headers("AuthTokenRequired: true")
  Call<Node> getVideoNodeWithChildren(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  @GET("audios/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getAudioNode(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  @GET("shop_products/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getShopProductNode(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  @GET("pdfs/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Node> getPdfNode(@Header("request_id") long requestId, @Path("id") long id, @Query("locale") String locale);

  /**
   * Single-shot upload; the MultipartBody.Part carries its own part name and content.
   */
  @Multipart
  @Headers("AuthTokenRequired: true")
  @POST("upload")
  Call<Map<String, Object>> upload(@Part MultipartBody.Part filePart);

  /**
   * Returns an untyped map and sends neither request_id nor locale.
   */
  @GET("upload/new")
  @Headers("AuthTokenRequired: true")
  Call<Map<String, Object>> getUploadId();

  /**
   * Sends one chunk per call. Each value is a separate named RequestBody part, and the upload id
   * goes in the path as a String, unlike the long content ids.
   */
  @Multipart
  @Headers("AuthTokenRequired: true")
  @POST("upload/{id}")
  Call<Map<String, Object>> uploadWithId(@Part("file") RequestBody file,
                                         @Part("prefix_folder") RequestBody prefixFolder,
                                         @Part("prefix") RequestBody prefix,
                                         @Part("chunk_index") RequestBody chunkIndex,
                                         @Part("chunk_size") RequestBody chunkSize,
                                         @Part("total_size") RequestBody totalSize,
                                         @Path("id") String uploadId);

  /**
   * Void means the response body is discarded, leaving only the status.
   */
  @DELETE("upload/{id}")
  @Headers("AuthTokenRequired: true")
  Call<Void> deleteUpload(@Header("request_id") long requestId, @Path("id") String uploadId);

  /**
   * The whole payload is a single form field string.
   */
  @FormUrlEncoded
  @Headers("AuthTokenRequired: true")
  @POST("share")
  Call<Map<String, Boolean>> share(@Field("payload") String payload);

  /**
   * The shop product id goes in the URL path, while the voucher code goes in the form body.
   */
  @FormUrlEncoded
  @Headers("AuthTokenRequired: true")
  @POST("users/me/vouchers/{id}")
  Call<Map<String, Object>> checkVoucherCode(@Path("id") long shopProductId, @Field("code") String code);

}
