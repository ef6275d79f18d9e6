/*
 * Builds the OkHttp interceptor list in a fixed order. An AuthInterceptor comes first when a
 * DaoSession is given. A body-level logging interceptor follows when the debug boolean resource is
 * true. Last is a mock interceptor, loaded by class name, when tests are running.
 */
package com.ixdavel.ife.dataprovider;

import android.content.Context;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.util.ActivityUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class InterceptorFactory {

  public static List<Interceptor> createInterceptors(
      Context context,
      String mockInterceptorClassName,
      DaoSession daoSession) {

    List<Interceptor> interceptors = new ArrayList<>();

    if (daoSession != null) {
      interceptors.add(new AuthInterceptor(context, daoSession));
    }

    if (context.getResources().getBoolean(R.bool.debug)) {
      HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
      // BODY level logs request and response lines, headers and full bodies.
      logging.setLevel(HttpLoggingInterceptor.Level.BODY);
      interceptors.add(logging);
    }

    if (ActivityUtils.isRunningTests()) {
      try {
        // The named class needs a public constructor taking a Context. Any failure to load, build
        // or cast it aborts with IllegalStateException.
        Class cl = Class.forName(mockInterceptorClassName);
        Constructor cons = cl.getConstructor(Context.class);
        Object interceptor = cons.newInstance(context);
        interceptors.add((Interceptor) interceptor);
      } catch (Exception ex) {
        throw new IllegalStateException("The mock interceptor cannot be created", ex);
      }
    }
    return interceptors;
  }

  /**
   * Passes no DaoSession, so the result never contains an AuthInterceptor.
   */
  public static List<Interceptor> createDefaultInterceptors(Context context) {
    return createInterceptors(
        context,
        "com.ixdavel.ife.mock.MockInterceptor",
        null);
  }
}
