package com.sydevo.download;

import android.net.Uri;
import android.os.StatFs;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;

/** A {@link Downloader} which uses OkHttp to download images. */
public final class OkHttpDownloader implements Downloader {
    /**
     * Worked example: a 64 GB volume gives about 1.28 GB at 2%, clamped to 50 MB; a 100 MB volume
     * gives 2 MB, raised to 5 MB. If StatFs rejects the path, the size stays at the 5 MB minimum.
     */
    private static long calculateCacheSize(File dir) {
        // 5 MB minimum
        long size = 5242880L;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The block count is widened to long before multiplying so that volumes over 2 GB do
            // not overflow int.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min (5 MB) / max (50 MB) size for disk cache.
        return Math.max(Math.min(size, 52428800L), 5242880L);
    }

    private final Call.Factory client;
    private final Cache cache;

    /**
     * Create new downloader that uses OkHttp with an image cache in the given directory.
     *
     * @param cacheDir The directory in which the cache should be stored
     */
    public OkHttpDownloader(final File cacheDir) {
        this(cacheDir, calculateCacheSize(cacheDir));
    }

    /**
     * Create new downloader that uses OkHttp with an image cache in the given directory.
     *
     * @param cacheDir The directory in which the cache should be stored
     * @param maxSize The size limit for the cache.
     */
    private OkHttpDownloader(final File cacheDir, final long maxSize) {
        this(new OkHttpClient.Builder().cache(new Cache(cacheDir, maxSize)).build());
    }

    /**
     * Create a new downloader that uses the specified OkHttp instance and its cache.
     */
    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
        // shutdown() closes this same cache object taken from the client.
        this.cache = client.cache();
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A zero policy leaves cacheControl null, so no Cache-Control header is touched on the
        // request.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        // Any code of 300 or more is an error. The body is closed first because the caller never
        // receives it.
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        boolean fromCache = response.cacheResponse() != null;

        ResponseBody responseBody = response.body();

        // The body stream is left open; the caller owns it and must close it.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        // Failures while closing the cache at shutdown are ignored.
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }

}
