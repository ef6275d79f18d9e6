/*
 * Shows the audio player's current track in a menu entry and turns its button taps into messages
 * for the audio player service. The owning provider stores each state bundle the service replies
 * with in playbackState and then calls bind. bind loads the thumbnail, sets the titles, enables
 * next and previous, and starts or stops positionUpdateHandler. The handler gets this presenter as
 * its PositionProvider, and getCurrentPosition extrapolates the position from the last bundle and
 * moves the progress bar. The service field is set from outside and must be non-null for any tap
 * to act.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.catalog.player.video.PlaybackPositionHandler;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.util.MediaUtils;
import com.squareup.picasso.Picasso;

public class AudioPlayerShortcutPresenter implements View.OnClickListener, PlaybackPositionHandler.PositionProvider {
    private static final String TAG = AudioPlayerShortcutPresenter.class.getSimpleName();
    private final Activity activity;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView thumbnailView;
    private final ProgressBar progressBar;
    private final View separator;
    private final ColoredImageButton nextButton;
    private final ColoredImageButton previousButton;
    private final ColoredImageButton playPauseButton;
    /**
     * Written by the provider's reply handler and read here; it holds the last state bundle plus
     * the node and track resolved from it.
     */
    final PlaybackState playbackState;
    /**
     * Messenger to the audio player service, replaced on every provider refresh and null while no
     * connection exists.
     */
    Messenger service;

    final PlaybackPositionHandler positionUpdateHandler = new PlaybackPositionHandler(this);

    public AudioPlayerShortcutPresenter(Activity activity, View view) {
        this.activity = activity;
        Log.d(TAG, "AudioPlayerShortcutPresenter " + view);

        thumbnailView = (ImageView) view.findViewById(R.id.image);
        titleView = (TextView) view.findViewById(R.id.item_title);
        subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        separator = view.findViewById(R.id.separator);
        nextButton = (ColoredImageButton) view.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        previousButton = (ColoredImageButton) view.findViewById(R.id.button_previous);
        previousButton.setOnClickListener(this);
        playPauseButton = (ColoredImageButton) view.findViewById(R.id.button_play_pause);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.launch).setOnClickListener(this);

        playbackState = new PlaybackState(ServerDataProvider.getInstance(activity));
    }

    public final void bind() {
        // Nothing is shown until the first state bundle has arrived from the service.
        if (playbackState.bundle == null)
            return;

        // set picture
        if (thumbnailView.getTag(R.id.data) != playbackState.node) {
            Picasso.with(activity).load(MediaUtils.getUrlForMediaRole(
                    ServerDataProvider.getInstance(activity),
                    playbackState.node.getAudio().getMetadata().getMedias(),
                    MediaRole.Uuid.ImageAudio,
                    new Point(thumbnailView.getMeasuredWidth(), thumbnailView.getMeasuredHeight()),
                    activity
            )).into(thumbnailView);
            thumbnailView.setTag(R.id.data, playbackState.node);
        }

        // set state of current playing audio
        AudioPlayerService.PlayerState state = AudioPlayerService.PlayerState.values()[playbackState.bundle.getInt(AudioPlayerService.ExtraKey.PlayStateOrdinal.name())];
        if (state == AudioPlayerService.PlayerState.Playing) {
            positionUpdateHandler.start();
        } else {
            positionUpdateHandler.stop();
        }
        // Level 0 of the button drawable is used while the state is active and level 1 otherwise.
        playPauseButton.setImageLevel(state.isActive() ? 0 : 1);
        previousButton.setEnabled(playbackState.bundle.getBoolean(AudioPlayerService.ExtraKey.HasPreviousTrack.name()));
        nextButton.setEnabled(playbackState.bundle.getBoolean(AudioPlayerService.ExtraKey.HasNextTrack.name()));

        // print out title
        titleView.setText(MediaUtils.findLocalizedItem(playbackState.node.getAudio().getMetadata().getLocales(), activity).getTitle());
        subtitleView.setText(String.format("%s / %s", playbackState.node.getAudio().getArtists(),
                MediaUtils.findLocalizedItem(playbackState.track.getMedia().getLocales(), activity).getTitle()));
    }

    @Override
    public final int getCurrentPosition() {
        // Position, like duration, is in milliseconds, since getPosition adds elapsed wall-clock
        // milliseconds to it.
        int duration = playbackState.bundle.getInt(AudioPlayerService.ExtraKey.Duration.name());
        int position = playbackState.getPosition();
        Log.v(TAG, "duration=" + duration + ", position=" + playbackState.getPosition());
        // A negative value in either field resets the bar to zero and reports position 0.
        if (position < 0 || duration < 0) {
            progressBar.setProgress(0);
            return 0;
        }
        if (duration != progressBar.getMax() / 1000) {
            // The bar counts whole seconds: a duration of 185000 gives a maximum of 185, and a
            // position of 32500 sets the bar to 32 while 32500 is returned.
            progressBar.setMax(duration / 1000);
        }
        int playBack = position / 1000;
        progressBar.setProgress(playBack);
        return position;
    }

    /**
     * Snapshot of the service state plus the wall-clock time at which it arrived, used to
     * extrapolate the position between replies.
     */
    static final class PlaybackState {
        final ServerDataProvider provider;
        Bundle bundle;
        Node node;
        MediaTrack track;
        long startTime;

        public PlaybackState(ServerDataProvider provider) {
            this.provider = provider;
        }

        public final int getPosition() {
            // Adds the time since the bundle arrived to its reported position and caps it at the
            // duration: reported 30000 with 2000 ms elapsed gives 32000, but with a duration of
            // 31000 gives 31000.
            return Math.min(bundle.getInt(AudioPlayerService.ExtraKey.Duration.name()), bundle.getInt(AudioPlayerService.ExtraKey.CurrentPosition.name()) + (int) (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onClick(View view) {
        // perform an action on service
        if (service == null) {
            // this should NOT happen!
            return;
        }

        // The message comes from the shared pool; the launch branch returns before anything is
        // sent.
        Message msg = Message.obtain();
        int id = view.getId();
        // Launch opens the full player screen and sends nothing to the service, but like the other
        // buttons it is ignored while service is null.
        if (id == R.id.launch) {
            Intent intent = new Intent(activity, AudioPlayerActivity.class);
            // CLEAR_TOP clears any activities above an existing player screen in the task instead
            // of stacking them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.audio_show, R.anim.no_anim);
            return;
        } else if (id == R.id.button_close) {
            msg.what = AudioPlayerService.ServiceAction.Stop.ordinal();
        } else if (id == R.id.button_next || id == R.id.button_previous || id == R.id.button_play_pause) {

            if (id == R.id.button_next) {
                msg.what = AudioPlayerService.ServiceAction.Next.ordinal();
            } else if (id == R.id.button_previous) {
                msg.what = AudioPlayerService.ServiceAction.Previous.ordinal();
            } else if (id == R.id.button_play_pause) {
                // Pause when the player is active; otherwise resume if the bundle already names a
                // track, and else start the node's first track.
                if (AudioPlayerService.PlayerState.values()[playbackState.bundle.getInt(AudioPlayerService.ExtraKey.PlayStateOrdinal.name())].isActive()) {
                    msg.what = AudioPlayerService.ServiceAction.Pause.ordinal();
                } else if (playbackState.bundle.containsKey(AudioPlayerService.ExtraKey.AudioTrackId.name())) {
                    msg.what = AudioPlayerService.ServiceAction.Resume.ordinal();
                } else {
                    msg.what = AudioPlayerService.ServiceAction.Play.ordinal();
                    // Play carries the node id and the first track id in arg1 and arg2, both
                    // narrowed to int.
                    msg.arg1 = (int) playbackState.bundle.getLong("service.node.id");
                    msg.arg2 = (int) ((MediaTrack) playbackState.node.getAudio().getMediaTracks().get(0)).getId();
                }
            }
        } else {
            // Only the close, launch, next, previous and play-pause views are registered with this
            // listener.
            throw new IllegalArgumentException("Unknown view clicked:" + view.getId());
        }

        try {
            // A RemoteException is swallowed, so the tap is dropped when the service process is
            // gone.
            service.send(msg);
        } catch (RemoteException ignore) {
        }
    }
}
