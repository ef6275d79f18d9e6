/*
 * Downloads a subtitle MediaFile into the app's "subtitles" cache directory on a background
 * thread, and reuses the cached copy when one already exists. fetchSubtitleFile builds the server
 * URL, rejects source names that resolve outside the cache directory, and streams the response
 * through writeStreamToFile. onPostExecute then passes the resulting File, or null, to the
 * DownloadCallback on the main thread. A cancelled task deletes its partial file, and AsyncTask
 * does not call onPostExecute for it.
 */
package com.ixdavel.ife.catalog.player.video;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SubtitleDownloadTask extends AsyncTask<MediaFile, Void, File> {
    private final Context context;
    private static final String TAG = "f";
    private final DownloadCallback callback;
    private MediaFile mediaFile;

    public SubtitleDownloadTask(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(MediaFile... params) {
        return fetchSubtitleFile(params);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        new StringBuilder("onPostExecute:").append(file != null ? file.getAbsolutePath() : null);
        // The callback receives null when the URL is malformed, the connection fails or the source
        // name escapes the cache directory.
        callback.onDownloaded(file);
    }

    /**
     * Copies the stream in 1 KB chunks and closes both streams whatever the outcome, swallowing
     * errors from close.
     */
    private void writeStreamToFile(InputStream inputStream, File fileToWriteTo) {
        // creates the parent folders, then removes the folder made at the file's own path
        fileToWriteTo.mkdirs();
        fileToWriteTo.delete();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileToWriteTo);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream; a cancel check on each chunk stops the copy early.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (!isCancelled()) {
                    outputStream.write(buffer, 0, bytesRead);
                } else {
                    break;
                }
            }
            // A truncated file is removed here because fetchSubtitleFile treats any existing file
            // as a cache hit and would never download it again.
            if (isCancelled()) {
                fileToWriteTo.delete();
            }
        } catch (IOException e) {
            // The partial file is deleted for the same reason, and the error is not passed on, so
            // the caller still returns the path.
            fileToWriteTo.delete();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    private File fetchSubtitleFile(MediaFile... mediaFiles) {
        // Only the first argument is downloaded; executing with no arguments throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        this.mediaFile = mediaFiles[0];
        String subtitleUrl = MediaUtils.getMediaFileUrl(ServerDataProvider.getInstance(context), mediaFile);
        // The server-supplied src is used as a relative path, so it may name subdirectories, which
        // writeStreamToFile creates.
        File cacheFile = new File(CacheManager.getOrCreateCacheDir(context, "subtitles"), mediaFile.getSrc());
        // Canonical paths resolve ".." and links, so a src such as "../x" that lands outside the
        // subtitles directory yields null before any network access.
        if (!isInsideDirectory(new File(CacheManager.getOrCreateCacheDir(context, "subtitles"), "."), cacheFile)) {
            return null;
        }
        // Check if the file is already present.

        if (!cacheFile.exists()) {
            HttpURLConnection connection;
            try {
                URL url = new URL(subtitleUrl);
                // HttpURLConnection's getInputStream throws an IOException for error status codes,
                // so an HTTP failure takes the null branch below.
                connection = (HttpURLConnection) url.openConnection();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                writeStreamToFile(stream, cacheFile);
                new StringBuilder("Does the file exist now ? : ").append(cacheFile.exists());
            } catch (MalformedURLException unsupportedEncodingException) {
                // Not much we can do here. The source file path is invalid
                return null;
            } catch (IOException e) {
                // Unable to open the connection. Not much
                // we can do here.
                return null;
            }
        }
        // The path is returned whether or not writeStreamToFile kept the file, because its write
        // errors are not passed back here.
        return cacheFile;
    }

    /**
     * The trailing separator keeps siblings from matching by prefix: for base "/c/subtitles/",
     * "/c/subtitles2/a.srt" fails and "/c/subtitles/a.srt" passes. The directory itself also
     * fails, and any I/O error counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called on the main thread with the cached file, or with null on failure.
     */
    public interface DownloadCallback {
        void onDownloaded(File file);
    }
}
