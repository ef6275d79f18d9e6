/*
 * Animates four child bars, bar_one to bar_four, as a looping level meter while the view is
 * attached and visible. Each bar runs its own runnable, which alternates Expand and Shrink steps
 * through the bar's ViewPropertyAnimator. The runnable then reposts itself after the animation's
 * duration plus a delay. randomBarHeight doubles as the running flag: non-null means the loop is
 * active, and stopAnimations cancels animators and callbacks and nulls it. A start request made
 * before the bars are found on first measure is parked in pendingStart and replayed from
 * onMeasure.
 */
package com.ixdavel.ife.catalog.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.ixdavel.ife.R;
import com.ixdavel.ife.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AudioPlaybackAnimatedView extends RelativeLayout {

    private final String TAG = AudioPlaybackAnimatedView.class.getSimpleName();

    private View barOne;
    private View barTwo;
    private View barThree;
    private View barFour;
    /**
     * Set when startAnimations runs before the bars are known. The next onMeasure clears it and
     * starts the loop.
     */
    private boolean pendingStart;
    /**
     * Non-null exactly while animating. startAnimations creates it and stopAnimations clears it,
     * and each step runnable checks it to end the loop.
     */
    private Random randomBarHeight;
    private final Interpolator interpolator = new DecelerateInterpolator();

    public AudioPlaybackAnimatedView(Context context) {
        super(context);
    }

    public AudioPlaybackAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlaybackAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlaybackAnimatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching only starts the loop when the view is visible. onVisibilityChanged handles
        // later changes.
        if (getVisibility() == VISIBLE) {
            startAnimations();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The bars are looked up once, on the first measure, when the children exist and the
        // height is known. Each is pushed down by the full measured height, so no bar height shows
        // until the first Expand.
        if (barOne == null) {
            barOne = findViewById(R.id.bar_one);
            barTwo = findViewById(R.id.bar_two);
            barThree = findViewById(R.id.bar_three);
            barFour = findViewById(R.id.bar_four);

            barOne.setTranslationY(getMeasuredHeight());
            barTwo.setTranslationY(getMeasuredHeight());
            barThree.setTranslationY(getMeasuredHeight());
            barFour.setTranslationY(getMeasuredHeight());


        }
        // Replays a start that was requested before the bars were found.
        if(pendingStart){
            pendingStart = false;
            startAnimations();
        }
    }

    private void startAnimations() {
        // Prevents a second start from posting another runnable for each bar while one loop is
        // already running.
        if (randomBarHeight != null) {
            // already animating
            return;
        }
        // The bars are only found in onMeasure, so the start is deferred until then.
        if (barOne == null) {
            pendingStart = true;
            return;
        }

        randomBarHeight = new Random();
        startAnimation(barOne);
        startAnimation(barTwo);
        startAnimation(barThree);
        startAnimation(barFour);

    }

    /**
     * One runnable per bar, kept across restarts. This lets removeCallbacks in stopAnimations find
     * the same instances that were posted.
     */
    private final Map<View, Runnable> pendingRunnables = new HashMap<>();

    private void startAnimation(final View bar) {
        // Each start resets the bar to the Expand step.
        bar.setTag(R.id.data, AnimationStep.Expand);

        Runnable stepAnimation = new Runnable() {
            @Override
            public void run() {
                // Ends this bar's loop once the animations are stopped or the activity is
                // destroyed. getContext() must be an Activity or the cast throws.
                if (randomBarHeight == null || ActivityUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                if (getVisibility() != VISIBLE || bar.getVisibility() != VISIBLE) {
                    new StringBuilder().append("view not visible:").append(getVisibility() == VISIBLE).append("/").append(bar.getVisibility() == VISIBLE);
                }

                int delay = 20;
                ViewPropertyAnimator anim;
                switch ((AnimationStep) bar.getTag(R.id.data)) {
                    case Expand: {
                        // Expand picks a visible height between a quarter of the view height and a
                        // maximum: half the height for the outer bars, the full height for the
                        // middle ones. With a height of 80, the outer bars get 20 to 40 and the
                        // middle bars 20 to 80, both ends included via the +1. Duration is 150 to
                        // 449 ms. translationY of height minus barHeight leaves barHeight pixels
                        // showing. The next step follows 50 to 249 ms after the animation ends.
                        int minHeight = getMeasuredHeight() / 4;
                        int maxHeight = bar.getId() == R.id.bar_one || bar.getId() == R.id.bar_four ? getMeasuredHeight() / 2 : getMeasuredHeight();
                        int duration = randomBarHeight.nextInt(300) + 150;
                        int barHeight = randomBarHeight.nextInt(maxHeight - minHeight + 1) + minHeight;


                        anim = bar.animate().setInterpolator(interpolator).setDuration(duration).translationY(getMeasuredHeight() - barHeight);
                        delay = (int) randomBarHeight.nextInt(200) + 50;
                    }
                    break;
                    case Shrink: {
                        // Shrink leaves an eighth of the height showing for the middle bars and
                        // nothing for the outer ones, with the default 20 ms gap. No duration is
                        // set here, so getDuration reports whatever the bar's animator already
                        // holds.
                        anim = bar.animate().translationY(getMeasuredHeight() - ((bar.getId() == R.id.bar_two || bar.getId() == R.id.bar_three) ? getMeasuredHeight() / 8 : 0));
                    }
                    break;
                    default: {
                        throw new IllegalStateException("Unknown step:" + bar.getTag(R.id.data));
                    }
                }

                // Reposts this bar's own stored runnable once the animation and the delay have
                // passed. For example, a 300 ms animation with a 100 ms delay reposts after 400
                // ms.
                postDelayed(pendingRunnables.get(bar), anim.getDuration() + delay);
                AnimationStep currentStep = (AnimationStep) bar.getTag(R.id.data);
                // Steps cycle by ordinal modulo the step count: Expand (0), then Shrink (1), then
                // back to 0.
                int nextOrdinal = (currentStep.ordinal() + 1) % AnimationStep.values().length;
                bar.setTag(R.id.data, AnimationStep.values()[nextOrdinal]);
            }
        };

        // Both branches keep only the first runnable stored for a bar. A restart then posts that
        // stored instance rather than the new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingRunnables.putIfAbsent(bar, stepAnimation);
        } else {
            if (pendingRunnables.get(bar) == null) {
                pendingRunnables.put(bar, stepAnimation);
            }
        }
        // The first step runs on the next pass of the view's message queue.
        post(pendingRunnables.get(bar));


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window, so no step runs on a detached view.
        stopAnimations();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires for ancestor changes; only this view's own visibility starts or
        // stops the loop.
        if (changedView != this) {
            return;
        }
        if (visibility == View.VISIBLE) {
            startAnimations();
        } else {
            stopAnimations();
        }
    }

    private void stopAnimations() {
        // Returning early when not running also guarantees the bar fields are set, since
        // randomBarHeight is only created after the bars are found.
        if (randomBarHeight == null) {
            return;
        }

        barOne.clearAnimation();
        barTwo.clearAnimation();
        barThree.clearAnimation();
        barFour.clearAnimation();
        // Cancels animators in flight; clearAnimation handles any legacy Animation set on the
        // bars.
        barOne.animate().cancel();
        barTwo.animate().cancel();
        barThree.animate().cancel();
        barFour.animate().cancel();
        for (Runnable value : pendingRunnables.values()) {
            removeCallbacks(value);
        }
        // A step runnable that still runs after this returns at its null check instead of
        // reposting.
        randomBarHeight = null;
        pendingStart = false;
    }

    /**
     * The step cycle relies on this declaration order and count through ordinal() and values().
     */
    private enum AnimationStep {
        Expand, Shrink
    }
}
