/*
 * Fills a container's flight value rows (distance traveled, remaining and total, altitude, speed)
 * and switches between those rows and a "no flight data" view. The constructor decides the first
 * state from the route summary and the first position, and writes the total distance from the
 * route summary. It then passes the positions to onPositionsLoaded, which is also the listener
 * callback. There the first position overwrites every value, including the total. Each value is
 * written twice, to a plain view id and to its "_two" twin, and missing views are skipped.
 */
package com.ixdavel.ife.airmap.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.util.DistanceFormatter;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the flight values (distance traveled, remaining and total, altitude, speed) of the current position,
 * or a "no flight data" view when no valid data is available.
 */
public class FlightInfoPanel implements PositionUpdateTask.PositionListener {
    private static final String TAG = "c";


    private final ViewGroup container;

    /**
     * May be null when the layout has no text_no_flight_data view, so every visibility change on
     * it is guarded.
     */
    private final View noFlightView;


    public FlightInfoPanel(ViewGroup container, NavigationSummary routeSummary, List<Position> position) {

        this.container = container;
        this.noFlightView = container.findViewById(R.id.text_no_flight_data);

        // An empty list passes null as the position, letting canShowMinimap decide on the route
        // summary alone.
        boolean canShowMinimap = NavigationPanel.canShowMinimap(routeSummary, position.isEmpty() ? null : position.get(0));

        // The value rows are not made visible in this branch; they keep their layout visibility
        // until onPositionsLoaded accepts a position.
        if (canShowMinimap) {

            // set summary
            setTextById(
                    this.container,
                    R.id.text_distance_total,
                    DistanceFormatter.formatDistance(this.container.getContext(),
                            routeSummary.getEstimatedDistanceKilometers(),
                            "navigation_distance_kilometers_short_format",
                            "navigation_distance_miles_short_format"));
            // set summary
            setTextById(
                    this.container,
                    R.id.text_distance_total_two,
                    DistanceFormatter.formatDistance(this.container.getContext(),
                            routeSummary.getEstimatedDistanceKilometers(),
                            "navigation_distance_kilometers_short_format",
                            "navigation_distance_miles_short_format"));

            // hide no data view
            if (this.noFlightView != null) {
                this.noFlightView.setVisibility(View.GONE);
            }

        } else {

            // hide the value rows
            setValueRowsVisibility(this.container, View.INVISIBLE);
            // show no data view
            if (this.noFlightView != null) {
                this.noFlightView.setVisibility(View.VISIBLE);
            }

        }

        disableInfoButtons();

        // onPositionsLoaded reads element 0 without a size check, so it is called only for a
        // non-empty list.
        if (!position.isEmpty()) {
            onPositionsLoaded(position);
        }
    }


