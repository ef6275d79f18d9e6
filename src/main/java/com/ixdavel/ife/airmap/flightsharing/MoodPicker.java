/*
 * Turns the cached "emojis" media items into a list of moods, hands them to a MoodGridController,
 * and shows the first one's picture on the round mood button. Clicks on the share button, the
 * picker button or the picture expand or collapse the list by animating its height; on Lollipop
 * and later, collapsing also plays a circular reveal. Two fields gate all input. While animatorSet
 * is non-null an animation is running and clicks are ignored. While collapsedHeight is zero the
 * list has not been measured and clicks are ignored too. Choosing a mood collapses the list first
 * and passes the mood to the listener only after that animation ends.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.OvalOutlineProvider;
import com.ixdavel.ife.ui.animation.AnimationListener;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Component responsible to expand and show the mood picker list
 */
public class MoodPicker extends SeparatorHolder implements View.OnClickListener, MoodActionListener {

	private static final String TAG = "m";
	private final View moodPickerButton;
	private final View moodsList;
	private final int moodSize;
	private final View shareMoodButton;
	private final MoodActionListener listener;
	/**
	 * Non-null only between the start and the end or cancel of an expand or collapse, so it acts
	 * as a lock against overlapping animations.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Full measured height of the expanded list, despite the name; the expand animation ends at
	 * this height and the collapse starts from it, and zero means measureLayout has not run yet.
	 */
	private int collapsedHeight;
	/**
	 * Used as both the x and y of the circular reveal centre, which sits on the centre of a mood
	 * plus its stroke.
	 */
	private final int revealStartRadius;
	/**
	 * Distance from the reveal centre to the list's far corner; for example, a width of 300, a
	 * height of 200 and a start of 40 give sqrt(260² + 160²), about 305.3.
	 */
	private float revealRadius;

