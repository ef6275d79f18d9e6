/*
 * Drives ExoPlayer playback for the video screen: it builds a media source for each media file,
 * holds audio focus while playing, and turns button, seek bar and audibility events into player
 * calls. Construction wires the view listeners, registers with the state manager and attaches an
 * error listener that releases focus. When playback ends, onPlayerStateChanged uses the state
 * manager to choose between loadNextVideo and stop. Navigation finds the next item through
 * VideoNavigator and the provider's node cache, then hands it back to videoPlayer.startPlayback.
 * The hasAudioFocus flag is shared by play, pause, stop, resume and destroy, so requests and
 * releases can be repeated without effect.
 */
package com.ixdavel.ife.catalog.player.video

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.ixdavel.ife.catalog.AudioPlayableHelper
import com.ixdavel.ife.R
import com.ixdavel.ife.catalog.player.video.utils.TrackSelectionUtils
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator
import com.ixdavel.ife.dataprovider.ServerDataProvider as UgoDataProvider
import com.ixdavel.ife.model.MediaFile
import com.ixdavel.ife.model.MediaRole
import com.ixdavel.ife.model.VideoItem
import com.ixdavel.ife.ui.Destroyable
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.UnsupportedDrmException as o
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource as ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import kotlin.math.max
import kotlin.math.min

/**
 * VideoPlayer sub-component
 */
