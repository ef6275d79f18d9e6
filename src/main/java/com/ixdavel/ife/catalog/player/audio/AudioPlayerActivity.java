/*
 * Full-screen audio player screen that drives and mirrors the bound AudioPlayerService. onCreate
 * wires the views and binds the service, and everything that needs the service (track list
 * adapter, image pages, background image, control state) waits for onServiceConnected. After that
 * the service pushes changes through onStateChanged, which calls updateControls and
 * getCurrentPosition, while PlaybackPositionHandler polls getCurrentPosition during playback.
 * Button handlers write straight into service fields (shuffle, repeat, media player looping) and
 * then call notifyStateChanged. Small screens get a pager of track images where selecting a page
 * plays that track; large screens show one measured background image and a numbered title.
 */
package com.ixdavel.ife.catalog.player.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.detail.AudioTrackAdapter;
import com.ixdavel.ife.catalog.detail.TrackViewHolder;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.player.video.PlaybackPositionHandler;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.MetadataI18n;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ImagePagerAdapter;
import com.ixdavel.ife.ui.animation.AnimationEndListener;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.BlurTransformation;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Full screen audio player activity.
 */
public class AudioPlayerActivity extends TrackedActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ItemView.ItemListener, TrackViewHolder.TrackClickListener,
        AudioPlayerService.StateChangeListener,
        PlaybackPositionHandler.PositionProvider {
    /**
     * Logging tag.
     */
    private static final String TAG = AudioPlayerActivity.class.getSimpleName();
    /**
     * Play/pause button.
     */
    private ImageButton playPauseButton;
    /**
     * Previous track button.
     */
    private ImageButton previousButton;
    /**
     * Next track button.
     */
    private ImageButton nextButton;
    /**
     * Seek bar.
     */
    private SeekBar seekBar;
    /**
     * Current time label.
     */
    private TextView currentTimeText;
    /**
     * Remaining time label.
     */
    private TextView remainingTimeText;
    /**
     * Title label.
     */
    private TextView titleText;
    /**
     * Loop button.
     */
    private ImageButton loopButton;
    /**
     * Shuffle button.
     */
    private View shuffleButton;
    /**
     * Tracklist button.
     */
    private View tracklistButton;
    /**
     * Progress view.
     */
    private View progressView;
    /**
     * Tracklist title.
     */
    private TextView tracklistTitleText;
    /**
     * Tracklist subtitle.
     */
    private TextView tracklistSubtitleText;
    /**
     * Tracklist panel.
     */
    private View tracklistLayout;
    /**
     * Track list recycler view.
     */
    private RecyclerView recyclerView;
    /**
     * Main image pager.
     */
    private ViewPager tracksPager;
    /**
     * Viewpager change listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Main image adapter.
     */
    private ImagePagerAdapter thumbAdapter;
    /**
     * Audio service.
     */
    private AudioPlayerService service;
    /**
     * Polls the playback position while playing.
     */
    private final PlaybackPositionHandler positionUpdateHandler = new PlaybackPositionHandler(this);

    @Override
    protected final String[] getDisplayTags() {
        // Single display tag reported for this screen.
        return new String[]{"Audio Player"};
    }

    private void updateRepeatButton() {
        // The drawable level is the repeat mode's ordinal, and the button counts as selected for
        // every mode except the first.
        loopButton.getDrawable().setLevel(service.getRepeatMode().ordinal());
        loopButton.setSelected(service.getRepeatMode().ordinal() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer themer = ActivityThemer.getInstance();

        // Large screens use the transparent theme and other screens the normal one.
        themer.applyTheme(this, getResources().getBoolean(R.bool.large_screen) ? ActivityThemer.ThemeMode.Transparent : ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_audio_player);
        // The skin runs after setContentView because it works on the inflated view tree.
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        // Start audio service
        bindService(new Intent(this, AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Listen to clicks
        findViewById(R.id.content).setOnClickListener(this);
        // The click handlers read the service field, which is only set once the bind completes in
        // onServiceConnected.
        playPauseButton = (ImageButton) findViewById(R.id.button_play_pause);
        playPauseButton.setOnClickListener(this);
        previousButton = (ImageButton) findViewById(R.id.button_previous);
        previousButton.setOnClickListener(this);
        nextButton = (ImageButton) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        currentTimeText = (TextView) findViewById(R.id.text_current_time);
        remainingTimeText = (TextView) findViewById(R.id.text_remaining_time);
        titleText = (TextView) findViewById(R.id.text_title);
        // The off button stops playback and closes the screen, as handled in onClick.
        findViewById(R.id.button_off).setOnClickListener(this);

        // Shuffle and loop buttons
        shuffleButton = findViewById(R.id.button_shuffle);
        shuffleButton.setOnClickListener(this);

        loopButton = (ImageButton) findViewById(R.id.button_loop);
        loopButton.setOnClickListener(this);

        // Tracklist
        tracklistTitleText = (TextView) findViewById(R.id.text_tracklist_title);
        tracklistSubtitleText = (TextView) findViewById(R.id.text_tracklist_subtitle);
        tracklistButton = findViewById(R.id.button_tracklist);
        tracklistButton.setOnClickListener(this);

        // Progress bar
        progressView = findViewById(R.id.progress);

        // Seekbar
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Seeks made by the user reach the service through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        tracklistLayout = findViewById(R.id.layout_tracklist);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Connect layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Only small screens have the pager, so on large screens tracksPager, thumbAdapter and
        // pageChangeListener stay null; later code checks thumbAdapter or tracksPager for null, or
        // takes the large_screen branch, before touching them.
        if (!getResources().getBoolean(R.bool.large_screen)) {
            tracksPager = (ViewPager) findViewById(R.id.tracks_pager);
            titleText.setSelected(true);
            thumbAdapter = new ImagePagerAdapter(this, tracksPager, new ArrayList<ImagePagerAdapter.PageItem>(),
                    R.layout.item_thumb_player, this);
            tracksPager.setAdapter(thumbAdapter);
            tracksPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.audio_player_thumb_margin));

            // The listener is created here but attached only in onServiceConnected, after the
            // first page has been set, so that initial jump does not start playback.
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Do nothing, the tracks won't changed by scrolling
                }

                @Override
                public void onPageSelected(int position) {
                    new StringBuilder("change track with pager :: ").append(tracksPager.getCurrentItem());
                    // The page index is used directly as the index into the node's track list, so
                    // page 0 plays the first track.
                    final MediaTrack item = (MediaTrack) AudioPlayerService.getCurrentNode().getAudio().getMediaTracks().get(position);
                    service.play(AudioPlayerService.getCurrentNode(), item);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Do nothing, the tracks won't changed by state
                }
            };
        }

        // Records in preferences that the audio hint has been acknowledged.
        PreferenceStore.markAudioHintAcknowledged(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the polling that onStop halted; on a fresh start polling is switched on by
        // updateControls instead.
        positionUpdateHandler.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No position polling while the screen is not visible.
        positionUpdateHandler.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only while a service is connected, and the listener is unregistered before
        // unbinding.
        if (service != null) {
            service.unregisterStateListener(this);
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open track list first and leaves the screen only when the list is already
        // hidden.
        if (tracklistLayout.getVisibility() == View.VISIBLE) {
            toggleTracklist();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggle tracklist visibility.
     */
    private void toggleTracklist() {
        // The button's selected flag records whether the panel is meant to be open. The layout is
        // made visible before animating so the hide animation can be seen; when it ends, the
        // layout stays visible if open or becomes INVISIBLE, which keeps its space in the layout.
        tracklistButton.setSelected(!tracklistButton.isSelected());
        tracklistLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, tracklistButton.isSelected() ? R.anim.audio_show : R.anim.audio_hide);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tracklistLayout.setVisibility(tracklistButton.isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        tracklistLayout.startAnimation(animation);
    }


    @Override
    public void finish() {
        super.finish();
        // With no current track, the click, seek and pager listeners are detached so no late
        // callback reaches the service after closing; otherwise the screen leaves with the
        // audio_hide exit animation.
        if (service != null && service.currentTrack == null) {
            playPauseButton.setOnClickListener(null);
            nextButton.setOnClickListener(null);
            previousButton.setOnClickListener(null);
            seekBar.setOnSeekBarChangeListener(null);

            if (tracksPager != null) {
                // Drop all page change listeners of the pager
                tracksPager.clearOnPageChangeListeners();
            }
        } else {
            overridePendingTransition(0, R.anim.audio_hide);
        }
    }

    /**
     * Connector to the audio service.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            new StringBuilder("onServiceConnected:").append(className).append("/").append(service);
            // The binder is cast to the service's LocalBinder to reach the service object
            // directly.
            AudioPlayerActivity.this.service = ((AudioPlayerService.LocalBinder) service).getService();

            // Set state for shuffle and loop
            shuffleButton.setSelected(AudioPlayerActivity.this.service.shuffleEnabled);
            // The shuffle and repeat buttons mirror the service before any other setup.
            updateRepeatButton();

            // Without a current node there is nothing to show, so the screen closes before
            // registering as a listener.
            if (AudioPlayerService.getCurrentNode() == null) {
                // Don't know which track to start
                finish();
                return;
            } else {
                AudioPlayerActivity.this.service.registerStateListener(AudioPlayerActivity.this);
            }

            // Setup the track list in the list view
            AudioTrackAdapter trackAdapter = new AudioTrackAdapter(AudioPlayerActivity.this,
                    AudioPlayerService.getCurrentNode().getId(), AudioPlayerActivity.this, AudioPlayerActivity.this, false);

            // The adapter gets the player so it can reflect its state in the track list.
            trackAdapter.attachPlayer(AudioPlayerActivity.this.service);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(trackAdapter);

            if (thumbAdapter != null) {
                // Setup the image array in the picker view
                List<ImagePagerAdapter.PageItem> pages = new ArrayList<ImagePagerAdapter.PageItem>();
                // One page per track, all showing the same ImageAudio image and told apart only by
                // the index i.
                int numberOfTracks = AudioPlayerService.getCurrentNode().getAudio().getMediaTracks().size();
                MediaItem mainImage = MediaUtils.findMediaItem(AudioPlayerService.getCurrentNode().getAudio().getMetadata().getMedias(), MediaRole.Uuid.ImageAudio);
                for (int i = 0; i < numberOfTracks; i++) {
                    pages.add(new ImagePagerAdapter.PageItem(mainImage, i));
                }
                thumbAdapter.setItems(pages);
                // Track positions start at 1 while pages start at 0, so track 1 maps to page 0.
                // The pager jumps there without animation before the change listener is attached,
                // so this jump does not restart playback.
                final int trackPageToDisplay = AudioPlayerActivity.this.service.currentTrack.getPosition() - 1;
                tracksPager.setCurrentItem(trackPageToDisplay, false);
                tracksPager.addOnPageChangeListener(pageChangeListener);
            }

            if (getResources().getBoolean(R.bool.large_screen)) {
                // Set the big background image
                final ImageView imageView = (ImageView) findViewById(R.id.image);
                // The image size is only known after layout, so the URL is built from the measured
                // size in the first layout pass, and the listener removes itself so this runs
                // once.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String url = MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(AudioPlayerActivity.this),
                                AudioPlayerService.getCurrentNode().getAudio().getMetadata().getMedias(), MediaRole.Uuid.ImageAudio,
                                new Point(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), imageView.getContext());
                        Picasso.with(AudioPlayerActivity.this)
                                .load(url)
                                .into(imageView);
                    }
                });

            } else {
                final View controls = findViewById(R.id.layout_controls);

                // A width above zero means the controls are already laid out and the background
                // can load at once; otherwise it waits for the first layout.
                if (controls.getMeasuredWidth() > 0) {
                    loadBackground(controls);
                } else {
                    controls.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            controls.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            loadBackground(controls);
                        }
                    });
                }
            }

            // updateControls sets buttons, titles and polling, and getCurrentPosition then fills
            // in the seek bar and time labels.
            updateControls();
            getCurrentPosition();

        }

        private void loadBackground(final View controls) {
            // The URL is requested at the controls' measured size; the bitmap is then
            // center-cropped to the screen size, blurred, and overlaid with the start-to-end
            // gradient before it becomes the background.
            String url = MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(AudioPlayerActivity.this),
                    AudioPlayerService.getCurrentNode().getAudio().getMetadata().getMedias(), MediaRole.Uuid.ImageAudio,
                    new Point(controls.getMeasuredWidth(), controls.getMeasuredHeight()), AudioPlayerActivity.this);
            Target target = new Target() {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapDrawable background = new BitmapDrawable(getResources(), ViewUtils.applyGradient(
                            ViewUtils.getColorCompat(getResources(), R.color.bg_audioplayer_gradient_start),
                            ViewUtils.getColorCompat(getResources(), R.color.bg_audioplayer_gradient_end), bitmap));
                    controls.setBackground(background);
                    // The tag is cleared on both success and failure so the target is released
                    // once loading ends.
                    controls.setTag(R.id.target, null);
                }

                @Override
                public final void onBitmapFailed(Drawable errorDrawable) {
                    controls.setTag(R.id.target, null);
                }

                @Override
                public final void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Do nothing, set image after load
                }
            };

            // Keep a strong reference to the target while loading
            controls.setTag(R.id.target, target);
            // The crop transform runs before the blur.
            Picasso.with(AudioPlayerActivity.this)
                    .load(url)
                    .transform(new CropTransformation(ViewUtils.getScreenSize(AudioPlayerActivity.this).x, ViewUtils.getScreenSize(AudioPlayerActivity.this).y, CropTransformation.CropType.CenterCrop))
                    .transform(new BlurTransformation(AudioPlayerActivity.this)).into(target);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // A null service makes onDestroy skip unregistering and unbinding.
            service = null;
        }
    };

    /**
     * Update controls from the service.
     */
    private void updateControls() {
        // The state is read once and used for every decision below.
        AudioPlayerService.PlayerState st = service.getPlayerState();
        // Image level 1 is used while the player is active and 0 otherwise.
        playPauseButton.setImageLevel(st.isActive() ? 1 : 0);

        // Enable previous and next as the service allows
        previousButton.setEnabled(service.hasPrevious());
        nextButton.setEnabled(service.hasNext());

        // Show progress while preparing or buffering
        boolean showProgress = st == AudioPlayerService.PlayerState.PreparingToPlay || st == AudioPlayerService.PlayerState.BufferingToPlay;
        // INVISIBLE keeps the progress view's space so the layout does not shift.
        progressView.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        
        // Poll the position only while playing
        if (st == AudioPlayerService.PlayerState.Playing) {
            // Polling runs only in the Playing state; paused, preparing and buffering all stop it.
            positionUpdateHandler.start();
        } else {
            positionUpdateHandler.stop();
        }

        // Update time label
        if (service.getDuration() > 0) {
            // Duration is in milliseconds and the label in seconds, so 215000 ms is shown as 215
            // seconds; getCurrentPosition later replaces this with the time remaining.
            remainingTimeText.setText(MediaUtils.formatDuration(AudioPlayerActivity.this, service.getDuration() / 1000, true));
        } else {
            remainingTimeText.setText("");
        }

        // Update titles
        if (getResources().getBoolean(R.bool.large_screen)) {
            // Bigger screen shows track number in title
            titleText.setText(service.currentTrack.getPosition() + " - " +
                    MediaUtils.findLocalizedItem(service.currentTrack.getMedia().getLocales(), this).getTitle());
        } else {
            // Small screens show artists, track title and the title from the first entry of the
            // node's metadata locales, with no locale lookup for that last part.
            titleText.setText(AudioPlayerService.getCurrentNode().getAudio().getArtists() + " - " +
                    MediaUtils.findLocalizedItem(service.currentTrack.getMedia().getLocales(), this).getTitle() + " - " +
                    ((MetadataI18n) AudioPlayerService.getCurrentNode().getAudio().getMetadata().getLocales().get(0)).getTitle());
            // The listener is removed while the pager moves to the current track, so this
            // programmatic move does not call play again, and it is added back afterwards.
            final int trackPageToDisplay = service.currentTrack.getPosition() - 1;
            tracksPager.removeOnPageChangeListener(pageChangeListener);
            tracksPager.setCurrentItem(trackPageToDisplay, true);
            tracksPager.addOnPageChangeListener(pageChangeListener);
        }
        // The track list header uses the localized title and the artists.
        tracklistTitleText.setText(MediaUtils.findLocalizedItem(AudioPlayerService.getCurrentNode().getAudio().getMetadata().getLocales(), this).getTitle());
        tracklistSubtitleText.setText(AudioPlayerService.getCurrentNode().getAudio().getArtists());
    }

    @Override
    public void onClick(View view) {
        new StringBuilder("onClick:").append(view.getId());

        // Tapping the backdrop behaves like back: it closes the track list or leaves the screen.
        if (view.getId() == R.id.content) {
            onBackPressed();
        } else if (view.getId() == R.id.button_play_pause) {
            // Resume or pause playback
            if (service.getPlayerState().isActive()) {
                // An active player is paused; resuming is tried only when a current track exists.
                service.pause();
            } else if (service.currentTrack != null) {
                // Try to resume or start
                final int result = service.resume();
                // NoDataConnection leaves playback as it is. Any other result that leaves the player
                // inactive starts the current node again from its first track.
                switch (result) {
                    case AudioPlayerService.PlayResult.UNAVAILABLE:
                        break;
                    default:
                        // The state is read again after resume to see whether playback actually
                        // restarted.
                        if (service.getPlayerState().isActive()) {
                            // Resumed, keep playing from the current position.
                            break;
                        }
                        // Cannot be resumed maybe start play.
                        service.play(AudioPlayerService.getCurrentNode(), (MediaTrack) AudioPlayerService.getCurrentNode().getAudio().getMediaTracks().get(0));
                        break;
                }
            }
        } else if (view.getId() == R.id.button_previous) {
            service.previous();
            // The seek bar and labels are refreshed at once after stepping back.
            getCurrentPosition();
        } else if (view.getId() == R.id.button_next) {
            service.next();
        } else if (view.getId() == R.id.button_off) {
            // Unregistering before stop keeps the stop's state change from reaching
            // onStateChanged, and the screen closes through the explicit finish.
            service.unregisterStateListener(this);
            service.stop();

            finish();
        } else if (view.getId() == R.id.button_shuffle) {
            // Each tap flips shuffle: enabling builds a new order with reshuffle, disabling clears
            // shuffleOrder, and listeners are notified. The button flips its own selected flag
            // rather than reading the service.
            final boolean shuffle = !service.shuffleEnabled;
            if (service.shuffleEnabled != shuffle) {
                service.shuffleEnabled = shuffle;
                if (shuffle) {
                    service.reshuffle();
                } else {
                    service.shuffleOrder.clear();
                }
                service.notifyStateChanged();
            }
            shuffleButton.setSelected(!shuffleButton.isSelected());

        } else if (view.getId() == R.id.button_loop) {
            AudioPlayerService.RepeatMode repeatMode = service.getRepeatMode();
            // Moves to the next mode by ordinal, and the last mode wraps around to the first.
            // RepeatAll is stored in repeatAll and RepeatOne as MediaPlayer looping.
            AudioPlayerService.RepeatMode newState = AudioPlayerService.RepeatMode.values()[(repeatMode.ordinal() + 1)
                    % AudioPlayerService.RepeatMode.values().length];
            if (!service.getRepeatMode().equals(newState)) {
                service.repeatAll = newState.equals(AudioPlayerService.RepeatMode.RepeatAll);
                service.mediaPlayer.setLooping(newState.equals(AudioPlayerService.RepeatMode.RepeatOne));
                service.notifyStateChanged();
            }
            updateRepeatButton();
        } else if (view.getId() == R.id.button_tracklist) {
            toggleTracklist();
        } else if (view.getId() == R.id.track_image) {
            new StringBuilder("onClick track image :: ").append(view.getTag(R.id.position));

            // The position tag is a page index; the animated move fires onPageSelected, which
            // plays that track.
            tracksPager.setCurrentItem((Integer) view.getTag(R.id.position), true);
        } else {
            // Any other view id throws, so every view given this listener must be handled above.
            throw new IllegalArgumentException("Unknown view clicked");
        }
    }

    @Override
    public final int getCurrentPosition() {
        // Both values are in milliseconds, while the seek bar works in whole seconds.
        int pos = service.getCurrentPosition();
        int duration = service.getDuration();
        // Seeking stays disabled until a positive duration is known.
        seekBar.setEnabled(duration > 0);
        if (pos >= 0 && duration >= 0) {
            if (duration != seekBar.getMax() / 1000) {
                // Update the range of the seek bar
                seekBar.setMax(duration / 1000);
            }
            // A position of 61500 ms gives progress 61; with a 215000 ms duration the labels read
            // 61 seconds elapsed and (215000 - 61500) / 1000 = 153 seconds remaining.
            seekBar.setProgress(pos / 1000);

            // Set time
            currentTimeText.setText(MediaUtils.formatDuration(this, pos / 1000, true));
            remainingTimeText.setText(MediaUtils.formatDuration(this, (service.getDuration() - pos) / 1000, true));
        } else {
            // No valid position, reset progress and current time
            seekBar.setProgress(0);
            // A negative position or duration resets progress to zero and returns 0.
            currentTimeText.setText(MediaUtils.formatDuration(this, 0, true));
            pos = 0;
        }

        // The returned milliseconds serve the PositionProvider polling.
        return pos;
    }

    @Override
    public final void onStateChanged() {
        // A null current node means the service has ended playback, so the screen closes.
        if (AudioPlayerService.getCurrentNode() != null) {
            // Service still active and we can get a node
            updateControls();
            getCurrentPosition();
        } else {
            // Service finished playing, we need to finish
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes from setProgress in getCurrentPosition arrive with fromUser false and
        // are ignored.
        if (!fromUser) {
            // Only seek when there was a user event
            return;
        }

        // Progress in seconds becomes milliseconds, so 90 becomes 90000. The seek runs only when a
        // player exists, is not preparing, and the target differs from the current position.
        final int position = progress * 1000;
        if (service.mediaPlayer != null && service.preparationState.equals(AudioPlayerService.PreparationState.NotPreparing)
                && position != service.mediaPlayer.getCurrentPosition()) {
            service.mediaPlayer.seekTo(position);
            service.notifyStateChanged();
        }
        getCurrentPosition();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag so updates do not move the thumb under the finger, and it
        // resumes on release.
        positionUpdateHandler.stop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        positionUpdateHandler.start();
    }

    @Override
    public final void onItemClicked(long detailNodeId) {
        // Do nothing. Whatever the item clicks does in the track list doesn't care.
    }

    @Override
    public final void onTrackClicked(MediaTrack item) {
        // Tapping a track plays it in the current node; an UNAVAILABLE result closes the track
        // list panel, and any other result leaves it open.
        final int result = service.play(AudioPlayerService.getCurrentNode(), item);
        switch (result) {
            case AudioPlayerService.PlayResult.UNAVAILABLE:
                toggleTracklist();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPlayClicked(long nodeId) {

    }
}
