/*
 * Builds the home screen: it applies the theme and skin, sets the title from the cached node, and
 * wires the flight map, image gallery, info panel and looping info scroll view. onResume and
 * onPause start and stop the same things together: position polling on a Timer, gallery and info
 * auto-scrolling, and the osmdroid MapView. Polling runs only when a cached navigation summary
 * exists. Map taps and clicks toggle the collapsible info layout, and each change of its state is
 * tracked as an event.
 */
package com.ixdavel.ife.airmap.map;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.airmap.util.AirmapGeoPoints;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.customviews.collapsinglayout.CollapsingLayout;
import com.ixdavel.ife.ui.customviews.infinitescrollview.LoopingScrollView;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.PositionUpdateTask;

import java.util.List;
import java.util.Timer;

import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;

/**
 * Home screen, shows interactive map with flight path, an image slideshow and flight information
 */
public class AirmapActivity extends TrackedActivity implements View.OnClickListener, FlightMapController.MapTapListener, CollapsingLayout.SelectionListener, PositionUpdateTask.PositionListener {

	private static final java.lang.String TAG = "AirmapActivity";

	/**
	 * Set up location of osmdroid tiles cache
	 */
	public static void setupTileCache(Context context) {
		// Points osmdroid's global tile cache to an "osmdroid" directory from CacheManager;
		// onCreate calls this before setContentView inflates the MapView.
		Configuration.getInstance().setOsmdroidTileCache(CacheManager.getOrCreateCacheDir(context,"osmdroid"));
	}

	private InfiniteGalleryScrollView imageGallery;
	private LoopingScrollView infoScrollView;
	private FlightInfoPanel positionsGallery;

	private Timer refreshTimer;

