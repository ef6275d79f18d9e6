/*
 * Drives the subtitle spinner from the state manager's events. A new video stops any running
 * subtitles, the ready state builds the spinner once, and a selection starts a
 * SubtitleDownloadTask. The selection comes either from the spinner or from the kept selectedFile.
 * When the download ends, the file becomes a SubtitleSource read by a SubtitlePoller. The poller
 * runs only while the player plays, and it sends each text back to onSubtitle for the views.
 */
package com.ixdavel.ife.catalog.player.video.subtitle;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.video.LanguagePreferences;
import com.ixdavel.ife.catalog.player.video.SimpleUgoPlayerListener;
import com.ixdavel.ife.catalog.player.video.SubtitleDownloadTask;
import com.ixdavel.ife.catalog.player.video.UgoVideoPlayerStateManager;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.skin.SkinnedSimpleAdapter;
import com.ixdavel.ife.util.MediaUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subtitle spinner of a video player: lists "none" and the item's subtitle files, downloads
 * the chosen one and shows its texts at the player's position in the subtitle views.
 */
public class SubtitleSelector extends SimpleUgoPlayerListener implements AdapterView.OnItemSelectedListener,
        SubtitleDownloadTask.DownloadCallback, SubtitlePoller.TextListener, Destroyable {
    private final Activity activity;
    private final SimpleExoPlayer player;
    private final UgoVideoPlayerStateManager state;
    private final Spinner spinner;
    private final TextView[] textViews;
    /**
     * The subtitle file to show, null for none.
     */
    public MediaFile selectedFile;
    private SubtitleDownloadTask downloadTask;
    private SubtitlePoller poller;

    public SubtitleSelector(Activity activity, SimpleExoPlayer player, UgoVideoPlayerStateManager state, Spinner spinner,
                            DefaultTrackSelector trackSelector, TextView[] textViews) {
        this.activity = activity;
        this.player = player;
        this.state = state;
        this.spinner = spinner;
        this.textViews = textViews;
        state.addListener(this);
    }

    private List<MediaFile> getFiles() {
        VideoItem item = state.currentItem;
        // Gives an empty list when no item or no subtitle media is set, so the spinner then holds
        // only "none".
        return item == null || item.getMediaSubtitle() == null ? new ArrayList<MediaFile>() : item.getMediaSubtitle().getFiles();
    }

    @Override
    public void onVideoChanged(Node rootVideoNode, VideoItem videoItem) {
        // Clears the text and cancels the previous video's download and poller. selectedFile is
        // kept, so the next spinner build can choose it again.
        stop();
    }

    /**
     * The player empties the spinner for each new video: it is built again when the video is
     * ready, with the file the preferences chose for it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3 is the player's ready state
        if (playbackState != 3 || spinner.getAdapter() != null) {
            return;
        }
        // Row 0 is "none" and row i+1 is file i; setSelection and onItemSelected rely on this
        // offset.
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> none = new HashMap<>(1);
        none.put("text", activity.getString(R.string.subtitles_none));
        rows.add(none);
        for (MediaFile file : getFiles()) {
            rows.add(MediaUtils.getLocaleInfo(file));
        }
        MediaFile file = selectedFile;
        spinner.setAdapter(new SkinnedSimpleAdapter(activity, rows, R.layout.videolanguage_spinner_view,
                new String[]{"text"}, new int[]{android.R.id.text1}, R.layout.videolanguage_spinner_view_dropdown));
        // indexOf gives -1 when selectedFile is null or not among this item's files, so row 0
        // ("none") is selected. For example, file index 1 becomes row 2.
        spinner.setSelection(getFiles().indexOf(file) + 1, false);
        spinner.setOnItemSelectedListener(this);
        // select is called directly, not through onItemSelected, because that method's equality
        // check would skip the download for the file already held in selectedFile.
        select(file);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MediaFile file = position == 0 ? null : getFiles().get(position - 1);
        // Choosing the current file again, including the one onPlayerStateChanged just applied,
        // does nothing: there is no second download and no preference write.
        if (file == selectedFile) {
            return;
        }
        List<String> languages = new ArrayList<>();
        for (MediaFile f : getFiles()) {
            // Only the language part before the underscore is kept, so "fr_FR" gives "fr".
            languages.add(f.getLocale().split("_")[0]);
        }
        // Without a chosen audio language, the first media file's language stands in for it. This
        // needs a current item with at least one media file.
        String audioLanguage = state.getAudioLanguage() != null ? state.getAudioLanguage()
                : state.currentItem.getMedia().getFiles().get(0).getLocale().split("_")[0];
        LanguagePreferences.saveSelectedSubtitle(activity, audioLanguage, languages,
                file == null ? null : file.getLocale().split("_")[0]);
        select(file);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void select(MediaFile file) {
        selectedFile = file;
        // Stopping first drops the old poller and text and cancels any pending download before the
        // new one starts.
        stop();
        if (file != null) {
            downloadTask = new SubtitleDownloadTask(activity, this);
            downloadTask.execute(file);
        }
    }

    @Override
    public void onDownloaded(File file) {
        downloadTask = null;
        try {
            // A null file, a source SubtitleFileFactory returns as null, or an IOException all
            // leave no poller, so no text shows.
            SubtitleSource source = file == null ? null : SubtitleFileFactory.create(file);
            if (source != null) {
                poller = new SubtitlePoller(source, this, player);
                // While paused, the poller waits for onPlayStateChanged to start it.
                if (state.isPlaying()) {
                    poller.start();
                }
            }
        } catch (IOException e) {
            poller = null;
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        if (poller == null) {
            return;
        }
        if (isPlaying) {
            poller.start();
        } else {
            poller.stop();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // a seek: the poller waits for the end of the old cue, so it starts again at once
        onPlayStateChanged(state.isPlaying());
    }

    @Override
    public void onSubtitle(String text) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText(text);
                // A null or empty text hides the views with INVISIBLE, which keeps their layout
                // space.
                textView.setVisibility(text == null || text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void stop() {
        stopPoller();
        onSubtitle(null);
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private void stopPoller() {
        if (poller != null) {
            poller.stop();
            poller = null;
        }
    }

    @Override
    public void destroy() {
        stop();
    }
}
