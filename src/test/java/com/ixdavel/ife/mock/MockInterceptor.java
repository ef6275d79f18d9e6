package com.ixdavel.ife.mock;

import android.content.Context;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Test side of InterceptorFactory: under tests the app calls "http://fakefortests"; this sends
 * those calls to the in-process content server stand-in, started at the first call, so that the
 * tests reach no other server. LaunchApp (system property ife.launch) goes to server_url instead,
 * the stand-in the README starts.
 */
public class MockInterceptor implements Interceptor {
    private final String serverUrl;

    public MockInterceptor(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        if (!"fakefortests".equals(url.host())) {
            return chain.proceed(chain.request());
        }
        HttpUrl server = HttpUrl.get(Boolean.getBoolean("ife.launch") ? serverUrl : StandIn.server().baseUrl());
        HttpUrl target = server.newBuilder()
                .encodedPath(server.encodedPath() + url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery())
                .build();
        return chain.proceed(chain.request().newBuilder().url(target).build());
    }
}
