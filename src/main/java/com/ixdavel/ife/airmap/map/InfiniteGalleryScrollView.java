package com.ixdavel.ife.airmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.customviews.infinitescrollview.AutoScroller;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.model.MapImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An infinitely scrolling gallery of map images. It auto-scrolls and wraps around its image set
 */
public class InfiniteGalleryScrollView extends HorizontalScrollView {
    static final String TAG = "InfiniteGalleryScrollView";

    // ***************************** FIELDS **************************

    private int itemSize; // the size of each item

    private int imageSize; // the size for each image
    private int viewportWidth; // the width of the ScrollView visible area
    private int imageMargin; // horizontal margin of each image

    private int maxRotation; // max rotation allowed for random images
    int halfCount; // the number of images for half the animation
    private int wrapDistance; // the distance for wrapping around
    private boolean rtl;
    /* package */ AutoScroller autoScroller; // the autoscroller
    /* package */ LinearLayout container; // the container for the images
    /* package */ TextView ownerText; // the text view for the owner
    /* package */ boolean autoScrollEnabled;

    /* package */ final List<MapImage> images = new ArrayList<>();

    // *************************** CONSTRUCTORS ***************************

    public InfiniteGalleryScrollView(final Context context) {
        // This constructor reads no attributes, so the margin and the maximum rotation stay at 0.
        super(context);
    }

