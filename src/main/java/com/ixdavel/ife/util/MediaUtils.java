/*
 * Static helpers that find media items by role UUID, pick the best-sized and best-localized media
 * file, and build URLs by prefixing a file's source with a base URL from the ServerDataProvider's
 * cached context. Role lookups feed getUrlForMediaRole and getBestMediaUrl, which stores results
 * in a process-wide LRU cache keyed by media item id and target size; clearCache empties it. Other
 * helpers format durations, grab video frames, choose PDF page thumbnails and map images, and
 * derive display names for locales.
 */
package com.ixdavel.ife.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.LruCache;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.FileProperty;
import com.ixdavel.ife.model.Gallery;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.model.ILocale;
import com.ixdavel.ife.model.MapImageAsset;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.PdfAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Utils about finding data in medias
 */
public class MediaUtils {
	private static final String TAG = MediaUtils.class.getSimpleName();
	/**
	 * Holds up to 500 media item ids, each with a map from target size to its resolved URL. Point
	 * compares by x and y, so equal sizes share one entry.
	 */
	private static final LruCache<Long, Map<Point, String>> urlCache = new LruCache<Long, Map<Point, String>>(500);

	private MediaUtils() {
		// static helper class
	}

	public static void clearCache() {
		// Empties the shared cache, so the next getBestMediaUrl call for each item and size
		// recomputes its URL.
		urlCache.evictAll();
	}

	/**
	 * Return the first mediaItem for the selected mediaRole
	 *
	 * @param items     List of mediaItems to search in
	 * @param mediaRoleUuid Uuid to search for
	 */

	public static <T extends MediaItem> T findMediaItem(List<T> items, MediaRole.Uuid mediaRoleUuid) {
		Logger.d(TAG, "getFirstMediaItemForMediaRoleUuid:" + mediaRoleUuid);

		// if no media at all
		if (items == null) {
			return null;
		}

		// Returns the first match in list order, so items later in the list with the same role are
		// never returned; mediaRoleUuid must be non-null.
		for (T mediaItem : items) {
			MediaRole mediaRole = mediaItem.getRole();
			// Calling equals on the enum's string means an item whose role has a null uuid simply
			// doesn't match instead of throwing.
			if (mediaRoleUuid.toString().equals(mediaRole.getUuid())) {
				return mediaItem;
			}
		}
		Logger.e(TAG, "Cannot find media with uuid " + mediaRoleUuid + " among " + items);
		return null;
	}

	/**
	 * Return the first mediaItem for the selected mediaRole
	 *
	 * @param gallery       Gallery to search in
	 * @param mediaRoleUuid Uuid to search for
	 */
	public static MediaItem findGalleryMediaItem(Gallery gallery, MediaRole.Uuid mediaRoleUuid) {
		Logger.d(TAG, "getFirstMediaItemForMediaRoleUuid:" + gallery + " uuid=" + mediaRoleUuid);

		// The gallery itself must be non-null; a null or empty item list returns null without
		// logging an error.
		List<GalleryItem> items = gallery.getItems();
		// if no media at all
		if (items == null || items.isEmpty()) {
			return null;
		}

		for (GalleryItem galleryItem : items) {
			MediaItem mediaItem = galleryItem.getMedia();
			MediaRole mediaRole = mediaItem.getRole();
			if (mediaRoleUuid.toString().equals(mediaRole.getUuid())) {
				return mediaItem;
			}
		}
		Logger.e(TAG, "Cannot find galleryItem for mediaRoleUuid " + mediaRoleUuid + " among " + items);
		return null;
	}

	public static String formatDuration(Context context, int durationInSeconds, boolean forceHours) {
		// Example: 3725 seconds gives hours 1, mins 2, secs 5; forceHours returns "1:02:05", or
		// "2:05" for 125 seconds; without forceHours 3725 gives "1:02" (hours:minutes, seconds
		// dropped).
		int hours = (int) durationInSeconds / 3600;
		int remainder = (int) durationInSeconds - hours * 3600;
		int mins = remainder / 60;
		remainder = remainder - mins * 60;
		int secs = remainder;

		// The verbose log always shows the full h:mm:ss form, whichever form is returned.
		Logger.v(TAG, hours + ":" + mins + ":" + secs + "=>" + String.format(LocaleHelper.getLocale(context), "%d:%02d:%02d", hours, mins, secs));
		if (forceHours) {
			if (hours > 0) {
				return String.format(LocaleHelper.getLocale(context), "%d:%02d:%02d", hours, mins, secs);
			} else {
				return String.format(LocaleHelper.getLocale(context), "%d:%02d", mins, secs);
			}
		} else {
			return String.format(LocaleHelper.getLocale(context), "%d:%02d", hours, mins);
		}


	}

