/*
 * Sets foreground images from an @src list of semicolon-separated names. One name loads into an
 * ImageView through Picasso, several names become a level list, and for a SeekBar the first name
 * becomes the thumb. Each image prefers a processed file from the skin cache when the application
 * has a skin file, and otherwise uses the drawable resource with the same name.
 */
package com.ixdavel.ife.ui.skin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.ui.transform.ColorTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style to be applied to {@link ImageView} or {@link SeekBar}.
 */
public class SrcImageStyle extends SkinValueResolver {
  private static final String TAG = "g";

  /** One or more image sources; a {@link SeekBar} only uses the first one for its thumb. */
  private String[] sources;

  /** Create a new style using the properties of another. */
  public static SkinValueResolver copyStyle(SrcImageStyle style) {
    SrcImageStyle s = new SrcImageStyle();
    // The copy shares the same sources array.
    s.sources = style.sources;
    return s;
  }

  @Override protected final boolean applyAttribute(JSONObject jsonObject, String attribute, Object value)
      throws JSONException {
    if ("@src".equals(attribute)) {
      // The resolved value must be a string; "a;b;c" gives three sources.
      sources = ((String) resolveValue(jsonObject, (String) value)).split(";");
      return true;
    }
    return false;
  }

  @Override final void applyStyle(final View view, final String styleName) {
    if (sources != null) {
      Resources resources = view.getResources();

      MediaFile file = MediaUtils.getApplicationSkinFile(view.getContext(), ServerDataProvider.getInstance(view.getContext()).getApplicationNode());
      // Cached processed images are looked up only when the application has a skin file.
      boolean skinned = file != null;

      if (view instanceof ImageView) {
        ImageView imageView = (ImageView) view;
        File[] skinnedFiles = new File[sources.length];
        for (int i = 0; i < sources.length; i++) {
          if (skinned) {
            skinnedFiles[i] = CacheManager.findCachedImage(imageView.getContext(), "skins/drawable-processed/"+sources[i]);
          }
        }

        // A single source loads asynchronously, so the image appears after this method returns.
        if (sources.length == 1) {
          File skinnedFile = skinnedFiles[0];
          boolean skinnedFileExists = skinnedFile != null && skinnedFile.exists();
          RequestCreator creator = null;

          // A cached file is used only if it still exists on disk. Otherwise the resource is
          // tried, and when neither is found the view keeps its current image.
          if (skinnedFileExists) {
            creator = Picasso.with(imageView.getContext()).load(skinnedFile).noPlaceholder();
          } else {
            int drawableId = ViewUtils.getDrawableResId(resources, sources[0]);
            if (drawableId > 0) {
              creator = Picasso.with(imageView.getContext()).load(drawableId).noPlaceholder();
            } else {
              new StringBuilder("Cannot find drawableId for src=")
                      .append(sources[0]);
            }
          }

          if (creator != null) {
            if (ViewUtils.shouldAutoMirror(imageView)) {
              creator.transform(new ColorTransformation());
            }
            creator.into(imageView);
          }

        } else {
          // Image i covers levels i-1 to i, and the first matching entry wins, so level n shows
          // image n; for example, level 0 shows image 0. These bitmaps are decoded synchronously
          // rather than through Picasso.
          LevelListDrawable d = new LevelListDrawable();
          for (int i = 0; i < sources.length; i++) {
            d.addLevel(i-1, i, new BitmapDrawable(resources,
                skinnedFiles[i] != null && skinnedFiles[i].exists() ? BitmapFactory.decodeFile(skinnedFiles[i].getAbsolutePath()) : BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[i]))));
          }
          imageView.setImageDrawable(d);
        }
      } else if (view instanceof SeekBar) {
        SeekBar seekBar = (SeekBar) view;
        // Only the first source is used for the thumb. The pressed and normal states each decode
        // their own copy of the same image.
        File skinnedFile = skinned ? CacheManager.findCachedImage(seekBar.getContext(), "skins/drawable-processed/"+sources[0]): null;

        Drawable[] layers = new Drawable[1];
        StateListDrawable finalDrawable = new StateListDrawable();
        finalDrawable.addState(BackgroundStyle.stateSets.get("pressed"), createDrawable(resources, skinnedFile != null &&
            skinnedFile.exists() ? BitmapFactory.decodeFile(skinnedFile.getAbsolutePath()): BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[0])), ViewUtils.shouldAutoMirror(seekBar)));
        finalDrawable.addState(BackgroundStyle.stateSets.get("normal"), createDrawable(resources, skinnedFile != null &&
            skinnedFile.exists() ? BitmapFactory.decodeFile(skinnedFile.getAbsolutePath()): BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[0])), ViewUtils.shouldAutoMirror(seekBar)));

        layers[0] = finalDrawable;
        seekBar.setThumb(new LayerDrawable(layers));

      }

    }
  }

  /**
   * Wraps the bitmap, first passing it through the color filter when the view should auto-mirror.
   */
  private static Drawable createDrawable(Resources resources, Bitmap bitmap, boolean shouldAutoMirror) {
    return new BitmapDrawable(resources, shouldAutoMirror ? ColorTransformation.applyFilter(bitmap) : bitmap);
  }
}
