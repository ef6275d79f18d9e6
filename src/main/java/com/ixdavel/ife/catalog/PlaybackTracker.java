/*
 * Sends analytics events through EventTracker when catalog content is opened. Both methods compute
 * a discount in cents from the node's retail products and attach an origin tag and comma-joined
 * genre names. The voucher flag switches the action to OpenVoucher. trackVideoOpened also tags
 * audio and subtitle languages and labels the event with the played item's media role UUID and the
 * video's usual name. trackContentOpened covers PDF and audio nodes and throws for any other node.
 */
package com.ixdavel.ife.catalog;

import android.content.Context;

import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.model.ICatalogContent;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.util.GenreFormatter;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PriceUtils;

import java.util.AbstractMap;

public final class PlaybackTracker {

    static public void trackVideoOpened(Context context,
                                        Node catalogNode,
                                        long videoItemId,
                                        String originTag,
                                        boolean openingVoucher,
                                        String language,
                                        String subtitleLanguage) {

        // Sent as the event's numeric value.
        final long discountValueCent = PriceUtils.getDiscountCents(context, catalogNode.getContent().getRetailProducts());
        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> originEntry = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(
            EventTracker.TagKey.Origin, originTag);
        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> genreEntry = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(
            EventTracker.TagKey.Genre,
            GenreFormatter.joinGenreNames(", ", ((ICatalogContent)catalogNode.getContent()).getGenres(), context));
        // The item is searched in the catalog node itself, and the label reads video metadata from
        // that same node.
        Node videoNode = catalogNode;
        VideoItem playbackVi = VideoNavigator.Companion.findVideoItem(videoNode, videoItemId);

        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> languageEntry = new AbstractMap.SimpleEntry<>(
                EventTracker.TagKey.Language,language);
        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> subtitleEntry = new AbstractMap.SimpleEntry<>(
                EventTracker.TagKey.SubtitleLanguage,subtitleLanguage);
        // Event label is role UUID, " - ", usual name, e.g. UUID X and name "Foo" give "X - Foo".
        EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.VideoContent,
                                                    openingVoucher ? EventTracker.EventAction.OpenVoucher : EventTracker.EventAction.OpenPlayer,
                                                    playbackVi.getMedia().getRole().getUuid() + " - " +
                                                    videoNode.getVideo().getMetadata().getUsualName(),
                                                    discountValueCent,
                                                    originEntry,
                                                    genreEntry,
                                                    languageEntry,
                                                    subtitleEntry);
    }


    static public void trackContentOpened(Context context,
                                          Node catalogNode,
                                          String originTag,
                                          boolean openingVoucher) {

        final long discountValueCent = PriceUtils.getDiscountCents(context, catalogNode.getContent().getRetailProducts());
        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> originEntry = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(
            EventTracker.TagKey.Origin, originTag);
        final AbstractMap.SimpleEntry<EventTracker.TagKey, String> genreEntry = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(
            EventTracker.TagKey.Genre,
            GenreFormatter.joinGenreNames(", ", ((ICatalogContent)catalogNode.getContent()).getGenres(), context));
        // Cleared only for audio that is already playing.
        boolean should_send_open_event = true;

        // PDF is checked before audio, so a node with both is tracked as PDF.
        if (catalogNode.getPdf() != null) {
            EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.PDFContent,
                                                        openingVoucher ? EventTracker.EventAction.OpenVoucher
                                                                       : EventTracker.EventAction.OpenPlayer,
                                                        catalogNode.getPdf().getMetadata().getUsualName(),
                                                        discountValueCent,
                                                        originEntry,
                                                        genreEntry);

        } else if (catalogNode.getAudio() != null) {

            // If the audio is already playing, do not track the content opening again.
            if (AudioPlayerService.isPlayingAudio(Long.valueOf(catalogNode.getAudio().getId()))) {
                should_send_open_event = false;
            }

            if (should_send_open_event) {
                // A non-voucher audio open is logged as StartAlbum, labelled artists, " - ", then
                // the localized title.
                EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.AudioContent,
                                                            openingVoucher ? EventTracker.EventAction.OpenVoucher
                                                                           : EventTracker.EventAction.StartAlbum,
                                                            catalogNode.getAudio().getArtists() + " - " +
                                                            MediaUtils.findLocalizedItem(catalogNode.getAudio().getMetadata().getLocales(),
                                                                                         context).getTitle(),
                                                            discountValueCent,
                                                            originEntry,
                                                            genreEntry);
            }

        } else {
            // A node with neither PDF nor audio cannot be tracked here and throws.
            throw new IllegalArgumentException("Argument has not audio or pdf");
        }

    }
}
