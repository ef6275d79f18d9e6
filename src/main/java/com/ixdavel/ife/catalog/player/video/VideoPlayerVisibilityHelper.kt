/*
 * Keeps the video player's on-screen controls in step with playback state and hides them
 * automatically. Every playback event from the state manager ends in updateVisibility, which works
 * out each control's visibility and enabled state from the state manager, the player and cached
 * catalog nodes. Showing or hiding goes through setVisible, which adjusts the content view's
 * system UI flags and then tells the state manager to show or hide the controls, either at once or
 * after the system UI callback reports the new flags. A main-thread handler hides the controls
 * five seconds after the last relevant event while a movie plays with unlocked controls.
 */
package com.ixdavel.ife.catalog.player.video

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ixdavel.ife.R
import com.ixdavel.ife.catalog.player.video.UgoVideoPlayerStateManager.PlaybackType
import com.ixdavel.ife.catalog.player.video.utils.TrackSelectionUtils
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator
import com.ixdavel.ife.dataprovider.ServerDataProvider as UgoDataProvider
import com.ixdavel.ife.model.Node
import com.ixdavel.ife.model.VideoItem
import com.ixdavel.ife.util.isVisibleNotHiding
import com.ixdavel.ife.catalog.player.video.ViewVisibilityKt.setVisibility
import com.ixdavel.ife.catalog.player.video.ViewVisibilityKt.setVisibility as setVisibilityList
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * Looks up its control views in contentView during init and registers itself both with
 * playerStateManager and as the content view's system UI listener, so events start arriving as
 * soon as it is constructed.
 */
