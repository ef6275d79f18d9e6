/*
 * Lists the audio and text tracks ExoPlayer can play and tells the player UI whether it has track
 * choices to offer. getTrackInfos is the core: findRendererIndex picks the renderer of the wanted
 * type, and each fully supported track with a known language becomes a string map holding a
 * display name, language code, track index and group index. The language lists and boolean checks
 * are all derived from those maps. getMediaUri builds the stream address for a media file.
 */
package com.ixdavel.ife.catalog.player.video.utils;

import android.net.Uri;

import com.ixdavel.ife.catalog.player.video.LanguagePreferences;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import org.apache.commons.lang3.StringUtils;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.VideoItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackSelectionUtils{
	private static final String TAG = "a";

	/**
	 * Returns an empty list when no renderer of rendererType has mapped tracks.
	 */
	public static Collection<? extends Map<String, String>> getTrackInfos(ExoPlayer player,
									       MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo,
									       int rendererType){
		final List<Map<String, String>> data = new ArrayList<>();
		int rendererIndex = findRendererIndex(player, currentMappedTrackInfo, rendererType);
		if(rendererIndex>=0){
			TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(rendererIndex);
			for(int i = 0; i<trackGroups.length; i++){
				TrackGroup group = trackGroups.get(i);
				for(int j = 0; j<group.length; j++){
					int support = currentMappedTrackInfo.getTrackSupport(rendererIndex, i, j);
					// 4 is ExoPlayer's FORMAT_HANDLED; tracks with any lower support level are
					// left out.
					if(support==4){
						Map<String, String> item = new HashMap<>(4);
						String language = group.getFormat(j).language;
						// Tracks with no language or the ISO 639 code "und" are skipped; e.g. "de"
						// gives the text "Deutsch", the language named in itself and capitalized.
						if(language!=null && !"und".equals(language)){
							Locale loc = new Locale(language);
							item.put("text", StringUtils.capitalize(loc.getDisplayLanguage(loc)));
							item.put("locale", language);
							// Indices are stored as strings and address the track within this
							// renderer's group list in currentMappedTrackInfo.
							item.put("trackIndex", String.valueOf(j));
							item.put("groupIndex", String.valueOf(i));

							data.add(item);
						}else{
							new StringBuilder("null or undefined language:").append(group.getFormat(j));
						}
					}
				}
			}
		}
		new StringBuilder("getMappedLanguagesForRendererType currentMappedTrackInfo=").append(currentMappedTrackInfo)
				.append(", data=").append(data);
		return data;
	}

	public static List<String> getLanguages(ExoPlayer player, MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo){
		// renderer type 3: text tracks
		Collection<? extends Map<String, String>> trackInfos = getTrackInfos(player, currentMappedTrackInfo, 3);
		List<String> list = new ArrayList<>();
		for(Map<String, String> trackInfo : trackInfos){
			list.add(trackInfo.get("locale"));
		}
		return list;
	}

	public static List<LanguagePreferences.Language> getLanguageOptions(ExoPlayer player, MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo){
		// renderer type 1: audio tracks
		Collection<? extends Map<String, String>> trackInfos = getTrackInfos(player, currentMappedTrackInfo, 1);
		List<LanguagePreferences.Language> list = new ArrayList<>();
		int count = 0;
		for(Map<String, String> trackInfo : trackInfos){
			// Only the first listed audio language gets true.
			list.add(new LanguagePreferences.Language(trackInfo.get("locale"), count == 0));
			count++;
		}
		return list;
	}

	/**
	 * Returns the first renderer that has mapped track groups and whose player type equals
	 * rendererType, or -1 if none matches. A renderer with no groups is skipped even if its type
	 * matches.
	 */
	public static int findRendererIndex(ExoPlayer player, MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo, int rendererType){
		int index = -1;
		for(int i = 0; i<currentMappedTrackInfo.getRendererCount(); i++){
			if(currentMappedTrackInfo.getTrackGroups(i).length!=0){
				int type = player.getRendererType(i);
				if(type==rendererType){
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public static boolean hasMultipleAudioTracks(ExoPlayer player, MappingTrackSelector trackSelector){
		// This is null before any tracks are mapped, which gives false.
		MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
		if(info!=null){
			Collection<? extends Map<String, String>> trackInfos = getTrackInfos(player, info, 1);
			// Only listed audio tracks count, so two tracks, one of which has no language, count
			// as one.
			return trackInfos.size()>1;
		}
		return false;
	}

	public static boolean hasSubtitleTracks(ExoPlayer player, MappingTrackSelector trackSelector){
		MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
		if(info!=null){
			Collection<? extends Map<String, String>> trackInfos = getTrackInfos(player, info, 3);
			return trackInfos.size()>0;
		}
		return false;
	}

	public static boolean hasTrackSelection(ExoPlayer player, MappingTrackSelector trackSelector, VideoItem currentItem){
		if(currentItem!=null){
			// Checks are short-circuited: the media file and subtitle checks run first, and the
			// track selector is queried only when both fail.
			return
					currentItem.getMedia().getFiles().size()>1 ||
							(currentItem.getMediaSubtitle()!=null && !currentItem.getMediaSubtitle().getFiles().isEmpty()) ||
							hasMultipleAudioTracks(player, trackSelector) ||
							hasSubtitleTracks(player, trackSelector);
		}else{
			return false;
		}
	}

	public static Uri getMediaUri(ServerDataProvider dataProvider, MediaFile mediaFile){
		final String url;
		if(ActivityUtils.isDebugBuild() && mediaFile.getSrc().contains("http://")){
			url = mediaFile.getSrc();
		}else{
			url = MediaUtils.getMediaFileUrl(dataProvider, mediaFile);
		}

		// Only spaces are escaped; e.g. "a b.mp4" becomes "a%20b.mp4".
		return Uri.parse(url.replace(" ", "%20"));
	}
}
