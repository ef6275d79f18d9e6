/*
 * Page view that, while blank, loads a thumbnail of the page with Picasso and uses it as its
 * background, and clears that background when the real page is set. The thumbnail URL has to be
 * set before blank is called for the thumbnail to load.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageView;
import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Page view that shows a thumbnail of the page as background until the page is set. */
public class ThumbnailPageView extends MuPDFPageView {

    private static final String logTag = "l";
    
    private String thumbnailUrl;
    
    public ThumbnailPageView(Context context, MuPDFCore muCore, Point thumbnailSize, Bitmap bitmap) {
        super(context, null, muCore, thumbnailSize, bitmap);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void blank(int pageNumber) {
        super.blank(pageNumber);
        
        final Target target;
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap thumbnail, Picasso.LoadedFrom from) {
                // For example, an 800 by 1000 view has a ratio of 0.8, so only thumbnails with
                // ratios from 0.6 to 1.0 are used.
                final float aspectRatio = (float) getMeasuredWidth()/getMeasuredHeight();
                final float thumbnailRatio = (float) thumbnail.getWidth()/thumbnail.getHeight();
                // thumbnails with another aspect ratio than the view are not used
                if (thumbnailRatio < aspectRatio-0.2f || thumbnailRatio > aspectRatio+0.2f) {
                    return;
                }
                setBackground(new BitmapDrawable(getResources(), thumbnail));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // the thumbnail is only loaded once this view has been measured
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // Scaled to the view size but never enlarged; keeping the target in the tag gives it a
            // strong reference, since Picasso holds targets weakly, and lets setPage cancel the
            // load.
            Picasso.with( getContext()).load( thumbnailUrl).resize( getMeasuredWidth(), getMeasuredHeight()).onlyScaleDown().into( target);
            setTag( R.id.target, target);
        }
    }

    @Override
    public void setPage(int page, PointF size) {
        // Cancelling first keeps a thumbnail that arrives late from covering the rendered page.
        Picasso.with( getContext()).cancelRequest((Target) getTag(R.id.target));
        setBackground( null);
        super.setPage(page, size);
    }
}
