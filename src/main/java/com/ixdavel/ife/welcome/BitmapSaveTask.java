/*
 * Saves a world preview bitmap as worldpreview/<id>.png in the cache directory. It records the
 * file's absolute path in preferences under the id only when the write succeeds.
 */
package com.ixdavel.ife.welcome;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.PreferenceStore;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BitmapSaveTask implements Runnable {

  private final static String TAG = "j";

  private final Context context;

  private final Long id;

  private final Bitmap bitmap;

  public BitmapSaveTask(Context context, Long id, Bitmap bitmap) {
    new StringBuilder("constructor:").append(id);
    this.context = context;
    this.id = id;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    File local = new File(CacheManager.getOrCreateCacheDir(context, "worldpreview/"), this.id + ".png");
    local.getParentFile().mkdirs();
    boolean result = CacheManager.saveBitmap(local, bitmap, Bitmap.CompressFormat.PNG);
    // Picasso's cached copy is dropped even after a failed write, so later loads of this file read
    // it from disk again.
    Picasso.with(context).invalidate(local);
    if (!result) {
      return;
    }
    PreferenceStore.putWorldPreviewPath(context, this.id, local.getAbsolutePath());
  }
}
