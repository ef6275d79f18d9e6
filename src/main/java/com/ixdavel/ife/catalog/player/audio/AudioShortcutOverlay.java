/*
 * Shows a floating shortcut button over other apps while a track is loaded, and opens the audio
 * player when the button is tapped. Both audio service state changes and any broadcast this
 * receiver is registered for lead to updateVisibility. That method checks the top activity and
 * overlay permission, then adds or removes the single ImageView in the window manager. An atomic
 * flag records whether the view is attached, so addView and removeView are each called only once
 * per change.
 */
package com.ixdavel.ife.catalog.player.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixdavel.ife.util.DeviceUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.tracking.ActivityVisibilityTracker;

import java.util.concurrent.atomic.AtomicBoolean;

class AudioShortcutOverlay extends BroadcastReceiver implements AudioPlayerService.StateChangeListener {

    private static final String TAG = "b";
    private final AudioPlayerService service;
    private final WindowManager windowManager;
    private final ActivityVisibilityTracker activityTracker;
    private final ImageView shortcutView;
    private final WindowManager.LayoutParams layoutParams;
    private final AtomicBoolean viewAttached = new AtomicBoolean(false);

    public AudioShortcutOverlay(final AudioPlayerService service) {
        this.service = service;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        activityTracker = ActivityVisibilityTracker.getInstance();
        shortcutView = new ImageView(service);
        shortcutView.setImageDrawable(ViewUtils.getDrawableCompat(service.getResources(), R.drawable.btn_audio_quick));

        // Wrap-content overlay window that never takes focus. The window type is
        // TYPE_APPLICATION_OVERLAY on Android 8.0+ and TYPE_PHONE before.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchored at the bottom start corner, which is the right side for right-to-left layouts.
        // x and y are offsets from that corner.
        layoutParams.gravity = Gravity.BOTTOM | (ViewUtils.isLayoutRtl(shortcutView.getResources()) ? Gravity.RIGHT : Gravity.LEFT);
        layoutParams.x = (int) service.getResources().getDimension(R.dimen.audio_shortcut_margin_start);
        layoutParams.y = (int) service.getResources().getDimension(R.dimen.audio_shortcut_margin_bottom);

        shortcutView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The player is started from the visible activity so it joins that task; CLEAR_TOP
                // reuses an existing AudioPlayerActivity instead of stacking another, and the
                // custom enter animation plays.
                Activity activity = activityTracker.getTopActivity(false);
                if (activity == null) {
                    return;
                }
                Intent openPlayer = new Intent(service, AudioPlayerActivity.class);
                openPlayer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(openPlayer);
                activity.overridePendingTransition(R.anim.audio_show, 0);
            }
        });
    }

    @Override public final void onStateChanged() {
        new StringBuilder("onStateChange has audioTrack=").append(service.currentTrack);
        updateVisibility();
    }

    @Override public void onReceive(Context context, Intent intent) {
        updateVisibility();
    }

    private void updateVisibility() {
        Activity activity = activityTracker.getTopActivity(false);
        String simpleName = activity != null ?  activity.getClass().getSimpleName() : null;

        // Shown only when a track exists, an activity is on top, ActivityInspector does not report
        // that activity as active, and it is neither the audio nor the video player. The players
        // are matched by simple class name.
        boolean show = (service.currentTrack != null) &&
                (activity != null) &&
                !new ActivityInspector(activity).getStatus().active &&
                !AudioPlayerActivity.class.getSimpleName().equals(simpleName) &&
                !VideoPlayerActivity.class.getSimpleName().equals(simpleName);
        if (show) {
            // Without overlay permission nothing is attached and the flag stays false, so a later
            // call can attach the view once permission is granted.
            if (!DeviceUtils.canDrawOverlays(service)) {
                return;
            }
            // getAndSet makes the check and the update one step, so a second show or hide in a row
            // does not add the view twice or remove a detached view.
            if (!viewAttached.getAndSet(true)) {
                windowManager.addView(shortcutView, layoutParams);
            }
        } else {
            if (viewAttached.getAndSet(false)) {
                windowManager.removeView(shortcutView);
            }
        }
    }
}