class VideoPlayerVisibilityHelper(
    private val dataProvider: UgoDataProvider,
    private val exoPlayer: ExoPlayer,
    private val trackSelector: DefaultTrackSelector,
    private val minVideoDurationForRewindForwardMs: Int,
    @JvmField val contentView: ViewGroup,
    @JvmField val playerStateManager: UgoVideoPlayerStateManager,
    private val hidePrevNextButtonsWhenDisabled: Boolean,
    @JvmField var enableFullScreenWhenHiding: Boolean
) :
    SimpleUgoPlayerListener(), View.OnSystemUiVisibilityChangeListener {

    /**
     * Shown only while a preroll is in the READY state; holds just the skip text.
     */
    private val movieFullControlsViews = ArrayList<View>()
    /**
     * The video controller and the play/pause button, switched together to the movie full-controls
     * visibility.
     */
    private val movieViews = ArrayList<View>()
    /**
     * Holds the title container; prerollViews[0] is read back later to decide whether rewind and
     * forward appear.
     */
    private val prerollViews = ArrayList<View>()

    private val progressBar: View

    private val videoController: View

    @JvmField val buttonLanguagesReduced: View?

    private val buttonPrevious: View

    private val buttonNext: View

    private val buttonRewind: View

    private val buttonForward: View

    private val tvTitleContainer: View

    @JvmField val buttonLanguages: View

    private val buttonPlayPause: ImageView

    private val basicControlsContainer: View?
    @JvmField val languageSelector : View

    /**
     * Posting to the main looper makes the auto-hide runnable run on the UI thread, where the
     * views and system UI flags may be changed.
     */
    private val mMainThreadHandler = Handler(Looper.getMainLooper())
    private val mHideRunnable = Runnable {
        setVisible(false)
    }

    /**
     * This helper's own flag, separate from playerStateManager.showFullControls. It gates the
     * title container and, through it, the language and seek buttons.
     */
    var showFullControls = false

    init {
        movieFullControlsViews.add(contentView.findViewById(R.id.text_skip))

        progressBar = contentView.findViewById(R.id.progress)
        playerStateManager.addListener(this)

        videoController = contentView.findViewById(R.id.video_controller)
        movieViews.add(videoController)

        buttonLanguagesReduced = contentView.findViewById(R.id.button_languages_reduced)
        buttonPrevious = contentView.findViewById(R.id.button_previous)
        buttonNext = contentView.findViewById(R.id.button_next)
        buttonRewind = contentView.findViewById(R.id.button_rewind)
        buttonForward = contentView.findViewById(R.id.button_forward)
        tvTitleContainer = contentView.findViewById(R.id.video_title_container)
        prerollViews.add(tvTitleContainer)
        buttonLanguages = contentView.findViewById(R.id.button_languages)
        buttonPlayPause = contentView.findViewById(R.id.button_play_pause)
        movieViews.add(buttonPlayPause)

        basicControlsContainer = contentView.findViewById(R.id.basic_controls_container)
        // The cast means the view at this id must be a VideoLanguageSelector, or construction
        // throws.
        languageSelector = contentView.findViewById<View>(R.id.language_selector) as VideoLanguageSelector

        contentView.setOnSystemUiVisibilityChangeListener(this)
    }

    /**
     * Recomputes every control without waiting for a player or state event.
     */
    fun refresh() {
        updateVisibility()
    }

    /**
     * Reads the view's current flags rather than the argument and ignores any value other than the
     * two exact flag sets. This lets setVisible finish its work once its own flag change has taken
     * effect.
     */
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (contentView.systemUiVisibility == HIDE_FLAGS) {
            setVisible(false)
        } else if (contentView.systemUiVisibility == SHOW_FLAGS) {
            setVisible(true)
        }

    }

    /**
     * Works in two passes when flags must change. For example, with full screen enabled and the
     * flags not yet SHOW_FLAGS, setVisible(true) only sets them. The callback then calls
     * setVisible(true) again, the flags now match, and the state manager is told to show the
     * controls.
     */
    fun setVisible(show: Boolean) {
        if (show) {
            StringBuilder("show enableFullScreenWhenHiding:").append(enableFullScreenWhenHiding)
            if (contentView.systemUiVisibility != if (enableFullScreenWhenHiding) SHOW_FLAGS else 0) {
                contentView.systemUiVisibility = if (enableFullScreenWhenHiding) SHOW_FLAGS else 0
            } else {
                playerStateManager.setControlsVisible(true)
            }
        } else {
            // hide
            if (enableFullScreenWhenHiding && contentView.systemUiVisibility != HIDE_FLAGS) {
                contentView.systemUiVisibility = HIDE_FLAGS
            } else {
                // When full screen on hiding is off, any leftover flags are cleared and the
                // controls are hidden in the same pass.
                if (!enableFullScreenWhenHiding && contentView.systemUiVisibility != 0) {
                    contentView.systemUiVisibility = 0
                }
                playerStateManager.setControlsVisible(false)
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        updateVisibility()
    }

    /**
     * Order matters below: the title container is updated before the language and seek buttons,
     * because those read its state.
     */
    private fun updateVisibility() {
        progressBar.visibility =
            if (playerStateManager.playWhenReady && playerStateManager.playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.INVISIBLE

        // The skip text is only shown while a preroll is ready
        setVisibilityList(
            movieFullControlsViews,
            if (playerStateManager.playbackState == Player.STATE_READY && playerStateManager.playbackType == PlaybackType.PREROLL) View.VISIBLE else View.INVISIBLE,
            false
        )

        // Full controls appear only for a movie with showFullControls set on the state manager,
        // never during a preroll.
        val visibility =
            if (playerStateManager.showFullControls && playerStateManager.playbackType == PlaybackType.MOVIE) View.VISIBLE else View.INVISIBLE

        setVisibilityList(movieViews, visibility, true)
        // Tying enabled state to visibility also disables previous and next whenever the controls
        // are hidden.
        buttonPlayPause.isEnabled = visibility == View.VISIBLE
        // Level 1 selects the image for the playing state and level 0 the image for the paused
        // state.
        buttonPlayPause.setImageLevel(if (playerStateManager.isPlaying) 1 else 0)

        // Previous and Next buttons
        buttonPrevious.isEnabled =
            buttonPlayPause.isEnabled && playerStateManager.rootVideoNode?.let { rootVideoNode ->
                val mediaItem = playerStateManager.videoItem!!
                // With a root video node present, videoItem must be non-null and resolvable under
                // that root, or the non-null assertions here throw.
                val serviceNodeId =  playerStateManager.serviceNodeId
                val mediaItemInContext = VideoNavigator.getParentVideoNode(rootVideoNode, mediaItem.id)!!
                val playingMediaItemInContext = VideoNavigator.getParentVideoNode(rootVideoNode, mediaItem.id)
                val contentRole = playingMediaItemInContext!!.role.contentRole
                // Inside a series, previous is enabled unless the item is the first child of its
                // parent node. For example, index 0 gives false and index 2 gives true.
                if (VideoNavigator.isEpisodeRole(contentRole)) {
                    val episodeNode = dataProvider.getNodeFromCache(mediaItemInContext.parentId!!)
                    episodeNode!!.children.indexOf(mediaItemInContext) > 0
                } else {
                    // Outside a series, previous requires a short-media service that has a video
                    // before the root node.
                    val serviceNode = dataProvider.getNodeFromCache(serviceNodeId)
                    VideoNavigator.isShortMediaService(serviceNode) && VideoNavigator.getPreviousVideoNode(
                        serviceNode,
                        rootVideoNode
                    ) != null
                }
            } ?: false

        // Next has the same play/pause gate and uses VideoNavigator for the lookup in both the
        // series and service cases.
        buttonNext.isEnabled = buttonPlayPause.isEnabled && playerStateManager.rootVideoNode?.let {
            VideoNavigator.hasNextVideo(
                dataProvider,
                playerStateManager.serviceNodeId,
                it,
                playerStateManager.videoItem!!
            )
        } ?: false

        // For example, with the flag set and neither button enabled, both become GONE. If only
        // next is enabled, both keep the shared visibility.
        val navigationVisibility =
            if (hidePrevNextButtonsWhenDisabled && !buttonPrevious.isEnabled && !buttonNext.isEnabled) View.GONE else visibility

        setVisibility(buttonPrevious, navigationVisibility)
        setVisibility(buttonNext, navigationVisibility)

        // Uses this helper's showFullControls, not the state manager's, and collapses the title
        // with GONE rather than INVISIBLE.
        setVisibilityList(prerollViews, if (showFullControls) visibility else View.GONE, true)

        val hasTrackSelection =
            TrackSelectionUtils.hasTrackSelection(exoPlayer, trackSelector, playerStateManager.videoItem)
        // When a reduced button exists, the full button takes the shared visibility only while the
        // title container is showing. Otherwise the reduced button below takes its place.
        buttonLanguages.visibility =
            if (hasTrackSelection && (buttonLanguagesReduced == null || tvTitleContainer.isVisibleNotHiding())) visibility else View.GONE
        buttonLanguagesReduced?.visibility =
            if (!hasTrackSelection || tvTitleContainer.isVisibleNotHiding()) View.GONE else visibility

        // For example, with a 60000 ms minimum, a 45000 ms video hides both seek buttons.
        // ExoPlayer reports an unknown duration as a large negative value, which also yields GONE.
        val reduced =
            if (prerollViews[0].isVisibleNotHiding() && exoPlayer.duration >= minVideoDurationForRewindForwardMs) View.VISIBLE else View.GONE
        setVisibility(buttonRewind, reduced)
        setVisibility(buttonForward, reduced)
    }

    /**
     * A seek keeps the movie controls on screen by restarting the five-second hide timer.
     */
    override fun onSeekChanged(seeking: Boolean) {
        updateVisibility()
        if (seeking && playerStateManager.playbackType == PlaybackType.MOVIE && !playerStateManager.controlsLocked) {
            delayedHide()
        }
    }

    override fun onVideoChanged(rootVideoNode: Node, videoItem: VideoItem) {
        updateVisibility()
        if (playerStateManager.playbackType == PlaybackType.MOVIE && !playerStateManager.controlsLocked) {
            delayedHide()
        }
    }

    /**
     * Hiding cancels any pending auto-hide. Showing starts the timer only for an unlocked movie.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            mMainThreadHandler.removeCallbacks(mHideRunnable)
        } else if (playerStateManager.playbackType == PlaybackType.MOVIE && !playerStateManager.controlsLocked) {
            delayedHide()
        }
    }

    override fun onUserInstantInteraction() {
        if (playerStateManager.playbackType == PlaybackType.MOVIE && !playerStateManager.controlsLocked) {
            delayedHide()
        }
    }

    /**
     * Removing the pending runnable before posting means repeated interactions push the hide back
     * instead of queuing several hides.
     */
    private fun delayedHide() {
        mMainThreadHandler.removeCallbacks(mHideRunnable)
        mMainThreadHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MS.toLong())
    }

    companion object {
        private const val TAG = "k"
        private const val AUTO_HIDE_DELAY_MS = 5000

        /**
         * Hides the status and navigation bars, while the layout flags keep content laid out
         * behind them.
         */
        @SuppressLint("InlinedApi")
        private val HIDE_FLAGS = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE

        /**
         * Carries only the layout flags, so switching between the two sets shows or hides the bars
         * without changing where content is laid out.
         */
        private val SHOW_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
