/*
 * Applies skin images to views from style JSON. A semicolon-separated foreground list becomes an
 * ImageView's image or a SeekBar's thumb, and a JSON list of sized background images becomes a
 * view's background once the view has been laid out. applyAttribute fills the sources and images
 * fields, and applyStyle then reads them. Each image prefers a processed file from the skin cache
 * when the application has a skin file, and otherwise uses the drawable resource of the same name.
 * Background loads go through Picasso with a target held in the view's R.id.target tag; if a load
 * fails, the background images are dropped and the style is applied again.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.ui.transform.ColorTransformation;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style applying foreground images to {@link ImageView} or {@link SeekBar} and background images to other views.
 */
public class ImageStyle extends SkinValueResolver {
  static final String TAG = "f";

  /** One or more image sources; a {@link SeekBar} only uses the first one for its thumb. */
  private String[] sources;

  /**
   * A background image candidate with its pixel size and crop mode. Candidates are ordered by
   * area, so sorting puts the smallest first.
   */
  private static final class ImageResource implements Comparable {
    private final String path;
    private final int width;
    private final int height;
    private final CropTransformation.CropType cropType;

    ImageResource(String path, int width, int height, String cropType) {
      this.path = path;
      this.width = width;
      this.height = height;
      // A missing or empty crop type means StartCrop. Any other value must be a CropType constant
      // name, because valueOf throws IllegalArgumentException otherwise.
      this.cropType = TextUtils.isEmpty(cropType) ? CropTransformation.CropType.StartCrop: CropTransformation.CropType.valueOf(cropType);
    }

    /**
     * Picks the smallest image that covers the view in both dimensions, or the largest image when
     * none does. For images of 100x100, 200x150 and 400x300, a 180x120 view gets 200x150 and a
     * 500x500 view gets 400x300. The list must be non-empty, and it is sorted in place, so the
     * caller's list keeps the new order.
     */
    public static ImageResource selectImage(List<ImageResource> sources, int width, int height) {
      Collections.sort(sources);
      for (ImageResource i : sources) {
        if (i.width >= width && i.height >= height) return i;
      }
      return sources.get(sources.size()-1);
    }

    @Override public final int compareTo(Object another) {
      ImageResource other = (ImageResource) another;
      // The result is negative, zero or positive as this image's area is smaller than, equal to or
      // larger than the other's. Images of equal area compare as equal even when their sizes
      // differ.
      return this.width * this.height - (other.width * other.height);
    }

    @Override public final boolean equals(Object o) {
      if (!(o instanceof ImageResource)) return false;
      ImageResource i = (ImageResource) o;
      return i.path.equals(path) && i.width == width && i.height == height && i.cropType.equals(cropType);
    }

    @Override public final String toString() {
      return "ImageResource{" +
              "path='" + path + '\'' +
              ", width=" + width +
              ", height=" + height +
              ", cropType=" + cropType +
              '}';
    }

    @Override public final int hashCode() {
      // Hashes the same four fields that equals compares, so equal resources hash alike.
      return String.format("%s%d%d%s", path, width, height, cropType).hashCode();
    }
  }

  /** One or more {@link ImageResource}. */
  List<ImageResource> images;

  /** Create a new style using the properties of another. */
  public static SkinValueResolver copyStyle(ImageStyle style) {
    ImageStyle s = new ImageStyle();
    // The copy shares the same sources array and images list, so an in-place sort by selectImage
    // is seen by both styles.
    s.sources = style.sources;
    s.images = style.images;
    return s;
  }

  @Override protected final boolean applyAttribute(JSONObject jsonObject, String attribute, Object value)
      throws JSONException {
    if ("@fg_image".equals(attribute)) {
      // A Java or JSON null clears the foreground sources. Otherwise the value goes through
      // resolveValue, must yield a string, and is split on ';' into one source per image, so "a;b"
      // gives two sources.
      if (value == null || value.equals(JSONObject.NULL)) {
        sources = null;
      } else {
        sources = ((String) resolveValue(jsonObject, (String) value)).split(";");
      }
      return true;
    } else if ("@bg_image".equals(attribute)) {
      if (value == null || value.equals(JSONObject.NULL)) {
        images = null;
      } else {
        // The resolved value must be a JSONArray of image objects. A null result gives an empty
        // list, which applyStyle treats as no background images.
        images = parseImages((JSONArray) resolveValue(jsonObject, (String) value));
      }

    }
    return false;
  }

