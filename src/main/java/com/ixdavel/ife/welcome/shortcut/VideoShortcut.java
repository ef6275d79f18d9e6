/*
 * Stores a point in a video, given by the video item id, playback position, title and a play-all
 * flag, and rebuilds a playback Intent from it through PlaybackIntentFactory. The Intent is then
 * given the player extras with "Shortcut" as its source label.
 */
package com.ixdavel.ife.welcome.shortcut;

import android.content.Context;
import android.content.Intent;

import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.catalog.PlaybackIntentFactory;

public class VideoShortcut extends Shortcut {
	public long videoItemId;
	public int position;
	public String title;
	public boolean playAll;

	/**
	 * The argument order differs from the superclass constructor: filepath is passed first to
	 * super.
	 */
	public VideoShortcut(long serviceNodeId, long catalogNodeId, long videoItemId, int position, String filepath, String title, boolean playAll) {
		super(filepath, serviceNodeId, catalogNodeId);
		this.videoItemId = videoItemId;
		this.position = position;
		this.title = title;
		this.playAll = playAll;
	}

	@Override
	public String toString() {
		return super.toString() + ", videoItemId:" + videoItemId + ", position:" + position + ", title " + title + ", playAll " + playAll;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent i = PlaybackIntentFactory.createVideoPlaybackIntent(context, this.serviceNodeId, this.catalogNodeId, this.videoItemId, this.title, this.position, this.playAll);
		CatalogActivity.putPlayerExtras(i, "Shortcut");
		return i;
	}
}