	/**
	 * Utility method to extract a frame from a video file
	 *
	 * @param path      Path to the stored video file
	 * @param frameTime Milliseconds where to grab a frame
	 * @return Bitmap
	 */
	public static Bitmap getVideoFrame(String path, long frameTime) {
		Logger.v(TAG, "getVideoFrame:" + path + " / " + frameTime);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			// An empty header map is passed along with the path.
			retriever.setDataSource(path, new HashMap<String, String>());
			// getFrameAtTime takes microseconds, so the millisecond argument is multiplied by 1000
			// (1500 ms becomes 1500000 µs).
			Bitmap bitmap = retriever.getFrameAtTime(frameTime * 1000);
			return bitmap;
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file
			return null;
		} finally {
			// Release runs whether or not extraction succeeded; its exceptions are swallowed so
			// they never replace the returned bitmap or null.
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ignored) {
				// Ignore failures while cleaning up
			}
		}
	}

	public static String getMapImageUrl(Context context, List<? extends MapImageAsset> mapImageAssets, Point targetSize) {
		MapImageAsset bestAsset = null;
		// The first asset is always taken; a later one replaces it only if it covers the target in
		// both dimensions and is narrower. Example with target 800x600 and assets 2048x1536,
		// 1024x768, 640x480: 2048 first, 1024 replaces it, 640 is too small, result 1024. An empty
		// list yields null.
		for (MapImageAsset asset : mapImageAssets) {
			if (bestAsset == null
					|| (asset.getWidth() >= targetSize.x
					&& asset.getHeight() >= targetSize.y
					&& asset.getWidth() < bestAsset.getWidth())) {
				bestAsset = asset;
			}
		}

		return bestAsset != null
				? ServerDataProvider.getInstance(context).getCachedContext().getMapMediasUrl() + bestAsset.getSrc()
				: null;
	}

	/**
	 * get the url for the selected mediaRole
	 *
	 * @param mediaItems    List of mediaItems to search in
	 * @param mediaRoleUuid Uuid to search for
	 * @param targetSize    Optimal size for the mediafile
	 */
	public static String getUrlForMediaRole(ServerDataProvider dataProvider, List<? extends MediaItem> mediaItems, MediaRole.Uuid mediaRoleUuid, Point targetSize, Context context) {
		MediaItem mediaItem = MediaUtils.findMediaItem(mediaItems, mediaRoleUuid);

		// Checking for empty files matters: getBestMediaFile goes through getLocalizedMediaFiles,
		// which calls get(0) on an empty list.
		if (mediaItem == null || mediaItem.getFiles().isEmpty()) {
			return null;
		}

		return MediaUtils.getBestMediaUrl(dataProvider, mediaItem, targetSize, context);
	}

	public static boolean isPermissionMissing(MediaItem mediaItem, Context context) {
		// True only when the item names a permission whose uuid is absent from the cached
		// authentication's permissions; an item without a permission is never reported as missing
		// one.
		return mediaItem.getPermission() != null && !ServerDataProvider.getInstance(context).getCachedAuthentication().getPermissions().contains(mediaItem.getPermission().getUuid());
	}

    public static MediaFile getBestMediaFile(MediaItem mediaItem, Point screenSize, Context context) {

		// Negative sizes and 0x0 are rejected, but one zero dimension with the other positive is
		// accepted.
		if (screenSize.x < 0 || screenSize.y < 0 || (screenSize.x == 0 && screenSize.y == 0)) {
			throw new IllegalArgumentException("Invalid target dimensions:" + screenSize);
		}
		MediaFile bestMediaFile = null;
		for (MediaFile mediaFile : MediaUtils.getLocalizedMediaFiles(mediaItem.getFiles(), context)) {
			if (mediaFile.getProperties() == null) {
				// to debug null mediaFileProperties
				throw new IllegalArgumentException("null properties for mediafile " + mediaFile);
			}
			if (bestMediaFile == null) {
				bestMediaFile = mediaFile;
			}
			// A candidate replaces the current best only when it is both wider and taller and the
			// current best is still narrower and shorter than the target. Example with target
			// 1000x800 and candidates 640x480, 1280x960, 1920x1440: 640 first, 1280 replaces it,
			// 1920 is skipped because 1280 already reaches the target width; result 1280.
			if (mediaFile.getWidth(Integer.MAX_VALUE) > bestMediaFile.getWidth(Integer.MAX_VALUE) &&
					bestMediaFile.getWidth(Integer.MAX_VALUE) < screenSize.x &&
					mediaFile.getHeight(Integer.MAX_VALUE) > bestMediaFile.getHeight(Integer.MAX_VALUE) &&
					bestMediaFile.getHeight(Integer.MAX_VALUE) < screenSize.y) {
				bestMediaFile = mediaFile;
			}
		}
		Logger.d(TAG, "getBestMediaFile selected" + bestMediaFile + " among " + mediaItem.getFiles());
		return bestMediaFile;
	}

	public static String getThumbnailUrl(String baseURI, PdfAsset pdfAsset, int pageNumber, int targetWidth) {
		Logger.d(TAG, "getThumbnailUrl:" + pageNumber + ", targetWidth=" + targetWidth);

		// Page numbers are 1-based; valid pages run from 1 to getNumberOfPages.
		if (pageNumber <= 0 || pageNumber > pdfAsset.getNumberOfPages()) {
			throw new IllegalArgumentException("Invalid pageNumber " + pageNumber + ", must be within [0-" + pdfAsset.getNumberOfPages() + "]");
		}

		// find best width
		List<PdfAsset.Image> images = pdfAsset.getImages();

		int closestWidth = Integer.MAX_VALUE;

		// Loop through all images and find a width that is >= targetWidth and closest
		// to targetWidth
		for (PdfAsset.Image i : images) {
			int width = i.getWidth();
			// Keeps the smallest width that is at least the target. Example with widths 200, 400,
			// 800: target 300 picks 400; target 1000 matches nothing and falls back to the widest,
			// 800.
			if (width >= targetWidth && width < closestWidth) {
				closestWidth = width;
			}
		}

		// If none found (likely because targetWidth is "too big",
		// find the biggest allowed width
		if (closestWidth == Integer.MAX_VALUE) {
			int maxWidth = 0;
			for (PdfAsset.Image i : images) {
				int width = i.getWidth();
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			closestWidth = maxWidth;
		}

		// search file name for chosen width
		String fileName = null;
		// The loop doesn't break, so if several images share the chosen width the last one wins;
		// with no images nothing matches and null is returned.
		for (PdfAsset.Image i : images) {
			if (i.getWidth() == closestWidth) {
				// The image source is a template whose "{page}" placeholder is replaced by the
				// page number.
				fileName = baseURI + i.getSrc().replace("{page}", String.valueOf(pageNumber));
			}
		}

		return fileName;
	}

	/**
	 * Retrieves a node image url including parents if needed
	 */
	public static String getNodeImageUrl(ServerDataProvider dataProvider, Node originalNode, Point targetSize, Context context) {
		Node node = originalNode;
		// Walks up the parent chain until some node has an ImageVideo URL, returning null at a
		// node without a parent; every node on the way must have video metadata, and
		// getNodeFromCache must return each parent.
		while (true) {
			List<? extends MediaItem> mediaItems = node.getVideo().getMetadata().getMedias();
			String url = MediaUtils.getUrlForMediaRole(dataProvider, mediaItems, MediaRole.Uuid.ImageVideo, targetSize, context);

			if (url != null) {
				return url;
			}

			if (node.getParentId() == null) {
				return null;
			}

			node = dataProvider.getNodeFromCache(node.getParentId());
		}
	}

	public static <T extends ILocale> T findLocalizedItem(List<T> localizables, Context context) {
		// Order of preference: exact match with the app language, then the first default item,
		// then the first item; an empty list throws IndexOutOfBoundsException.
		for (T localizable : localizables) {
			if (localizable.getLocale().equals(LocaleHelper.getLanguageOrDefault(context))) {
				return localizable;
			}
		}
		for (T localizable : localizables) {
			if (localizable.getIsDefault()) {
				return localizable;
			}
		}
		return localizables.get(0);
	}

    public static MediaFile findLocalizedMediaFile(List<? extends MediaFile> mediaFiles, Context context) {
		// Same three-step preference as findLocalizedItem, applied to media files.
		for (MediaFile mediaFile : mediaFiles) {
			if (mediaFile.getLocale().equals(LocaleHelper.getLanguageOrDefault(context))) {
				return mediaFile;
			}
		}
		for (MediaFile mediaFile : mediaFiles) {
			if (mediaFile.getIsDefault()) {
				return mediaFile;
			}
		}
		return mediaFiles.get(0);
	}

	/**
	 * Finds :
	 * <ol>
	 *     <li>the localized mediaFile for the requested context</li>
	 *     <li>the default mediaFile</li>
	 *     <li>the first mediaFile</li>
	 * </ol>
	 */
    public static List<MediaFile> getLocalizedMediaFiles(List<? extends MediaFile> mediaFiles, Context context) {
		List<MediaFile> filteredMediaFiles = new ArrayList<MediaFile>();
		// Files with no locale or the app's locale come first, in list order, then every default
		// file is appended, possibly repeating one already added. Example with app language "fr"
		// and files [fr, en(default), ""]: the result is [fr, "", en]. Order matters because
		// getBestMediaFile starts from the first entry.
		for (MediaFile mediaFile : mediaFiles) {
			if (TextUtils.isEmpty(mediaFile.getLocale())) {
				Logger.d(TAG, "getLocalizedMediaFiles empty locale, using the mediafile:" + mediaFile);
				filteredMediaFiles.add(mediaFile);
			} else if (mediaFile.getLocale().equals(LocaleHelper.getLanguageOrDefault(context))) {
				filteredMediaFiles.add(mediaFile);
			}
		}
		for (MediaFile mediaFile : mediaFiles) {
			if (mediaFile.getIsDefault()) {
				filteredMediaFiles.add(mediaFile);
			}
		}
		// The first file is used only when nothing matched; an empty input list throws here.
		if (filteredMediaFiles.isEmpty()) {
			filteredMediaFiles.add(mediaFiles.get(0));
		}
		return filteredMediaFiles;
	}

	/**
	 * Find mediaItem for a given uuid
	 *
	 * @param media         mediaItems to search in
	 * @param mediaRoleUuid uuid to search for
	 * @return the mediaItem or null
	 */
	public static <T extends MediaItem> T findMediaItemByUuid(List<T> media, MediaRole.Uuid mediaRoleUuid) {
		// Unlike findMediaItem, a null list isn't guarded against, and a role with a null uuid
		// throws because equals is called on it.
		for (T mediaItem : media) {
			if (mediaItem.getRole().getUuid().equals(mediaRoleUuid.toString())) {
				return mediaItem;
			}
		}
		Logger.e(TAG, "Cannot find mediaItem for mediaRoleUuid " + mediaRoleUuid + " among " + media);
		return null;
	}

    public static List<String> getImageUrlsForRole(Activity activity, Gallery gallery, MediaRole.Uuid mediaRoleUuid, Point targetSize, Context context) {
		Logger.d(TAG, "getImageUrlsForMediaRoleUuid size=" + gallery.getItems().size());

		List<String> urls = new ArrayList<String>();
		// The provider comes from the activity while context drives locale selection. One URL is
		// added per matching gallery item, in gallery order, each through the URL cache; a
		// matching item with no files throws.
		ServerDataProvider provider = ServerDataProvider.getInstance(activity);
		for (GalleryItem item : gallery.getItems()) {
			Logger.d(TAG, "getImageUrlsForMediaRoleUuid comparing:" + mediaRoleUuid.toString() + " and " + item.getMedia().getRole().getUuid());
			if (mediaRoleUuid.toString().equals(item.getMedia().getRole().getUuid())) {
				urls.add(MediaUtils.getBestMediaUrl(provider, item.getMedia(), targetSize, context));
			}
		}
		return urls;
	}

	/**
	 * Return the url of the best media file for this role
	 *
	 * @param context context to use
	 * @return the URL or null
	 */
	public static String getInterstitialImageUrl(Context context) {
		ServerDataProvider provider = ServerDataProvider.getInstance(context);
		Node applicationNode = provider.getApplicationNode();
		if (applicationNode == null) {
			return null;
		}
		List<? extends MediaItem> mediaItems = applicationNode.getApplication().getMetadata().getMedias();

		MediaRole.Uuid role;
		// The large_screen resource chooses the landscape interstitial over the portrait one.
		if (context.getResources().getBoolean(R.bool.large_screen)) {
			role = MediaRole.Uuid.ImageInterstitialLandscape;
		} else {
			role = MediaRole.Uuid.ImageInterstitialPortrait;
		}

		MediaItem mediaItem = findMediaItemByUuid(mediaItems, role);
		MediaFile mediaFile = null;
		if (mediaItem != null) {
			// Targets the full screen size and bypasses the URL cache, so each call recomputes the
			// best file.
			mediaFile = getBestMediaFile(mediaItem, ViewUtils.getScreenSize(context), context);
		}

		if (mediaFile != null) {
			return getMediaFileUrl(provider, mediaFile);
		} else {
			return null;
		}

	}

    public static String getTrackUrl(ServerDataProvider provider, MediaTrack mediaTrack) {
		// Uses the first file of the track's media with no localization; an empty file list
		// throws.
		return provider.getCachedContext().currentMediaUrl() + mediaTrack.getMedia().getFiles().get(0).getSrc();
	}

    public static String getMediaFileUrl(ServerDataProvider provider, MediaFile mediaFile) {
		return provider.getCachedContext().currentMediaUrl() + mediaFile.getSrc();
	}

    public static String getSourceUrl(ServerDataProvider provider, MediaFile mediaFile) {
		// Builds exactly the same URL as getMediaFileUrl.
		return provider.getCachedContext().currentMediaUrl() + mediaFile.getSrc();
	}

	public static String getBestMediaUrl(ServerDataProvider dataProvider, MediaItem mediaItem, Point targetSize, Context context) {
		// Results are memoized per item id and target size. targetSize becomes a HashMap key, so
		// callers must not mutate that Point afterwards or later lookups miss it.
		if (urlCache.get(mediaItem.getId()) == null) {
			urlCache.put(mediaItem.getId(), new HashMap<Point, String>());
		}
		if (urlCache.get(mediaItem.getId()).get(targetSize) == null) {
			urlCache.get(mediaItem.getId()).put(targetSize, getMediaFileUrl(dataProvider, getBestMediaFile(mediaItem, targetSize, context)));
		}
		return urlCache.get(mediaItem.getId()).get(targetSize);
	}

	/**
	 * Reads the pdf metadata to return a pdfAsset
	 *
	 * @throws JSONException
	 */
	public static PdfAsset getPdfAsset(Node pdfNode) throws JSONException {
		List<? extends MediaItem> metadataMedias = pdfNode.getPdf().getMetadata().getMedias();

		// The node must carry a PDF-role media item; otherwise mediaItem is null and getFiles
		// throws.
		MediaItem mediaItem = MediaUtils.findMediaItem(metadataMedias, MediaRole.Uuid.PDF);
		List<MediaFile> mediaFiles = mediaItem.getFiles();
		FileProperty outputSources = null;
		for (MediaFile mediaFile : mediaFiles) {
			// The first "output_sources" property found, scanning files then properties in order,
			// is used; both loops break as soon as it is found.
			for (FileProperty property : mediaFile.getProperties()) {
				if (property.getName().equals("output_sources")) {
					outputSources = property;
					break;
				}
			}
			if (outputSources != null) {
				break;
			}
		}
		if (outputSources == null) {
			Logger.e(TAG, "Cannot find fileProperty for name " + "output_sources" + " among " + mediaFiles);
			return null;
		}
		// Parse failures surface as JSONException to the caller.
		return PdfAsset.createFromOutputSources(outputSources.getValue());
	}

	public static MediaFile getApplicationSkinFile(Context context, Node applicationNode) {
		if (applicationNode == null) {
			return null;
		}
		// A null node or a node without a skin item yields null; otherwise the file is chosen by
		// findLocalizedMediaFile's preference order.
		MediaItem schemeItem = MediaUtils.findMediaItem(applicationNode.getApplication().getMetadata().getMedias(), MediaRole.Uuid.ArchiveApplicationSkin);
		if (schemeItem != null) {
			return MediaUtils.findLocalizedMediaFile(schemeItem.getFiles(), context);
		}
		return null;
	}

	/**
	 * Extracts locale information from a mediafile
	 */
    public static Map<String, String> getLocaleInfo(MediaFile mediaFile) {
		String locale = mediaFile.getLocale();
		// Example: "pt_BR" splits into "pt" and "BR", the language is shown in its own language
		// and capitalized ("Português"), and the map holds text "Português" and locale "pt". A
		// null locale throws.
		String[] split = locale.split("_");
		Locale lc = new Locale(split[0], split.length > 1 ? split[1] : "");
		String formatted = GenreFormatter.capitalize(lc.getDisplayLanguage(lc));

		Map<String, String> properties = new HashMap<String, String>(2);
		properties.put("text", formatted);
		properties.put("locale", split[0]);

		return properties;
	}

}
