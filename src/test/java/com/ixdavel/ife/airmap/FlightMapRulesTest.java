/*
 * Checks three rules under Robolectric with a paused main looper, so work posted to the looper
 * only runs when Ui.idle lets time pass. FlightPathOverlay and OverlayUtils must stack the border
 * folder, the line to the destination, the flown path and the aircraft marker in a fixed order,
 * and must reuse those overlays on update. FlightInfoPanel must fill its figures only from a dated
 * position. MapImageDistanceComparator must sort photos nearest first. Each test gets a provider
 * loaded by HomeData after StandIn.server(), and tearDown resets the app so no state leaks into
 * the next test.
 */
package com.ixdavel.ife.airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.airmap.map.FlightInfoPanel;
import com.ixdavel.ife.airmap.map.FlightPathOverlay;
import com.ixdavel.ife.airmap.map.OverlayUtils;
import com.ixdavel.ife.dataprovider.MapImageDistanceComparator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Location;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The rules the flight map and the slideshow rest on: the path, the distances, the photo order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlightMapRulesTest {
    /**
     * Loaded afresh before each test; its cached navigation summary feeds the panel figures, and
     * the provider itself is handed to the photo comparator.
     */
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    @Test
    public void thePathRunsBackFromTheAircraftWithALineToTheDestinationInFixedLayers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        Location destination = new Location(2, 99, 41.2753, 28.7519, null, null, null, null);
        FlightPathOverlay path = new FlightPathOverlay(mapView,
                Arrays.asList(position(48.1, 11.6, 120, 500), position(49.0, 2.5, 90, 1200)), destination, Color.RED, Color.BLUE, Color.GREEN);
        FolderOverlay borders = new FolderOverlay();
        OverlayUtils.addToLayer(mapView, borders, OverlayUtils.OverlayLayer.BORDERS);
        Ui.idle(200);

        List<Overlay> overlays = mapView.getOverlays();
        // The borders are added after the path yet sit at index 0, so addToLayer orders overlays
        // by layer rather than by call order; the path itself contributes exactly three overlays.
        assertEquals(4, overlays.size());
        assertSame(borders, overlays.get(0));
        Polyline userLine = (Polyline) overlays.get(1);
        Polyline flown = (Polyline) overlays.get(2);
        Marker plane = (Marker) overlays.get(3);
        // The first position given is the aircraft, so the flown line runs from it back through
        // the older points.
        assertEquals(Arrays.asList(new GeoPoint(48.1, 11.6), new GeoPoint(49.0, 2.5)), flown.getPoints());
        assertEquals(Arrays.asList(new GeoPoint(48.1, 11.6), new GeoPoint(41.2753, 28.7519)), userLine.getPoints());
        assertEquals(new GeoPoint(48.1, 11.6), plane.getPosition());
        // A bearing of 120 shows as a marker rotation of 30.
        assertEquals(30f, plane.getRotation(), 0f);

        // the next batch moves the aircraft; nothing is drawn twice, and no bearing means no turn
        path.updatePositions(Collections.singletonList(position(47.4, 19.3, null, 300)));
        Ui.idle(200);
        // Still four overlays: the update moves the existing marker instead of adding another one.
        assertEquals(4, overlays.size());
        assertEquals(new GeoPoint(47.4, 19.3), plane.getPosition());
        // A null bearing resets the rotation to 0 rather than keeping the earlier 30.
        assertEquals(0f, plane.getRotation(), 0f);
    }

    @Test
    public void theFiguresAddTheDistancesOfADatedPositionOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.include_flight_info, panel);
        Position undated = position(48.1, 11.6, 120, 500);
        // Clearing the date is what makes the figures below ignore this position.
        undated.setCreatedAt(null);

        FlightInfoPanel figures = new FlightInfoPanel(panel, provider.getCachedNavigationSummary(), Collections.singletonList(undated));
        // an en-US passenger reads miles and feet
        String estimated = (int) (0.621371 * provider.getCachedNavigationSummary().getEstimatedDistanceKilometers()) + " mi";
        // With no dated position, the total falls back to the summary's estimate and the traveled
        // figure stays empty.
        assertEquals(estimated, text(panel, R.id.text_distance_total));
        assertEquals("", text(panel, R.id.text_distance_traveled));
        // Hidden because a summary exists, even though no usable position does.
        assertEquals(View.GONE, panel.findViewById(R.id.text_no_flight_data).getVisibility());

        figures.onPositionsLoaded(Collections.singletonList(position(48.1, 11.6, 120, 500)));
        // Miles are truncated, not rounded: 700 km traveled times 0.621371 is 434.96, shown as
        // 434; 500 km remaining gives 310.68, shown as 310; the 1200 km total gives 745.6, shown
        // as 745.
        assertEquals("434 mi", text(panel, R.id.text_distance_traveled));
        assertEquals("310 mi", text(panel, R.id.text_distance_remaining));
        assertEquals("745 mi", text(panel, R.id.text_distance_total));
        // The helper's 11000 m becomes 36089 ft (36089.24 truncated), and its 820 km/h becomes 509
        // mph (509.52 truncated).
        assertEquals("36089 ft", text(panel, R.id.text_altitude));
        assertEquals("509 mph", text(panel, R.id.text_speed));

        FrameLayout noFlight = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.include_flight_info, noFlight);
        // With no summary and no positions, the panel shows its no-data message and hides the
        // figures.
        new FlightInfoPanel(noFlight, null, new ArrayList<Position>());
        assertEquals(View.VISIBLE, noFlight.findViewById(R.id.text_no_flight_data).getVisibility());
        assertEquals(View.INVISIBLE, noFlight.findViewById(R.id.text_distance_total).getVisibility());
    }

    @Test
    public void photosAreOrderedNearestFirst() {
        MapImage vienna = new MapImage(1, 48.2, 16.37, "Vienna");
        MapImage paris = new MapImage(2, 48.86, 2.29, "Paris");
        MapImage munich = new MapImage(3, 48.14, 11.58, "Munich");
        List<MapImage> images = new ArrayList<>(Arrays.asList(vienna, paris, munich));
        // Measured from 48.0, 12.0, the longitude gaps are about 0.4 for Munich, 4.4 for Vienna
        // and 9.7 for Paris, with all latitudes within a degree, so the order is Munich, Vienna,
        // Paris.
        Collections.sort(images, new MapImageDistanceComparator(provider, 48.0, 12.0));
        assertEquals(Arrays.asList(munich, vienna, paris), images);
    }

    /** A position 700 km into the flight, at cruise. */
    private static Position position(double latitude, double longitude, Integer bearing, int remainingKm) {
        // Traveled is 1200 minus remaining, so every position made here has a total of 1200 km;
        // the date is the current time, which makes the position count as dated.
        return new Position(1, 11000, bearing, 1200 - remainingKm, latitude, longitude, new Date(), remainingKm, 820, 3600L);
    }

    private static String text(View panel, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) panel.findViewById(id)).getText().toString();
    }
}