	private long nodeId;
	private AsyncTask<Position, Void, List<MapImage>> loadImagesTask;
	private FlightMapController mapPresenter;
	private ShortcutDrawer drawerToggle;
	private MapView mapView;
	private CollapsingLayout infoLayout;
	private NavigationSummary navigationSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityThemer.getInstance();
		ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal); //If a theme has been set, it needs to be applied before setContentView is called
		setupTileCache(this);
		setContentView(R.layout.activity_airmap);
		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		RoleSkinManager.getRoleInstance(this).applySkin(this, rootView);
		final TextView title = (TextView) findViewById(R.id.banner);
		// A missing extra yields -1, and the node lookup result is used directly below, so the
		// intent must carry the id of a cached node.
		nodeId = getIntent().getLongExtra("service.node.id", -1);
		ServerDataProvider sdp = ServerDataProvider.getInstance(this);
		Node node = sdp.getNodeFromCache(nodeId);
		title.setText(MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), this).getTitle());

		// A null summary here disables polling in both onResume and onPause.
		navigationSummary = sdp.getCachedNavigationSummary();
		List<Position> flightPositions = sdp.getCachedPositions();

		infoLayout = (CollapsingLayout)findViewById(R.id.layout_info);
		infoLayout.setOnSelectionChangedListener(this);
		mapView = (MapView) findViewById(R.id.mapview);

		// do not allow scrolling over the poles
		mapView.setScrollableAreaLimitLatitude(84.9511287798066, -84.9511287798066, 0);

		// Draw the map
		mapPresenter = new FlightMapController(this, rootView, sdp.getCachedContext().getMapTilesUrl(), flightPositions, AirmapGeoPoints.departureGeoPoint(sdp.getCachedContext()), navigationSummary, true, node.getId());
		// Registering as tap listener makes map taps arrive in onMapTapped.
		mapPresenter.tapListener = this;

		imageGallery = (InfiniteGalleryScrollView) findViewById(R.id.scrollview);
		// The panel gets the same summary and positions as the map, and the polling task later
		// updates both.
		positionsGallery = new FlightInfoPanel(rootView, navigationSummary, flightPositions);

		imageGallery.setTextViewOwner((TextView) findViewById(R.id.text_slideshow_owner));

		infoScrollView = (LoopingScrollView) findViewById(R.id.scrollview_info);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Only some layouts contain a drawer, so drawerToggle may stay null, which onDestroy
		// checks.
		if (drawerLayout != null) {
			drawerToggle = new ShortcutDrawer( this, title );
			drawerLayout.addDrawerListener(drawerToggle);
		}

		// collapse the info pane on phones
		if( !getResources().getBoolean(R.bool.large_screen) ) {
			// For example, heights of 200 px and 60 px shift the panel up by 140 px, leaving only
			// its collapsed strip visible, and the map is placed below the banner.
			int translation = getResources().getDimensionPixelSize(R.dimen.airmap_info_panel_height) - getResources().getDimensionPixelSize(R.dimen.airmap_info_panel_height_collapsed);
			infoLayout.setTranslationY(-translation);
			RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
			mapLayoutParams.addRule(RelativeLayout.BELOW, R.id.banner);
			mapView.setLayoutParams(mapLayoutParams);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if( navigationSummary != null) // else we don't have data... or anything to display :)
			startFlightPolling();
		// The gallery scroller starts only when the gallery is visible and has images.
		imageGallery.autoScrollEnabled = true;
		if (imageGallery.getVisibility() == View.VISIBLE && !imageGallery.images.isEmpty())
			imageGallery.autoScroller.start();
		if( infoScrollView != null ) infoScrollView.startAutoScroll();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( navigationSummary != null ) // see onResume for description
			stopFlightPolling();
		// Any image load still running is cancelled and dropped.
		if (loadImagesTask != null) {
			loadImagesTask.cancel(true);
			loadImagesTask = null;
		}
		imageGallery.autoScrollEnabled = false;
		if (imageGallery.autoScroller != null)
			imageGallery.autoScroller.stop();
		if( infoScrollView != null ) infoScrollView.autoScroller.stop();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (drawerToggle != null)
			drawerToggle.destroy();
		// The map controller is released on every destroy.
		mapPresenter.destroy();
	}

	/**
	 * Starts a timer that loads positions from the server
	 */
	private synchronized void startFlightPolling() {
		// The Timer runs PositionUpdateTask right away and then every flight_pull_period_ms,
		// feeding positionsGallery and mapPresenter and reporting back through onPositionsLoaded.
		refreshTimer = new Timer(AirmapActivity.class.getSimpleName());
		refreshTimer.scheduleAtFixedRate(new PositionUpdateTask(this, this, positionsGallery, mapPresenter), 0, getResources().getInteger(R.integer.flight_pull_period_ms));
	}

	/**
	 * Requires that startFlightPolling ran; both calls are guarded by the same navigationSummary
	 * check.
	 */
	private synchronized void stopFlightPolling() {
		if( loadImagesTask != null )
			loadImagesTask.cancel(true);
		// Cancelling stops further runs, purge removes the cancelled task from the queue, and
		// clearing the field lets the next onResume create a new Timer.
		refreshTimer.cancel();
		refreshTimer.purge();
		refreshTimer = null;
	}

	@Override
	public void onClick(View v) {
		// Only the map view is expected to use this listener.
		if (v.getId() == R.id.mapview) {
			infoLayout.toggle();
		} else {
			throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
		}
	}

	@Override
	public final void onMapTapped() {
		// toggle the info layout only while it has a touch handler
		if( infoLayout.touchHandler != null )
			infoLayout.toggle();
	}

	@Override
	protected final String[] getDisplayTags() {
		// Display tags are the service labels of the node this screen was opened for.
		return getServiceLabels( nodeId );
	}

	@Override
	public final void onPositionsLoaded(List<Position> positions) {
		// nothing to do here...
	}

	@Override
	public final void onSelectionChanged(boolean full) {
		// true means the info layout was expanded and is tracked as MapFullsized; false is tracked
		// as MapReduced.
		if (full) {
			trackEvent(EventTracker.EventCategory.InteractiveAirmap,
					EventTracker.EventAction.MapFullsized, null);
		} else {
			trackEvent(EventTracker.EventCategory.InteractiveAirmap,
					EventTracker.EventAction.MapReduced, null);
		}
	}
}