class VideoTrackHelper(
        private val videoPlayer: VideoPlayer,
        private val dataProvider: UgoDataProvider,
        private val exoPlayer: SimpleExoPlayer,
        private val contentView: ViewGroup,
        private val playerStateManager: UgoVideoPlayerStateManager,
        private val preventPausedState: Boolean
) : SimpleUgoPlayerListener(),
        AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        AudioPlayableHelper.OnAudioPlayableListener,
        Destroyable {

    /**
     * Tracks whether focus is held, so requestAudioFocus returns early and abandonAudioFocus skips
     * the system call when nothing is held; onAudioFocusChange also clears it on permanent loss.
     */
    private var hasAudioFocus: Boolean = false
    private val audioPlayableHelper: AudioPlayableHelper
    private val audioManager: AudioManager

    /**
     * Only read by play, for files whose reader uuid matches the literal there; if it is still
     * null at that point, play reports PlaybackError.Drm.
     */
    @JvmField var drmSessionManager: DrmSessionManager? = null
    private val dataSourceFactory: DataSource.Factory
    private val extractorsFactory: DefaultExtractorsFactory

    private val mainThreadHandler: Handler
    /**
     * Set by play before the media source is built, so it holds the new URI even when building the
     * source then fails.
     */
    @JvmField var currentVideoUri: Uri? = null

    init {
        // The helper reports audibility changes back through onAudioStateChanged and is released
        // in destroy.
        audioPlayableHelper = AudioPlayableHelper(contentView.context, this)
        audioManager = contentView.context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // data sources
        dataSourceFactory = object : DataSource.Factory {
            override fun createDataSource(): DataSource {
                val userAgent = Util.getUserAgent(contentView.context, dataProvider.applicationNode!!.content.metadata.usualName)
                val dataSource = DefaultHttpDataSource(userAgent)
                val cookie = UgoDataProvider.getInstance(contentView.context).authHeader!!
                dataSource.setRequestProperty("Cookie", cookie)
                return dataSource
            }
        }
        extractorsFactory = DefaultExtractorsFactory()

        mainThreadHandler = Handler(Looper.getMainLooper())

        // view
        contentView.findViewById<View>(R.id.button_play_pause).setOnClickListener(this)
        contentView.findViewById<View>(R.id.button_previous).setOnClickListener(this)
        contentView.findViewById<View>(R.id.button_next).setOnClickListener(this)
        contentView.findViewById<View>(R.id.button_rewind).setOnClickListener(this)
        contentView.findViewById<View>(R.id.button_forward).setOnClickListener(this)
        contentView.findViewById<View>(R.id.text_skip).setOnClickListener(this)
        contentView.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)

        playerStateManager.addListener(this)
        // Any playback error releases audio focus, so a later resume or play must request it
        // again.
        exoPlayer.addListener(object : EmptyPlayerListener() {
            override fun onPlayerError(error: ExoPlaybackException) {
                abandonAudioFocus()
            }
        })
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Only the ended state is handled; every other transition is ignored here.
        if (playbackState == Player.STATE_ENDED) {
            // on a video, auto-play the next one only in play-all mode and if there is one
            val autoPlayNextVideo = when (playerStateManager.playbackType) {
                UgoVideoPlayerStateManager.PlaybackType.Video -> playerStateManager.playAll && VideoNavigator.hasNextVideo(dataProvider, playerStateManager.serviceNodeId, playerStateManager.videoNode!!, playerStateManager.videoItem!!)
                else -> true
            }
            if (autoPlayNextVideo) {
                if (!loadNextVideo()) {
                    stop(false)
                }
            } else {
                stop(false)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_play_pause -> {
                playerStateManager.onUserInstantInteraction()
                // playWhenReady serves as the play/pause state: true means this click pauses,
                // false means it resumes.
                if (exoPlayer.playWhenReady) {
                    pause(true)
                } else {
                    resume()
                }
            }
            R.id.button_previous -> {
                playerStateManager.onUserInstantInteraction()
                // playAdjacentVideo returns false at the first sibling or when the parent is not
                // cached, and in that case the player's onStart is called instead.
                if (!playAdjacentVideo(-1)) {
                    videoPlayer.onStart()
                }
            }
            R.id.button_next -> {
                playerStateManager.onUserInstantInteraction()
                if (!playAdjacentVideo(1)) {
                    videoPlayer.onStop()
                }
            }
            R.id.button_rewind -> {
                playerStateManager.onUserInstantInteraction()
                // Example: at 12,000 ms this seeks to max(0, -18,000) = 0, so rewinding never goes
                // below the start.
                exoPlayer.seekTo(max(0L, exoPlayer.currentPosition - 30000)) // 30s
            }
            R.id.button_forward -> {
                playerStateManager.onUserInstantInteraction()
                // Example: with a duration of 100,000 and a position of 90,000, the seek is
                // clamped to 100,000.
                exoPlayer.seekTo(min(exoPlayer.duration, exoPlayer.currentPosition + 30000)) // 30s
            }
            R.id.text_skip -> {
                abandonAudioFocus() // focus is requested again on playback
                if (!loadNextVideo()) {
                    stop(false)
                }
            }
            else -> throw IllegalArgumentException("Unknown view clicked:" + v.id)
        }
    }

    override fun onAudioFocusChange(fc: Int) {
        // Only permanent loss is handled: the flag is cleared and playback paused without
        // abandoning focus, while transient losses and regains leave playback untouched.
        if (fc == AudioManager.AUDIOFOCUS_LOSS) {
            hasAudioFocus = false
            exoPlayer.playWhenReady = false
        }
    }

    private fun requestAudioFocus(): Boolean {
        if (hasAudioFocus) {
            return true
        }
        // Uses the stream-based request with STREAM_MUSIC and full gain; any result other than
        // FAILED counts as granted.
        val result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return false
        }
        hasAudioFocus = true
        return true
    }

    private fun abandonAudioFocus() {
        if (!hasAudioFocus) {
            return
        }
        audioManager.abandonAudioFocus(this)
        hasAudioFocus = false
    }

    fun play(mediaFile: MediaFile, position: Long): VideoPlayerListener.PlaybackError {
        // init media source
        var mediaSource: MediaSource? = null
        // A null URI here makes the assertion below throw NullPointerException, which the catch
        // for o does not handle.
        currentVideoUri = TrackSelectionUtils.getMediaUri(dataProvider, mediaFile)
        try {
            val videoUri = currentVideoUri!!
            // Files whose reader uuid equals this literal are played as DASH with the injected DRM
            // session manager; all others go through a progressive source using the shared
            // extractors factory.
            if ("wv_mod_drm" == mediaFile.reader.uuid) {
                // Without a session manager the exception o is thrown and caught just below, which
                // turns it into PlaybackError.Drm.
                drmSessionManager?.let {
                    mediaSource = DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).setDrmSessionManager(it).createMediaSource(videoUri)
                } ?: throw o(o.REASON_UNSUPPORTED_SCHEME)
            } else {
                mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(extractorsFactory)
                        .createMediaSource(videoUri)
            }
        } catch (e: o) {
            return VideoPlayerListener.PlaybackError.Drm
        }
        // Focus is requested only after the source is built, so a DRM failure never takes focus;
        // if the request fails, nothing is prepared.
        if (!requestAudioFocus()) {
            return VideoPlayerListener.PlaybackError.AudioFocus
        }

        // Read before prepare replaces the source, so a negative position continues from the
        // previous position: for example, position -1 with the player at 42,000 ms seeks to
        // 42,000.
        val currentPos = exoPlayer.currentPosition
        exoPlayer.prepare(mediaSource!!)
        exoPlayer.playWhenReady = true
        exoPlayer.seekTo(if (position < 0) currentPos else position)
        return VideoPlayerListener.PlaybackError.None
    }

    fun pause(saveShortcut: Boolean) {
        // When paused states are not allowed, pausing becomes a full stop and passes saveShortcut
        // through.
        if (preventPausedState) {
            stop(saveShortcut)
            return
        }
        exoPlayer.playWhenReady = false
        abandonAudioFocus()
    }

    fun stop(saveShortcut: Boolean) {
        // Clears playWhenReady before stopping and then releases focus; the shortcut is saved last
        // and only when requested.
        exoPlayer.playWhenReady = false
        exoPlayer.stop()
        abandonAudioFocus()
        if (saveShortcut) {
            videoPlayer.saveShortcut()
        }
    }

    fun resume() {
        // Returns unchanged if focus is denied or play is already requested, so a repeated resume
        // does not run the interaction callback again.
        if (!requestAudioFocus() || exoPlayer.playWhenReady) {
            return
        }
        exoPlayer.playWhenReady = true
        onUserInstantInteraction()
    }

    private fun playAdjacentVideo(offset: Int): Boolean {
        val videoNode = playerStateManager.videoNode!!
        val videoItem = playerStateManager.videoItem!!
        // Moves among the siblings of the node returned by getParentVideoNode2, taken from the
        // cached parent's children list.
        val parentNode = VideoNavigator.getParentVideoNode2(videoNode, videoItem.id)
        val parent = if (parentNode!!.parentId != null) dataProvider.getNodeFromCache(parentNode.parentId!!) else null
        // Example: if that node is child 2 and the offset is -1, the index is 1; at child 0 it is
        // -1, outside 0 until size, so false is returned.
        val index = if (parent != null) parent.children.indexOf(parentNode) + offset else -1
        val nextVideoNode = if (parent != null && index in 0 until parent.children.size) parent.children[index] else null
        if (nextVideoNode == null) {
            return false
        }

        // prefer an interstitial, then the movie, then the trailer
        val video = nextVideoNode.video
        // If none of the three roles is found, the first entry of mediaVideoItems is cast and
        // played, so an empty list throws.
        var nextVideo: VideoItem? = VideoNavigator.getVideoItem(video, MediaRole.Uuid.VideoInterstitial)
        if (nextVideo == null) {
            nextVideo = VideoNavigator.getVideoItem(video, MediaRole.Uuid.VideoMovie)
        }
        if (nextVideo == null) {
            nextVideo = VideoNavigator.getVideoItem(video, MediaRole.Uuid.VideoTrailer)
        }
        // actual video handling
        videoPlayer.startPlayback(videoNode, nextVideo ?: video.mediaVideoItems[0] as VideoItem, 0)
        return true
    }

    private fun loadNextVideo(): Boolean {
        // In play-all video mode the next sibling is played; otherwise the movie-role item of the
        // current video is started if it has one, and false means nothing was started.
        if (playerStateManager.playAll && playerStateManager.playbackType == UgoVideoPlayerStateManager.PlaybackType.Video) {
            return playAdjacentVideo(1)
        } else {
            var nextVideo: VideoItem?
            val video = playerStateManager.videoItem!!.video
            nextVideo = VideoNavigator.getVideoItem(video, MediaRole.Uuid.VideoMovie)
            if (nextVideo != null) {
                videoPlayer.startPlayback(playerStateManager.videoNode, nextVideo, 0)
                return true
            }
        }
        return false
    }

    /// ///////////////////////////////////////////////////////////////////// SeekBar

    override fun onStartTrackingTouch(bar: SeekBar) {
        // Set for as long as the thumb is dragged and cleared in onStopTrackingTouch.
        playerStateManager.seeking = true
    }

    override fun onStopTrackingTouch(bar: SeekBar) {
        playerStateManager.seeking = false
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress changes made by code are ignored, so only user drags seek.
        if (!fromUser) {
            return
        }
        playerStateManager.onUserInstantInteraction()
        // Progress is in seconds: for example, progress 45 seeks to 45,000 ms.
        exoPlayer.seekTo(progress * 1000L)
    }

    /// ///////////////////////////////////////////////////////////////////// AudioPlayableHelper.OnAudioPlayableListener

    override fun onAudioStateChanged(playable: Boolean) {
        // Mutes rather than pauses when audio is not playable, so the position keeps advancing.
        exoPlayer.volume = if (playable) 1f else 0f
    }

    /// ///////////////////////////////////////////////////////////////////// Destroyable

    override fun destroy() {
        // Drops every pending message on the main-looper handler before focus and the helper are
        // released.
        mainThreadHandler.removeCallbacksAndMessages(null)
        abandonAudioFocus()
        audioPlayableHelper.destroy()
    }

    companion object {
        private val TAG = "n"
    }
}
