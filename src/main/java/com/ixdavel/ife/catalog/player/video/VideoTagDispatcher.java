/*
 * Hears of node changes from the player state and sends one Play event per started movie or
 * trailer, with its localized title and the audio language held by the state manager. Tagging
 * happens only while the launch intent is set, and destroy clears it.
 */
package com.ixdavel.ife.catalog.player.video;

import android.app.Activity;
import android.content.Intent;

import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.MediaUtils;

import java.util.AbstractMap;

/**
 * Sends the player's analytics: a Play event for each movie or trailer that starts, with its audio
 * language, when the player was opened with a launch intent to tag (ShouldSendPlayerTag).
 */
public class VideoTagDispatcher extends SimpleUgoPlayerListener implements VideoPlayerListener, Destroyable {
    private final Activity activity;
    private final EventTracker tracker;
    private final UgoVideoPlayerStateManager state;
    /**
     * Not final because destroy sets it to null, which turns tagging off.
     */
    private Intent launchIntent;

    public VideoTagDispatcher(Activity activity, EventTracker tracker, UgoVideoPlayerStateManager state, Intent launchIntent) {
        this.activity = activity;
        this.tracker = tracker;
        this.state = state;
        this.launchIntent = launchIntent;
    }

    @Override
    public void onNodeChanged(Node node, VideoItem item) {
        // onNodeChanged comes only when the item differs, so replaying the same item sends no
        // second event. Prerolls are never tagged.
        if (launchIntent == null || state.getPlaybackType() == UgoVideoPlayerStateManager.PlaybackType.PREROLL) {
            return;
        }
        String title = MediaUtils.findLocalizedItem(item.getVideo().getMetadata().getLocales(), activity).getTitle();
        // String.valueOf turns an unset audio language into the text "null" rather than failing.
        tracker.sendEvent(EventTracker.EventCategory.VideoContent, EventTracker.EventAction.Play, title, null,
                new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Language, String.valueOf(state.getAudioLanguage())));
    }

    @Override
    public void destroy() {
        launchIntent = null;
    }
}
