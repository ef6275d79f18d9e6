/*
 * Loads a media archive from a directory by reading its config.json, whose top-level keys each map
 * to a JSON array of media items. Items are parsed, sorted and grouped under their key in
 * itemsByKey, which stays null until loadArchive fills it. resolveFile turns a listed file entry
 * into a path under the archive root.
 */
package com.ixdavel.ife.dataprovider;

import android.content.Context;

import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.util.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaArchive {
  private static final String TAG = "b";


  private List<MediaItem> items;
  private String rootFilePath;

  public Map<String, List<MediaItem>> itemsByKey;

  public static MediaArchive loadArchive(Context context, File archiveFile) {


    File configFile = CacheManager.getSavedFile(context, archiveFile.getAbsoluteFile(), "config.json");
    // A missing config file, like a JSONException below, yields null rather than a partial
    // archive.
    if (!configFile.exists()) {
      new StringBuilder("no config file in archive:").append(configFile.getAbsolutePath());
      return null;
    }

    MediaArchive result = new MediaArchive();
    result.rootFilePath = archiveFile.getAbsolutePath();
    try {
      JSONObject jsonArchive = JsonHelper.getJSONObjectFromFile(configFile);

      new StringBuilder("jsonArchive :: ").append(jsonArchive.toString());

      result.itemsByKey = new HashMap<>();


      for (Iterator<String> ki = jsonArchive.keys(); ki.hasNext(); ) {
        String key = ki.next();

        // A value that is not a JSON array throws ClassCastException, which is not caught here.
        JSONArray jsonList = (JSONArray) jsonArchive.get(key);

        List<MediaItem> list = new ArrayList<>(jsonList.length());

        for (int i = 0; i < jsonList.length(); i++) {
          list.add(MediaItem.fromJSONObject(jsonList.getJSONObject(i)));
        }

        // Order comes from MediaItem's own compareTo.
        Collections.sort(list);

        result.itemsByKey.put(key, list);

      }

    } catch (JSONException e) {
      return null;
    }

    return result;

  }

  /**
   * Returns a file under the archive root only when the item lists a file with the same src. For
   * example, src videos/a.mp4 gives root/videos/a.mp4; otherwise the result is null.
   */
  public final File resolveFile(MediaFile mf, MediaItem item) {
    for (MediaFile f : item.getFiles()) {
      if (mf.getSrc().equals(f.getSrc())) {
        return new File(rootFilePath, mf.getSrc());
      }
    }

    return null;
  }

  @Override
  public String toString() {
    return "rootFilePath=" + this.rootFilePath + ", items=" + items;
  }
}
