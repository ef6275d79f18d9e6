/*
 * Binds one mood card. It has a "time ago" label, a picture loaded by Picasso from a local file,
 * and a likes button. The owner assigns mood and animateLikes directly. onClick passes the current
 * mood to the optional MoodSelectionListener, and a successful picture load plays a pulse
 * animation when animateLikes is set. showTimeAgo turns an epoch-millisecond timestamp into a
 * translated, plural-aware label.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

public final class MoodCardViewHolder extends SeparatorHolder implements View.OnClickListener {

    /**
     * Read when the bitmap arrives, not when loadPicture is called, so its value at load
     * completion decides whether the pulse plays.
     */
    boolean animateLikes;
    final TextView likesButton;
    private final TextView infoText;
    private final ImageView pictureView;
    private final MoodSelectionListener listener;
    /**
     * Set by the owning adapter. It is handed unchanged to the listener on a likes tap.
     */
    Mood mood;

    public MoodCardViewHolder(Activity activity, View itemView, MoodSelectionListener listener) {
        super(activity, itemView);
        this.listener = listener;
        infoText = (TextView) itemView.findViewById(R.id.mood_info);
        likesButton = (TextView) itemView.findViewById(R.id.button_likes);
        likesButton.setOnClickListener(this);
        pictureView = (ImageView) itemView.findViewById(R.id.mood_picture);
    }

    /**
     * The timestamp is compared with System.currentTimeMillis, so it must be epoch milliseconds.
     * Integer division truncates, so 150,000 ms ago gives 2 minutes.
     */
    final void showTimeAgo(final long mysqlTime) {
        final int minutes = (int) Math.floor(((System.currentTimeMillis() - mysqlTime) / 1000 / 60));
        Map<String, String> substitution = new HashMap<>();
        // Zero or negative covers under a minute and timestamps in the future.
        if (minutes <= 0) {
            infoText.setText(ServerDataProvider.getInstance(activity).translate("flightshare_history_mood_now"));
        } else if (minutes > 0 && minutes < 60) {
            substitution.put("minutes", String.valueOf(minutes));
            infoText.setText(ServerDataProvider.getInstance(activity).translatePlural("flightshare_history_mood_minutes", substitution, minutes));
        } else {
            // Sixty minutes and above are shown as whole hours, truncated. For example, 125
            // minutes gives 2 hours.
            final int hours = (int) Math.floor(minutes / 60);
            substitution.put("hours", String.valueOf(hours));
            infoText.setText(ServerDataProvider.getInstance(activity).translatePlural("flightshare_history_mood_hours", substitution, hours));
        }
    }

    final void loadPicture(String picturePath) {
        // The picture is decoded as a square of this dimension on both sides.
        int resize = (int) activity.getResources().getDimension(R.dimen.flight_sharing_mood_size);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                pictureView.setImageBitmap(bitmap);
                // Clearing the tag drops the strong reference so the target can be collected once
                // it is done.
                pictureView.setTag(R.id.target, null);

                // Three 200 ms scale animations are chained by start delays of 0, 200 and 400 ms.
                // They go 1 to 1.4, then 1.4 to 0.7, then 0.7 back to 1, for a 600 ms pulse.
                if (animateLikes) {


                    PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f);
                    PropertyValuesHolder pvy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f);
                    ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(pictureView, pvhx, pvy);
                    scaleUp.setDuration(200);
                    scaleUp.start();


                    PropertyValuesHolder pvhx2 = PropertyValuesHolder.ofFloat("scaleX", 1.4f, .7f);
                    PropertyValuesHolder pvy2 = PropertyValuesHolder.ofFloat("scaleY", 1.4f, .7f);
                    ObjectAnimator scaleDownMin = ObjectAnimator.ofPropertyValuesHolder(pictureView, pvhx2, pvy2);
                    scaleDownMin.setDuration(200);
                    scaleDownMin.setStartDelay(200);
                    scaleDownMin.start();

                    PropertyValuesHolder pvhx3 = PropertyValuesHolder.ofFloat("scaleX", .7f, 1f);
                    PropertyValuesHolder pvy3 = PropertyValuesHolder.ofFloat("scaleY", .7f, 1f);
                    ObjectAnimator scaleDownFull = ObjectAnimator.ofPropertyValuesHolder(pictureView, pvhx3, pvy3);
                    scaleDownFull.setDuration(200);
                    scaleDownFull.setStartDelay(400);
                    scaleDownFull.start();

                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                pictureView.setTag(R.id.target, null);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // Clears the previous bitmap so a reused card does not show an old picture while
                // the new one loads.
                pictureView.setImageBitmap(null);
            }
        };
        // keeps a strong reference to the target while Picasso loads
        pictureView.setTag(R.id.target, target);
        Picasso.with(activity).load(String.format("file://%s", picturePath)).resize(resize, resize).into(target);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_likes) {
            if (listener != null) {
                listener.onMoodSelected(mood);
            }
        } else {
            throw new IllegalArgumentException("Undefined view clicked");
        }
    }
}