  @Override final void applyStyle(final View view, final String styleName) {
    if (sources != null) {
      Resources resources = view.getResources();

      MediaFile file = MediaUtils.getApplicationSkinFile(view.getContext(), ServerDataProvider.getInstance(view.getContext()).getApplicationNode());
      // Cached processed images are looked up only when the application has a skin file; otherwise
      // every image comes from drawable resources.
      boolean skinned = file != null;

      if (view instanceof ImageView) {
        ImageView imageView = (ImageView) view;
        File[] skinnedFiles = new File[sources.length];
        for (int i = 0; i < sources.length; i++) {
          if (skinned) {
            skinnedFiles[i] = CacheManager.findCachedImage(imageView.getContext(), "skins/drawable-processed/"+sources[i]);
          }
        }

        if (sources.length == 1) {
          // With one source, Picasso loads the image asynchronously straight into the ImageView,
          // falling back to the drawable resource named by the source.
          loadInto(skinnedFiles[0], imageView, ViewUtils.getDrawableResId(resources, sources[0]), null, null);
        } else {
          // Several sources become level-list entries where image i covers levels i-1 to i.
          // Because the first matching entry wins, level 0 shows image 0 and level 2 shows image
          // 2. These bitmaps are decoded synchronously on the calling thread.
          LevelListDrawable d = new LevelListDrawable();
          for (int i = 0; i < sources.length; i++) {
            d.addLevel(i-1, i, new BitmapDrawable(resources,
                skinnedFiles[i] != null && skinnedFiles[i].exists() ? BitmapFactory.decodeFile(skinnedFiles[i].getAbsolutePath()) : BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[i]))));
          }
          imageView.setImageDrawable(d);
        }
      } else if (view instanceof SeekBar) {
        SeekBar seekBar = (SeekBar) view;
        File skinnedFile = skinned ? CacheManager.findCachedImage(seekBar.getContext(), "skins/drawable-processed/"+sources[0]): null;

        Drawable[] layers = new Drawable[1];
        StateListDrawable finalDrawable = new StateListDrawable();
        // The pressed and normal thumb states get the same image, decoded once for each state,
        // with the color filter applied when the SeekBar should auto-mirror.
        finalDrawable.addState(BackgroundStyle.stateSets.get("pressed"), createDrawable(resources, skinnedFile != null &&
            skinnedFile.exists() ? BitmapFactory.decodeFile(skinnedFile.getAbsolutePath()): BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[0])), ViewUtils.shouldAutoMirror(seekBar)));
        finalDrawable.addState(BackgroundStyle.stateSets.get("normal"), createDrawable(resources, skinnedFile != null &&
            skinnedFile.exists() ? BitmapFactory.decodeFile(skinnedFile.getAbsolutePath()): BitmapFactory.decodeResource(resources, ViewUtils.getDrawableResId(resources, sources[0])), ViewUtils.shouldAutoMirror(seekBar)));

        layers[0] = finalDrawable;
        seekBar.setThumb(new LayerDrawable(layers));
      }

    }

    if (images != null && !images.isEmpty()) {
      // A view whose tag equals its parent's tag gets no background image here.
      if (view.getParent() != null && view.getTag().equals(((View) view.getParent()).getTag())) return;

      // SeekBar and WebView views never get a background image. Other views wait for a layout pass
      // so that their measured size can choose the image and the crop size.
      if (!(view instanceof SeekBar) && !(view instanceof WebView)) {
        // lets find the size of the container view
        view.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
              int width = view.getMeasuredWidth();
              int height = view.getMeasuredHeight();

              // While either measured size is zero the listener stays registered, so a later
              // layout pass can try again. Once both sizes are positive, the listener removes
              // itself so the image is chosen only once.
              if (height > 0 && width > 0) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Cancels any load still pending for this view from an earlier application of the
                // style before starting a new one.
                if (view.getTag(R.id.target) != null) {
                  Picasso.with(view.getContext()).cancelRequest((Target) view.getTag(R.id.target));
                  view.setTag(R.id.target, null);
                }

                Target target = new Target() {
                  @Override public final void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                    view.setTag(R.id.target, null);
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                  }

                  // On failure the background images are cleared on this style object, not just
                  // for this view. The style is then applied again, so only the foreground sources
                  // take effect.
                  @Override public final void onBitmapFailed(final Drawable errorDrawable) {
                    view.setTag(R.id.target, null);
                    images = null;
                    applyStyle(view, styleName);
                  }

                  @Override public final void onPrepareLoad(final Drawable placeHolderDrawable) {

                  }
                };

                ImageResource selected = ImageResource.selectImage(images, width, height);
                File file = CacheManager.findCachedImage(view.getContext(), "skins/drawable-processed/"+selected.path);
                int drawableId = ViewUtils.getDrawableResId(view.getResources(), selected.path);

                if (file != null) new StringBuilder("we have a skinned file:").append((file.getAbsolutePath())).append(" for imageResource:").append(selected).append(", view tag=").append(view.getTag());

                // Keeping the target in the view's tag lets a later pass cancel it and keeps it
                // referenced until the load finishes.
                view.setTag(R.id.target, target);
                // Only views other than ImageView are cropped to the measured size with the
                // selected crop type. In every case the bitmap becomes the view's background
                // through the target.
                loadInto(file, view, drawableId, target, !(view instanceof ImageView) ? new CropTransformation(width, height, selected.cropType) : null);
              } else {
                new StringBuilder("Invalid container dimensions:").append(width).append("x").append(height)
                    .append(" for view with tag=").append(view.getTag())
                    .append(" while loading images:").append(images)
                    .append(", waiting for next global layout");
              }
            }
          }
        );
      }
    }
  }

  /**
   * Loads from the file when it exists, otherwise from the drawable resource when its id is
   * positive, and otherwise loads nothing. With a target the bitmap goes to the target; without
   * one, only an ImageView receives it.
   */
  static void loadInto(File file, View view, int drawableId, Target target, Transformation transformation) {
    RequestCreator creator = null;
    if (file != null && file.exists()) {
      creator = Picasso.with(view.getContext()).load(file);
    } else if (drawableId > 0) {
      creator = Picasso.with(view.getContext()).load(drawableId);
    } else {
      new StringBuilder("Cannot find drawableId for file=")
              .append(file).append(" for view with tag ").append(view.getTag());
    }


    if (creator != null) {
      creator.noPlaceholder().priority(Picasso.Priority.HIGH);

      if (transformation != null) {
        creator.transform(transformation);
      }

      // The color transformation is added after any crop, so Picasso runs it on the cropped
      // bitmap.
      if (ViewUtils.shouldAutoMirror(view)) {
        creator.transform(new ColorTransformation());
      }

      if (target != null) {
        creator.into(target);
      } else if (view instanceof ImageView) {
        creator.into((ImageView) view);
      }
    }
  }

  /**
   * Builds one ImageResource per array element. Each element must be an object with path, width
   * and height, and may carry cropType. JSON errors become an IllegalArgumentException that keeps
   * the original as its cause.
   */
  private static List<ImageResource> parseImages(JSONArray jsonArray) {
    if (jsonArray == null) return new ArrayList<>();

    try {
      List<ImageResource> arr = new ArrayList<ImageResource>(jsonArray.length());
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = (JSONObject) jsonArray.get(i);
        ImageResource imageResource = new ImageResource(
              object.getString("path"),
              object.getInt("width"),
              object.getInt("height"),
              object.has("cropType") ? object.getString("cropType") : null
        );

        arr.add(imageResource);
      }

      return arr;
    } catch (JSONException e) {
      throw new IllegalArgumentException("Cannot parse jsonArray:"+e.getMessage(), e);
    }
  }

  /**
   * Wraps the bitmap, first passing it through the color filter when the view should auto-mirror.
   */
  private static Drawable createDrawable(Resources resources, Bitmap bitmap, boolean shouldAutoMirror) {
    return new BitmapDrawable(resources, shouldAutoMirror ? ColorTransformation.applyFilter(bitmap) : bitmap);
  }
}
