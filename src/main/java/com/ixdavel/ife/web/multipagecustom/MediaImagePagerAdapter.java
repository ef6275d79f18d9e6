/*
 * Shows each media item as a full-page image and then sets a blurred copy of the same image as the
 * view's background. Loading waits for the page's first global layout, so the measured width and
 * height can choose the media URL. The current Picasso Target is kept in the R.id.target tag. That
 * keeps it referenced while Picasso works, and a later pass can find it there. The two loads are
 * chained: the sharp image loads first, and only after it succeeds does the blurred copy of the
 * same URL start loading.
 */
package com.ixdavel.ife.web.multipagecustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.transform.BlurTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Pager adapter showing the image of each media item over a blurred copy of it.
 */
class MediaImagePagerAdapter extends ListPagerAdapter {

    static final String TAG = "a";

    final Context context;
    private final LayoutInflater inflater;

    public MediaImagePagerAdapter(Context context, List<MediaItem> contents) {
        super(contents);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setItems(contents);
    }

    @Override
    public final Object createItem(ViewGroup container, final int position) {
        new StringBuilder("instantiateItemAsUsual:").append(position).append(", container size:")
                .append(container.getMeasuredWidth()).append("/").append(container.getMeasuredHeight());

        // The view is inflated without attaching to the container, so it is added once, below,
        // after its layout listener is set.
        final ImageView imageView = (ImageView)inflater.inflate(R.layout.page_image, container, false);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each page view starts its
                // loads once, using the size from that first layout.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (imageView.getTag(R.id.target) instanceof Target) {
                    Picasso.with(context).cancelRequest((ImageView)imageView.getTag(R.id.target));
                }

                ServerDataProvider dataProvider = ServerDataProvider.getInstance(context);
                // The size comes from the laid-out view. For example, a 1080 by 1920 page passes
                // Point(1080, 1920) to getBestMediaUrl to pick the URL.
                final String url = MediaUtils.getBestMediaUrl(dataProvider, (MediaItem)getItem(position), new Point(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), context);

                final Target target = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) { }
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // A failed first load clears the tag, dropping the reference to this
                        // target, and no blurred load follows.
                        imageView.setTag(R.id.target, null);
                    }
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        //show the image, then load a blurred copy of it as the background
                        imageView.setImageBitmap(bitmap);

                        Target newTarget = new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) { }
                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                imageView.setTag(R.id.target, null);
                            }
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imageView.setTag(R.id.target, null);
                                // The tag is cleared just before the background is set, so once
                                // the chain ends no target stays attached to the view.
                                imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        };
                        // The blurred target replaces the first one in the tag, keeping it
                        // referenced while the same URL loads again through BlurTransformation.
                        imageView.setTag(R.id.target, newTarget);
                        Picasso.with(context).load(url).transform(new BlurTransformation(context)).into(newTarget);
                    }
                };

                // The target is stored on the view before the load starts, so it is already held
                // when Picasso delivers.
                imageView.setTag(R.id.target, target);
                Picasso.with(context).load(url).into(target);
            }
        });

        container.addView(imageView);

        // The media item itself, not the view, is returned as the page key.
        return getItem(position);
    }

}
