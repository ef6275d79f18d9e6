/*
 * Polls the server's status endpoint until it leaves the starting state or a timeout runs out, and
 * records each status it fetches in private SharedPreferences under the ServerStatus key. The
 * Retrofit service is built lazily with the default interceptors and the platform API URL, and the
 * preferences are opened lazily; both getters are synchronized, so concurrent first calls create
 * one instance. Fetches run synchronously, so waitForServer blocks its calling thread.
 */
package com.ixdavel.ife.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.ixdavel.ife.dataprovider.ServerStatusHelper.Companion.Keys;
import com.ixdavel.ife.model.ServerStatus;
import com.ixdavel.ife.platform.PlatformPrefs;

import java.io.IOException;
import java.util.Iterator;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServerStatusHelper {
	private static final String TAG = ServerStatusHelper.class.getSimpleName();
	private static final String PREF_FILE = "PREF_FILE_SERVER_STATUS";
    public static final Companion Companion = new Companion();

	final Context context;
	private SharedPreferences prefs;
	private ServerStatusApi serverStatusService;

    public ServerStatusHelper(Context context) {
        this.context = context;
    }

	public static final class Companion {
		private Companion() {
	    }

		public enum Keys {
			ServerStatus
		}
	}

    	/**
    	 * Defaults to ready: an unreachable server or a non-successful reply both count as ready
    	 * and are stored as such.
    	 */
    	private ServerStatus.Status fetchServerStatus() {
        ServerStatus.Status result = ServerStatus.Status.ready;

        try {
            Response<ServerStatus> response = this.getServerStatusService().getStatus().execute();
            if (response.isSuccessful()) {
                result = response.body().getStatus();
            }
        } catch (IOException ex) {
            // the server is considered ready when it cannot be reached
        }

        // Stores the enum ordinal, so reordering the ServerStatus.Status values changes how stored
        // numbers read back.
        getPrefs().edit().putInt(Keys.ServerStatus.name(), result.ordinal()).apply();
        return result;
    }

	/**
	 * Returns true only when the last fetched status is ready; a timeout or an interruption while
	 * still starting, or any other status, gives false. A timeoutMs of 0 or less fetches nothing
	 * and returns false.
	 */
	public final boolean waitForServer(long timeoutMs) {
        long startTime = System.currentTimeMillis();
        ServerStatus.Status serverStatus = ServerStatus.Status.starting;

        while (serverStatus == ServerStatus.Status.starting) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= timeoutMs) {
                break;
            }

            try {
                serverStatus = this.fetchServerStatus();
                new StringBuilder("serverstatus=").append(serverStatus);
                // Example with timeoutMs 12000 and fast fetches: sleeps of 5000, 5000 and 2000 ms,
                // after which the elapsed check ends the loop.
                if (serverStatus == ServerStatus.Status.starting) {
                    // wait at most 5 seconds and never beyond the timeout
                    Thread.sleep(Math.min(5000, Math.max(0L, startTime + timeoutMs - System.currentTimeMillis())));
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag that sleep cleared, so callers can still see it.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return serverStatus == ServerStatus.Status.ready;
	}

	/** Creates the status service on first use. */
    private synchronized ServerStatusApi getServerStatusService() {
		if (serverStatusService == null) {
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			// Interceptors are added in the order the factory yields them.
			Iterable interceptors = InterceptorFactory.createDefaultInterceptors(context.getApplicationContext());
			Iterator interceptorIterator = interceptors.iterator();
			if (interceptorIterator.hasNext()) {
				while (true) {
					Interceptor intercept = (Interceptor) interceptorIterator.next();
					clientBuilder.addInterceptor(intercept);
					if (!interceptorIterator.hasNext()) {
						break;
					}
				}
			}

			com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
			// A Java field such as someField is read from the JSON key some_field.
			gsonBuilder.setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
			Retrofit retrofitBuilder = new Retrofit.Builder().baseUrl(PlatformPrefs.getApiUrl(context)).addConverterFactory((Converter.Factory) GsonConverterFactory.create(gsonBuilder.create())).client(clientBuilder.build()).build();
			serverStatusService = retrofitBuilder.create(ServerStatusApi.class);
		}
		return serverStatusService;
	}

	/** Opens the server status preferences on first use. */
    public final synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			// Mode 0 is Context.MODE_PRIVATE.
			prefs = context.getSharedPreferences(PREF_FILE, 0);
		}
		return prefs;
    }
}
