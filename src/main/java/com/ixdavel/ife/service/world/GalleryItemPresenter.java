/*
 * Binds one gallery item to the views inside a page container: it loads the item's image at the
 * size of the image view, sets the localized title, and wires click handling according to whether
 * the item has a link. createRequestCreator builds the image request, and bind starts it into a
 * Target that switches between placeholder or progress bar, the loaded bitmap, and an error state.
 * If the image view has not been measured yet, the request waits for the first pre-draw. Every
 * clickable view carries the item under the R.id.data tag, so one shared click listener can tell
 * which item was tapped.
 */
package com.ixdavel.ife.service.world;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

public class GalleryItemPresenter {
    private static final String logTag = GalleryItemPresenter.class.getSimpleName();
    private final Context context;
    private final View.OnClickListener clickListener;
    private final ImageView imageView;
    private final TextView titleView;
    /**
     * Null when the layout has no android.R.id.button1 view; bind then draws an arrow on the title
     * instead of showing a button.
     */
    private final View linkButton;
    private final ProgressBar progressBar;
    private final ViewGroup container;

    /**
     * Binding for a single item in the gallery
     */
    public GalleryItemPresenter(final Context context, final ViewGroup container, final View.OnClickListener clickListener) {
        this.context = context;
        this.container = container;
        this.clickListener = clickListener;
        // Child views are looked up once by id, so the container's layout must use these ids for
        // bind to work.
        titleView = (TextView) container.findViewById(android.R.id.text1);
        imageView = (ImageView) container.findViewById(R.id.image);
        linkButton = container.findViewById(android.R.id.button1);
        progressBar = (ProgressBar) container.findViewById(android.R.id.progress);
    }

    /**
     * Returns a request that has not started yet; the caller must call into() on it. maxSize is
     * used twice: to pick the best media URL and to size the crop.
     */
    public static RequestCreator createRequestCreator(final Context context, final GalleryItem item, Bitmap placeHolder, Point maxSize) {
        // load scaled image with placeholder

        final String imageUrl = MediaUtils.getBestMediaUrl(ServerDataProvider.getInstance(context), item.getMedia(), maxSize, context);
        RequestCreator creator = Picasso.with(context)
                .load(imageUrl)
                .noFade()
                .error(R.drawable.icon_no_image);

        // The crop is applied only when both dimensions are positive. For example, a view measured
        // at 0x0 gets no transformation and the image arrives at its decoded size.
        if (maxSize.x > 0 && maxSize.y > 0) {
            Transformation transformer = new CropTransformation(maxSize.x, maxSize.y, CropTransformation.CropType.CenterCrop);
            creator.transform(transformer);
        }

        // Without a placeholder, onPrepareLoad receives null and shows the progress bar instead.
        if (placeHolder != null) {
            creator.placeholder(new BitmapDrawable(context.getResources(), placeHolder));
        }

        return creator;

    }

    /**
     * Bind item to the container
     */
    public final void bind(final GalleryItem item, Bitmap placeHolder) {

        // Picasso calls back on one of these three methods for the request that bind starts below.
        final Target target = new Target() {

            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
                // CENTER keeps the error icon at its own size, and the gray background fills the
                // rest of the view.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageDrawable(errorDrawable);
                imageView.setBackgroundColor(ViewUtils.getColorCompat(context.getResources(), android.R.color.darker_gray));
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
                // Undoes the scale type and background that onBitmapFailed may have set earlier on
                // the same view, before the new load starts.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackground(null);
                if (placeHolderDrawable != null) {
                    imageView.setImageDrawable(placeHolderDrawable);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setImageDrawable(null);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };

        // this is prevent GC of the target
        imageView.setTag(R.id.target, target);

        // Measured sizes are 0 before the first layout pass, which picks the deferred branch
        // below.
        final int width = imageView.getMeasuredWidth();
        final int height = imageView.getMeasuredHeight();
        // For example, a view already measured at 720x400 loads at once with Point(720, 400), so
        // both the URL choice and the crop target that size.
        if (width > 0 && height > 0) {
            createRequestCreator(context, item, placeHolder, new Point(width, height))
                    .into(target);
        } else {
            // wait until view has size so we can load image on size
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the request run only once; returning true
                    // lets the pending draw go ahead.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    createRequestCreator(context, item, placeHolder, new Point(
                            imageView.getMeasuredWidth(),
                            imageView.getMeasuredHeight()))
                            .into(target);
                    return true;
                }
            });
        }

        // The title comes from the media locale entry that MediaUtils picks for this context.
        titleView.setText(
                MediaUtils.findLocalizedItem(item.getMedia().getLocales(), context).getTitle()
        );
        // Items with a link make the image and the title clickable, and both are tagged with the
        // item for the shared listener.
        if (item.getLink() != null) {
            // We have a link
            imageView.setEnabled(true);
            imageView.setTag(R.id.data, item);
            imageView.setOnClickListener(clickListener);
            titleView.setEnabled(true);
            titleView.setTag(R.id.data, item);
            titleView.setOnClickListener(clickListener);
            // when present, attach the listener to the button
            if (linkButton != null) {
                linkButton.setVisibility(View.VISIBLE);
                linkButton.setTag(R.id.data, item);
                linkButton.setOnClickListener(clickListener);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linkButton.getLayoutParams();
                // The bottom margin becomes the title's layout height minus half the round button
                // size. For example, a 120 px title and an 80 px button give a bottom margin of 80
                // px.
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, titleView.getLayoutParams().height -
                        context.getResources().getDimensionPixelSize(R.dimen.round_button_size) / 2);
                linkButton.setLayoutParams(layoutParams);
            } else {
                // Without a link button, the item shows a rotated arrow drawable at the end of the
                // title.
                Bitmap resizedBitmap;
                Bitmap sourceBitmap = BitmapFactory.decodeResource(titleView.getResources(), R.drawable.btn_arrow_down_white);
                // create a new bitmap with the proper rotation and assign it to the drawable
                Matrix matrix = new Matrix();
                // Turning the down arrow -90 degrees makes it point right in left-to-right
                // layouts, and 90 degrees makes it point left in right-to-left layouts, so it
                // always faces the text end.
                matrix.postRotate(ViewUtils.isLayoutRtl(titleView.getResources()) ? 90 : -90);
                resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        new BitmapDrawable(titleView.getResources(), resizedBitmap), null);

                // refresh skin on the arrow
                titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RoleSkinManager.getRoleInstance(titleView.getContext()).applySkin((Activity) context, titleView);
                    }
                });
            }
        } else {
            // No link
            imageView.setEnabled(false);
            imageView.setTag(R.id.data, null);
            imageView.setOnClickListener(null);
            titleView.setEnabled(false);
            titleView.setTag(R.id.data, item);
            titleView.setOnClickListener(null);
            if (linkButton != null) {
                linkButton.setVisibility(View.GONE);
            } else {
                // Removes any arrow a previous bind may have left on the title.
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

}
