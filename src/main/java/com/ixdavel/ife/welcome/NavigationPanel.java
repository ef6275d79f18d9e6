/*
 * Shows the departure and arrival of a trip summary in a panel and keeps a progress bar and
 * remaining-time labels in step with position updates. setNavigationSummary looks up the child
 * views and fills city names and airport codes, or fades in a placeholder when the summary is
 * null; onPositionsLoaded takes the first reported position, moves the bar and writes the
 * remaining time. Both paths finish in updateMinimapVisibility, which shows either the full or the
 * degraded info depending on whether a summary, a position and a remaining distance are all known.
 * Most child views are optional: each is looked up by id and used only when found.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.LinkRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.platform.PlatformSetupActivity;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class NavigationPanel implements PositionUpdateTask.PositionListener {

    static final String TAG = "d";

    public final View view;
    final Activity activity;

    private TextView remainingTime;

    private TextView arrivalIn;

    private TextView arrivalCity;

    private TextView arrivalCityDegraded;

    private TextView arrivalAirport;

    private TextView arrivalAirportDegraded;

    private TextView departureCity;

    private TextView departureCityDegraded;

    private TextView departureAirport;

    private TextView departureAirportDegraded;

    private SeekBar seekBar;

    private final boolean shouldAnimate;

    private View noFlightBackground;

    private View placeholderView;

    /**
     * When true, the remaining-time label is shifted along the bar so it sits over the current
     * progress.
     */
    private final boolean showTimeOnBar;

    /**
     * When the layout has this group, minimap visibility switches between it and
     * degradedInfoGroup; without it, only the seek bar is shown or hidden.
     */
    private ViewGroup infoGroup;

    private ViewGroup degradedInfoGroup;

    /**
     * Latest position from onPositionsLoaded; it stays null until the first update, which keeps
     * canShowMinimap false.
     */
    private Position lastPosition;

    /**
     * Also read by the airmap click handler to build the tracking label, so it holds the summary
     * current at click time.
     */
    NavigationSummary navigationSummary;

    /**
     * A null or empty origin turns off the tap-to-open-airmap behaviour of the bar; otherwise it
     * is sent as a tag with the tracking event.
     */
    final String origin;

    public NavigationPanel(Activity activity, @NonNull View view,
                           boolean shouldAnimate, boolean showTimeOnBar,
                           String origin) {
        this.activity = activity;
        this.view = view;
        this.shouldAnimate = shouldAnimate;
        this.showTimeOnBar = showTimeOnBar;
        this.origin = origin;

        placeholderView = view.findViewById(R.id.placeholder);
        noFlightBackground = view.findViewById(R.id.bg_noflight);
    }

    public final void setNavigationSummary(NavigationSummary navigationSummary) {

        new StringBuilder("setNavigationSummary:").append(navigationSummary);

        // A summary equal to the current one does nothing, so repeated calls neither repeat the
        // view lookups nor restart placeholder animations.
        if (Objects.equals(this.navigationSummary, navigationSummary)) {
            return;
        }

        this.navigationSummary = navigationSummary;

        // For a null summary only the placeholder and no-flight background are faded in; the view
        // fields keep whatever they held before.
        if (navigationSummary == null) {
            if (placeholderView != null) {
                ViewVisibilityAnimator.animateVisibility(placeholderView, View.VISIBLE, null, null);
                ViewVisibilityAnimator.animateVisibility(noFlightBackground, View.VISIBLE, null, null);
            }
            return;
        }

        // Views are looked up again for every new non-null summary; any of them may be null when
        // the layout lacks that id, which setTextOrHide and the later null checks allow for.
        degradedInfoGroup = (ViewGroup) view.findViewById(R.id.info_degraded);
        infoGroup = (ViewGroup) view.findViewById(R.id.info);

        departureCity = (TextView) view.findViewById(R.id.text_departure_city);
        departureCityDegraded = (TextView) view.findViewById(R.id.text_departure_city_degraded);

        departureAirport = (TextView) view.findViewById(R.id.text_departure_airport);
        departureAirportDegraded = (TextView) view.findViewById(R.id.text_departure_airport_degraded);

        arrivalAirport = (TextView) view.findViewById(R.id.text_arrival_airport);
        arrivalAirportDegraded = (TextView) view.findViewById(R.id.text_arrival_airport_degraded);

        // Only when the debug resource flag is true does tapping the departure city open the
        // platform setup screen.
        if (departureCity != null && departureCity.getResources().getBoolean(R.bool.debug)) {
            departureCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, PlatformSetupActivity.class));
                }
            });
        }

        arrivalIn = (TextView) view.findViewById(R.id.text_arrival_in);
        arrivalCity = (TextView) view.findViewById(R.id.text_arrival_city);
        arrivalCityDegraded = (TextView) view.findViewById(R.id.text_arrival_city_degraded);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar_flight_automirror);

        if (seekBar != null) {
            // Takes over all touches on the bar: because onTouch always returns true, the
            // SeekBar's own touch handling never runs and the thumb cannot be dragged; a short tap
            // is turned into a click instead.
            seekBar.setOnTouchListener(new View.OnTouchListener() {

                // Time of the most recent ACTION_DOWN, kept in the listener so ACTION_UP can
                // measure the tap length.
                long touchDownTime;

                @Override
                public boolean onTouch(final View v, MotionEvent event) {

                    // Masking strips the pointer index bits so the value compares directly with
                    // ACTION_DOWN and ACTION_UP.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!TextUtils.isEmpty(origin)) {
                                long touchUpTime = System.currentTimeMillis();

                                // Under 200 ms counts as a tap, e.g. down at 1000 and up at 1150
                                // gives 150 ms and a click, while a 300 ms press does nothing.
                                if ((touchUpTime - touchDownTime) < 200) {
                                    // The pressed state is set by hand for 100 ms as visual
                                    // feedback, since the consumed events never reach the bar's
                                    // own press handling.
                                    v.setPressed(true);
                                    v.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setPressed(false);
                                        }
                                    }, 100);

                                    v.performClick();
                                }
                            }
                            break;
                    }

                    // Consume all events
                    return true;
                }
            });

            // Registered under the same non-empty origin check as the ACTION_UP branch, so
            // performClick is only called when this listener exists.
            if (!TextUtils.isEmpty(origin)) {

                seekBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The airmap is found through the button/airmap link role; when no such
                        // node exists the tap does nothing.
                        Node airmapNode = ServerDataProvider.getInstance(activity).getLinkedNode(
                                LinkRole.UsualName.button.name(),
                                LinkRole.Anchor.airmap.name(), null);

                        if (airmapNode != null) {

                            // The label joins both city names with " - ", e.g. "Paris - Rome", and
                            // the origin goes along as a tag.
                            EventTracker.getInstance(activity).sendEvent(
                                    EventTracker.EventCategory.General, EventTracker.EventAction.OpenAirmap,
                                    navigationSummary.getFrom().getMetadata().getCityName() + " - " + navigationSummary.getTo().getMetadata().getCityName(),
                                    0L, new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Origin, origin));

                            try {
                                ActivityUtils.openNode(activity, null, airmapNode.getId(), null, false);

                            } catch (ResponseException e) {
                                // the airmap cannot be opened; nothing else to do
                            }
                        }
                    }
                });
            }
        }

        remainingTime = (TextView) view.findViewById(R.id.text_remaining_time);

        // Fades out only when the placeholder is visible and not already hiding, so a running hide
        // animation is not restarted.
        if (placeholderView != null && ViewVisibilityAnimator
                .isVisibleNotHiding(placeholderView)) {
            ViewVisibilityAnimator.animateVisibility(placeholderView, View.INVISIBLE, null, null);
            ViewVisibilityAnimator.animateVisibility(noFlightBackground, View.INVISIBLE, null, null);
        }

        // Normal and degraded variants get the same text so switching groups in
        // updateMinimapVisibility always shows matching data.
        setTextOrHide(departureCity, navigationSummary.getFrom().getMetadata().getCityName());
        setTextOrHide(departureCityDegraded, navigationSummary.getFrom().getMetadata().getCityName());

        setTextOrHide(arrivalCity, navigationSummary.getTo().getMetadata().getCityName());
        setTextOrHide(arrivalCityDegraded, navigationSummary.getTo().getMetadata().getCityName());

        setTextOrHide(arrivalAirport, navigationSummary.getTo().getMetadata().getIata());
        setTextOrHide(arrivalAirportDegraded, navigationSummary.getTo().getMetadata().getIata());

        setTextOrHide(departureAirport, navigationSummary.getFrom().getMetadata().getIata());
        setTextOrHide(departureAirportDegraded, navigationSummary.getFrom().getMetadata().getIata());

        // Run again here because a new summary can change the result of canShowMinimap.
        updateMinimapVisibility();
    }

    /**
     * Sets the text only when the view exists; a missing view is skipped and no visibility is
     * changed.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Fades the whole panel; animate selects a decelerating interpolator, otherwise null is passed
     * as the interpolator.
     */
    public final void setVisibilityAnimated(int visibility, boolean animate) {
        new StringBuilder("setVisibility:").append(visibility).append(", smooth=").append(animate);

        ViewVisibilityAnimator.animateVisibility(view, visibility, ViewVisibilityAnimator.AnimType
                .Fade,
                animate ? new DecelerateInterpolator() : null);
    }


    /**
     * Expects a non-empty list, since get(0) throws IndexOutOfBoundsException on an empty one.
     */
    @Override
    public final void onPositionsLoaded(List<Position> positions) {

        // only the first position is considered
        lastPosition = positions.get(0);

        updateMinimapVisibility();
        PositionUpdateTask.updateSeekBar(seekBar, lastPosition, navigationSummary);

        // A missing time left counts as 0, which hides both time labels below.
        int timeLeft = 0;

        if (lastPosition.getTimeLeft() != null) {
            timeLeft = lastPosition.getTimeLeft().intValue();
        }

        if (remainingTime != null) {
            remainingTime.setVisibility(timeLeft > 0 ? View.VISIBLE : View.GONE);
            remainingTime.setText(MediaUtils.formatDuration(activity, timeLeft, false));
            if (showTimeOnBar) {
                alignTimeLabel();
            }
        }

        if (arrivalIn != null) {

            if (timeLeft > 0) {
                arrivalIn.setVisibility(View.VISIBLE);
                // Time left is split as seconds: 5430 gives hours 1 and minutes (5430 - 3600) / 60
                // = 30, shown as "01" and "30"; the int division already truncates, so floor
                // changes nothing.
                int hours = (int) Math.floor(timeLeft / (60 * 60));
                int minutes = (int) Math.floor((timeLeft - (hours * 60 * 60)) / 60);

                Locale locale = LocaleHelper.getLocale(activity);

                Map<String, String> locales = new HashMap<>();
                locales.put("hours", String.format(locale, "%02d", hours));
                locales.put("minutes", String.format(locale, "%02d", minutes));

                // The server-side translation for this key is filled with the hours and minutes
                // parameters built above.
                String timeText = ServerDataProvider.getInstance(activity).translateWithParams("navigation_arrival_in", locales);
                arrivalIn.setText(timeText);

            } else {
                arrivalIn.setVisibility(View.GONE);

            }
        }
    }

    private void alignTimeLabel() {

        // A width of 0 means the bar has not been laid out yet, so the alignment is retried after
        // the next global layout.
        if (seekBar.getWidth() == 0) {
            // hasn't been measured yet!
            seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {

                    // Removed before retrying so each registration triggers exactly one retry.
                    seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    alignTimeLabel();
                }
            });
        } else {

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) remainingTime.getLayoutParams();

            // Subtract the button width to better align the textview
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.round_button_size);
            // E.g. progress 50 of 100 on a 1000 px bar with a 100 px button: (900 * 0.5) + 0.5 =
            // 450.5, truncated to a 450 px margin; the + 0.5f rounds to the nearest pixel.
            float progress = seekBar.getProgress() / (float) seekBar.getMax();
            int position = (int) (((seekBar.getWidth() - padding) * progress) + 0.5f);

            // Both the left and the start margin are set so the offset also holds when the layout
            // resolves start margins.
            rlp.setMargins(position, 0, 0, 0);
            rlp.setMarginStart(position);
            remainingTime.setLayoutParams(rlp);
        }
    }

    /**
     * Visible only when canShowMinimap holds; otherwise the degraded group replaces the info
     * group, or the bar alone goes INVISIBLE when there is no info group, and the time labels
     * become INVISIBLE so they keep their space.
     */
    private void updateMinimapVisibility() {

        new StringBuilder("updateMinimapVisibility lastKnownPosition:").append(lastPosition);

        final boolean shouldShowCompleteMinimap = canShowMinimap(navigationSummary, lastPosition);

        new StringBuilder("shouldShowCompleteMinimap:").append(shouldShowCompleteMinimap).append(", timeleft=")
                .append(lastPosition != null ? (Object) lastPosition.getTimeLeft() : "null position");

        if (infoGroup == null) {
            seekBar.setVisibility(shouldShowCompleteMinimap ? View.VISIBLE : View.INVISIBLE);

        } else {
            infoGroup.setVisibility(shouldShowCompleteMinimap ? View.VISIBLE : View.GONE);
            degradedInfoGroup.setVisibility(shouldShowCompleteMinimap ? View.GONE : View.VISIBLE);
        }

        if (arrivalIn != null) {
            arrivalIn.setVisibility(shouldShowCompleteMinimap ? View.VISIBLE : View.INVISIBLE);
        }

        if (remainingTime != null) {
            remainingTime.setVisibility(shouldShowCompleteMinimap ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * All three must be present: a position without a remaining distance still counts as not
     * showable.
     */
    public static boolean canShowMinimap(NavigationSummary navigationSummary, Position position) {
        return navigationSummary != null
                && position != null
                && position.getRemainingDistanceKilometers() != null;
    }

    public enum LinkSuffixKind {
        LinkSuffix
    }
}
