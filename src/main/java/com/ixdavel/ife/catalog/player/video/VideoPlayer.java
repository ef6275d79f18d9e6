/*
 * Wraps an ExoPlayer instance with the catalog's playback overlay. It builds the player, the track
 * selector and the helper objects over a supplied video container. It resolves video items on a
 * private background thread and starts them on the UI thread, and it fills the audio-language
 * spinner when the player becomes ready. Player events go into UgoVideoPlayerStateManager, which
 * also feeds the analytics dispatcher, and this class forwards stop and play events to its
 * registered VideoPlayerListener list. Resume positions are kept as a VideoShortcut through
 * ShortcutManager; release nulls handlerThread so that pending background and UI tasks return
 * early.
 */
package com.ixdavel.ife.catalog.player.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.VideoShortcutThumbnailTask;
import com.ixdavel.ife.catalog.player.video.utils.TrackSelectionUtils;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.catalog.player.video.subtitle.SubtitleSelector;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayer extends SimpleUgoPlayerListener implements View.OnClickListener, AdapterView.OnItemSelectedListener, VideoPlayerListener {
    private static final String TAG = VideoPlayer.class.getSimpleName();
    /**
     * Receivers of the dispatch methods below, called in registration order on the calling thread;
     * the constructor registers the analytics dispatcher here.
     */
    private final List<VideoPlayerListener> listeners = new ArrayList<>();
    /**
     * Passed to every helper built in the constructor, so they all read the same current node,
     * item, visibility and pause state.
     */
    public final UgoVideoPlayerStateManager state;
    private final TextView titleView;
    private final VideoLanguageSelector languageSelector;
    // current selectedFile info
    private MediaFile selectedFile;
    private final Activity activity;
    private final SeekBar seekBar;
    private final DefaultTrackSelector trackSelector;
    private final SimpleExoPlayer player;
    /**
     * Volatile because release nulls it while the background runnable checks it; a null value is
     * the released marker that isReleased reads.
     */
    private volatile HandlerThread handlerThread;
    private final ServerDataProvider dataProvider;
    /**
     * Bound to handlerThread's looper so that the blocking node lookups in postPlayVideo run off
     * the UI thread.
     */
    private final Handler handler;
    /**
     * Plays, pauses and stops media files; its currentVideoUri is what error dispatches and the
     * thumbnail task report.
     */
    public final VideoTrackHelper controls;
    public final VideoPlayerVisibilityHelper visibilityHelper;
    private final SubtitleSelector subtitles;
    private VideoProgressUpdater progressReporter;
    /**
     * Options fixed at construction; title, playAll-independent shortcut data and shortcutEnabled
     * are read again in saveShortcut.
     */
    private final VideoParams params;
    private final VideoTagDispatcher analytics;

    /**
     * The click and player listeners read seekBar, languageSelector, visibilityHelper and
     * controls, which are only assigned further down in this constructor.
     */
    public VideoPlayer(Activity activity, long nodeId, ViewGroup videoContainer, VideoParams params) {
        Log.d(TAG, "Constructor with title:" + params.title);
        state = new UgoVideoPlayerStateManager(nodeId);
        // The thread must be started before the Handler is built, because getLooper returns null
        // for a thread that has not started.
        handlerThread = new HandlerThread(this.getClass().getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.activity = activity;
        dataProvider = ServerDataProvider.getInstance(activity);
        this.params = params;
        // Install click action to the video container
        videoContainer.setClickable(true);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the overlay only in fullscreen; because the container is clickable,
                // taps in other playback types are consumed with no effect.
                if (VideoPlayer.this.state.getPlaybackType() == UgoVideoPlayerStateManager.PlaybackType.Fullscreen) {
                    visibilityHelper.setVisible(!VideoPlayer.this.isVisible());
                }
            }
        });

        /* Create the player. */
        trackSelector =
                new DefaultTrackSelector(activity, new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());

        /* Check if we have DRM info. */
        com.google.android.exoplayer2.drm.DefaultDrmSessionManager drmSessionManager = null;
        // A Widevine session manager is built only when the cached context has a non-empty DRM
        // proxy URL, with license requests sent to that URL and a user agent built from the
        // application node's usual name. If the device has no Widevine support,
        // UnsupportedDrmException is ignored and the manager stays null, and that null is what
        // controls receives.
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (!TextUtils.isEmpty(ServerDataProvider.getInstance(activity).getCachedContext().getDrmProxyUrl())) {
                drmSessionManager = new com.google.android.exoplayer2.drm.DefaultDrmSessionManager(com.google.android.exoplayer2.C.WIDEVINE_UUID,
                        com.google.android.exoplayer2.drm.FrameworkMediaDrm.newInstance(com.google.android.exoplayer2.C.WIDEVINE_UUID), new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(
                        ServerDataProvider.getInstance(activity).getCachedContext().getDrmProxyUrl(),
                        new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(activity,
                                ServerDataProvider.getInstance(activity).getApplicationNode().getContent().getMetadata().getUsualName()))), null);
            }
        } catch (UnsupportedDrmException ignored) {
        }

        // The adaptive track selector is installed here so that the audio overrides set in
        // onItemSelected act on this player.
        player = new SimpleExoPlayer.Builder(activity, new DefaultRenderersFactory(activity)).setTrackSelector(trackSelector).setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl()).build();

        com.google.android.exoplayer2.audio.AudioAttributes.Builder attrBuilder = new com.google.android.exoplayer2.audio.AudioAttributes.Builder();
        attrBuilder.setContentType(com.google.android.exoplayer2.C.CONTENT_TYPE_MOVIE);
        // The false argument means the player does not handle audio focus itself.
        player.setAudioAttributes(attrBuilder.build(), false);
        // Volume is 1 or 0 according to the app's audio setting; restoreState applies the same
        // rule and enableAudioIfMuted tests for the 0 case.
        player.setVolume(ActivityUtils.isAudioEnabled(activity) ? 1.0f : 0);

        PlayerView playerView = videoContainer.findViewById(R.id.player_view);
        playerView.setPlayer(player);

        player.addListener(new EmptyPlayerListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every player error reaches the listeners as Unknown, with no resume position.
                dispatchStateChanged(PlaybackError.Unknown, controls.currentVideoUri, null);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                state.onPositionDiscontinuity(reason);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onPlayerStateChanged:" + playWhenReady + "/" + playbackState);
                state.updatePlayerState(playWhenReady, playbackState);
                // The seek bar accepts input only while the player is buffering or ready.
                seekBar.setEnabled(playbackState == 2 || playbackState == 3);
                // lastPosition is never assigned, so the position passed below is either the
                // current position or null. For example, at 30000 ms of a 60000 ms video the
                // listeners get 30000; once the position has reached 60000 they get null.
                Integer lastPosition = null;
                switch (playbackState) {
                    case 1: // ExoPlayer.STATE_IDLE
                        // Going idle with playWhenReady false, after an item has been set, is
                        // reported as a stop.
                        if (state.currentItem != null && !playWhenReady) {
                            dispatchStateChanged(PlaybackError.None, controls.currentVideoUri, player.getCurrentPosition() < player.getDuration() ? Integer.valueOf((int) player.getCurrentPosition()) : lastPosition);
                        }
                        break;
                    case 2: // ExoPlayer.STATE_BUFFERING
                        break;
                    case 3: // ExoPlayer.STATE_READY
                        // The spinner is built once per item: startPlayback clears its adapter,
                        // the first READY event after that fills it, and later READY events leave
                        // it untouched.
                        if (TrackSelectionUtils.hasTrackSelection(player, trackSelector, state.currentItem)) {

                            if (languageSelector.getSpinnerAudio().getAdapter() == null) {

                                List languages;
                                int selection;

                                // The rows come from one of two sources. With several audio
                                // tracks, the rows describe the tracks of renderer type 1 (audio)
                                // and the stored language preference picks the row. Otherwise each
                                // media file of the item becomes a row, and the file chosen in
                                // startPlayback gives the index.
                                if (TrackSelectionUtils.hasMultipleAudioTracks(player, trackSelector)) {
                                    languages = new ArrayList<>();
                                    // we have audio tracks, so choose from them
                                    languages.addAll(TrackSelectionUtils.getTrackInfos(player, trackSelector.getCurrentMappedTrackInfo(), 1));
                                    List<LanguagePreferences.Language> languageChoices = TrackSelectionUtils.getLanguageOptions(player, trackSelector.getCurrentMappedTrackInfo());
                                    selection = languageChoices.indexOf(LanguagePreferences.selectLanguage(activity, languageChoices));
                                } else {
                                    // we need to create language choices
                                    languages = new ArrayList<>(state.currentItem.getMedia().getFiles().size());
                                    for (MediaFile file : state.currentItem.getMedia().getFiles()) {
                                        languages.add(MediaUtils.getLocaleInfo(file));
                                    }
                                    selection = state.currentItem.getMedia().getFiles().indexOf(selectedFile);
                                }

                                // Each row is a map whose "text" key fills text1. In the
                                // multi-track case onItemSelected reads "groupIndex", "trackIndex"
                                // and "locale" from the same maps.
                                SkinnedSimpleAdapter adapter = new SkinnedSimpleAdapter(activity, languages,
                                        R.layout.videolanguage_spinner_view,
                                        new String[]{"text"},
                                        new int[]{android.R.id.text1},
                                        R.layout.videolanguage_spinner_view_dropdown);
                                Spinner audioSpinner = languageSelector.getSpinnerAudio();
                                audioSpinner.setAdapter(adapter);
                                audioSpinner.setOnItemSelectedListener(VideoPlayer.this);
                                languageSelector.getSpinnerAudio().setSelection(selection, false);
                            }
                        }
                        // Every READY event shows the overlay, whether or not the spinner was
                        // rebuilt.
                        visibilityHelper.setVisible(true);
                        break;
                    case 4: // ExoPlayer.STATE_ENDED
                        if (!playWhenReady) {
                            // Ending with playWhenReady false is reported like the idle stop,
                            // using the same position rule.
                            dispatchStateChanged(PlaybackError.None, controls.currentVideoUri, player.getCurrentPosition() < player.getDuration() ? Integer.valueOf((int) player.getCurrentPosition()) : lastPosition);
                        }
                        break;
                }
            }
        });
        seekBar = videoContainer.findViewById(R.id.seekbar);
        // Both language buttons route to onClick, which throws for any other view; the reduced
        // button is optional in the layout, hence the null check.
        videoContainer.findViewById(R.id.button_languages).setOnClickListener(this);
        View imageLanguageReduced = videoContainer.findViewById(R.id.button_languages_reduced);
        if (imageLanguageReduced != null) imageLanguageReduced.setOnClickListener(this);
        titleView = videoContainer.findViewById(R.id.text_title);

        languageSelector = videoContainer.findViewById(R.id.language_selector);
        // startPlayback later gives this selector the chosen subtitle file through its
        // selectedFile field.
        subtitles = new SubtitleSelector(activity, player, state, languageSelector.getSpinnerSubtitles(), trackSelector, new TextView[]{videoContainer.findViewById(R.id.text_subtitles), videoContainer.findViewById(R.id.text_subtitles_controls)});

        controls = new VideoTrackHelper(this, dataProvider, player, videoContainer, state, params.controlsEnabled);
        // The DRM manager, which may be null, is handed to controls as a field rather than as a
        // constructor argument.
        controls.drmSessionManager = drmSessionManager;
        visibilityHelper = new VideoPlayerVisibilityHelper(dataProvider, player, trackSelector, activity.getResources().getInteger(R.integer.min_video_duration_for_rewind_forward_ms),
                videoContainer, state, params.keepScreenOn, params.showControls);
        progressReporter = new VideoProgressUpdater(activity, player, videoContainer, state);

        // This must come after visibilityHelper is created, because setAutoAdvance dereferences it.
        setAutoAdvance(params.autoStart);

        // Registering on state lets the manager's callbacks reach this class; analytics is
        // registered both on state and on this class, so it sees manager events and this class's
        // dispatches.
        state.addListener(this);
        analytics = new VideoTagDispatcher(activity, EventTracker.getInstance(activity), state, params.launchIntent);
        state.addListener(analytics);
        this.addListener(analytics);
    }

    /**
     * Passes the start on to each registered listener as onNextItem.
     */
    @Override
    public void onStart() {
        for (VideoPlayerListener listener : this.listeners) {
            listener.onNextItem();
        }
    }

    /**
     * Passes the stop on to each registered listener as onPlaybackNextMovie.
     */
    @Override
    public void onStop() {
        for (VideoPlayerListener listener : this.listeners) {
            listener.onPlaybackNextMovie();
        }
    }

    /**
     * Stops and errors from the player listener, postPlayVideo, startPlayback and onItemSelected
     * all arrive here. Each listener gets onPlaybackStopped with the error, the URI and the resume
     * position, which may be null.
     */
    @Override
    public void dispatchStateChanged(PlaybackError error, Uri videoFile, Integer lastPosition) {
        for (VideoPlayerListener listener : this.listeners) {
            listener.onPlaybackStopped(error, videoFile, lastPosition);
        }
    }

    /**
     * Play and pause changes reach the listeners as onControlsVisibilityChanged, carrying the
     * playing flag.
     */
    @Override
    public void dispatchPlayingChanged(boolean isPlaying) {
        for (VideoPlayerListener listener : this.listeners) {
            listener.onControlsVisibilityChanged(isPlaying);
        }
    }


    /**
     * Duplicates are not filtered, so a listener added twice gets every event twice.
     */
    public void addListener(VideoPlayerListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        this.dispatchPlayingChanged(isPlaying);
    }

    /**
     * Unmutes through ActivityUtils only when playback is requested and the volume is exactly 0,
     * the value set when audio is disabled.
     */
    public void enableAudioIfMuted() {
        if (player.getPlayWhenReady() && player.getVolume() == 0) {
            ActivityUtils.unmuteAudio(activity);
        }
    }

    /**
     * playAll is stored at once, and the lookup runs on the background handler. It finds the
     * parent node of videoItemId in the cached tree, fetches that node's content, then calls
     * startPlayback with position as the start offset.
     */
    public void postPlayVideo(final long nodeId, final long videoItemId, final int position, boolean playAll) {
        Log.d(TAG, "postPlayVideo: nodeId=" + nodeId + ", videoItemId=" + videoItemId + ", position=" + position + ", playAll=" + playAll);

        state.setPlayAll(playAll);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // These release checks cover the gap between posting the task and running it, and
                // the gap during the blocking fetch.
                if (isReleased()) {
                    return;
                }
                try {
                    Node node = dataProvider.getNodeFromCache(nodeId);
                    Node videoNode = VideoNavigator.Companion.findParentNode(node, videoItemId);
                    // A missing parent is only logged; the listeners are not told.
                    if (videoNode == null) {
                        Log.e(TAG, "couldn't find parent videoNode for videoItemId " + videoItemId + " in " + node);
                        return;
                    }
                    // The return value is discarded; only whether this call throws decides which
                    // path follows.
                    dataProvider.getNodeWithContentForOtherContent(videoNode.getId(), false);
                    if (handlerThread == null) {
                        // player was released meanwhile
                        return;
                    }
                    startPlayback(node, VideoNavigator.Companion.findVideoNode(node, videoItemId), position);
                } catch (IOException e) {
                    if (handlerThread == null) {
                        // player was released meanwhile
                        return;
                    }
                    // An IOException stops playback and clears keep-screen-on without notifying
                    // the listeners, unlike the ResponseException path below.
                    controls.stop(false);
                    ActivityUtils.setKeepScreenOn(activity, false);
                } catch (ResponseException e) {
                    if (handlerThread == null) {
                        // player was released meanwhile
                        return;
                    }
                    Log.e(TAG, "couldn't fetch content for videoItemId " + videoItemId, e);
                    // The error dispatch moves to the UI thread and checks for release again
                    // there, because release can happen while the task waits in the queue.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isReleased()) {
                                return;
                            }
                            dispatchStateChanged(PlaybackError.Unknown, controls.currentVideoUri, null);
                        }
                    });
                }
            }

        });
    }

    /**
     * postPlayVideo calls this on the background thread. It picks the media file from the stored
     * language preference and takes the first two characters of its locale as the audio language,
     * for example "fr" from "fr_FR", to choose the subtitle file. The locale must be at least two
     * characters long. The UI work is then done on the UI thread.
     */
    public void startPlayback(Node node, final VideoItem item, final int position) {
        state.setCurrentVideo(node, item);
        selectedFile = LanguagePreferences.selectMediaFile(activity, item.getMedia().getFiles());
        Log.d(TAG, "asset selected:" + selectedFile.getLocale());

        String audioLanguage = selectedFile.getLocale().substring(0, 2);

        MediaFile subtileFile = LanguagePreferences.pickFileForLanguage(activity, audioLanguage, item.getMediaSubtitle());

        subtitles.selectedFile = subtileFile;
        if (isReleased()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                // reset audio/subtitle adapter, will be recreated at ready event
                languageSelector.getSpinnerAudio().setAdapter(null);
                languageSelector.getSpinnerAudio().setOnItemSelectedListener(null);
                languageSelector.getSpinnerSubtitles().setAdapter(null);
                languageSelector.getSpinnerSubtitles().setOnItemSelectedListener(null);

                // If play fails, the error is reported with the URI derived from the selected
                // file, and the title is left unchanged.
                PlaybackError errCode = controls.play(selectedFile, position);
                if (errCode != PlaybackError.None) {
                    VideoPlayer.this.dispatchStateChanged(errCode, TrackSelectionUtils.getMediaUri(dataProvider, selectedFile), null);
                    return;
                }
                // The title is taken from the video's locale list, localized for the activity.
                titleView.setText(MediaUtils.findLocalizedItem(item.getVideo().getMetadata().getLocales(), activity).getTitle());
            }
        });
    }

    /**
     * Reads the visibility flag kept in the shared state; the container click uses it to toggle
     * the overlay.
     */
    public boolean isVisible() {
        Log.d(TAG, "isVisible:" + state.visible);
        return state.visible;
    }

    /**
     * Removes the saved shortcut while the video is playing
     */
    public void pauseIfPlaying() {
        // Only deletes a shortcut that matches the current item, and only while playWhenReady is
        // set; the player itself keeps running.
        if (player.getPlayWhenReady()) {
            removeShortcut();
        }
    }

    public void setControlsShown(boolean visible) {
        // Applies the controls flag only while paused, through controls.pause; while playing, this
        // call does nothing.
        if (state.isPaused()) {
            controls.pause(visible);
        }
    }

    /**
     * Hides the overlay, and only for a user stop stores the current position through
     * saveShortcut.
     */
    public void onPlaybackEnded(boolean isUserTriggeredStop) {
        visibilityHelper.setVisible(false);
        if (isUserTriggeredStop) {
            saveShortcut();
        }
    }

    /**
     * Queued background tasks are dropped and the thread is quit before handlerThread is nulled,
     * which is the flag every pending runnable tests; then the player and the helpers are torn
     * down. This must run only once, because a second call dereferences the null handlerThread, so
     * finalize checks isReleased first.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        handlerThread = null;
        player.release();
        progressReporter.destroy();
        subtitles.destroy();
        analytics.destroy();
    }

    private boolean isReleased() {
        return handlerThread == null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!isReleased()) {
            release();
        }
    }

    /**
     * Reapplies the audio setting, resumes playback only when it is not fullscreen and not paused,
     * and always shows the overlay.
     */
    public void restoreState() {
        player.setVolume(ActivityUtils.isAudioEnabled(activity) ? 1.0f : 0);
        if (state.getPlaybackType() != UgoVideoPlayerStateManager.PlaybackType.Fullscreen && !state.isPaused()) {
            controls.resume();
        }

        visibilityHelper.setVisible(true);
    }

    /**
     * Saves nodeId, the current node and item ids, the position truncated to int milliseconds, the
     * title and the playAll flag. Nothing is saved when no node is set or when the position has
     * reached the duration; for example, position 60000 of a 60000 ms video saves nothing.
     */
    public void saveShortcut() {
        Log.d(TAG, "saveShortcut:" + player.getCurrentPosition());
        if (state.currentNode == null) {
            // nothing playing
            return;
        }
        if (player.getCurrentPosition() >= player.getDuration()) {
            // video is over
            return;
        }
        VideoShortcut shortcut = new VideoShortcut(state.nodeId, state.currentNode.getId(), state.currentItem.getId(), (int) player.getCurrentPosition(), null, params.title, state.playAll);
        ShortcutManager.saveShortcut(activity, shortcut);

        if (params.shortcutEnabled) {
            // The thumbnail task is posted for the current URI only when shortcuts are enabled in
            // params.
            AppBootstrap.getInstance().post(new VideoShortcutThumbnailTask(activity.getApplicationContext(), controls.currentVideoUri.toString()));
        }
    }

    /**
     * Deletes the saved shortcut if it matches the node and item held in state when this is
     * called.
     */
    @Override
    public void onNodeChanged(Node node, VideoItem item) {
        removeShortcut();
    }

    /**
     * A shortcut is deleted only when both its catalog node id and its video item id match the
     * current ones, so shortcuts for other videos are kept.
     */
    private void removeShortcut() {
        if (state.currentNode != null) {
            VideoShortcut videoShortcut = ShortcutManager.getShortcut(activity, VideoShortcut.class);
            if (videoShortcut != null && videoShortcut.catalogNodeId == state.currentNode.getId() && videoShortcut.videoItemId == state.currentItem.getId()) {
                ShortcutManager.deleteShortcut(activity, videoShortcut);
            }
        }
    }

    /**
     * Only switches full controls on the overlay and refreshes it; it dereferences
     * visibilityHelper, so the constructor calls it after that helper exists.
     */
    public void setAutoAdvance(boolean autoAdvance) {
        VideoPlayerVisibilityHelper overlay = visibilityHelper;
        overlay.setShowFullControls(autoAdvance);
        overlay.refresh();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick:" + v.getId());
        // Only the two language buttons are accepted; any other view id throws
        // IllegalArgumentException.
        if (v.getId() != R.id.button_languages && v.getId() != R.id.button_languages_reduced) {
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
        // toggle display
        state.onUserInteraction();

        // Works on the visibility helper's own panel and button references. Any visibility other
        // than VISIBLE, including INVISIBLE, counts as closed, so the click opens the panel.
        VideoPlayerVisibilityHelper overlay = visibilityHelper;
        if (overlay.languageSelector.getVisibility() != View.VISIBLE) {
            ViewVisibilityAnimator.animateVisibility(overlay.languageSelector, View.VISIBLE, null, null);
            overlay.buttonLanguages.setSelected(true);
            if (overlay.buttonLanguagesReduced != null) {
                overlay.buttonLanguagesReduced.setSelected(true);
            }
        } else {
            ViewVisibilityAnimator.animateVisibility(overlay.languageSelector, View.GONE, null, null);
            overlay.buttonLanguages.setSelected(false);
            if (overlay.buttonLanguagesReduced != null) {
                overlay.buttonLanguagesReduced.setSelected(false);
            }
        }
        // Top padding is the mini minimap height when one is shown and bottom padding is the panel
        // height when it is open; otherwise each is 0.
        if (overlay.contentView != null) {
            // keep the content clear of the mini minimap and of the opened language panel
            overlay.contentView.setPaddingRelative(0,
                    ViewVisibilityAnimator.hasMiniMinimap(activity)
                            ? activity.getResources().getDimensionPixelSize(R.dimen.miniminimap_height) : 0, 0,
                    ViewVisibilityAnimator.isVisible(overlay.languageSelector) ? overlay.languageSelector.getHeight() : 0);
        }
    }

    /**
     * Handles the audio spinner in the two modes built at READY. With several audio tracks, the
     * chosen row becomes a selection override on the audio renderer and its language is saved as
     * the preference. Otherwise the row index picks a media file, which is played when it differs
     * from the current one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() != R.id.spinner_audio) {
            throw new IllegalArgumentException("Unknown spinner:" + parent.getId());
        }
        if (TrackSelectionUtils.hasMultipleAudioTracks(player, trackSelector)) { // replace the track in the player
            int rendererIndex = TrackSelectionUtils.findRendererIndex(player, trackSelector.getCurrentMappedTrackInfo(), 1); // audio
            Map<String, String> item = (Map<String, String>) languageSelector.getSpinnerAudio().getSelectedItem();

            // The group and track indices are kept as strings in the row map and parsed here; a
            // missing key makes parseInt throw NumberFormatException.
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                    Integer.parseInt(item.get("groupIndex")),
                    Integer.parseInt(item.get("trackIndex")));

            // A fresh ParametersBuilder replaces all earlier parameters, keeping only this one
            // override.
            trackSelector.setParameters(
                    new DefaultTrackSelector.ParametersBuilder(activity).setSelectionOverride(rendererIndex,
                            trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex),
                            override).build());

            // notifies user choice
            LanguagePreferences.saveSelectedLanguage(activity, TrackSelectionUtils.getLanguageOptions(player, trackSelector.getCurrentMappedTrackInfo()), new LanguagePreferences.Language(item.get("locale"), position == 0));
            // update the overlay
            if (languageSelector.getSpinnerAudio().getAdapter() != null) {
                // The locale comes from the chosen row's map; the else branch below takes the part
                // before the first underscore of the file locale instead, for example "en" from
                // "en_US".
                Map<String, String> info = (Map<String, String>) languageSelector.getSpinnerAudio().getSelectedItem();
                state.setAudioLanguage(info.get("locale"));
            } else {
                // there was no spinner for selection, get info out of current file
                state.setAudioLanguage(selectedFile.getLocale().split("_")[0]);
            }
        } else { // we have multiples URIs, so select another
            // position indexes the item's file list directly, matching the row order built at
            // READY.
            MediaFile newselection = state.currentItem.getMedia().getFiles().get(position);
            // Files are compared by identity: picking the current file again, or a first pick when
            // no file is set yet, skips controls.play. The value -1 is passed as the start
            // position.
            if (selectedFile != null && newselection != selectedFile) { // actual change
                PlaybackError errCode = controls.play(newselection, -1);
                if (errCode != PlaybackError.None) {
                    dispatchStateChanged(errCode, controls.currentVideoUri, null);
                    return;
                }
            }

            // Reached only after a successful play or when nothing changed; a failed play returns
            // above and keeps the old selection and preference.
            selectedFile = newselection;
            // notifies user choice among the files
            LanguagePreferences.saveVideoAssetLanguage(activity, state.currentItem.getMedia().getFiles(), newselection);
            state.setAudioLanguage(newselection.getLocale().split("_")[0]);
        }
    }

    /**
     * Losing the selection keeps the current file and track.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public boolean isFullscreen() {
        return state.getPlaybackType() == UgoVideoPlayerStateManager.PlaybackType.Fullscreen;
    }

    /**
     * A user stop passes true to controls.stop, while the IOException path in postPlayVideo passes
     * false.
     */
    public void stop() {
        controls.stop(true);
    }

    /**
     * Always passes true to controls.pause, unlike setControlsShown, which passes the caller's
     * flag and acts only when paused.
     */
    public void pause() {
        controls.pause(true);
    }

    public boolean isPlaying() {
        return state.isPlaying();
    }

    public void showControls() {
        visibilityHelper.setVisible(true);
    }

    public void hideControls() {
        visibilityHelper.setVisible(false);
    }

    /**
     * Options read in the constructor: autoStart goes to setAutoAdvance, controlsEnabled goes to
     * controls, keepScreenOn and showControls go to the visibility helper, and launchIntent goes
     * to analytics.
     */
    public static final class VideoParams {
        public boolean autoStart;
        public boolean showControls;
        public boolean keepScreenOn;
        public String title;
        public boolean controlsEnabled;
        public boolean shortcutEnabled;
        public Intent launchIntent;
    }
}