    /**
     * Looks the id up inside the given container and sets the text only if a view with that id
     * exists there.
     */
    private static void setTextById(ViewGroup container, int id, String text) {
        TextView textView;

        textView = (TextView) container.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Covers five rows (traveled, remaining, altitude, speed, total), each with a text, icon and
     * separator in a plain and a "_two" copy, 30 views in all. Ids missing from the layout are
     * ignored.
     */
    private static void setValueRowsVisibility(ViewGroup container, int visibility) {

        setViewVisibility(container, R.id.text_distance_traveled, visibility);
        setViewVisibility(container, R.id.icon_distance_traveled, visibility);
        setViewVisibility(container, R.id.separator_distance_traveled, visibility);
        setViewVisibility(container, R.id.text_distance_traveled_two, visibility);
        setViewVisibility(container, R.id.icon_distance_traveled_two, visibility);
        setViewVisibility(container, R.id.separator_distance_traveled_two, visibility);

        setViewVisibility(container, R.id.text_distance_remaining, visibility);
        setViewVisibility(container, R.id.icon_distance_remaining, visibility);
        setViewVisibility(container, R.id.separator_distance_remaining, visibility);
        setViewVisibility(container, R.id.text_distance_remaining_two, visibility);
        setViewVisibility(container, R.id.icon_distance_remaining_two, visibility);
        setViewVisibility(container, R.id.separator_distance_remaining_two, visibility);

        setViewVisibility(container, R.id.text_altitude, visibility);
        setViewVisibility(container, R.id.icon_altitude, visibility);
        setViewVisibility(container, R.id.separator_altitude, visibility);
        setViewVisibility(container, R.id.text_altitude_two, visibility);
        setViewVisibility(container, R.id.icon_altitude_two, visibility);
        setViewVisibility(container, R.id.separator_altitude_two, visibility);

        setViewVisibility(container, R.id.text_speed, visibility);
        setViewVisibility(container, R.id.icon_speed, visibility);
        setViewVisibility(container, R.id.separator_speed, visibility);
        setViewVisibility(container, R.id.text_speed_two, visibility);
        setViewVisibility(container, R.id.icon_speed_two, visibility);
        setViewVisibility(container, R.id.separator_speed_two, visibility);


        setViewVisibility(container, R.id.text_distance_total, visibility);
        setViewVisibility(container, R.id.icon_distance_total, visibility);
        setViewVisibility(container, R.id.separator_distance_total, visibility);
        setViewVisibility(container, R.id.text_distance_total_two, visibility);
        setViewVisibility(container, R.id.icon_distance_total_two, visibility);
        setViewVisibility(container, R.id.separator_distance_total_two, visibility);
    }


    private static void setViewVisibility(ViewGroup container, int id, int visibility) {
        View view;

        view = container.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void disableInfoButtons() {

        // The buttons are disabled only when scrollview_info is present. In that case
        // info_container must also exist, since its children are read without a null check.
        View infoButtonColumn = this.container.findViewById(R.id.scrollview_info);
        if (infoButtonColumn != null ) {

            LinearLayout infoButtonContainer = (LinearLayout) this.container.findViewById(R.id.info_container);
            for (int i = 0; i < infoButtonContainer.getChildCount(); i++) {

                View button = infoButtonContainer.getChildAt(i);
                // Only direct children that are ColoredImageButton instances are disabled; other
                // children keep their enabled state.
                if (button instanceof ColoredImageButton) {

                    button.setEnabled(false);
                }
            }

        }
    }

    @Override
    public final void onPositionsLoaded(List<Position> positions) {

        // Only the first position is used. An empty list would make get(0) throw
        // IndexOutOfBoundsException.
        Position distanceAndTime = positions.get(0);

        new StringBuilder("onNewFlightPositions:").append(distanceAndTime);

        // A position without a creation time is ignored. The views stay as they were, for example
        // still showing the no-data view set up by the constructor.
        if (distanceAndTime.getCreatedAt() == null) {
            return;
        }

        // Showing the rows and hiding the no-data view undoes the constructor's else branch once a
        // dated position arrives.
        setValueRowsVisibility(this.container, View.VISIBLE);

        // hide no data view
        if (this.noFlightView != null) {
            this.noFlightView.setVisibility(View.GONE);
        }

        // set data
        String distanceTraveled = DistanceFormatter.formatDistance(this.container.getContext(),
                distanceAndTime.getDistanceTraveledKilometers().intValue(),
                "navigation_distance_kilometers_short_format",
                "navigation_distance_miles_short_format");
        String distanceRemaining = DistanceFormatter.formatDistance(this.container.getContext(),
                distanceAndTime.getRemainingDistanceKilometers().intValue(),
                "navigation_distance_kilometers_short_format",
                "navigation_distance_miles_short_format");
        // The total is the sum of the two truncated distances, not the route summary value written
        // by the constructor. For example, 812.7 km traveled and 401.9 km remaining give 812 + 401
        // = 1213 km, which replaces that value.
        String totalTravelDistance = DistanceFormatter.formatDistance(this.container.getContext(),
                distanceAndTime.getDistanceTraveledKilometers().intValue()
                        + distanceAndTime.getRemainingDistanceKilometers().intValue(),
                "navigation_distance_kilometers_short_format",
                "navigation_distance_miles_short_format");
        String altitude = formatAltitude(this.container.getContext(), distanceAndTime.getAltitudeMeters());
        // The speed goes through the same formatter as the distances, with speed format keys, so
        // it gets the same metric or imperial choice.
        String speed = DistanceFormatter.formatDistance(this.container.getContext(),
                distanceAndTime.getSpeedKilometersPerHour().intValue(),
                "navigation_speed_kph_short_format",
                "navigation_speed_mph_short_format");


        setTextById(this.container, R.id.text_distance_traveled, distanceTraveled);
        setTextById(this.container, R.id.text_distance_remaining, distanceRemaining);
        setTextById(this.container, R.id.text_distance_total, totalTravelDistance);
        setTextById(this.container, R.id.text_altitude, altitude);
        setTextById(this.container, R.id.text_speed, speed);

        setTextById(this.container, R.id.text_distance_traveled_two, distanceTraveled);
        setTextById(this.container, R.id.text_distance_remaining_two, distanceRemaining);
        setTextById(this.container, R.id.text_distance_total_two, totalTravelDistance);
        setTextById(this.container, R.id.text_altitude_two, altitude);
        setTextById(this.container, R.id.text_speed_two, speed);

    }

    /**
     * Builds the altitude text from a translated format with a "value" parameter, choosing feet or
     * meters by the same unit setting DistanceFormatter uses.
     */
    private static String formatAltitude(Context context, int altitudeMeters) {
        String result;
        Map<String, String> valueMap;


        valueMap = new HashMap<>();

        if (DistanceFormatter.usesImperialUnits(context)) {
            // Meters are converted to feet and truncated. For example, 10000 m × 3.28084 =
            // 32808.4, which is shown as 32808.
            valueMap.put("value", String.valueOf((int) (altitudeMeters * 3.28084)));
            result = ServerDataProvider.getInstance(context)
                    .translateWithParams("navigation_altitude_feet_short_format", valueMap);
        } else {
            // In metric mode the meters are passed through unchanged as an integer string.
            valueMap.put("value", String.valueOf(altitudeMeters));
            result = ServerDataProvider.getInstance(context)
                    .translateWithParams("navigation_altitude_meters_short_format", valueMap);
        }

        return result;
    }
}
