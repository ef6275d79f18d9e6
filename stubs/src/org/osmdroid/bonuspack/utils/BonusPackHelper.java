/*
 * Stand-in for osmbonuspack's BonusPackHelper (not served): fetches a URL as text, here with OkHttp.
 */
package org.osmdroid.bonuspack.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BonusPackHelper {

    private static final OkHttpClient client = new OkHttpClient();

    /** The body of a GET of the URL, or null when the request fails or is not answered with 2xx. */
    public static String requestStringFromUrl(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