    public InfiniteGalleryScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public InfiniteGalleryScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /** Read the attributes */
    private void readAttributes(final AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InfiniteGalleryScrollView);
        if (a.hasValue(R.styleable.InfiniteGalleryScrollView_imagesHorizontalMargin)) {
            // Each attribute is read only when present, so a missing attribute leaves the value at
            // 0.
            imageMargin = a.getDimensionPixelSize(R.styleable.InfiniteGalleryScrollView_imagesHorizontalMargin, 0);
        }
        if (a.hasValue(R.styleable.InfiniteGalleryScrollView_maxRotationDegrees)) {
            maxRotation = a.getInt(R.styleable.InfiniteGalleryScrollView_maxRotationDegrees, 0);
        }
        a.recycle();
    }

    // ************************ PRIVATE METHODS ***********************

    /** Initialize the views and the autoscroller */
    private void initViews() {
        final Resources res = getResources();
        rtl = ViewUtils.isHighDensityScreen(res);
        // The period is given per dp and divided by density to get a period per pixel. For
        // example, 16 ms at density 2 gives 8 ms; the int cast truncates.
        autoScroller = new AutoScroller(this, (int) (res.getInteger(R.integer.infinite_1dp_autoscroll_period_ms) / res.getDisplayMetrics().density));
        container = new LinearLayout(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);

        if (rtl) {
            // no horizontal margins for the images in this mode
            imageMargin = 0;
        }
        else {
            // The software layer and the draw filter in dispatchDraw are both used only when rtl
            // is false.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public final void onGlobalLayout() {
                Log.v(TAG, "onGlobalLayout");
                // The listener removes itself so the item size is taken only once. Items are
                // square, with the side equal to the container's inner height.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                itemSize = container.getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                requestLayout();
            }
        });
    }

    // **************** PUBLIC METHODS **********************

    /**
     * Sets the {@link TextView} that will receive the name of the image owner as the gallery scrolls
     * @param ownerText The text view to receive owner updates
     */
    public void setTextViewOwner(final TextView ownerText) {
        this.ownerText = ownerText;
    }

    /**
     * Sets the data for the infinite scrollview. It can be called at any time as newer data being
     * provided to the component.
     * @param data A list of media items holding the demo images. It cannot be empty
     * @exception IllegalArgumentException If the data list is empty or the view has never been visible
     */
    public void setData(final List<MapImage> data) {
        Log.v(TAG, "setData:" + data.size());
        // Views are created lazily the first time the gallery is visible. Calling setData before
        // that throws.
        if (autoScroller == null) {
            if (getVisibility() == View.VISIBLE) {
                initViews();
            }
            else {
                throw new IllegalArgumentException("Cannot setData if the view has never been visible so far");
            }
        }
        if (data.isEmpty()) {
            throw new IllegalArgumentException("Cannot handle empty dataset");
        }
        if (data.size() < images.size()) {
            // The dataset shrank: keep the position tags within the new range
            for (int i = 0; i < container.getChildCount(); i++) {
                // Position tags are remapped so that later images.get(tag) calls stay in range.
                // Bitmaps already shown are not reloaded here.
                container.getChildAt(i).setTag(R.id.position, i % data.size());
            }
        }
        images.clear();
        images.addAll(data);
        // Children are only created in onLayout and only once. Later data sets reach them only
        // through rebinds during scrolling.
        if (container.getChildCount() == 0) {
            requestLayout();
        }
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        if (autoScroller == null && visibility == View.VISIBLE) {
            initViews();
        }
        if (visibility == View.VISIBLE) {
            if (!images.isEmpty() && autoScrollEnabled) {
                autoScroller.start();
            }
        }
        else if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    // *************************** OVERRIDDEN METHODS ***************************

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (!rtl) {
            // enable antialias and bitmap filtering
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewportWidth == 0) {
            viewportWidth = getMeasuredWidth();
        }
        // The method returns early until both the data and the item size from the first global
        // layout are known.
        if (images.isEmpty() || itemSize == 0) {
            // Wait for the content or the layout
            return;
        }
        // Once the children exist, every layout pass starts the autoscroller again while the view
        // is visible and enabled.
        if (container.getChildCount() != 0) {
            if (getVisibility() == View.VISIBLE && autoScrollEnabled) {
                autoScroller.start();
            }
            return;
        }
        /* First layout of the view, we create ALL views we will need */

        // Number of elements covering the viewport plus two, rounded up to an even count
        halfCount = viewportWidth / itemSize + 2;
        // The count is rounded up to an even number, so a viewport of 1000 with items of 300 gives
        // 3 + 2 = 5, rounded to 6.
        halfCount += halfCount % 2;
        final SparseIntArray rotations = new SparseIntArray(halfCount);

        // Precalculate the rotation
        final Random random = new Random();
        for (int i = 0; i < halfCount; i++) {
            // Rotations alternate in sign and fall within 0..maxRotation degrees. The bound is
            // maxRotation + 1, so a negative maxRotation makes nextInt throw. A maxRotation of 0
            // gives no rotation.
            rotations.put(i, random.nextInt(maxRotation + 1) * (i % 2 == 0 ? 1 : -1));
        }

        // wrapping around needs this distance
        wrapDistance = halfCount * (itemSize + 2 * imageMargin);

        // Inflate all elements
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Two identical halves are built, so jumping back by wrapDistance shows the same images at
        // the same rotations.
        for (int i = 0; i < halfCount * 2; i++) {
            Log.d(TAG, "Creating IV for index:" + i + " with rotation=" + rotations.get(i % halfCount));
            // Inflating with the container as root attaches the new view and returns the
            // container, so the new item is its last child.
            final ViewGroup imageContainer = (ViewGroup) ((ViewGroup) inflater.inflate(R.layout.image_slideshow, container)).getChildAt(container.getChildCount() - 1);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            layoutParams.setMargins(imageMargin, layoutParams.topMargin, imageMargin, layoutParams.bottomMargin);
            // The image size comes from the first item's padding and is then used for every load.
            if (imageSize == 0) {
                imageSize = itemSize - imageContainer.getPaddingTop() - imageContainer.getPaddingBottom();
            }

            final int position = i % images.size();
            bindImage(imageContainer, position, images.get(position));
            imageContainer.setRotation(rotations.get(i % halfCount));
        }
        if (ViewUtils.isLayoutRtl(getResources())) {
            // We need to scroll to the right place for RTL layouts
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public final void onGlobalLayout() {
                    // One-shot
                    InfiniteGalleryScrollView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Scrolling to the maximum offset starts RTL layouts at their first item.
                    int scrollX = container.getMeasuredWidth() - getMeasuredWidth();
                    scrollTo(scrollX, 0);
                }
            });
        }
        // This second pass takes the branch above and starts the autoscroller.
        postDelayed(new Runnable() {

            @Override
            public final void run() {
                // Forces a new layout pass
                requestLayout();
            }
        }, 100);
    }

    /** Binds the data object to the image views */
    final void bindImage(final ViewGroup imageContainer, final int position, final MapImage data) {
        final Target target = new Target() {

            @Override
            public final void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                // The tag keeps a strong reference to the target while it loads, because Picasso
                // holds a Target only weakly. The reference is dropped once the bitmap arrives.
                imageContainer.setTag(R.id.target, null);
                imageContainer.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                final ImageView imageView = (ImageView) imageContainer.findViewById(R.id.image);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public final void onBitmapFailed(final Drawable errorDrawable) {
                imageContainer.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                if (errorDrawable != null) {
                    ((ImageView) imageContainer.findViewById(R.id.image)).setImageDrawable(errorDrawable);
                }
            }


            @Override
            public final void onPrepareLoad(final Drawable placeHolderDrawable) {
                imageContainer.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }
        };
        // Use picasso to load the image
        final Picasso picasso = Picasso.with(getContext());
        picasso.load(MediaUtils.getMapImageUrl(getContext(), data.getAssets(), new Point(imageSize, imageSize)))
                .transform(new CropTransformation(imageSize, imageSize, CropTransformation.CropType.CenterCrop))
                .error(R.drawable.icon_no_image)
                .into(target);

        imageContainer.setTag(R.id.target, target);
        imageContainer.setTag(R.id.text_slideshow_owner, data.getOwnerName());
        // The scroll handlers read these tags to rebind items and to find the owner under the
        // centre of the view.
        imageContainer.setTag(R.id.position, position);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        Log.d(TAG, "onTouchEvent:" + ev.getAction());
        // Returning false ignores touches, so only the autoscroller moves the gallery.
        return false;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final boolean rtl = ViewUtils.isLayoutRtl(getResources());
        // The forward direction is increasing scrollX in LTR layouts and decreasing scrollX in RTL
        // layouts.
        if (!rtl && l > oldl || rtl && l < oldl) {
            // Scrolling forward
            if (rtl ? oldl > wrapDistance && l <= wrapDistance : oldl < wrapDistance && l >= wrapDistance) {
                // The wrap distance was crossed: rebind the first half from the second half
                post(new Runnable() {

                    @Override
                    public final void run() {
                        /* first half of the elements handled */
                        for (int i = 0; i < halfCount; i++) {
                            // The first half is given the positions of the second half before the
                            // jump back, so the visible images do not change. indexOf maps
                            // duplicate images to their first index.
                            final MapImage data = images.get((Integer) container.getChildAt(i + halfCount).getTag(R.id.position));
                            bindImage((ViewGroup) container.getChildAt(i), images.indexOf(data), data);
                        }
                    }
                });
            }
            // At the scroll end, the view jumps back one half width, which is the same view, just
            // shifted.
            if (!canScrollHorizontally(rtl ? -1 : 1)) {
                //WRAP!
                setScrollX(rtl ? wrapDistance : l - wrapDistance);
                post(new Runnable() {

                    @Override
                    public final void run() {
                        /* second half of the elements handled */
                        for (int i = halfCount; i < halfCount * 2; i++) {
                            // Each item takes the position after the previous child. Because
                            // bindImage updates the tag at once, the sequence runs on through the
                            // whole half.
                            final int targetIndex = rtl ? container.getChildCount() - i : i - 1;
                            final int curPos = (Integer) container.getChildAt(targetIndex).getTag(R.id.position);
                            final MapImage data = images.get((curPos + 1) % images.size());
                            bindImage((ViewGroup) container.getChildAt(i), images.indexOf(data), data);
                        }
                    }
                });
            }
        }
        if (ownerText != null) {
            // This finds the child under the horizontal centre. For example, scrollX 900 with a
            // viewport of 1000 and items of 300 gives (900 + 500) / 300 = 4.
            final int newIndex = (getScrollX() + (viewportWidth / 2)) / (itemSize + 2 * imageMargin);
            final String owner = (String) container.getChildAt(newIndex).getTag(R.id.text_slideshow_owner);
            // The text is updated only when the owner changes, and the update is posted so it runs
            // after the scroll callback.
            if (!TextUtils.equals(owner, ownerText.getText())) {
                // the owner name changed, update
                Log.v(TAG, "Updating owner:" + ownerText.getText() + "=>" + owner);
                container.post(new Runnable() {

                    @Override
                    public final void run() {
                        Log.v(TAG, "Setting owner text:" + owner);
                        ownerText.setText(owner);
                    }
                });
            }
        }
    }

}
