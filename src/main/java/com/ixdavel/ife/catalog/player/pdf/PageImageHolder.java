/*
 * Shows one zoomable page as two stacked ImageViews: a rendered low-resolution image that is
 * zoomed and panned through a PhotoViewAttacher, and a higher-resolution overlay. The constructor
 * loads a preview into the overlay with Picasso. setSdBitmaps installs a rendered bitmap, resets
 * the zoom to 1 and puts the preview back on the overlay. setHdBitmap places a sharper bitmap on
 * the overlay and records the zoom and display rectangle it matches. onMatrixChanged shifts that
 * overlay while the user only pans, drops it once the zoom changes, and above zoom 1 reports the
 * page to the ZoomListener 200 ms after the last change; bitmaps taken off the views are handed
 * back to the caller for recycling.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.Destroyable;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PageImageHolder implements View.OnClickListener, Destroyable, PhotoViewAttacher.OnMatrixChangedListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Receives the page that was zoomed beyond 1, once the zoom has stayed unchanged for 200 ms.
     */
    public static interface ZoomListener {
        public void onPageZoomed( PdfPagerAdapter.PageKey position);
    }

    static final String logTag = "k";

    final PdfPagerAdapter.PageKey position;
    final ZoomListener listener;

    private final PdfPagerAdapter.PageRefreshListener controller;
    final ViewGroup container;
    private final ImageView sdImage;
    private final ImageView hdImage;
    /**
     * Preview bitmap from the constructor's Picasso load, null until it arrives; setSdBitmaps puts
     * it back on the overlay.
     */
    Bitmap loadedBitmap;
    /**
     * False until the first non-null setHdBitmap; while false, the overlay's drawable, such as the
     * preview, is never returned for recycling.
     */
    private boolean hdLoaded;
    private PhotoViewAttacher attacher;
    /**
     * Copy of the attacher's display rectangle taken when the hd bitmap was set, null when there
     * is none; onMatrixChanged measures pans against its center.
     */
    private RectF displayRect;
    private final Handler mainHandler = new Handler( Looper.getMainLooper());
    /** Zoom factor at which the hd texture is loaded. */
    private float attachedScale;
    /**
     * Scale of the current rendered bitmap, 0 when there is none; onMatrixChanged multiplies it by
     * the zoom.
     */
    private float baseScale;

    /** Loads the preview image into the hd image view. */
    public PageImageHolder(ViewGroup container, PdfPagerAdapter.PageKey position, ZoomListener listener, PdfPagerAdapter.PageRefreshListener controller, String previewImageUrl) {
        new StringBuilder("Constructor. position=").append(position.position).append(", previewImageUrl=").append(previewImageUrl);
        this.container = container;
        this.container.setOnClickListener(this);
        this.position = position;
        this.sdImage = (ImageView) container.findViewById(R.id.image_sd);
        this.hdImage = (ImageView) container.findViewById(R.id.image_hd);
        this.listener = listener;
        this.controller = controller;

        hdLoaded = false;
        // Picasso holds targets only weakly, so the target is also stored in the overlay's tag;
        // this keeps it alive and lets destroy find it to cancel it.
        com.squareup.picasso.Target target = (new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                hdImage.setTag(R.id.target, null);
                loadedBitmap = bitmap;
                // keep what is already shown in hdImage
                if (hdImage.getDrawable() == null) {
                    hdImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                hdImage.setTag(R.id.target, null);
            }
        });
        hdImage.setTag(R.id.target, target);
        // NO_STORE for both network and memory keeps the preview out of Picasso's caches.
        Picasso.with(container.getContext()).load( previewImageUrl).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy( MemoryPolicy.NO_STORE).into(target);
    }

    @Override
    public void onClick(View v) {
        // A tap on the container and a tap on the zoomed image both ask the controller to refresh.
        controller.refresh();
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        controller.refresh();
    }

    public final List<Bitmap> setSdBitmaps(PageRenderTask.RenderedBitmap result) {
        new StringBuilder("setBitmapSd. position=").append(position.position).append(", result=").append(result).append(", attacher=").append(attacher != null);
        final List<Bitmap> toRecycle = new ArrayList<>(2);

        // Clears the overlay first; its previous hd bitmap, if there was one, goes on the list to
        // recycle.
        Bitmap hdBitmap = setHdBitmap(null);
        // setHdBitmap(null) left the overlay INVISIBLE, so it is shown again to display the
        // preview.
        hdImage.setVisibility( View.VISIBLE);
        if (hdBitmap != null) { toRecycle.add(hdBitmap); }
        if (attacher == null) {
            // With no attacher and no result, nothing is installed and only the old hd bitmap is
            // returned.
            if (result == null) { return toRecycle; }
            // Created on the first non-null result and kept for later calls; destroy cleans it up.
            attacher = new PhotoViewAttacher( sdImage);
            attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            attacher.setMaximumScale(10.0f);
            attacher.setOnMatrixChangeListener(this);
            attacher.setOnViewTapListener(this); // Set the listener
        }

        hdImage.setImageBitmap( loadedBitmap);

        // reset the zoom without notifying this holder of the matrix change
        attacher.setOnMatrixChangeListener(null);
        PhotoViewAttacher attacher = this.attacher;
        ImageView imageView = attacher.getImageView();

        if (null != imageView) {
            float minZoom = 1;
            // The pivot is half of the view's right and bottom edges, for example 540,960 for a
            // view spanning 0,0 to 1080,1920; the reset is not animated.
            int width = imageView.getRight() / 2;
            int height = imageView.getBottom() / 2;
            attacher.setScale( minZoom, width, height, false);
        }
        attacher.setOnMatrixChangeListener(this);
        
        BitmapDrawable drawable = (BitmapDrawable) sdImage.getDrawable();
        Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
        if (bitmap != null) {
            toRecycle.add(bitmap);
        }
        // A null result empties the image and sets baseScale to 0.
        sdImage.setImageBitmap(result == null ? null : result.bitmap);
        baseScale = result == null ? 0 : result.scale;
        return toRecycle;
    }

    /** @return the previously loaded hd bitmap, which should be recycled, or null. */
    public final Bitmap setHdBitmap(Bitmap bitmap) {
        // Cancelling Picasso requests aimed at the overlay keeps a late load from replacing the
        // bitmap set here.
        new StringBuilder("setBitmapHd. position=").append(position.position);
        Picasso.with( container.getContext()).cancelRequest( hdImage);

        final BitmapDrawable drawable = (BitmapDrawable) hdImage.getDrawable();
        Bitmap previousBitmap = hdLoaded && drawable != null ? drawable.getBitmap() : null;
        hdImage.setImageBitmap(bitmap);

        if (bitmap == null) {
            hdImage.setVisibility( View.INVISIBLE);
            displayRect = null;
            attachedScale = 0;
        } else {
            hdLoaded = true;
            hdImage.setTranslationX( 0);
            hdImage.setTranslationY( 0);
            hdImage.setVisibility( View.VISIBLE);

            // A non-null bitmap needs the attacher, so setSdBitmaps must already have run with a
            // result; onMatrixChanged later compares against the zoom and rectangle stored here.
            attachedScale = attacher.getScale();

            displayRect = new RectF(attacher.getDisplayRect());
        }
        return previousBitmap;
    }

    @Override
    public void destroy() {
        new StringBuilder("destroy:").append(position.position);
        // The Picasso cancellations are posted to the main looper and run after destroy returns,
        // while the attacher is cleaned up at once.
        new Handler( Looper.getMainLooper()).post( new Runnable() { @Override public void run() {
            Picasso picasso = Picasso.with( container.getContext());
            picasso.cancelRequest( hdImage);
            Object target = hdImage.getTag( R.id.target);
            if (target instanceof Target) { picasso.cancelRequest( (Target) target); }
        } });
        
        if (null != attacher) { attacher.cleanup(); attacher = null; }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        new StringBuilder("finalize:").append(position.position);
        // A holder that still has its attacher is destroyed here.
        if (null != attacher) { destroy(); }
    }

    @Override
    public final void onMatrixChanged(RectF rect) {
        new StringBuilder("onMatrixChanged:").append(rect);
        // A rectangle equal to the one saved by setHdBitmap means nothing has moved since then; a
        // null displayRect never counts as equal.
        if (rect.equals(displayRect)) {
            return;
        }

        // When only a pan happened, if the saved center was (500,400) and the new center is
        // (450,400), the overlay is shifted by -50 in x.
        if (hdImage.getDrawable() != null && attachedScale == attacher.getScale()) {
            // if the zoom level has not changed, then keep showing hi-res with a translation.
            hdImage.setVisibility( View.VISIBLE);
            hdImage.setTranslationX( rect.centerX() - displayRect.centerX());
            hdImage.setTranslationY( rect.centerY() - displayRect.centerY());
        } else {
            // otherwise forget the current hi-res preview.
            setHdBitmap(null);
        }
        
        if (attacher.getScale() > 1.0f) {
            final Matrix m = new Matrix();
            float dx = -(rect.width() / (baseScale * attacher.getScale())) / 2;
            float dy = -(rect.height() / (baseScale * attacher.getScale())) / 2;
            m.postTranslate(dx, dy);
            m.postScale(baseScale * attacher.getScale(), baseScale * attacher.getScale());
            m.postTranslate(rect.centerX(), rect.centerY());
            // Each change above zoom 1 cancels the report still pending on this holder's own
            // handler, so one pinch gesture produces a single onPageZoomed 200 ms after its last
            // change.
            mainHandler.removeCallbacksAndMessages( null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Point(container.getMeasuredWidth(), container.getMeasuredHeight());
                    listener.onPageZoomed(position);
                }
            }, 200);
        }
    }
}
