package com.sydevo.download;

import android.net.Uri;
import android.os.StatFs;

import c.aa;
import c.ac;
import c.ad;
import c.c_2;
import c.d_2;
import c.e_2;
import c.x;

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

    private final e_2.a_2 client;
    private final c_2 cache;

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
        this(new x.a_2().a(new c_2(cacheDir, maxSize)).a());
    }

    /**
     * Create a new downloader that uses the specified OkHttp instance and its cache.
     */
    private OkHttpDownloader(x client) {
        this.client = client;
        // shutdown() closes this same cache object taken from the client.
        this.cache = client.l;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        d_2 cacheControl = null;
        // A zero policy leaves cacheControl null, so no Cache-Control header is touched on the
        // request.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = d_2.b;
            } else {
                d_2.a_2 builder = new d_2.a_2();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.a = true;
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.b = true;
                }
                cacheControl = builder.a();
            }
        }

        aa.a_2  builder = new aa.a_2().a(uri.toString());
        if (cacheControl != null) {
            String cc = cacheControl.toString();
            // An empty directive string goes through b rather than sending an empty Cache-Control
            // value.
            if (cc.isEmpty()) {
                builder.b("Cache-Control");
            } else {
                builder.a("Cache-Control", cc);
            }
        }

        ac response = client.a(builder.a()).b();
        int responseCode = response.c_4;
        // Any code of 300 or more is an error. The body is closed first because the caller never
        // receives it.
        if (responseCode >= 300) {
            response.g.close();
            throw new Downloader.ResponseException(responseCode + " " + response.d, networkPolicy, responseCode);
        }

        boolean fromCache = response.i != null;

        ad responseBody = response.g;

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
