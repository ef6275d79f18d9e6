package com.ixdavel.ife.mock;

import android.content.Context;

import com.ixdavel.ife.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Test side of InterceptorFactory: under tests the app calls "http://fakefortests"; this sends
 * those calls to the content server stand-in (system property ife.server, else server_url). The
 * property is read at each call: the application builds its clients before a test starts the
 * stand-in.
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
        HttpUrl server = HttpUrl.get(System.getProperty("ife.server", serverUrl));
        HttpUrl target = server.newBuilder()
                .encodedPath(server.encodedPath() + url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery())
                .build();
        return chain.proceed(chain.request().newBuilder().url(target).build());
    }
}
