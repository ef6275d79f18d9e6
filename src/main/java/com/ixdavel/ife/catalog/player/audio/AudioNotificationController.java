/*
 * Keeps one media-style system notification in step with the audio service: each state callback
 * moves a three-state machine (None, Foreground, Background) and either cancels the notification,
 * posts it through startForeground, or reposts it after leaving foreground. Every posting call
 * rebuilds the whole notification with buildNotification, which reads the service's current node,
 * track, player state and previous/next availability. The cover image loads asynchronously, and
 * its arrival calls onStateChanged again so the notification is rebuilt with the cached bitmap.
 * All posting, cancelling and foreground calls share the same notification id, so each call
 * replaces or removes the same entry.
 */
package com.ixdavel.ife.catalog.player.audio;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.init.InitActivity;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class AudioNotificationController implements AudioPlayerService.StateChangeListener {

    static final String TAG = "a";

    /**
     * Holds the pending Picasso target strongly, since Picasso keeps only a weak reference to a
     * Target and an unreferenced one could be collected before the image arrives.
     */
    Target iconTarget;

    private enum PlaybackState {
        None,
        Foreground,
        Background
    }

    private final AudioPlayerService service;
    private final NotificationManager notificationManager;

    private Node currentNode;

    /**
     * Cover bitmap for currentNode; null means it still has to be loaded, and buildNotification
     * clears it whenever the current node changes.
     */
    Bitmap largeIcon;

    private PlaybackState state = PlaybackState.None;

    private final Intent[] contentIntents;

    public AudioNotificationController(AudioPlayerService service) {
        this.service = service;
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Given to PendingIntent.getActivities as a back stack: tapping the notification starts
        // the launcher entry activity with AudioPlayerActivity on top of it, which is the last and
        // visible one.
        contentIntents = new Intent[2];
        contentIntents[0] = new Intent(service, InitActivity.class);
        contentIntents[0].setAction(Intent.ACTION_MAIN);
        contentIntents[0].addCategory(Intent.CATEGORY_LAUNCHER);
        contentIntents[0].putExtra("openaudioplayer", AudioPlayerActivity.class);

        contentIntents[1] = new Intent(service, AudioPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override public final void onStateChanged() {
        // No track means playback is over, so the notification is removed; repeated calls while
        // already None do nothing.
        if (service.currentTrack == null) {
            if (state != PlaybackState.None) {
                largeIcon = null;
                notificationManager.cancel(1337);
                new StringBuilder().append(state).append("=>").append(PlaybackState.None);
                state = PlaybackState.None;
            }
        } else {
            // Active playback must run in the foreground. The first transition uses
            // startForeground, and later updates only repost under the same id.
            if (service.getPlayerState().isActive()) {
                if (state != PlaybackState.Foreground) {
                    service.startForeground(1337, buildNotification(true));
                    new StringBuilder().append(state).append("=>").append(PlaybackState.Foreground);
                    state = PlaybackState.Foreground;
                } else {
                    notificationManager.notify(1337, buildNotification(true));
                }
            } else {
                if (state != PlaybackState.Background) {
                    // Paused or stopped with a track: leaving foreground keeps the notification
                    // (stopForeground(false)) and reposts it so it can be swiped away.
                    if (state == PlaybackState.None)
                        throw new IllegalStateException("Cannot go from None to Background (functional use case doesn't exist: the audio service is always started in order to play immediately)");
                    else {
                        service.stopForeground(false);
                        notificationManager.notify(1337, buildNotification(false));
                        new StringBuilder().append(state).append("=>").append(PlaybackState.Background);
                        state = PlaybackState.Background;
                    }
                } else {
                    notificationManager.notify(1337, buildNotification(false));
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Notification buildNotification(boolean isRunningForeground) {
        Notification.Builder builder;
        // Android 8.0 and later require a channel; low importance keeps the notification silent,
        // and it is shown in full on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = service.getString(R.string.notification_channel_audio_player);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("audio_playback", name, importance);
            mChannel.setImportance(importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(service, "audio_playback");
        } else {
            builder = new Notification.Builder(service);
        }

        builder.setContentIntent(PendingIntent.getActivities(service, 0, contentIntents, PendingIntent.FLAG_UPDATE_CURRENT)).
                setSmallIcon(R.drawable.notif_music);

        // A new node invalidates the cached cover. The check also runs on the very first build,
        // when currentNode is still null.
        if (!AudioPlayerService.getCurrentNode().equals(currentNode)) {
            largeIcon = null;
            currentNode = AudioPlayerService.getCurrentNode();
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        } else {
            iconTarget = new Target() {
                @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iconTarget = null;
                    largeIcon = bitmap;
                    onStateChanged();
                }

                @Override public void onBitmapFailed(Drawable errorDrawable) {
                    iconTarget = null;
                }

                @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
                    iconTarget = null;
                }
            };
            // The image is requested at the platform's large-icon size, both from the server URL
            // lookup and in Picasso's resize.
            int imageWidth = (int) service.getResources().getDimension(android.R.dimen.notification_large_icon_width);
            int imageHeight = (int) service.getResources().getDimension(android.R.dimen.notification_large_icon_height);

            Point sz = new Point(imageWidth, imageHeight);
            String imageUrl = MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(service), AudioPlayerService.getCurrentNode().getAudio().getMetadata().getMedias(), MediaRole.Uuid.ImageAudio, sz, service);
            Picasso.with(service).
                    load(imageUrl).
                    resize(sz.x, sz.y).
                    into(iconTarget);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_TRANSPORT);
        }
        // The smaller line shows the node's localized title and the heading shows the current
        // track's localized title.
        builder.setContentText(MediaUtils.findLocalizedItem(AudioPlayerService.getCurrentNode().getAudio().getMetadata().getLocales(), service).getTitle()).
                setContentTitle(MediaUtils.findLocalizedItem(service.currentTrack.getMedia().getLocales(), service).getTitle());

        {
            // When there is no previous track, an action is still added, with icon 0, an empty
            // label and a null intent. The next-track action does the same.
            boolean hasPrevious = service.hasPrevious();
            ViewUtils.addNotificationAction(builder,
                    hasPrevious ? R.drawable.btn_previous : 0,
                    hasPrevious ? ServerDataProvider.getInstance(service).translate("navigation_previous") : "",
                    hasPrevious ? PendingIntent.getService(
                            service,
                            100,
                            createServiceIntent(AudioPlayerService.ServiceAction.Previous.name()),
                            0) : null);
        }

        // The middle action switches between pause and resume, matching the state that
        // onStateChanged used to choose foreground or background.
        if (service.getPlayerState().isActive()) {
            ViewUtils.addNotificationAction(builder,
                    R.drawable.btn_pause_on,
                    ServerDataProvider.getInstance(service).translate("common_pause"),
                    PendingIntent.getService(
                            service, 100,
                            createServiceIntent(AudioPlayerService.ServiceAction.Pause.name()), 0));
        } else {
            ViewUtils.addNotificationAction(builder, R.drawable.btn_play_on,
                    ServerDataProvider.getInstance(service).translate("navigation_launch_music"),
                    PendingIntent.getService(
                            service, 100,
                            createServiceIntent(AudioPlayerService.ServiceAction.Resume.name()), 0));
        }

        {
            boolean hasNext = service.hasNext();
            ViewUtils.addNotificationAction(builder,
                    hasNext ? R.drawable.btn_next : 0,
                    hasNext ? ServerDataProvider.getInstance(service).translate("navigation_next") : "",
                    hasNext ? PendingIntent.getService(
                            service,
                            100,
                            createServiceIntent(AudioPlayerService.ServiceAction.Next.name()),
                            0) : null);
        }

        Notification n = builder.build();

        if (isRunningForeground) {
            // Assignment rather than OR, so this replaces any flags the builder set, and the
            // foreground notification cannot be dismissed.
            n.flags = Notification.FLAG_ONGOING_EVENT;
        } else {
            // A dismissible background notification sends StopService when the user swipes it
            // away.
            PendingIntent deleteIntent = PendingIntent.getService(service,
                    100,
                    createServiceIntent(AudioPlayerService.ServiceAction.StopService.name()),
                    0);
            // The notification is already built, so the delete intent goes on it directly
            n.deleteIntent = deleteIntent;
        }
        return n;
    }

    /**
     * Targets AudioPlayerService explicitly; the action string is the ServiceAction name that the
     * service receives.
     */
    private Intent createServiceIntent(String str) {
        return new Intent(service, AudioPlayerService.class)
                .setAction(str)
                .setPackage(service.getPackageName());
    }
}
