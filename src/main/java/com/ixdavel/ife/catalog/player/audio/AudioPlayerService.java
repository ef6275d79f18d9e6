/*
 * Plays the audio tracks of a catalog node through one lazily created MediaPlayer, driven by
 * startService intents, by Messenger messages from remote clients, or by direct calls through the
 * local binder. playInternal checks availability and audio focus, sets up the player and its
 * receivers on first use, then loads the track URL with an auth cookie and prepares it
 * asynchronously, and onPrepared starts playback unless a pause arrived meanwhile. The visible
 * state is derived from mediaPlayer, preparationState and buffering, and each change goes through
 * notifyStateChanged to the weakly held listeners and client messengers. stop tears all of this
 * down and records running=false in multi-process shared preferences. Track order is sequential by
 * position or follows the shuffleOrder list built by reshuffle.
 */
package com.ixdavel.ife.catalog.player.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.HeadsetStateReceiver;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Audio;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.DeviceUtils;
import com.ixdavel.ife.util.GenreFormatter;
import com.ixdavel.ife.util.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Plays audio!
 * 
 * The running state is stored in shared preferences to allow other processes to query the service state.
 */
public class AudioPlayerService extends Service
        implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
                   MediaPlayer.OnPreparedListener, HeadsetStateReceiver.HeadsetStateListener {
    private static final String TAG = AudioPlayerService.class.getSimpleName();

	/**
	 * Constant names serve as Bundle and Intent keys through name(), so renaming one changes the
	 * key that clients read.
	 */
	public enum ExtraKey {
		AudioTrackId,
        Shuffle, LoopState, PlayStateOrdinal, Duration, HasNextTrack, HasPreviousTrack, CurrentPosition
	}

	/**
	 * Int codes returned by play, resume, previous and next; values() hands out a clone, so
	 * callers cannot alter the shared array.
	 */
	public static final class PlayResult {
		public static final int
                STARTED = 1,
                UNAVAILABLE = 2,
                FAILED = 3;

        private static final int[] VALUES = new int[]{STARTED,UNAVAILABLE,FAILED};

        public static int[] values(){
            return (int[]) PlayResult.VALUES.clone();
        }

        protected PlayResult(){}
	}

    /**
     * Unchanged leaves shuffleEnabled as it is; onStartCommand picks it when the intent has no
     * Shuffle extra.
     */
    public enum ShuffleState {
        Shuffled, None, Unchanged
    }

    /**
     * Not stored directly: getRepeatMode derives it from repeatAll and the player's looping flag,
     * and its ordinal is sent as LoopState, so reordering changes what clients receive.
     */
    public enum RepeatMode {
        None, RepeatAll, RepeatOne
    }

    /**
     * Key of the boolean extra in the broadcast sent by saveRunningState.
     */
    public enum BroadcastExtra {
        Running
    }

    private enum PrefsKey {
        Running
    }

    /**
     * Interface to listen to internal player state changes
     */
    public interface StateChangeListener {
        /**
         * Takes no arguments, so a listener that needs details must read them from the service.
         */
        void onStateChanged();
    }

	/**
	 * Linear search by id that throws IllegalArgumentException when no track matches, unlike
	 * findTrackById, which returns null.
	 */
	public static MediaTrack findTrack(Audio audio, long trackId) {
		for (MediaTrack mediaTrack : audio.getMediaTracks()) {
			if (mediaTrack.getId() == trackId) {
				return mediaTrack;
			}
		}
		throw new IllegalArgumentException("Cannot find track with id:"+trackId);
	}

    /**
     * clearPrefsOnce runs first, so the first query in a process discards any Running value stored
     * before that process started.
     */
    public static boolean isRunning(Context context) {
        clearPrefsOnce(context);

        SharedPreferences sp = context.getSharedPreferences("AUDIO_PLAYER_SERVICE_PREFS", Context.MODE_MULTI_PROCESS);

        return sp.getBoolean(PrefsKey.Running.name(), false);
    }

    /**
     * The node currently playing
     */
	protected static Node currentNode;

    private static boolean prefsCleared = false;

    /**
     * Decides what onPrepared does once asynchronous preparation ends: PreparingToPlay starts
     * playback, PreparingToPause leaves the player paused, and NotPreparing means no preparation
     * is pending.
     */
    enum PreparationState {
		NotPreparing, PreparingToPlay, PreparingToPause
	}

	/**
	 * Derived by getPlayerState; its ordinal is sent to clients as PlayStateOrdinal.
	 */
	public enum PlayerState {
		Idle, PreparingToPlay, PreparingToPause, BufferingToPlay, Paused, Playing;

		/**
		 * True for states that are playing or will start without another command; Idle, Paused and
		 * PreparingToPause are inactive.
		 */
		public final boolean isActive() {
			return this == Playing || this == PreparingToPlay || this == BufferingToPlay;
		}
	}

	/**
	 * Names are matched against intent actions in onStartCommand, and ordinals are read as
	 * Message.what in ServiceHandler, so the order is part of the message protocol.
	 */
	public enum ServiceAction {
		RegisterClient, UnregisterClient, GetCurrentState, Play, Resume, Pause, Previous, Next, StopService, Stop, SetShuffle, SetLoopState,
	}

    /**
     * Handed out for remote bindings; its Handler has no explicit Looper, so it attaches to the
     * looper of the thread that constructs the service.
     */
    final Messenger messenger = new Messenger(new ServiceHandler());
	// Represents the internal state of this player.
	MediaPlayer mediaPlayer;

	public MediaTrack currentTrack;

    /**
     * Shared by controlReceiver and visibilityReceiver for their registration with the system
     * broadcast channel.
     */
    private final IntentFilter announceFilter = new IntentFilter("PUBLIC_ANNOUNCEMENT");
    private final IBinder localBinder = new LocalBinder();
	/**
	 * Zero-based track indices laid out by reshuffle; shuffleIndex marks the entry of the current
	 * track.
	 */
	final List<Integer> shuffleOrder = new ArrayList<Integer>();
	/**
	 * Weak keys let listeners that nobody else references be collected and drop out without an
	 * unregister call.
	 */
	private final Set<StateChangeListener> stateListeners = Collections.newSetFromMap(new WeakHashMap<StateChangeListener, Boolean>());
	private final List<WeakReference<Messenger>> clientMessengers = new ArrayList<WeakReference<Messenger>>(); // messenger with indirect (weak) references so that finished activities can release their Messenger
    /**
     * buildState clears and refills this one instance, so each call overwrites what the previous
     * call put in.
     */
    private final Bundle stateBundle = new Bundle();//Reused at each state transfer
	volatile PreparationState preparationState = PreparationState.NotPreparing;
	boolean repeatAll = false;
	boolean shuffleEnabled = false;
	private ActivityInspector playerSocket;
    /**
     * Set only when an announcement paused active playback, so the end of an announcement resumes
     * only playback that it paused itself.
     */
    private boolean announcementPaused;
    private HeadsetStateReceiver headsetStateReceiver;
    /**
     * Lets requestFocus skip repeated requests; cleared on permanent focus loss and in stop.
     */
    private boolean audioFocusHeld;
    private AudioNotificationController statusReporter;
    private AudioManager audioManager;
    /**
     * Whole seconds played since the last Play tracking event, which reports and resets it.
     */
    private long listenedSeconds;
    /**
     * Wall-clock milliseconds when the current stretch of playback began, or 0; pause, stop and
     * playInternal add the elapsed whole seconds to listenedSeconds, e.g. start at 10,000 ms and
     * pause at 75,500 ms adds 65.
     */
    private long playStartTime;
	/**
	 * Set and cleared by onInfo on buffering start and end.
	 */
	private boolean buffering;
    private AudioShortcutOverlay visibilityReceiver;
    /**
     * Registered when playInternal creates the player: the announcement action via
     * registerReceiver, the reset and volume actions via LocalBroadcastManager; stop unregisters
     * it from both.
     */
    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive:" + intent.getAction());
            if("PUBLIC_ANNOUNCEMENT".equals(intent.getAction())){
                // Announcement on during active playback pauses and remembers it; announcement off
                // resumes only if this receiver paused it; the other combinations are ignored.
                if (intent.getBooleanExtra("public_announce", false)
                        && AudioPlayerService.this.getPlayerState().isActive()) {
                    AudioPlayerService.this.pause();
                    AudioPlayerService.this.announcementPaused = true;
                } else
                if (!intent.getBooleanExtra("public_announce", false)
                        && AudioPlayerService.this.announcementPaused) {
                    AudioPlayerService.this.resume();
                    AudioPlayerService.this.announcementPaused = false;
                }
            } else
            if("REQUEST_APP_RESET_ACTION".equals(intent.getAction())){
                // Goes through onStartCommand's StopService branch, which stops playback and then
                // calls stopSelf.
                if(AudioPlayerService.isRunning(AudioPlayerService.this)){
                    final Intent stopIntent = new Intent(AudioPlayerService.this, AudioPlayerService.class);
                    stopIntent.setAction(ServiceAction.StopService.name());
                    AudioPlayerService.this.startService(stopIntent);
                }
            } else
            if("ACTION_VOLUME_KEY_PRESSED".equals(intent.getAction())
                    && AudioPlayerService.this.mediaPlayer != null
                    && AudioPlayerService.this.mediaPlayer.isPlaying()
                    && !ActivityUtils.isHeadsetPlugged(context)){
                ActivityUtils.notifyHeadsetMissing(context);
            }
        }
    };

	/**
	 * Returns null when no track matches, which makes play fall back to the node's default track.
	 */
	private static MediaTrack findTrackById(List<? extends MediaTrack> tracks, long trackId) {
		for (MediaTrack mediaTrack : tracks) {
			if (mediaTrack.getId() == trackId) {
				return mediaTrack;
			}
		}
		return null;
	}

	/**
	 * Fills the reused state bundle with the current player state.
	 * 
	 * @return the state bundle
	 */
	private Bundle buildState() {
		// Node and track keys are added only while currentNode is set; currentTrack is set and
		// cleared alongside it in playInternal and stop, and Duration and CurrentPosition are -1
		// while preparing.
		Bundle bundle = stateBundle;
        bundle.clear();
		if (currentNode != null) {
			bundle.putLong("service.node.id", currentNode.getId());
			bundle.putLong(ExtraKey.AudioTrackId.name(), currentTrack.getId());
			bundle.putInt(ExtraKey.Duration.name(), getDuration());
			bundle.putInt(ExtraKey.CurrentPosition.name(), getCurrentPosition());
			bundle.putBoolean(ExtraKey.HasNextTrack.name(), hasNext());
			bundle.putBoolean(ExtraKey.HasPreviousTrack.name(), hasPrevious());
		}
		bundle.putBoolean(ExtraKey.Shuffle.name(), shuffleEnabled);
		bundle.putInt(ExtraKey.LoopState.name(), getRepeatMode().ordinal());
		bundle.putInt(ExtraKey.PlayStateOrdinal.name(), getPlayerState().ordinal());
		return bundle;
	}


	@Override
	public void onCreate() {
        clearPrefsOnce(this);
        // read the socket state once the service has its context
        playerSocket = new ActivityInspector(this);

        // get audio manager
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));

        if (getResources().getBoolean(R.bool.large_screen)) {
            this.visibilityReceiver = new AudioShortcutOverlay(this);
        }
        this.statusReporter = new AudioNotificationController(this);
    }

	/**
	 * Handles commands send with calls to {@link Context#startService(Intent)}.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand id " + startId + ": " + intent.getAction());
        if (ServiceAction.Play.name().equals(intent.getAction())) {
            Node node = ServerDataProvider.getInstance(this).getNodeFromCache(intent.getLongExtra("catalog.node.id", 0));
			play(node, findTrackById(node.getAudio().getMediaTracks(), intent.getLongExtra(ExtraKey.AudioTrackId.name(), -1)), intent
					.hasExtra(ExtraKey.Shuffle.name()) ? (intent.getBooleanExtra(ExtraKey.Shuffle.name(), false) ? ShuffleState.Shuffled : ShuffleState.None)
					: ShuffleState.Unchanged);
        } else
        if (ServiceAction.Resume.name().equals(intent.getAction())) {
			resume();
		} else if (ServiceAction.Pause.name().equals(intent.getAction())) {
			pause();
		} else if (ServiceAction.Previous.name().equals(intent.getAction())) {
			previous();
		} else if (ServiceAction.Next.name().equals(intent.getAction())) {
			next();
		} else if (ServiceAction.StopService.name().equals(intent.getAction())) {
			// stop releases the player and unregisters receivers, which only exist after a play,
			// so it is skipped when nothing was ever played.
			if (mediaPlayer != null) {
				stop();
			}
			stopSelf();
		} else {
			Log.w(TAG, "Unknown action " + intent.getAction() + " for intent:" + intent);
		}
        return START_NOT_STICKY;
	}

	/**
	 * Only active states are handled. Playing or buffering adds the elapsed time, pauses the
	 * player and drops foreground status while keeping the notification; PreparingToPlay becomes
	 * PreparingToPause, so onPrepared will not start playback.
	 */
	public final void pause() {
		PlayerState state = getPlayerState();
		if (!state.isActive()) {
			Log.w(TAG, "wrong state:" + state + "/" + preparationState);
			return;
		}
		if (state == PlayerState.Playing || state == PlayerState.BufferingToPlay) {
            if (playStartTime > 0) {
                listenedSeconds += (System.currentTimeMillis() - playStartTime) / 1000;
            }
            playStartTime = 0;
			mediaPlayer.pause();
            buffering = false;
            stopForeground(false);
		} else if (state == PlayerState.PreparingToPlay) {
			preparationState = PreparationState.PreparingToPause;
		} else {
			Log.w(TAG, "wrong state:" + state + "/" + preparationState);
			return;
		}
		notifyStateChanged();
	}

    /**
     * Needs a player created by playInternal and a non-null currentNode, since it releases the
     * player, unregisters receivers and tracks the node.
     */
    public final void stop() {
        // Time is added and playStartTime zeroed before the Play event, so the event includes the
        // current stretch and the pause below does not count it again.
        if (playStartTime > 0) {
            listenedSeconds += (System.currentTimeMillis() - playStartTime) / 1000;
        }
        playStartTime = 0;

        // Must run before currentNode is cleared, because sendTracking reads the node's audio.
        sendTracking(EventTracker.EventAction.Play, currentNode);

        pause();
        stopForeground(true);
        mediaPlayer.release();
        audioManager.abandonAudioFocus(this);
        audioFocusHeld = false;
        unregisterReceiver(controlReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        mediaPlayer = null;
        headsetStateReceiver.destroy();
        headsetStateReceiver = null;
        synchronized (this) {
            currentNode = null;
        }
        currentTrack = null;
        shuffleOrder.clear();
        // Resets the shuffle position together with the cleared order, so the next play starts
        // from a fresh reshuffle.
        shuffleIndex = 0;
        buffering = false;
        notifyStateChanged();
        if (visibilityReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(visibilityReceiver);
            unregisterReceiver(visibilityReceiver);
            unregisterStateListener(visibilityReceiver);
        }
        // Persisted and broadcast last, after all teardown steps have run.
        saveRunningState(false);
    }

	/**
	 * Returns FAILED when playback is blocked, when there is no player, or when it is already
	 * active. A refused focus request tears the service down through stop, which the null check
	 * above makes safe.
	 */
	public final int resume() {
		if (playerSocket.getStatus().playbackBlocked) {
			return PlayResult.FAILED;
		}
		if (mediaPlayer == null || getPlayerState().isActive()) {
			return PlayResult.FAILED;
		}
        if (!requestFocus()) {
            stop();
            return PlayResult.FAILED;
        }

        playStartTime = System.currentTimeMillis();

		// Preparation is still running, so switching back to PreparingToPlay is enough: onPrepared
		// will start playback.
		if (preparationState.equals(PreparationState.PreparingToPause)) {
			preparationState = PreparationState.PreparingToPlay;
			return PlayResult.STARTED;
		}
		// Covers the Paused state: a prepared player that is not playing.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			notifyStateChanged();
			return PlayResult.STARTED;
		}
		if (preparationState.equals(PreparationState.PreparingToPause)) {
			preparationState = PreparationState.NotPreparing;
			notifyStateChanged();
			return PlayResult.STARTED;
		}
        Log.w(TAG, "wrong preparation state:" + preparationState);
        return PlayResult.FAILED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind:" + intent);
        if ("ACTION_REMOTE_BINDING".equals(intent.getAction())) {
            return messenger.getBinder();
        }
        return localBinder ;
    }

    /**
	 * Plays the specified node/track (or, if null, its default track) with unchanged shuffle state.
	 * 
	 * @param node
	 * @return a {@link PlayResult} value
	 */
	public final int play(Node node, MediaTrack mediaTrack) {
		return play(node, mediaTrack, ShuffleState.Unchanged);
	}

	/**
	 * Plays the specified track (or, if null, its default track) with specified shuffle state.
	 * 
	 * @param node
	 * @param mediaTrack
	 * @param shuffleState
	 * @return a {@link PlayResult} value
	 */
	private int play(Node node, MediaTrack mediaTrack, ShuffleState shuffleState) {
		return playInternal(node, mediaTrack, shuffleState, true);
	}

    /**
	 * Plays the specified track in specified node (or its default track, if track is null) with specified shuffle state.
     * <p> The shuffle order is rebuilt only when reshuffle is set.
	 * 
	 * @param node
	 * @param mediaTrack
	 * @param shuffleState
	 * @return a {@link PlayResult} value
	 */
	private int playInternal(Node node, MediaTrack mediaTrack, ShuffleState shuffleState, boolean reshuffle) {
		Log.d(TAG, "play shuffleState="+shuffleState+"playerPreparationstate="+preparationState);
		if (node == null) {
			throw new IllegalArgumentException("Null audionode");
		}
		if (getResources().getBoolean(R.bool.large_screen)) {
			if (!DeviceUtils.isPlaybackAvailable(this)) {
				return PlayResult.UNAVAILABLE;
			}
		}

        if (playerSocket.getStatus().playbackBlocked) {
			return PlayResult.FAILED;
        }

		if (!requestFocus()) {
			return PlayResult.FAILED;
		}

		// Set shuffle
        switch (shuffleState) {
            case Shuffled:
                shuffleEnabled = true;
                break;
            case None:
                shuffleEnabled = false;
                break;
            case Unchanged:
                break;
            default:
                throw new IllegalArgumentException(TAG + " shuffle state unknown");

        }

		// The default track is the first one, or a random one when shuffling, e.g. nextInt(5)
		// gives an index from 0 to 4 for five tracks; an empty track list makes both get and
		// nextInt throw.
		if (mediaTrack == null) {
			mediaTrack = node.getAudio().getMediaTracks().get(
                    shuffleEnabled ? new Random().nextInt(node.getAudio().getMediaTracks().size()) : 0);
		}

        // Closes the previous stretch of listening before a new one starts.
        if (playStartTime > 0) {
            listenedSeconds += (System.currentTimeMillis() - playStartTime) / 1000;
        }
        playStartTime = System.currentTimeMillis();

		// In the preparing states nothing is done to the player, yet STARTED is still returned and
		// ListenTrack is still sent.
		if (mediaTrack.equals(currentTrack)) { // Same track: restart it from the beginning.
            PlayerState state = getPlayerState();
            if (state == PlayerState.Playing || state == PlayerState.BufferingToPlay) {
                mediaPlayer.seekTo(0);
            } else
                if (state == PlayerState.Paused) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                notifyStateChanged();
            }
            sendTracking(EventTracker.EventAction.ListenTrack, node);
			return PlayResult.STARTED;
		}

		// Switching to a different Audio sends a Play event for the previous one, carrying and
		// resetting the accumulated listenedSeconds.
		if (currentNode != null && currentTrack != null
				&& !currentNode.getAudio().equals(node.getAudio())) {
			sendTracking(EventTracker.EventAction.Play, currentNode);
		}

		// Must precede reshuffle and sendTracking, which both read currentTrack and currentNode.
		currentTrack = mediaTrack;
        synchronized (this) {
            currentNode = node;
        }
        if (reshuffle) {
            reshuffle();
        }
		sendTracking(EventTracker.EventAction.ListenTrack, node);

		// First play: sets up callbacks, mutes the player when no headset is plugged in, registers
		// listeners and receivers, and marks the service as running.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
            boolean volumeOn = ActivityUtils.isHeadsetPlugged(AudioPlayerService.this);
            mediaPlayer.setVolume(volumeOn ? 1.0f : 0.0f, volumeOn ? 1.0f : 0.0f);
            this.headsetStateReceiver = new HeadsetStateReceiver(AudioPlayerService.this, this);
            registerStateListener(statusReporter);
            if (visibilityReceiver != null) {
                registerStateListener(visibilityReceiver);
                registerReceiver(visibilityReceiver, announceFilter);
                LocalBroadcastManager.getInstance(this).registerReceiver(visibilityReceiver, new IntentFilter("ACTIVITY_VISIBILITY_CHANGE"));
            }
            registerReceiver(controlReceiver, announceFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, new IntentFilter("REQUEST_APP_RESET_ACTION"));
            LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, new IntentFilter("ACTION_VOLUME_KEY_PRESSED"));
            saveRunningState(true);
        } else {
			// reset() returns the player to its idle state, so the looping flag is read before and
			// applied again after.
			boolean looping = mediaPlayer.isLooping();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();

            buffering = false;
            mediaPlayer.setLooping(looping);
		}

		try {
			// Any failure while setting the data source goes through stop, a full teardown that
			// clears currentNode, before FAILED is returned.
			String urlString = MediaUtils.getTrackUrl(ServerDataProvider.getInstance(this), mediaTrack);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", ServerDataProvider.getInstance(this).getAuthHeader());
			mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(urlString), headers);
		} catch (Exception e) {
			stop();
			return PlayResult.FAILED;
		}
		// Playback starts later in onPrepared; until then duration and position report -1.
		mediaPlayer.prepareAsync();
		preparationState = PreparationState.PreparingToPlay;
        notifyStateChanged();
        return PlayResult.STARTED;
    }

    private void saveRunningState(boolean running) {
        // MODE_MULTI_PROCESS lets isRunning in other processes read the value; the broadcast goes
        // only to this package and requires the internal broadcast permission.
        SharedPreferences sp = AudioPlayerService.this.getSharedPreferences("AUDIO_PLAYER_SERVICE_PREFS", Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(PrefsKey.Running.name(), running).apply();
        Intent intent = new Intent("com.display.ugo.AUDIO_SERVICE_STATE_CHANGE");
        intent.setPackage(getPackageName());
        intent.putExtra(BroadcastExtra.Running.name(), running);
        AudioPlayerService.this.sendBroadcast(intent, ActivityUtils.getInternalBroadcastPermission(this));
    }

    @Override
	public void onPrepared(MediaPlayer mp) {
		if (preparationState.equals(PreparationState.PreparingToPlay)) {
			mp.start();
		}
		preparationState = PreparationState.NotPreparing;
		notifyStateChanged();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mediaPlayer.isLooping()){
			// Looping is handled by the media player
			return;
		}
		MediaTrack track = nextTrack();
		if (track != null) {
            // As next(): the shuffle order is kept, as nextTrack() has already advanced in it.
            playInternal(currentNode, track, ShuffleState.Unchanged, false);
		}else{
			stop();
		}
	}

	// Reports an audio event for the node, tagged with its genres
	private void sendTracking(EventTracker.EventAction action, Node node) {
        Map.Entry<EventTracker.TagKey, String> genres = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(EventTracker.TagKey.Genre,
                GenreFormatter.joinGenreNames(", ", node.getAudio().getGenres(), this));
		if (action.equals(EventTracker.EventAction.ListenTrack)) {
			MediaTrack track = currentTrack;
			EventTracker.getInstance(this).sendEvent(EventTracker.EventCategory.AudioContent, action,
					node.getAudio().getArtists() + " - " + MediaUtils.findLocalizedItem(track.getMedia().getLocales(), this).getTitle(),
					null, genres);
		} else {
			EventTracker.getInstance(this).sendEvent(EventTracker.EventCategory.AudioContent, action,
					node.getAudio().getArtists() + " - " + MediaUtils.findLocalizedItem(node.getAudio().getMetadata().getLocales(), this).getTitle(),
					Long.valueOf(listenedSeconds), genres);
            listenedSeconds = 0;
		}
	}

	final void notifyStateChanged() {
        Log.d(TAG, "notifyListeners:" + stateListeners);
        // Built once and sent to every client.
        Bundle bundle = buildState();
        for (StateChangeListener listener : stateListeners) {
            listener.onStateChanged();
        }
        // Iterates backwards so that removing a cleared reference does not shift entries still to
        // be visited.
        for (int i = clientMessengers.size() - 1; i >= 0; i--) {
            if (clientMessengers.get(i).get() != null) {
                sendState(clientMessengers.get(i).get(), bundle);
            } else {
                clientMessengers.remove(i); // client activity was finished without unregistering the messenger
            }
        }
    }

	/**
	 * Sends a copy of a message with what 0 and the bundle as obj. On RemoteException every entry
	 * holding that same messenger is dropped, compared by identity.
	 */
	private void sendState(Messenger messenger, Bundle bundle) {
        try {
            messenger.send(Message.obtain(Message.obtain(null, 0, bundle)));
        } catch (RemoteException e) {
            for (int i = clientMessengers.size() - 1; i >= 0; i--) {
                if (clientMessengers.get(i).get() == messenger) {
                    clientMessengers.remove(i);
                }
            }
        }
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayerState state = getPlayerState();
		if (state == PlayerState.Playing || state == PlayerState.BufferingToPlay) {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w(TAG, "onError:" + what + "(" + extra + ")");
        stop();
        return true;// Handled
	}

	/**
	 * Requests focus only while it is not held, so repeated play and resume calls do not stack
	 * requests.
	 */
	private boolean requestFocus() {
        if (!audioFocusHeld) {
            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                return false;
            }
            audioFocusHeld = true;
        }
		return true;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            audioFocusHeld = false;
            pause();
        }
	}

    /**
     * Register a state listener to receive state changes
     * <p>Listeners are stored with a weak reference.
     * @see #unregisterStateListener(StateChangeListener)
     * @param listener
     */
	public final void registerStateListener(StateChangeListener listener) {
		stateListeners.add(listener);
		Log.d(TAG, "registerOnStateChangeListener:" + listener);
	}

    /**
     * Unregister a state listener
     *
     * @see #registerStateListener(StateChangeListener)
     * @param listener
     */
	public final void unregisterStateListener(StateChangeListener listener) {
		stateListeners.remove(listener);
		Log.d(TAG, "unregisterOnStateChangeListener:" + listener);
	}

	/**
	 * Without shuffle, any repeat mode means there is always a next track; otherwise the 1-based
	 * position must be below the size, e.g. position 3 of 5 gives true and 5 of 5 gives false.
	 * With shuffle, the last entry has a next only when repeating.
	 */
	public final boolean hasNext() {
		if (!shuffleEnabled) {
			if (!getRepeatMode().equals(RepeatMode.None)) {
				return true;
			}
			return currentTrack.getPosition() < currentNode.getAudio().getMediaTracks().size();
		}
		if (shuffleIndex >= shuffleOrder.size() - 1) {
			return !getRepeatMode().equals(RepeatMode.None);
		}
		return true;
	}

	/**
	 * Index of the current track in shuffleOrder; reshuffle sets it to the middle.
	 */
	private int shuffleIndex;

	/**
	 * Advances shuffleIndex as a side effect, so it should be called only when the returned track
	 * will be played. Without shuffle, index getPosition() is the following track, e.g. position 2
	 * returns index 2, the third track; at the end any repeat mode wraps to index 0.
	 */
	private MediaTrack nextTrack() {
		if (!shuffleEnabled) {
			if(currentTrack.getPosition()<currentNode.getAudio().getMediaTracks().size()){
				return currentNode.getAudio().getMediaTracks().get(currentTrack.getPosition());
			}else{
				if (!getRepeatMode().equals(RepeatMode.None)) {
					return currentNode.getAudio().getMediaTracks().get(0);
				}
			}
            return null;
		}
		// On the last entry with repeat on, a fresh order is built with the current track in the
		// middle, so there is a following entry to advance to.
		if (shuffleIndex == shuffleOrder.size() - 1 && !getRepeatMode().equals(RepeatMode.None)) {
			reshuffle();
		}
		if (shuffleIndex < shuffleOrder.size() - 1) {
			return currentNode.getAudio().getMediaTracks().get(shuffleOrder.get(++shuffleIndex));
		}
        return null;
	}

	/**
	 * Dereferences mediaPlayer, so it needs a player. RepeatAll or a looping player always has a
	 * previous track; otherwise it needs position above 1 or shuffleIndex above 0.
	 */
	public final boolean hasPrevious() {
		if (!getRepeatMode().equals(RepeatMode.RepeatAll) && !mediaPlayer.isLooping()) {
			if (!shuffleEnabled) {
                return currentTrack != null && currentTrack.getPosition() > 1;
            }
			return shuffleIndex > 0;
		}
		return true;
	}

	/**
	 * Returns FAILED when hasPrevious is false.
	 */
	public final int previous() {
		if (!hasPrevious()) {
			return PlayResult.FAILED;
		}
		// If more than 3 seconds were played go to the start of the song
		// otherwise go to the previous song
		Log.d(TAG, "currentPosition:" + mediaPlayer.getCurrentPosition());
		// After more than 3000 ms of prepared playback, previous only seeks to the start and keeps
		// the track.
		if (preparationState.equals(PreparationState.NotPreparing) && mediaPlayer.getCurrentPosition() > 3000) {
			mediaPlayer.seekTo(0);
			return PlayResult.STARTED;
		} else {
			Node node = currentNode;
			MediaTrack track;
			if (!shuffleEnabled) {
                // Index position-2 is the track before; position 1 wraps to the last track, e.g.
                // index 4 of five tracks.
                track = currentTrack.getPosition() - 2 >= 0 ? currentNode.getAudio().getMediaTracks().get(currentTrack.getPosition() - 2)
                        : currentNode.getAudio().getMediaTracks().get(currentNode.getAudio().getMediaTracks().size() - 1);
            } else {
                if (shuffleIndex > 0) {
                    track = currentNode.getAudio().getMediaTracks().get(shuffleOrder.get(--shuffleIndex));
                } else {
                    // Stepping back from the first entry wraps to the last entry of the order.
                    shuffleIndex = shuffleOrder.size() - 1;
                    track = currentNode.getAudio().getMediaTracks().get(shuffleOrder.get(shuffleIndex));
                }
            }
            return playInternal(node, track, ShuffleState.Unchanged, false);
		}
	}

	/**
	 * Keeps the existing shuffle order, since nextTrack has already moved within it.
	 */
	public final int next() {
		if (!hasNext()) {
			return PlayResult.FAILED;
		}
		return playInternal(currentNode, nextTrack(), ShuffleState.Unchanged, false);
	}

	/**
	 * Returns -1 when there is no player or it is still preparing, because a duration is only
	 * available after preparation.
	 */
	public final int getDuration() {
		if (mediaPlayer == null || !preparationState.equals(PreparationState.NotPreparing)) {
			return -1;
		}
		return mediaPlayer.getDuration();
	}

	public final int getCurrentPosition() {
		if (mediaPlayer == null || !preparationState.equals(PreparationState.NotPreparing)) {
			return -1;
		}
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * repeatAll takes precedence over looping; without a player only RepeatAll or None can result.
	 */
	public final RepeatMode getRepeatMode() {
		if (repeatAll) {
			return RepeatMode.RepeatAll;
		}
		if (mediaPlayer != null && mediaPlayer.isLooping()) {
			return RepeatMode.RepeatOne;
		}
		return RepeatMode.None;
	}

	/**
	 * Checks are ordered: no player, then preparation, then buffering, then isPlaying, so a player
	 * that is buffering reports BufferingToPlay even though it is playing.
	 */
	public final PlayerState getPlayerState() {
		if (mediaPlayer == null) {
			return PlayerState.Idle;
		}

		if (preparationState == PreparationState.PreparingToPlay) {
			return PlayerState.PreparingToPlay;
		}

		if (preparationState == PreparationState.PreparingToPause) {
			return PlayerState.PreparingToPause;
		}

		if (buffering) {
			return PlayerState.BufferingToPlay;
		}

		if (mediaPlayer.isPlaying()) {
			return PlayerState.Playing;
		}
		return PlayerState.Paused;
	}

	/**
	 * Static read of the shared node, usable without binding; null when nothing is loaded.
	 */
	public static Node getCurrentNode() {
		return currentNode;
	}


    /**
     * Returns the service instance itself, which only works for callers in the same process.
     */
    public final class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo:" + what + "/" + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                AudioPlayerService.this.buffering = true;
                notifyStateChanged();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                AudioPlayerService.this.buffering = false;
                notifyStateChanged();
                return true;
            default:
                return false; // Not handled
        }
    }

    @Override
    public final void onHeadsetStateChanged(boolean connected) {
        if(mediaPlayer != null){
            mediaPlayer.setVolume(connected?1.0f:0.0f, connected?1.0f:0.0f);
        }
    }

    /**
     * msg.what is a ServiceAction ordinal, and a value outside the enum range throws
     * ArrayIndexOutOfBoundsException. For Play, arg1 is the node id and arg2 the track id, where 0
     * or less picks the default track and an unknown id throws; ids travel in int fields. Actions
     * without a case are logged and passed to the base Handler.
     */
    private final class ServiceHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (ServiceAction.values()[msg.what]) {
                case RegisterClient:
                    if (msg.replyTo == null) {
                        throw new IllegalArgumentException("Cannot register null client");
                    }
                    clientMessengers.add(new WeakReference<Messenger>(msg.replyTo));
                    break;
                case UnregisterClient:
                    if (msg.replyTo == null) {
                        throw new IllegalArgumentException("Cannot unregister null client");
                    }
                    for (int i = clientMessengers.size() - 1; i >= 0; i--) {
                        if (clientMessengers.get(i).get() == msg.replyTo) {
                            clientMessengers.remove(i);
                        }
                    }
                    break;
                case Play:
                    Node node = ServerDataProvider.getInstance(AudioPlayerService.this).getNodeFromCache((long) msg.arg1);
                    MediaTrack mediaTrack = msg.arg2 > 0 ? AudioPlayerService.findTrack(node.getAudio(), (long) msg.arg2) : null;
                    play(node, mediaTrack);
                    notifyStateChanged();
                    break;
                case Pause:
                    pause();
                    break;
                case Resume:
                    resume();
                    break;
                case Previous:
                    previous();
                    break;
                case Next:
                    next();
                    break;
                case GetCurrentState:
                    sendState(msg.replyTo, buildState());
                    break;
                case Stop:
                    stop();
                    break;
                default:
                    Log.d(TAG, "Unhandled message:" + ServiceAction.values()[msg.what]);
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Example with four tracks and current position 2 (index 1): the others [0,2,3] shuffle to,
     * say, [3,0,2]; the first size-1 entries are appended to give [3,0,2,3,0]; shuffleIndex = 5/2
     * = 2, and inserting 1 there gives [3,0,1,2,3,0], so other tracks lie both before and after
     * the current one. A single track yields [0] with shuffleIndex 0.
     */
    final void reshuffle() {
        shuffleOrder.clear();
        for (int i = 0; i < currentNode.getAudio().getMediaTracks().size(); i++) {
            if (i + 1 != currentTrack.getPosition()) {
                shuffleOrder.add(i);
            }
        }
        java.util.Collections.shuffle(shuffleOrder);

        for (int i = 0, l = shuffleOrder.size() - 1; i < l; i++) {
            shuffleOrder.add(shuffleOrder.get(i));
        }
        shuffleIndex = shuffleOrder.size() / 2;
        shuffleOrder.add(shuffleIndex, currentTrack.getPosition() - 1);
    }

    /**
     * The static flag limits the wipe to once per process, so a Running value left from an earlier
     * process never survives into this one.
     */
    private static void clearPrefsOnce(Context context) {
        if (!prefsCleared) {
            SharedPreferences sp = context.getSharedPreferences("AUDIO_PLAYER_SERVICE_PREFS", Context.MODE_MULTI_PROCESS);
            sp.edit().clear().apply();
            prefsCleared = true;
        }
    }

    /**
     * Stays true while paused or preparing, because currentNode is only cleared by stop.
     */
    public static boolean isPlayingAudio(long audioId) {
        return currentNode != null && currentNode.getAudio().getId() == audioId;
    }
}
