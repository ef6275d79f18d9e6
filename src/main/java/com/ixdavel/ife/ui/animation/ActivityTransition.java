package com.ixdavel.ife.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The class provides complete zoom-in&zoom-out activity-activity transition with optional fade-in/slide-in of the UI
 * components.
 *
 * The <b>starting</b> activity uses {@link #launchFromView(Activity, Intent, View)} for launching the new activity.
 *
 * The <b>target</b> activity may create an instance of the transition with list of animated views and run {@link
 * #runAnimation(AnimationType, AnimationCallback)}
 * which animates the entrance; {@link AnimationCallback#onAnimationFinished(AnimationType)} is received on the callback
 * when it is finished.
 * Do not forget to call runAnimation(AnimationType.Exit, ...) when exiting the activity.
 *
 * While the animator set is running, {@link  #isAnimating()} returns true.
 *
 * An example of an animation:
 * <pre>
 * Entering the View:
 *
 *        +--------------------------------------------+
 *        |  +------------------------+ +-------------+|
 *runAnimation(EnterCompleteAnimation...) with ScreenshotView.ExitBehaviour.FadeOut
 * starts---> *-----------------------* | +-----------+ || <-- hide the screenshot using fade-out
 *        |  |                        | | |           | |
 *        |  |                        | | |           |<--- -x(animation duration) fade-in/slide-in/...
 *        |  |                        | | |           | |    viewOne/viewTwo/viewThree/...
 *        |  |                        | | |           | |
 *        |  |                        | | +-----------+ |
 *        |  +------------------------+ +-------------+|
 *        +--------------------------------------------+
 *
 * <--- x(animation duration) zoom in the screenshot of the biggest component
 *
 * Exiting the View:
 *
 *        +--------------------------------------------+
 *        |  +------------------------+ +-------------+|
 *runAnimation(Exit, ...)
 *    <----- **-----------------------* | +-----------+ ||
 *        |  |                        | | |           | |
 *        |  |                        | | |           |<--- hidden
 *        |  |                        | | |           | |
 *        |  |                        | | |           |<--- hidden
 *        |  |                        | | |           | |
 *        |  |                        | | +-----------+ |
 *        |  +------------------------+ +-------------+|
 *        +--------------------------------------------+
 *
 * <--- zoom out the screenshot of the biggest component
 *
 * onAnimationFinished is called on the callback --> !!! call Activity.finish() !!!.
 * </pre>
 *
 * @see com.ixdavel.ife.ui.animation.ActivityTransition.ScreenshotView
 * @see #isAnimating()
 * @see ActivityTransition.AnimatedView.SlideDirection
 * @see com.ixdavel.ife.ui.animation.ActivityTransition.AnimationCallback
 */
public class ActivityTransition {
	private static final String TAG = "a";

    private AnimatorSet animatorSet; // animation itself
    private final List<AnimatedView> animatedViews; // list of views that should be animated under screenshot
    private final ScreenshotView screenshot; // the screenshot + exit configuration
    private final Bundle extras; // starting extras
    private final Activity activity; // current activity

	/**
	 * Animation types supported in the library. See {@link #buildAnimation(AnimationType, AnimationCallback)} for details.
	 */
    public enum AnimationType {
		/**
		 * Zooms in the screenshot, animates the animated views in and then hides the screenshot according to its
		 * exit behaviour.
		 */
        EnterCompleteAnimation,
		/**
		 * Zooms in the screenshot; the animated views are shown and the screenshot is hidden when it is finished.
		 */
        EnterWithScreenshot,
		/**
		 * This animation is used for screenshot zoom-out. Call before exiting (finishing) the activity.
		 */
        Exit
    }

	/**
	 * Listening for animation callback.
	 */
	public interface AnimationCallback {
		/**
		 * Animation callback.
		 * @param animationType the finished animation
		 */
		void onAnimationFinished(AnimationType animationType);
	}

	/**
	 * Starts an activity with the zoom-in and zoom-out transitions having the view at the center of the transition.
	 * The extras of the intent are extended with information about the view bounds and position on the screen - see
	 * {@link #runAnimation(AnimationType, AnimationCallback)} for more details.
	 *
	 * The activity should call {@link #runAnimation(AnimationType, AnimationCallback)} after successful contentView set.
	 *
	 * @param from the starting activity
	 * @param to the intent for the target activity
	 * @param fromView the starting view of the transition
	 */
	public static void launchFromView(@NonNull Activity from, @NonNull Intent to, @NonNull View fromView){
		// statusBarHeight is the display height minus the height of the view with
		// R.id.content. For a 1920 px display with an 1845 px content view it is 75, so
		// a view at screen y 300 gets ExtraTop 225.
		int[] location = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		from.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int statusBarHeight = metrics.heightPixels - from.findViewById(R.id.content).getMeasuredHeight();

		fromView.getLocationOnScreen(location);

		// getExtras is null for an intent without extras, and checkExtras needs a Bundle.
		if (to.getExtras() == null)
			to.putExtras(new Bundle());

		checkExtras(to.getExtras(), false);
		to.putExtra(ExtraKey.ExtraLeft.name(), location[0])
				.putExtra(ExtraKey.ExtraTop.name(), location[1] - statusBarHeight)
				.putExtra(ExtraKey.ExtraWidth.name(), fromView.getMeasuredWidth())
				.putExtra(ExtraKey.ExtraHeight.name(), fromView.getMeasuredHeight());

		// The override below applies to this start, so no other activity may be started in
		// between.
		from.startActivity(to);

		// no default window transition
		from.overridePendingTransition(0, 0);
	}

	/**
	 * Checks that the intent has all required extras set
	 * @param intent
	 * @return true for success
	 */
	public static boolean hasAllExtras(@NonNull Intent intent) {
		// Only checks that the four keys are present, not their types or values.
		for (ExtraKey key : ExtraKey.values())
			if (!intent.hasExtra(key.name()))
				return false;
		return true;
	}

	/**
     * Checks that the extras contain all bounds keys (containsBounds is true) or none of them (containsBounds is false).
     * @param extras
     * @return true for success
     */
    private static boolean checkExtras(@NonNull Bundle extras, boolean containsBounds) {
        // With containsBounds true, any missing key fails. With false, any present key fails. A
        // partial set fails both ways.
        for (ExtraKey key : ExtraKey.values()) {
            if (containsBounds && !extras.containsKey(key.name())) {
                return false;
            } else if (!containsBounds && extras.containsKey(key.name())){
                return false;
            }
        }
        return true;
    }

	/**
	 * The constant names are the extra keys, so renaming a constant renames its key.
	 */
	private enum ExtraKey {
		/**
		 * Left bound of the starting view.
		 */
		ExtraLeft,
		/**
		 * Top of the starting view.
		 */
		ExtraTop,
		/**
		 * Width of the starting view.
		 */
		ExtraWidth,
		/**
		 * Height of the starting view.
		 */
		ExtraHeight
	}

	/**
	 * Creates an instance of the Activity transition.
	 * @param activity the current activity.
	 * @param screenshot screenshot view described in {@link ScreenshotView}.
	 * @param animatedViews list of views that will be made visible and animated below the screenshot before the screenshot
	 *        is hidden.
	 */
	public ActivityTransition(@NonNull Activity activity, @NonNull ScreenshotView screenshot, @NonNull List<AnimatedView> animatedViews) {
        this.activity = activity;
        // Read once here. This is null when the intent has no extras, and runAnimation then
        // returns false.
        this.extras = activity.getIntent().getExtras();
        this.screenshot = screenshot;
        this.animatedViews = animatedViews;
    }

    /**
     * The View description helping with What and How is the behaviour of this View on different animation types
     * defined in {@link com.ixdavel.ife.ui.animation.ActivityTransition.AnimationType}.
     *
     * @see #runAnimation(AnimationType, AnimationCallback)
     */
    public static final class AnimatedView {
		/**
		 * Reference to the View - both UI and already set-up.
		 */
        @NonNull
        final View view;

        /**
         * The way how the view appears
         * @see SlideDirection
         */
        @SlideDirection
        final int direction;

        /**
         * For EnterCompleteAnimation the direction must be one of SlideDirection, otherwise
         * buildAnimation throws.
         */
        public AnimatedView(@NonNull View view, @SlideDirection int direction) {
            this.view = view;
            this.direction = direction;
        }

		/**
		 * How the view enters during {@link AnimationType#EnterCompleteAnimation}.
		 */
		@IntDef({SlideDirection.LEFT, SlideDirection.TOP, SlideDirection.RIGHT, SlideDirection.BOTTOM, SlideDirection.NONE,
			SlideDirection.FADE})
		@Retention(RetentionPolicy.CLASS)
        public @interface SlideDirection {
			/**
			 * View appears without animation.
			 */
            public static final int NONE = 5;
			/**
			 * View slides in from the left
			 */
            public static final int LEFT = 1;
			/**
			 * View slides in from the top
			 */
            public static final int TOP = 2;
			/**
			 * View slides in from the right
			 */
            public static final int RIGHT = 3;
			/**
			 * View slides in from the bottom
			 */
            public static final int BOTTOM = 4;
			/**
			 * View appears via fade-in
			 */
			public static final int FADE = 6;
        }
    }

    /**
     * This class contains an ImageView and its behaviour on the end of the transition, also sets the behaviour of the transition
     * itself.
     */
    public static final class ScreenshotView {
        @NonNull
        final ImageView image;

        /**
         * @see ExitBehaviour
         */
        final ExitBehaviour behaviour;

        /**
         * behaviour must not be null for EnterCompleteAnimation, because switching on a null enum
         * throws NullPointerException.
         */
        public ScreenshotView(@NonNull ImageView image, ExitBehaviour behaviour) {
            this.image = image;
            this.behaviour = behaviour;
        }

        public enum ExitBehaviour {
            /**
             * ImageView are not animated out and are set to INVISIBLE when the entrance animation is completed.
             */
            DoNotAnimate,
            /**
             * ImageView are animated to 0.0 transparency and set to INVISIBLE when the entrance animation is completed.
             */
            FadeOut
        }
    }

    /**
     * Runs the given animation; the entrance animations start on the next pre-draw of the screenshot.
     * See the class documentation for details.
     *
     * @param type the animation to run
     * @param callback notified when the animation is finished
     * @return true when activity contains all extras for activity transition and the screen can have the transition.
     */
    public final boolean runAnimation(@NonNull final AnimationType type, @Nullable final AnimationCallback callback) {
        // On false nothing is animated and view visibility is left untouched.
        if (extras == null || !checkExtras(extras, true))
            return false;

        switch (type) {
            case EnterCompleteAnimation:
            case EnterWithScreenshot:
                // Enter animations wait for the next pre-draw, when the screenshot and content
                // view are laid out, so the positions and sizes read in buildAnimation are valid.
                // The listener removes itself so the animation is built only once.
                screenshot.image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public final boolean onPreDraw() {
                        screenshot.image.getViewTreeObserver().removeOnPreDrawListener(this);
                        buildAnimation(type, callback);
                        return true;
                    }
                });
                break;

            case Exit:
                // Exit is built at once from the current layout.
                buildAnimation(type, callback);
                break;

            default:
                throw new IllegalArgumentException("Unknown animation type:" + type);
        }

        return true;
    }

    /**
     * Creates and runs an animation set based on the AnimationType parameter and executes the callback when finished.
     * @param type
     * @param callback
     */
    @SuppressWarnings({"unchecked"})
    private void buildAnimation(@NonNull final AnimationType type, @Nullable final AnimationCallback callback) {
        // The old set is cancelled before the field is replaced. Its end listener nulls the field,
        // so cancelling after the new assignment would clear the new set.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        animatorSet = new AnimatorSet();

        // Bounds of the launching view as written by launchFromView, with the status bar offset
        // already removed from ExtraTop.
        int finalWidth = extras.getInt(ExtraKey.ExtraWidth.name());
        int finalHeight = extras.getInt(ExtraKey.ExtraHeight.name());
        int finalLeft = extras.getInt(ExtraKey.ExtraLeft.name());
        int finalTop = extras.getInt(ExtraKey.ExtraTop.name());

        int [] screenShotLocation = new int[2];
        screenshot.image.getLocationOnScreen(screenShotLocation);
        DisplayMetrics screenMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        int statusBarHeight = screenMetrics.heightPixels - activity.findViewById(android.R.id.content).getMeasuredHeight();

        // Moves the screenshot's top-left corner from its current screen position to the launching
        // view's position.
        int targetTranslationX = finalLeft - screenShotLocation[0];
        int targetTranslationY = finalTop + statusBarHeight - screenShotLocation[1];

        int originalWidth = activity.findViewById(android.R.id.content).getMeasuredWidth();
        int originalHeight = activity.findViewById(android.R.id.content).getMeasuredHeight();

        // A 300x200 launching view over 1080x1800 content gives about 0.278 by 0.111. The axes
        // scale independently, so the aspect ratio can change.
        final float targetScaleX = finalWidth / (float) originalWidth;
        final float targetScaleY = finalHeight / (float) originalHeight;

        final DecelerateInterpolator decelerate = new DecelerateInterpolator();

        // The 300 ms zoom of the screenshot runs on a hardware layer, which each end listener
        // below resets to NONE.
        ViewPropertyAnimator primaryAnimator = screenshot.image
                .animate()
                .setDuration(300L)
                .setInterpolator(decelerate);
        screenshot.image.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // create ObjectAnimator set
        final List<ObjectAnimator> animators = new ArrayList();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // configure and add primary animations
        switch (type) {
            case EnterCompleteAnimation:
                // Slides start just off screen: LEFT at -width, RIGHT at display width + width,
                // TOP at -height, BOTTOM at display height + height. Each ends at the view's
                // laid-out x or y.
                for (int i = 0; i < animatedViews.size(); i++) {
                    AnimatedView v = animatedViews.get(i);

                    switch (v.direction) {
                        case AnimatedView.SlideDirection.LEFT:
                            v.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            animators.add(ObjectAnimator.ofFloat(v.view, "x", -v.view.getWidth(), v.view.getX()));
                            break;

                        case AnimatedView.SlideDirection.RIGHT:
                            v.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            animators.add(ObjectAnimator.ofFloat(v.view, "x", metrics.widthPixels + v.view.getWidth(), v.view.getX()));
                            break;

                        case AnimatedView.SlideDirection.TOP:
                            v.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            animators.add(ObjectAnimator.ofFloat(v.view, "y", - v.view.getHeight(),v.view.getY()));
                            break;

                        case AnimatedView.SlideDirection.BOTTOM:
                            v.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            animators.add(ObjectAnimator.ofFloat(v.view, "y", metrics.heightPixels + v.view.getHeight(), v.view.getY()));
                            break;

                        // No animator, so the view only becomes visible when the zoom ends.
                        case AnimatedView.SlideDirection.NONE :
							break;

						case AnimatedView.SlideDirection.FADE:
							v.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							animators.add(ObjectAnimator.ofFloat(v.view, "alpha", 0f, 1f));
							break;

						default:
							throw new IllegalArgumentException("Unknown animation type:" + type);
                    }
                }
                // falls through: the screenshot is zoomed in as well

            case EnterWithScreenshot:
                // Starts shrunk onto the launching view and grows back to identity. The pivot at
                // 0,0 anchors scaling at the top-left corner, which the translation targets.
                screenshot.image.setScaleX(targetScaleX);
                screenshot.image.setScaleY(targetScaleY);
                screenshot.image.setTranslationX(targetTranslationX);
                screenshot.image.setTranslationY(targetTranslationY);
                screenshot.image.setPivotX(0);
                screenshot.image.setPivotY(0);
                primaryAnimator.scaleX(1f).scaleY(1f)
                        .translationX(0f).translationY(0f);
                break;

            case Exit:
                // Reverse of the enter zoom: from identity down to the launching view's bounds.
                screenshot.image.setScaleX(1.0f);
                screenshot.image.setScaleY(1.0f);
                screenshot.image.setTranslationX(0.0f);
                screenshot.image.setTranslationY(0.0f);
                primaryAnimator.scaleX(targetScaleX).scaleY(targetScaleY)
                        .translationX(targetTranslationX).translationY(targetTranslationY);
                break;

            default:
                throw new IllegalArgumentException("Unknown animation type:" + type);
        }

        /*
         * Finalize the primary animation set, starts changing of the alpha property when needed
         */
        switch (type) {
            case EnterCompleteAnimation:
                for (AnimatedView v : animatedViews) {
                    // Views stay hidden until the zoom ends, then become visible and their slide
                    // or fade set starts.
                    v.view.setVisibility(View.INVISIBLE);
                }

                primaryAnimator.setListener(new AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        screenshot.image.setLayerType(View.LAYER_TYPE_NONE, null);

                        for (AnimatedView v : animatedViews) {
                            v.view.setVisibility(View.VISIBLE);
							v.view.setLayerType(View.LAYER_TYPE_NONE, null);
						}
                        animatorSet.start();
                    }
                });

                // Each animator is played independently with the same 300 ms and decelerate, so
                // all start and end together.
                for (ObjectAnimator animator : animators) {
                    animator
                        .setDuration(300L)
                        .setInterpolator(decelerate);
                    animatorSet.play(animator);
                }

                // Saved so the screenshot gets its alpha back after the fade-out and is ready for
                // Exit. At least one view must have a direction other than NONE, or there is no
                // last child animation to listen to.
                final float fromAlpha = screenshot.image.getAlpha();

                (( Animator) animatorSet.getChildAnimations().get(animatorSet.getChildAnimations().size() - 1))
                	.addListener(new AnimationListener() {
						@Override
						public final void onAnimationEnd(Animator animation) {
							// In both branches the callback fires only after the screenshot is
							// hidden.
							switch (screenshot.behaviour) {
								case FadeOut:
									screenshot.image.animate()
										.alpha(0f)
										.setDuration(300L)
										.setInterpolator(decelerate)
										.setListener(new AnimationListener() {
											@Override
											public final void onAnimationEnd(Animator animation) {
												screenshot.image.setVisibility(View.INVISIBLE);
												screenshot.image.setAlpha(fromAlpha);
												if (callback != null)
													callback.onAnimationFinished(AnimationType.EnterCompleteAnimation);
											}
									});
									break;

								case DoNotAnimate:
									screenshot.image.setVisibility(View.INVISIBLE);
									if (callback != null)
										callback.onAnimationFinished(AnimationType.EnterCompleteAnimation);
									break;

								default:
									throw new IllegalArgumentException("Unknown behaviour:" + screenshot.behaviour);
							}
                        }
                    }
                );

                break;

            case EnterWithScreenshot:
                // In this branch the set has no child animations. It is started after the zoom
                // only so that its end listener reveals the views and hides the screenshot. The
                // callback receives EnterCompleteAnimation here as well.
                for (AnimatedView v : animatedViews) {
                    v.view.setVisibility(View.INVISIBLE);
				}

                primaryAnimator.setListener(new AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
						screenshot.image.setLayerType(View.LAYER_TYPE_NONE, null);
                        animatorSet.start();
                    }
                });

                animatorSet.addListener(new AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        for (AnimatedView v : animatedViews)
                            v.view.setVisibility(View.VISIBLE);
                        screenshot.image.setVisibility(View.INVISIBLE);
						if (callback != null)
							callback.onAnimationFinished(AnimationType.EnterCompleteAnimation);
                    }
                });

                break;

            case Exit:
                // The screenshot covers the hidden views before zooming out. The callback follows
                // the end of the zoom.
                screenshot.image.setVisibility(View.VISIBLE);
                for (AnimatedView v : animatedViews)
                    v.view.setVisibility(View.INVISIBLE);
                primaryAnimator.setListener(new AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
						screenshot.image.setLayerType(View.LAYER_TYPE_NONE, null);
                        if (callback != null)
                            callback.onAnimationFinished(AnimationType.Exit);
                    }
                });

                animatorSet.start();
                break;

            default:
                throw new IllegalArgumentException("Unknown animation type:" + type);
        }

        // Cancel also ends an Animator, so the field is cleared either way. isAnimating follows
        // this set, not the screenshot zoom.
        animatorSet.addListener(new AnimationListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                animatorSet = null;
            }
        });
    }

    /**
     * true when the animation is running
     */
    public final boolean isAnimating() { return animatorSet != null; }

}
