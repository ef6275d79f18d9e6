/*
 * Builds the flight-sharing screen from the data cached in ServerDataProvider. The map controller
 * is always created. An info panel and a mini map are created only when a navigation summary is
 * cached. startPolling runs a PositionUpdateTask on a timer that feeds the panel, map and mini
 * map. pause stops that timer and the info scroller's auto-scroll, and destroy pauses before
 * tearing the map down. The timer reference is the only shared mutable state, and it is read and
 * written only inside synchronized methods.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixdavel.ife.R;
import com.ixdavel.ife.airmap.util.AirmapGeoPoints;
import com.ixdavel.ife.airmap.map.AirmapActivity;
import com.ixdavel.ife.airmap.map.FlightInfoPanel;
import com.ixdavel.ife.airmap.map.FlightMapController;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.customviews.infinitescrollview.LoopingScrollView;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;

import java.util.List;
import java.util.Timer;

public class FlightSharingController extends SeparatorHolder implements Destroyable {
    private static final String TAG = "d";
    private FlightMapController mapView;
    LoopingScrollView infoScrollView;

    private Timer pollTimer;

    private NavigationPanel miniMapView;

    private FlightInfoPanel flightInfoPanel;
    /**
     * Fixed at construction. It decides whether the info panel and mini map exist and whether
     * pause stops polling.
     */
    boolean hasNavigationSummary;

    public FlightSharingController(Activity activity, View rootView) {
        super(activity, rootView);
        final ServerDataProvider dataProvider = ServerDataProvider.getInstance(activity);
        // Read from the cache once. A summary cached later does not change this screen.
        hasNavigationSummary = dataProvider.getCachedNavigationSummary() != null;
        List<Position> airmapPositions = dataProvider.getCachedPositions();
        NavigationSummary navigationSummary = dataProvider.getCachedNavigationSummary();
        // The map is built in every case from the cached tile URL, the cached positions and a
        // departure point derived from the cached context.
        mapView = new FlightMapController(activity, (ViewGroup) rootView,
                dataProvider.getCachedContext().getMapTilesUrl(),
                airmapPositions, AirmapGeoPoints.departureGeoPoint(
                        dataProvider.getCachedContext()), navigationSummary, false, null);

        View flightInfoView = rootView.findViewById(R.id.flight_info_panel);
        // Without a summary, flightInfoPanel and miniMapView stay null and the panel view is
        // hidden instead.
        if (hasNavigationSummary) {
            flightInfoPanel = new FlightInfoPanel((ViewGroup) flightInfoView, navigationSummary, airmapPositions);
            miniMapView = new NavigationPanel(activity, rootView.findViewById(R.id.miniminimap), false, false, null);
            miniMapView.setNavigationSummary(navigationSummary);
        } else {
            flightInfoView.setVisibility(View.GONE);
        }
        infoScrollView = (LoopingScrollView) rootView.findViewById(R.id.scrollview_info);

        // on small screens the map is rendered in software and made square once laid out
        if (!activity.getResources().getBoolean(R.bool.large_screen)) {
            final View mapLayout = rootView.findViewById(R.id.mapview);
            mapLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it runs only on the first layout pass.
                    // Otherwise the new layout params would trigger another pass and re-run it
                    // each time.
                    mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The height is set equal to the measured width, so a map laid out 480 px wide
                    // becomes 480 px tall.
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mapLayout.getMeasuredWidth());
                    mapLayout.setLayoutParams(param);
                }
            });
        }
    }

    /**
     * Each call creates a fresh Timer thread named after AirmapActivity's simple name. The task
     * runs at once (delay 0) and then every flight_pull_period_ms milliseconds at a fixed rate.
     */
    synchronized final void startPolling() {
        pollTimer = new Timer(AirmapActivity.class.getSimpleName());
        pollTimer.scheduleAtFixedRate(new PositionUpdateTask(activity, flightInfoPanel, mapView, miniMapView), 0, activity.getResources().getInteger(R.integer.flight_pull_period_ms));
    }

    /**
     * Safe to call repeatedly. cancel stops future runs, purge drops the cancelled task, and
     * nulling the field makes the next call return early.
     */
    private synchronized void stopPolling() {
        if (pollTimer == null) {
            return;
        }
        pollTimer.cancel();
        pollTimer.purge();
        pollTimer = null;
    }

    /**
     * Polling is stopped only when a summary exists. The scroller's auto-scroll is stopped
     * whenever the scroll view was found.
     */
    public final void pause() {
        if(hasNavigationSummary) {
            stopPolling();
        }
        if(infoScrollView != null) {
            infoScrollView.autoScroller.stop();
        }
    }

    /**
     * Pausing first stops the timer task before the map it updates is destroyed.
     */
    @Override
    public void destroy() {
        pause();
        mapView.destroy();
    }
}
