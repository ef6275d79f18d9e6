/*
 * OkHttp interceptor that, for requests whose AuthTokenRequired header is "true", adds a Bearer
 * Authorization header from the stored token before passing the request on. A 200 response with a
 * body must declare an application/json content type, otherwise the call fails with an
 * IOException. When the request carries a request_id header, its numeric value keys an
 * HttpExpiration row written through the ServerDataProvider singleton, so that provider must be
 * obtainable from the context given here.
 */
package com.ixdavel.ife.dataprovider;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.model.HttpExpiration;
import com.ixdavel.ife.model.UgoAuthentication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Adds the authorization header, checks the response content type and stores the cache expiration.
 */
public class AuthInterceptor implements Interceptor
{
	private static final String TAG = AuthInterceptor.class.getSimpleName();

    private final Context context;
    private final SimpleDateFormat dateFormat;
    private final DaoSession daoSession;

    public AuthInterceptor(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
        this.dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String requestId = request.header("request_id");

        // Check whether the request needs an auth token
        boolean authRequired = "true".equals(request.header("AuthTokenRequired"));
        if (authRequired) {
			String value = null;
			// The token is read as the row with key 1; with no row, or an empty token, the request
			// goes on without an Authorization header.
			UgoAuthentication token = this.daoSession.getUgoAuthenticationDao().load(1L);
			if (token != null) {
				value = "Bearer " + token.getToken();
			}
	        if (!TextUtils.isEmpty(value)) {
	            request = request.newBuilder().addHeader("Authorization", value).build();
	        } else {
		        new StringBuilder("Cannot add auth to call: no auth token available -->").append(request);
	        }
        }

        // Process the request
	    Response response = chain.proceed(request);

        if (response.code() == 200 && response.body() != null) {
            MediaType contentType = response.body().contentType();
            // Only type and subtype are compared, so "application/json; charset=utf-8" passes,
            // while a missing content type fails.
            if (contentType == null || !"application".equals(contentType.type()) || !"json".equals(contentType.subtype())) {
	            // Closing the body before throwing releases the connection, since the caller never
	            // receives this response.
	            response.body().close();
	            throw new IOException("Invalid content type:" + contentType);
            }
        }

        if (requestId != null) {
            ServerDataProvider provider = ServerDataProvider.getInstance(this.context);
            // request_id must be a decimal long; anything else throws NumberFormatException here,
            // after the response has already arrived.
            long requestDate = Long.valueOf(requestId).longValue();
            int expiresInMs;
            if (response.isSuccessful()) {
                expiresInMs = 86400;
            } else {
                expiresInMs = 0;
            }

            new StringBuilder("setHttpExpirationDate:").append(requestDate).append("/").append(expiresInMs).append("s");
            // Successful responses expire 86400 × 1000 ms (one day) after now; failed ones expire
            // now, so they count as stale at once.
            HttpExpiration expiration = new HttpExpiration(Long.valueOf(requestDate), Long.valueOf(System.currentTimeMillis() + (long)expiresInMs * 1000L));
            provider.dbWriter.insertOrUpdate(provider.writeSession.getHttpExpirationDao(), expiration);
        }

        return response;
    }
}
