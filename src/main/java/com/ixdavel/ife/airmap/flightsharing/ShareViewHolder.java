/*
 * Sets up a row with a share button and a followers button. Both get the same click listener when
 * one is given, so the listener must tell them apart by view id. After the first layout, the
 * followers button's left padding is adjusted using its measured width and the intrinsic width of
 * the btn_view drawable.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.util.ViewUtils;

public class ShareViewHolder extends SeparatorHolder {
    private static final String TAG = "l";
    final TextView followersView;

    public ShareViewHolder(Activity activity, View itemView, View.OnClickListener listener) {
        super(activity, itemView);

        TextView shareView = (TextView) itemView.findViewById(R.id.button_share);
        if (listener != null) {
            shareView.setOnClickListener(listener);
        }
        followersView = (TextView) itemView.findViewById(R.id.button_followers);

        final Drawable background = ViewUtils.getDrawableCompat(activity.getResources(), R.drawable.btn_view);

        // Runs once, because the listener removes itself before changing the padding.
        followersView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                followersView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The padding is half the measured width minus 0.8 of the drawable's intrinsic
                // width, truncated. For example, 200 px and 50 px give 100 − 40 = 60 px.
                followersView.setPadding((int) (followersView.getMeasuredWidth() * .5 - background.getIntrinsicWidth() * .8), 0, 0, 0);
            }
        });

        if (listener != null) {
            followersView.setOnClickListener(listener);
        }
    }
}
