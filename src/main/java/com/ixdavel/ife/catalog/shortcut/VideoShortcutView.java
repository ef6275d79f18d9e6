/*
 * Presents a video shortcut. It resolves the shortcut's video item and node under the catalog
 * node, and supplies the title, subtitle, thumbnail and type label the base presenter asks for.
 * updateViews also shows a progress bar for the saved position. When the resource flag is on, it
 * also warns that the video runs longer than the time left. Episodes are handled apart: their
 * title comes from the parent series node in the server cache, and their subtitle joins the
 * episode's short title and title.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;

public class VideoShortcutView extends ShortcutPresenter<VideoShortcut> {
	private static final String TAG = "d";
	
	private final View notEnoughTimeLayout;
	private final TextView notEnoughTimeText;
	private final ProgressBar progressBar;
	
	public VideoShortcutView(Activity activity, View rootView) {
		super(activity, rootView);
		notEnoughTimeLayout = rootView.findViewById(R.id.layout_not_enough_time);
		notEnoughTimeText = (TextView) rootView.findViewById(R.id.text_not_enough_time);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
	}
	
	@Override
	protected final void updateViews() {
		super.updateViews();
		// The item is looked up again on each update from the catalog node and the shortcut's item
		// id; the rest of the method uses it directly, so the id must resolve.
		VideoItem videoItemMovie = VideoNavigator.INSTANCE.findVideoItem(getCatalogNode(), shortcut.videoItemId);

		notEnoughTimeText.setText(ServerDataProvider.getInstance(activity).translate("common_can_not_watch_video"));
		// The warning is shown only when the resource flag is true and the duration is larger than
		// the seconds left: a 7200 duration with 5400 seconds left shows it, while 5400 with 5400
		// left hides it.
		notEnoughTimeLayout.setVisibility(
			notEnoughTimeLayout.getResources().getBoolean(R.bool.feature_movie_remaining_time)
				&& videoItemMovie.getDuration() > ServerDataProvider.getInstance(activity).getTimeLeftSeconds()
					? View.VISIBLE : View.GONE
		);
		
		Log.d(TAG, "videoItemMovie.getDuration() :: " + videoItemMovie.getDuration() + " position :: " + shortcut.position);
		
		if (videoItemMovie.getDuration() != (progressBar.getMax() / 1000))
			progressBar.setMax(videoItemMovie.getDuration());
		
		// The shortcut position is divided by 1000 before use, so a position of 90000 gives a
		// progress of 90.
		progressBar.setProgress(shortcut.position / 1000);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final String getTitle() {
		Node videoNode = VideoNavigator.INSTANCE.findNode(getCatalogNode(), shortcut.videoItemId);
		if (videoNode.getRole().getContentRole().getUuid().equals(ContentRole.Uuid.episode.toString())) {
			// Episodes show the title of their parent series
			return MediaUtils.findLocalizedItem(
					ServerDataProvider.getInstance(activity).getNodeFromCache(videoNode.getParentId()).getVideo().getMetadata().getLocales(),
					activity).getTitle();
		}
		
		// Non-episodes take the title of the catalog node's own video, not of the node found for
		// the item id.
		return MediaUtils.findLocalizedItem(getCatalogNode().getVideo().getMetadata().getLocales(), activity).getTitle();
	}
	
	@Override
	protected final String getSubtitle() {
		Node videoNode = VideoNavigator.INSTANCE.findNode(getCatalogNode(), shortcut.videoItemId);
		if (videoNode.getRole().getContentRole().getUuid().equals(ContentRole.Uuid.episode.toString())) {
			// The short title and title are joined by a line-break tag and then passed through
			// stripHtml, so the subtitle is built from both localized values of the episode node.
			return ViewUtils.stripHtml(String.format("%s<BR/>%s",
					MediaUtils.findLocalizedItem(videoNode.getVideo().getMetadata().getLocales(), activity).getShortTitle(),
					MediaUtils.findLocalizedItem(videoNode.getVideo().getMetadata().getLocales(), activity).getTitle()
			));
		}

		return "";
	}
	
	@Override
	protected final String getThumbnailUrl(Point size) {
		return MediaUtils.getNodeImageUrl(ServerDataProvider.getInstance(activity), getCatalogNode(), size, activity);
	}
	
	@Override
	protected final Point getThumbnailSize() {
		Point thumbSize = new Point();
		// The width is the WRAP_CONTENT marker value, not a pixel count; only the height comes
		// from a dimension resource.
		thumbSize.x = ViewGroup.LayoutParams.WRAP_CONTENT;
		thumbSize.y = activity.getResources().getDimensionPixelSize(R.dimen.menu_shortcuts_video_thumb_height);
		return thumbSize;
	}
	
	@Override
	protected final String getTypeLabel() {
		return ServerDataProvider.getInstance(activity).translate("common_sliding_video_title");
	}
}