	public MoodPicker(Activity activity, View v, MoodActionListener listener, MediaArchive model) {
		super(activity, v);
		this.listener = listener;
		this.shareMoodButton = v.findViewById(R.id.button_share_mood);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			shareMoodButton.setOutlineProvider( new OvalOutlineProvider() );
		this.shareMoodButton.setOnClickListener(this);
		this.moodPickerButton = v.findViewById(R.id.button_mood_picker);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
			moodPickerButton.setOutlineProvider( new OvalOutlineProvider() );
		this.moodPickerButton.setOnClickListener(this);
		this.moodsList = v.findViewById(R.id.moodsrecyclerview);
		ImageView moodButtonPicture = (ImageView)v.findViewById(R.id.mood_button_picture);
		moodButtonPicture.setOnClickListener(this);
		// getDimension returns pixels as a float, and the cast truncates them.
		moodSize = (int) activity.getResources().getDimension(R.dimen.flight_sharing_mood_size);
		ArrayList<Mood> moods = new ArrayList<>();
		// The archive is expected to hold an "emojis" entry, and each item in it becomes one Mood
		// in the same order.
		List<MediaItem> emojis = model.itemsByKey.get("emojis");
		for (MediaItem item : emojis) {
			// Picks the media variant that best fits a moodSize square and resolves it to a local
			// file, whose absolute path the Mood keeps.
			File file = model.resolveFile(MediaUtils.getBestMediaFile(item, new Point(moodSize, moodSize), activity), item);
			Mood mood = new Mood();
			mood.setFilePath( file.getAbsolutePath() );
			moods.add(mood);
			// Only the first mood's image is loaded into the button picture, resized to a moodSize
			// square.
			if( moods.size() == 1)
				Picasso.with(activity).load(file).resize(moodSize, moodSize).into(moodButtonPicture);
		}
		// Passing this as the action listener routes grid selections back through onMoodAction, so
		// they obey the same animation lock.
		new MoodGridController(activity, moodsList, this, moods);
		// For example, a moodSize of 48 and a stroke of 2 give round(24) + 2 = 26.
		revealStartRadius = (int) (Math.round(0.5 * moodSize) + activity.getResources().getDimension(R.dimen.flight_sharing_mood_stroke));

		// An unmeasured list is made visible so the next layout pass measures it; the pre-draw
		// callback then stores the size and hides the list again.
		if( moodsList.getMeasuredHeight() == 0 ) {
			moodsList.setVisibility(View.VISIBLE);
			moodsList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The callback removes itself, so it runs once.
					moodsList.getViewTreeObserver().removeOnPreDrawListener(this);
					// if it was not done before...
					if (collapsedHeight == 0) {
						measureLayout();
						moodsList.setVisibility(View.GONE);
					}
					// Returning true lets the current frame draw.
					return true;
				}
			});
		} else {
			measureLayout();
			moodsList.setVisibility(View.GONE);
		}
	}

	private void measureLayout() {
		collapsedHeight = moodsList.getMeasuredHeight();
		revealRadius = (float) Math.sqrt( Math.pow(moodsList.getMeasuredWidth() - revealStartRadius, 2) + Math.pow(collapsedHeight - revealStartRadius, 2) );
	}

	@Override
	public void onClick(View v) {
		// if it wasn't done yet... this click should do nothing!
		if( collapsedHeight == 0 )
			return;
		// The share button can only open the list, and only when the list is hidden and no
		// animation runs.
		if (v.getId() == R.id.button_share_mood) {
			if (animatorSet == null && moodsList.getVisibility() == View.GONE)
				expandMoods();
		} else if (v.getId() == R.id.button_mood_picker) {
			// The picker button can only close the list, and only when it is visible and idle.
			if (animatorSet == null && moodsList.getVisibility() == View.VISIBLE)
				collapseMoods(null);
		} else if (v.getId() == R.id.mood_button_picture) {
			if (animatorSet != null)
				return; // animation running... no actions should be permitted
			// Expansion state is read from the picker button, which expandMoods fades in and
			// collapseMoods fades out.
			if (moodPickerButton.getVisibility() == View.VISIBLE)
				collapseMoods(null);	// expanded: collapse moods
			else
				expandMoods();	// collapsed: expand moods
		} else {
			// Only the three views registered in the constructor are expected here.
			throw new IllegalArgumentException("Undefined view clicked");
		}
	}

	/**
	 * Grows the list from the button height to collapsedHeight over 200 ms while swapping the
	 * share button for the picker button.
	 */
	private void expandMoods() {
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(200);
		animatorSet.addListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animatorSet = null;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				animatorSet = null;
			}
			@Override
			public void onAnimationStart(Animator animation) {
				// Showing the list at the start makes its growth from button height visible.
				moodsList.setVisibility(View.VISIBLE);
			}
		});
		ValueAnimator animator = ValueAnimator.ofInt((int) activity.getResources().getDimension(R.dimen.flight_sharing_mood_button_height), collapsedHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Update just the height
				int value = (Integer) animation.getAnimatedValue();
				// The cast requires the list's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moodsList.getLayoutParams();
				params.height = value;
				moodsList.setLayoutParams(params);
			}
		});
		// Both branches play only the height animator; only collapseMoods adds a circular reveal.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			animatorSet.playTogether(animator);
		} else {
			animatorSet.play(animator);
		}
		animatorSet.start();
		ViewVisibilityAnimator.animateVisibility(moodPickerButton, View.VISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
		ViewVisibilityAnimator.animateVisibility(shareMoodButton, View.GONE, ViewVisibilityAnimator.AnimType.Fade, null);
	}

	/**
	 * Reverses expandMoods; mood is null when the list is closed by a button and non-null when a
	 * mood was picked.
	 */
	private void collapseMoods(final Mood mood) {
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(200);
		animatorSet.addListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Delivering the mood after the animation ends means the listener acts only once
				// the list has closed.
				if (mood != null)
					listener.onMoodAction(mood);
				moodsList.setVisibility(View.GONE);
				animatorSet = null;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				// On cancel the lock is released, but the list stays visible and the listener is
				// not called.
				animatorSet = null;
			}
		});
		ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, (int) activity.getResources().getDimension(R.dimen.flight_sharing_mood_button_height));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Update just the height
				int value = (Integer) animation.getAnimatedValue();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moodsList.getLayoutParams();
				params.height = value;
				moodsList.setLayoutParams(params);
			}
		});
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			// The reveal shrinks from revealRadius to 0 around (revealStartRadius,
			// revealStartRadius), so the list closes toward the mood button's corner.
			Animator circularReveal = ViewAnimationUtils.createCircularReveal(moodsList, revealStartRadius, revealStartRadius, revealRadius, 0);
			animatorSet.playTogether(animator, circularReveal);
		} else {
			animatorSet.play(animator);
		}
		animatorSet.start();
		ViewVisibilityAnimator.animateVisibility(moodPickerButton, View.GONE, ViewVisibilityAnimator.AnimType.Fade, null);
		ViewVisibilityAnimator.animateVisibility(shareMoodButton, View.VISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
	}

	@Override
	public final void onMoodAction(Mood mood) {
		// Ignore any click while animating...
		if (animatorSet != null || collapsedHeight == 0)
			return;
		// The chosen mood travels into collapseMoods and reaches the listener in its end callback.
		collapseMoods(mood);
	}
}
