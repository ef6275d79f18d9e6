/*
 * Builds the Intents that start video, audio or PDF playback for catalog nodes. Whenever
 * MediaUtils reports a missing permission for the chosen media, the Intent targets
 * VoucherCodeActivity and carries the real target class as an extra. The static methods build
 * single video or PDF intents. An instance fixes a service node, catalog node, audio track and
 * optional shuffle mode. Its getPlaybackItems reads the nodes from the ServerDataProvider cache
 * and returns labelled PlaybackItem entries chosen by the content role type. For video,
 * addVideoItems walks down the first-child chain until a node yields buttons, and titles come from
 * translated strings with price or trailer count.
 */
package com.ixdavel.ife.catalog;


import com.ixdavel.ife.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdavel.ife.catalog.detail.SimpleCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivity;
import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivityLegacy;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.catalog.voucher.VoucherCodeActivity;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Price;
import com.ixdavel.ife.model.Video;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackIntentFactory {

    private static final String TAG = "c";
    private final Activity activity;
    private final long serviceNodeId;
    private final long catalogNodeId;
    /**
     * Node whose tracks or videos are started; equals the catalog node id when none was given.
     * getPlaybackItems also reads video buttons and the play-all decision from this node.
     */
    private final long audioTrackId;
    /**
     * Null when built with the four-argument constructor; getPlaybackItems then sends no shuffle
     * extra but does send the track id.
     */
    private final AudioPlayerService.ShuffleState shuffleMode;

    public PlaybackIntentFactory(Activity activity, long serviceNodeId, long contentNodeId, Long audioTrackId) {
        this.activity = activity;
        this.serviceNodeId = serviceNodeId;
        catalogNodeId = contentNodeId;
        // A null audioTrackId falls back to contentNodeId, e.g. (activity, 7, 42, null) gives
        // audioTrackId 42.
        this.audioTrackId = audioTrackId != null ? audioTrackId : contentNodeId;
        shuffleMode = null;
    }

    public PlaybackIntentFactory(Activity activity,
                                 long serviceNodeId,
                                 long contentNodeId,
                                 Long audioTrackId,
                                 AudioPlayerService.ShuffleState shuffleMode) {
        this.activity = activity;
        this.serviceNodeId = serviceNodeId;
        this.catalogNodeId = contentNodeId;
        this.audioTrackId = audioTrackId != null ? audioTrackId : contentNodeId;
        this.shuffleMode = shuffleMode;
    }


    public static Intent createVideoPlaybackIntent(Context context,
                                                   long serviceNodeId,
                                                   long catalogNodeId,
                                                   long videoItemId,
                                                   String screenTitle,
                                                   int position,
                                                   boolean playAll) {

        new StringBuilder("createVideoPlaybackIntent nodeId=").append(catalogNodeId)
                .append(", videoItemId=")
                .append(videoItemId)
                .append(", screenTitle=")
                .append(screenTitle)
                .append(", position=")
                .append(position);

        // The requested item's media drives both the interstitial swap below and the permission
        // check.
        MediaItem selectedMedia = ServerDataProvider.getInstance(context).readSession.getVideoItemDao().load(videoItemId).getMedia();
        // Large screens open the player directly; others open the detail activity, which also
        // receives the screen title.
        Class nextClass = context.getResources().getBoolean(R.bool.large_screen) ? VideoPlayerActivity.class
                                                                                                     : SimpleCatalogDetailActivity.class;

        Node videoNode = VideoNavigator.Companion.getParentVideoNode(ServerDataProvider.getInstance(context).getNodeFromCache(catalogNodeId),
                                                                      videoItemId);
        // For an interstitial, the permission is checked against the movie of the same parent
        // video node, so a locked movie routes to the voucher screen before the interstitial
        // plays; without a movie item the interstitial's own media is checked.
        if (selectedMedia.getRole().getUuid().equals(MediaRole.Uuid.VideoInterstitial.toString())) {

            for (VideoItem videoItem : videoNode.getVideo().getMediaVideoItems()) {
                if (videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoMovie.toString())) {
                    selectedMedia = videoItem.getMedia();
                    break;
                }
            }
        }

        Intent video;
        if (MediaUtils.isPermissionMissing(selectedMedia, context)) {
            video = new Intent(context, VoucherCodeActivity.class);
            // The real target travels as an extra because the intent's component is the voucher
            // activity.
            video.putExtra(VoucherCodeActivity.ExtraKey.NextActivityClass.name(), nextClass);
        } else {
            video = new Intent(context, nextClass);
        }
        video.putExtra(VideoPlayerActivity.ExtraKey.PlayAll.name(), playAll);
        video.setAction("ACTION_PLAY_VIDEO");
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity on the back
        // stack instead of stacking a new one.
        video.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The two targets read different extra key enums: the player gets Position, the detail
        // screen gets VideoPosition plus Title.
        if (context.getResources().getBoolean(R.bool.large_screen)) {
            video.putExtra("service.node.id", serviceNodeId);
            video.putExtra("catalog.node.id", catalogNodeId);
            video.putExtra(VideoPlayerActivity.ExtraKey.VideoItemId.name(), videoItemId);
            video.putExtra(VideoPlayerActivity.ExtraKey.Position.name(), position);
        } else {
            video.putExtra("service.node.id", serviceNodeId);
            video.putExtra("catalog.node.id", catalogNodeId);
            video.putExtra(SimpleCatalogDetailActivity.ExtraKey.VideoItemId.name(), videoItemId);
            video.putExtra(SimpleCatalogDetailActivity.ExtraKey.Title.name(), screenTitle);
            video.putExtra(SimpleCatalogDetailActivity.ExtraKey.VideoPosition.name(), position);
        }
        return video;
    }

    public static Intent createPdfPlaybackIntent(Context context,
                                                 long serviceNodeId,
                                                 Node selectedNode) {
        Intent pdf;
        // Below API 21 the legacy reader is used, and only it receives the cached current media
        // URL.
        boolean useLegacyPdfReader = Build.VERSION.SDK_INT < 21;
        // Only the media with the PDF role decides whether the voucher screen is shown.
        MediaItem selectedMedia = MediaUtils.findMediaItemByUuid(selectedNode.getPdf().getMetadata().getMedias(), MediaRole.Uuid.PDF);
        Class nextClass = useLegacyPdfReader ? PDFReaderActivityLegacy.class : PDFReaderActivity.class;

        if (MediaUtils.isPermissionMissing(selectedMedia, context)) {
            pdf = new Intent(context, VoucherCodeActivity.class);
            pdf.putExtra(VoucherCodeActivity.ExtraKey.NextActivityClass.name(), nextClass);
        } else {
            pdf = new Intent(context, nextClass);
        }
        pdf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pdf.putExtra("service.node.id", serviceNodeId);
        pdf.putExtra("catalog.node.id", selectedNode.getId());
        if (useLegacyPdfReader) {
            pdf.putExtra(PDFReaderActivityLegacy.IntentExtra.MediaUrl.name(),
                         ServerDataProvider.getInstance(context).getCachedContext().currentMediaUrl());
        }
        return pdf;
    }


    /**
     * Return the playback items for the selected catalog node.
     */

    public final List<PlaybackItem> getPlaybackItems() {
        final Node selectedNode = ServerDataProvider.getInstance(activity).getNodeFromCache(catalogNodeId);
        Node audioTrackNode = ServerDataProvider.getInstance(activity).getNodeFromCache(audioTrackId);

        final List<PlaybackItem> items = new ArrayList<PlaybackItem>();

        // The selected node's content role type picks the branch; any other type returns an empty
        // list.
        if (ContentRole.Type.video.name().equals(selectedNode.getRole().getContentRole().getType())) {

            // Play-all is enabled when the audioTrackId node's content role UUID equals the series
            // or season enum name.
            boolean interstitialPlayAll = ContentRole.Uuid.series.name().equals(audioTrackNode.getRole().getContentRole().getUuid()) ||
                                          ContentRole.Uuid.season.name().equals(audioTrackNode.getRole().getContentRole().getUuid());

            // Buttons are built from audioTrackNode, while every intent still carries
            // catalogNodeId.
            addVideoItems(audioTrackNode, items, interstitialPlayAll);

        } else if (ContentRole.Type.audio.name().equals(selectedNode.getRole().getContentRole().getType())) {
            // Without tracks no audio item is added; with tracks only the first track's media is
            // checked for permission.
            if (!selectedNode.getAudio().getMediaTracks().isEmpty()) {

                Intent intent;
                if (MediaUtils.isPermissionMissing(selectedNode.getAudio().getMediaTracks().get(0).getMedia(), activity)) {
                    intent = new Intent(activity, VoucherCodeActivity.class);
                    intent.putExtra(VoucherCodeActivity.ExtraKey.NextActivityClass.name(), AudioPlayerService.class);
                } else {
                    intent = new Intent(activity, AudioPlayerService.class);
                }

                intent.setAction(AudioPlayerService.ServiceAction.Play.name());
                intent.putExtra("service.node.id", serviceNodeId);
                intent.putExtra("catalog.node.id", catalogNodeId);
                // Shuffled sends true, any other non-null state except Unchanged sends false, and
                // null or Unchanged sends no shuffle extra.
                if (shuffleMode != null && shuffleMode != AudioPlayerService.ShuffleState.Unchanged) {
                    intent.putExtra(AudioPlayerService.ExtraKey.Shuffle.name(),
                                    shuffleMode == AudioPlayerService.ShuffleState.Shuffled);
                }
                // Only a Shuffled request omits the start track id; null or any other state
                // includes it.
                if (shuffleMode != AudioPlayerService.ShuffleState.Shuffled) {
                    intent.putExtra(AudioPlayerService.ExtraKey.AudioTrackId.name(), audioTrackId);
                }

                // Do not track if already started
                if (!AudioPlayerService.isPlayingAudio(selectedNode.getAudio().getId())) {
                    intent.putExtra(VoucherCodeActivity.ExtraKey.ShouldSendPlayerTag.name(), true);
                }

                // Audio and PDF entries carry a null label, unlike the video buttons.
                items.add(new PlaybackItem(null, intent));
            }

        } else if (ContentRole.Type.pdf.name().equals(selectedNode.getRole().getContentRole().getType())) {
            items.add(
                new PlaybackItem(null,createPdfPlaybackIntent(activity, serviceNodeId, selectedNode))
            );
        }

        return items;
    }


    /**
     * Appends one item per non-interstitial video item of node. If the pass leaves items empty and
     * the node has children, it repeats on the first child, and so on down. It stops at the first
     * node that adds anything, has no children, or has no video.
     */
    private void addVideoItems(Node node, List<PlaybackItem> items, boolean interstitialPlayAll) {

        Node currentNode = node;
        Video video;
        Map<String, String> params;
        while ((video = currentNode.getVideo()) != null) {
            // Counts trailers seen so far on this node, so the second trailer's label carries 2.
            int trailerCount = 0;
            for (VideoItem videoItem : video.getMediaVideoItems()) {
                if (!videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoInterstitial.toString())) {
                    String title;
                    VideoItem interstitial = null;
                    // When the video has an interstitial, a movie button's intent targets the
                    // interstitial id instead of the movie.
                    if (videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoMovie.toString())) {
                        interstitial = VideoNavigator.Companion.getVideoItem(video,
                                                                             MediaRole.Uuid.VideoInterstitial);
                    }


                    if (videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoTrailer.toString())) {
                        trailerCount += 1;
                    }

                    List<Price> prices = null;
                    // Only the first retail product's prices are used; no products or no prices
                    // gives the free-movie label.
                    if (!video.getRetailProducts().isEmpty()) {
                        prices = video.getRetailProducts().get(0).getPrices();
                    }

                    Intent intent = createVideoPlaybackIntent(activity,
                                                              serviceNodeId,
                                                              catalogNodeId,
                                                              interstitial != null ? interstitial.getId() : videoItem.getId(),
                                                              null,
                                                              0,
                                                              interstitialPlayAll);

                    // Any role other than movie or trailer throws IllegalArgumentException and
                    // aborts the whole list.
                    if (videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoMovie.toString())) {
                        if (prices == null || prices.isEmpty()) {
                            title = ServerDataProvider.getInstance(activity).translate("common_watch_free_movie_button");
                        } else {
                            params = new HashMap<String, String>();
                            params.put("price", PriceUtils.formatPrice(activity, prices));
                            title = ServerDataProvider.getInstance(activity).translateWithParams("common_watch_movie_button",
                                                                                                 params);
                        }

                    } else if (videoItem.getMedia().getRole().getUuid().equals(MediaRole.Uuid.VideoTrailer.toString())) {
                        // Trailers A then B get "one trailer" then the numbered label with count
                        // 2, since the count includes the current trailer.
                        if (trailerCount > 1) {
                            params = new HashMap<String, String>();
                            params.put("numberTrailer", String.valueOf(trailerCount));
                            title = ServerDataProvider.getInstance(activity).translateWithParams("common_watch_trailer_button",
                                                                                                 params);
                        } else {
                            title = ServerDataProvider.getInstance(activity).translate("common_watch_one_trailer_button");
                        }
                    } else {
                        String msg = "Unknown type:" + videoItem.getMedia().getRole().getUuid();
                        throw new IllegalArgumentException(msg);
                    }

                    items.add(new PlaybackItem(title, intent));

                }
            }

            if (items.isEmpty() && !currentNode.getChildren().isEmpty()) {
                currentNode = currentNode.getChildren().get(0);
            } else {
                break;
            }

        }

    }


    /**
     * Localized title of the catalog node, picked from its locales by MediaUtils.
     */
    public final String getScreenTitle() {
        final Node selectedNode = ServerDataProvider.getInstance(activity).getNodeFromCache(catalogNodeId);
        return MediaUtils.findLocalizedItem(selectedNode.getContent().getMetadata().getLocales(), activity).getTitle();
    }

    public final String getWhatToWatchTitle() {
        final String title = ServerDataProvider.getInstance(activity).translate("common_what_to_watch_title");
        return title;
    }

    /**
     * The label is null for audio and PDF entries; the private constructor means only this factory
     * creates items.
     */
    public static final class PlaybackItem {

        public final Intent intent;
        public final String label;

        private PlaybackItem(String label, Intent intent) {
            this.label = label;
            this.intent = intent;
        }

    }


}
