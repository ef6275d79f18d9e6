/*
 * Looks up a track row's views once and makes the whole row clickable. A click forwards the row's
 * bound track to its listener. setPlaying switches the row between showing its number and showing
 * the playing animation. AudioTrackAdapter sets track and clickListener each time the row is
 * bound.
 */
package com.ixdavel.ife.catalog.detail;

import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.MediaTrack;

/**
 * Holds the views of an audio track row.
 */
public class TrackViewHolder implements View.OnClickListener {

	private static final String TAG = "c";
	public final View separatorView;
	final TextView trackNumberView;
	final TextView trackTitleView;
	final TextView trackDurationView;
	final View itemView;
	final View playAnimationView;
	private final TextView trackSeparatorView;
	/**
	 * Set during binding; a click before that would call a null listener.
	 */
	TrackClickListener clickListener;
	MediaTrack track;

	public TrackViewHolder(View itemView) {
		this.itemView = itemView;
		playAnimationView = itemView.findViewById(R.id.view_play_animation);
		trackNumberView = (TextView) itemView.findViewById(R.id.text_track_number);
		trackSeparatorView = (TextView) itemView.findViewById(R.id.text_track_separator);
		trackTitleView = (TextView) itemView.findViewById(R.id.text_track_title);
		trackDurationView = (TextView) itemView.findViewById(R.id.text_track_duration);
		separatorView = itemView.findViewById(R.id.separator);
		// The whole row view receives the click, not just the title.
		itemView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		clickListener.onTrackClicked(track);
	}

	public final void setPlaying(boolean isPlaying) {
		// Playing marks the row selected and swaps the number and its separator for the animation
		// view. INVISIBLE rather than GONE keeps their space, so the title does not shift.
		itemView.setSelected(isPlaying);

		playAnimationView.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
		trackNumberView.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
		trackSeparatorView.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
	}

	public interface TrackClickListener {
		void onTrackClicked(MediaTrack track);
	}

}
