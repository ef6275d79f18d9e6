/*
 * Grabs a frame of the video at the saved VideoShortcut position, halves it and stores it as a PNG
 * in the "shortcut" cache directory. It then writes that file path into the shortcut. A missing
 * frame, a failed save or an OutOfMemoryError instead reset the shortcut's file path to an empty
 * string. Without a stored shortcut it does nothing.
 */
package com.ixdavel.ife.catalog;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;
import com.squareup.picasso.Picasso;

import java.io.File;

public class VideoShortcutThumbnailTask implements Runnable {

    private static final String TAG = "a";
    private final Context context;
    private final String imageUrl;


    public VideoShortcutThumbnailTask(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }


    @Override public void run() {
        try {
            VideoShortcut shortcut = ShortcutManager.getShortcut(context, VideoShortcut.class);
            if (shortcut == null) {
                return;
            }

            Bitmap frame = MediaUtils.getVideoFrame(imageUrl, shortcut.position);
            if (frame == null) {
                clearShortcutPath();
                return;
            }
            // Halves each dimension without filtering, e.g. 1280x720 becomes 640x360.
            frame = Bitmap.createScaledBitmap(frame, frame.getWidth() / 2, frame.getHeight() / 2, false);

            File cacheDir = CacheManager.getOrCreateCacheDir(context, "shortcut");
            File output = new File(cacheDir, "videoshortcut.png");
            if (CacheManager.saveBitmap(output, frame, Bitmap.CompressFormat.PNG)) {

                // The shortcut is read again after extraction and save; if it is gone by then, the
                // new file is deleted rather than attached.
                VideoShortcut updatedShortcut = ShortcutManager.getShortcut(context, VideoShortcut.class);

                if (updatedShortcut == null) {
                    output.delete();
                    return;
                }

                updatedShortcut.filepath = output.getAbsolutePath();
                // The same file name is reused each run, so Picasso's cached image for it is
                // invalidated before the path is saved.
                Picasso.with(context).invalidate(output);
                ShortcutManager.saveShortcut(context, updatedShortcut);
            } else {
                clearShortcutPath();
            }

        } catch (OutOfMemoryError e) {
            clearShortcutPath();
        }
    }


    /**
     * Resets the path to an empty string rather than removing the shortcut, and does nothing when
     * none is stored.
     */
    private void clearShortcutPath() {
        VideoShortcut shortcut = ShortcutManager.getShortcut(context, VideoShortcut.class);
        if (shortcut == null) {
            return;
        }
        shortcut.filepath = "";
        ShortcutManager.saveShortcut(context, shortcut);
    }

}
