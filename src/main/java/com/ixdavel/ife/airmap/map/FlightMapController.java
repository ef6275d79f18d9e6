/*
 * Drives the flight map screen: it sets up an osmdroid map view from a tile URL template, layers
 * the flight path, airport, POI, border and label overlays onto it, and keeps it in step with
 * incoming aircraft positions. The constructor wires the buttons and listeners, starts a POI
 * fetch, and defers overlay setup through AppBootstrap's post. Border and label overlays are built
 * by AsyncTasks whose results come back through small handler classes that write into this
 * controller's package-private fields. onPositionsLoaded updates the current position, the path
 * overlay, plane tracking and the POI pointer, and destroy cancels the pending tasks.
 */
package com.ixdavel.ife.airmap.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.IMapPoi;
import com.ixdavel.ife.model.LinkRole;
import com.ixdavel.ife.model.Location;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.DistanceFormatter;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.kml.KmlDocument;
import org.osmdroid.bonuspack.kml.LineStyle;
import org.osmdroid.bonuspack.kml.Style;
import org.osmdroid.bonuspack.utils.BonusPackHelper;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.ExtensibleMapView;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

/**
 * Serves as the map's gesture listener, the click listener for its buttons and the receiver of
 * position updates; the handler classes reach into its package-private fields.
 */
public class FlightMapController extends GestureDetector.SimpleOnGestureListener implements View.OnClickListener, Destroyable, PositionUpdateTask.PositionListener
{
	static final String TAG = "b";

	/**
	 * Passed to the linked-node lookup that decides whether the share button shows and what it
	 * opens.
	 */
	private final Long flightId;

	private final Activity activity;

	/**
	 * Kept after the first load so that a rerun of the deferred setup re-adds this overlay rather
	 * than starting another BorderOverlayTask.
	 */
	Overlay borderOverlay;

	/**
	 * The pending border load; it is cancelled before a new one starts and in destroy.
	 */
	BorderOverlayTask borderTask;

	FlightPathOverlay flightPathOverlay;

	/**
	 * Set by LabelReadyHandler when labels load, and reused the same way as borderOverlay.
	 */
	Overlay labelsOverlay;

	/**
	 * The pending label load; LabelReadyHandler clears it when the task reports back.
	 */
	LabelLoadTask labelTask;

	/**
	 * Non-null only while the POI dialog is open; PoiDialogCancelListener resets it, which lets
	 * the next POI click build a fresh dialog.
	 */
	AlertDialog poiDialog;

	/**
	 * Called on each confirmed single tap without a null check, so it must be set before an
	 * interactive map can receive taps.
	 */
	MapTapListener tapListener;

	/**
	 * Fetches the POI shown by the pointer; cleared when it finishes or fails.
	 */
	private AsyncTask<Context, Void, List<? extends IMapPoi>> poiTask;

	/** Last known pos */
	private Position currentPosition;

	/**
	 * Only toggled by the slideshow button and mirrored in its image level; starts on, at level 0.
	 */
	private boolean slideshowActive = true;

	/** The zoomable&draggable map */
	final ExtensibleMapView mapView;

	/**
	 * Null when no route is known: then no airport markers or airport labels are added, and the
	 * flight path gets no destination.
	 */
	NavigationSummary navigationSummary;

	/** The poi indicator data */
	IMapPoi poi;

	/**
	 * Pointer rotation in degrees, relative to the aircraft heading; computed in updatePoiPointer.
	 */
	private float bearing;

	/**
	 * Distance to the POI in whole kilometres, truncated.
	 */
	private int distanceKm;

	/**
	 * Each button may be missing from the layout, so the code that wires them is guarded by null
	 * checks.
	 */
	private final ColoredImageButton slideshowButton;
	private final View orientationTableButton;
	private final View trackPlaneButton;
	private final View poiButton;

	/**
	 * Wires views and listeners, starts the POI fetch, sets the tile source and zoom range, and
	 * defers overlay creation. It ends by jumping to the first position and turning tracking on.
	 * positions may be empty, which leaves currentPosition null until the first update.
	 */
	public FlightMapController(
			final Activity activity,
			final ViewGroup root,
			final String mapSource,
			final List<Position> positions,
			final IGeoPoint expectedCenter,
			final NavigationSummary navigationSummary,
			final boolean allowInteractions,
			final Long flightId)
	{
		this.activity = activity;
		this.flightId = flightId;

		this.mapView = root.findViewById(R.id.mapview);
		this.mapView.setBuiltInZoomControls(false);
		// The scale is 1/density but never below 0.75: density 1 gives 1.0, and density 2 gives
		// 0.75 instead of 0.5.
		this.mapView.setTilesScaleFactor(Math.max(1.f / activity.getResources().getDisplayMetrics().density, 0.75f));
		this.mapView.setTilesScaledToDpi(true);
		// The same minimum is used for the tile source and, plus one, for the starting zoom; the
		// maximum zoom is 8.
		final int minZoom = computeMinZoom(root.getContext());
		this.mapView.setMinZoomLevel((double) minZoom);
		this.mapView.setMaxZoomLevel(8.0);
		this.mapView.setExpectedCenter(expectedCenter);

		// The first list element is taken as the current position, as in onPositionsLoaded.
		this.currentPosition = positions.isEmpty() ? null : positions.get(0);
		this.navigationSummary = navigationSummary;
		this.poi = null;

		slideshowButton = root.findViewById(R.id.button_slideshow);
		this.orientationTableButton = root.findViewById(R.id.button_orientation_table);
		this.trackPlaneButton = root.findViewById(R.id.button_track_plane);
		this.poiButton = root.findViewById(R.id.button_poi);

		// The POI fetch runs only when the layout has a POI button, so poi, and with it
		// updatePoiPointer, is reached only when poiButton is non-null.
		if (poiButton != null)
		{
			if (poiTask != null)
			{
				poiTask.cancel(true);
				poiTask = null;
			}
			poiTask = new AsyncTask<Context, Void, List<? extends IMapPoi>>()
			{
				@Override
				protected List<? extends IMapPoi> doInBackground(Context... params)
				{
					try
					{
						// Asks the server provider for POIs of category "religious"; only the
						// first result is used.
						return ServerDataProvider.getInstance(params[0]).getMapPois("religious", true);
					}
					catch (IOException e)
					{
						// On an I/O failure the task cancels itself, so AsyncTask skips
						// onPostExecute and the POI button never gets a click listener.
						cancel(false);
						poiTask = null;
						return null;
					}
				}

				@Override
				protected void onPostExecute(List<? extends IMapPoi> result)
				{
					poiTask = null;
					// An empty result leaves poi null, so no marker, pointer or POI click handling
					// appears.
					if (!result.isEmpty())
					{
						poi = result.get(0);
						addMeccaMarker();
						poiButton.setOnClickListener(FlightMapController.this);
						// Computes the pointer at once if a position is already known; otherwise
						// onPositionsLoaded does it later.
						updatePoiPointer();
					}
				}
			};
			poiTask.execute(this.mapView.getContext());
		}

		if (trackPlaneButton != null)
			trackPlaneButton.setOnClickListener(this);
		if (slideshowButton != null)
			slideshowButton.setOnClickListener(this);

		if (orientationTableButton != null)
		{
			orientationTableButton.setOnClickListener(this);
			// The button shows only when some activity in this app's own package resolves the
			// orientation-table action.
			orientationTableButton.setVisibility(createOrientationTableIntent(activity).resolveActivity(activity.getPackageManager()) != null ? View.VISIBLE : View.GONE);
		}

		final View shareFlightButton = root.findViewById(R.id.button_share_flight);
		if (shareFlightButton != null)
		{
			// The button shows and takes clicks only when a node is linked to this flight for the
			// share_position anchor; onClick repeats the lookup.
			final Node node = ServerDataProvider.getInstance(root.getContext())
					.getLinkedNode(LinkRole.UsualName.button.name(), LinkRole.Anchor.share_position.name(), flightId);
			shareFlightButton.setVisibility(node != null ? View.VISIBLE : View.GONE);
			if (node != null)
				shareFlightButton.setOnClickListener(this);
		}


		// Base map
		final String extension = mapSource.substring(mapSource.lastIndexOf('.'));
		// mapSource is both the single base URL and, from its last '.', the tile extension:
		// "…/{z}/{x}/{y}.png" gives ".png". A mapSource with no '.' makes substring(-1) throw.
		this.mapView.setTileSource(new XYTileSource("Ugo", minZoom, 8, 256, extension, new String[]{mapSource})
		{
			@Override
			public String getTileURLString(final long pMapTileIndex)
			{
				// Fills the {x}, {y} and {z} placeholders of the template with the tile's
				// coordinates: tile x=3, y=5 at zoom 4 turns "/{z}/{x}/{y}" into "/4/3/5".
				final String url = getBaseUrl()
						.replace("{x}", String.valueOf(MapTileIndex.getX(pMapTileIndex)))
						.replace("{y}", String.valueOf(MapTileIndex.getY(pMapTileIndex)))
						.replace("{z}", String.valueOf(MapTileIndex.getZoom(pMapTileIndex)));
				return url;
			}
		});


		// Only when interactions are allowed do gestures reach this listener, for taps and for
		// scrolls that cancel tracking.
		if (allowInteractions)
		{
			this.mapView.setGestureDetector(new GestureDetector(this.mapView.getContext(), this));
			this.mapView.setMultiTouchControls(true);
		}
		else
		{
			this.mapView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Consuming every touch keeps a non-interactive map from panning or zooming.
					return true;
				}
			});
		}

		// Starts one level above the minimum, for example at 4 when computeMinZoom returns 3.
		this.mapView.getController().setZoom((double) (minZoom + 1));

		final ViewGroup viewRoot = root;
		// Overlay setup runs later through AppBootstrap's post; the path and airport colours come
		// from the text colours of colour views in the layout.
		AppBootstrap.getInstance().post(new Runnable()
		{

			@Override
			public void run()
			{
				// Any existing overlay means the setup has already run, so a second run adds
				// nothing.
				if (FlightMapController.this.mapView.getOverlayManager().size() != 0)
					return;
				
				// An existing path overlay only receives the new positions instead of being
				// rebuilt.
				if (FlightMapController.this.flightPathOverlay == null)
				{
					FlightMapController.this.flightPathOverlay = new FlightPathOverlay(
							FlightMapController.this.mapView,
							positions,
							navigationSummary != null ? navigationSummary.getTo() : null,
							((TextView) viewRoot.findViewById(R.id.remaining_flightpath_color)).getCurrentTextColor(),
							((TextView) viewRoot.findViewById(R.id.progress_flightpath_color)).getCurrentTextColor(),
							((TextView) viewRoot.findViewById(R.id.current_location_color)).getCurrentTextColor());
				}
				else
				{
					FlightMapController.this.flightPathOverlay.updatePositions(positions);
				}

				// Airport markers need a route; departure and arrival go on separate layers.
				if (navigationSummary != null)
				{
					final Overlay myMarker = createColoredMarker(((TextView) viewRoot.findViewById(R.id.airport_departure_color)).getCurrentTextColor(), FlightMapController.this.navigationSummary.getFrom());
					OverlayUtils.addToLayer(FlightMapController.this.mapView, myMarker, OverlayUtils.OverlayLayer.DEPARTURE);

					final Overlay targetMarker = createColoredMarker(((TextView) viewRoot.findViewById(R.id.airport_arrival_color)).getCurrentTextColor(), FlightMapController.this.navigationSummary.getTo());
					OverlayUtils.addToLayer(FlightMapController.this.mapView, targetMarker, OverlayUtils.OverlayLayer.ARRIVAL);
				}

				// Covers a POI that arrived before this setup ran; a POI that arrives later gets
				// its marker from the POI task itself.
				if (FlightMapController.this.poi != null)
					addMeccaMarker();

				if (FlightMapController.this.borderOverlay == null)
				{
					// Load country borders
					final int strokeWidth = FlightMapController.this.mapView.getResources().getDimensionPixelSize(R.dimen.map_country_border_width);
					final int strokeColor = ViewUtils.getColorCompat(FlightMapController.this.mapView.getResources(), R.color.country_borders);
					// A border load still running is cancelled, so only one task reports back to
					// BorderReadyHandler.
					if (borderTask != null)
					{
						borderTask.cancel(true);
						borderTask = null;
					}
					borderTask = new BorderOverlayTask(strokeWidth, strokeColor, new BorderReadyHandler(FlightMapController.this));
					borderTask.execute(FlightMapController.this.mapView);
				}
				else
				{
					OverlayUtils.addToLayer(FlightMapController.this.mapView, FlightMapController.this.borderOverlay, OverlayUtils.OverlayLayer.BORDERS);
				}

				if (FlightMapController.this.labelsOverlay == null)
				{
					// Load city and airport labels
					if (labelTask != null)
					{
						labelTask.cancel(true);
						labelTask = null;
					}
					// The label task also gets the route, so it can add airport codes next to the
					// city names.
					labelTask = new LabelLoadTask(navigationSummary, new LabelReadyHandler(FlightMapController.this));
					labelTask.execute(FlightMapController.this.mapView.getContext());
				}
				else
				{
					OverlayUtils.addToLayer(FlightMapController.this.mapView, FlightMapController.this.labelsOverlay, OverlayUtils.OverlayLayer.LABELS);
				}
			}
		});

		this.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removes itself after the first layout; the size recorded then becomes the
				// reference for later resizes.
				FlightMapController.this.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				FlightMapController.this.mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
				{
					// Captured when this listener is created inside the first global layout, then
					// reset to each new size after a correction.
					int w = FlightMapController.this.mapView.getWidth();
					int h = FlightMapController.this.mapView.getHeight();

					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
					{
						// Half the size change keeps the visual center fixed: a width of 1000
						// shrinking to 800 gives desiredLeft 100, and scrolling by 100 keeps the
						// same point centered.
						final int desiredLeft = (w - (right - left)) / 2;
						final int desiredTop = (h - (bottom - top)) / 2;
						if (desiredLeft != 0 || desiredTop != 0)
						{
							// Any running pan animation is stopped before the correcting scroll is
							// applied.
							FlightMapController.this.mapView.getController().stopAnimation(true);
							FlightMapController.this.mapView.scrollBy(desiredLeft, desiredTop);

							// Ensure the pos is good
							w -= desiredLeft * 2;
							// With the line above, w and h become the new size (1000 - 2*100 =
							// 800), so the next change is measured from it.
							h -= desiredTop * 2;
						}
					}
				});
			}
		});

		// Any zoom event turns tracking off; scroll events are ignored here.
		this.mapView.addMapListener(new MapListener()
		{
			@Override
			public boolean onScroll(ScrollEvent event)
			{
				return false;
			}

			@Override
			public boolean onZoom(ZoomEvent event)
			{
				setTrackingPlane(false);
				return false;
			}
		});

		// Jumps to the plane without animation, then turns tracking on; with no track button,
		// isTrackingPlane is already true and setTrackingPlane changes nothing.
		centerOnPlane(false);
		setTrackingPlane(true);
	}

	/**
	 * Builds an intent for the app's own orientation-table action, limited to this package; it is
	 * used both to test availability and to launch.
	 */
	private static Intent createOrientationTableIntent(Activity activity)
	{
		final Intent orientationTableIntent = new Intent(activity.getString(R.string.ACTION_VIEW_AR_ORIENTATION_TABLE));
		orientationTableIntent.setPackage(activity.getPackageName());
		return orientationTableIntent;
	}

	/**
	 * Airport marker: the bullet icon tinted with color through SRC_IN, so the bitmap's alpha
	 * shape is kept and its colour is replaced.
	 */
	final Marker createColoredMarker(int color, Location location)
	{
		final Marker myMarker = createMarker(this.mapView, location.getLatitude(), location.getLongitude());
		final Bitmap b = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ico_airmap_bullet);
		BitmapDrawable bd = new BitmapDrawable(this.mapView.getResources(), b);
		bd.setColorFilter(color, PorterDuff.Mode.SRC_IN);

		myMarker.setIcon(bd);
		return myMarker;
	}


	/**
	 * Needs poi to be set. It is anchored at bottom-center (0.5, 1.0), so the icon's lower edge
	 * sits on the POI location, unlike the centered default of createMarker.
	 */
	final void addMeccaMarker()
	{
		final Marker mecca = createMarker(mapView, poi.getLatitude(), poi.getLongitude());
		final Bitmap b = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ico_mecca);
		mecca.setIcon(new BitmapDrawable(this.mapView.getResources(), b));
		mecca.setAnchor(0.5f, 1.0f);
		OverlayUtils.addToLayer(this.mapView, mecca, OverlayUtils.OverlayLayer.MECCA);
	}

	/**
	 * Creates a centered marker with no info window; callers set the icon and the layer.
	 */
	private static Marker createMarker(MapView mapView, double latitude, double longitude)
	{
		final Marker myMarker = new Marker(mapView);
		myMarker.setInfoWindow(null);
		myMarker.setPosition(new GeoPoint(latitude, longitude));
		myMarker.setAnchor(0.5f, 0.5f);
		return myMarker;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Consumes the tap after forwarding it.
		tapListener.onMapTapped();
		return true;
	}


	/*
	 * Cancel autoCenter on touch
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Any drag by the user stops following the plane; returning false leaves the scroll itself
		// to the map.
		setTrackingPlane(false);
		return false;
	}

	/**
	 * Does nothing until a position is known; animate chooses between a smooth pan and an instant
	 * jump.
	 */
	private void centerOnPlane(boolean animate)
	{
		if (currentPosition == null)
			return;

		final GeoPoint planeLocation = new GeoPoint(currentPosition.getLatitude(), currentPosition.getLongitude());
		if (animate)
			mapView.getController().animateTo(planeLocation);
		else
			mapView.getController().setCenter(planeLocation);
	}

	/** Refresh the center button UI */
	private void setTrackingPlane(final boolean centerOnPlane)
	{
		// When the minimap cannot be shown for this route and position, nothing changes, not even
		// the button's visibility.
		if (!NavigationPanel.canShowMinimap(navigationSummary, currentPosition))
			return;

		if (trackPlaneButton != null)
			trackPlaneButton.setVisibility(View.VISIBLE);

		// Nothing happens when the requested state already holds. Otherwise the selected state
		// records the new mode, and only turning tracking on moves the map.
		if (isTrackingPlane() == centerOnPlane)
			return;

		if (trackPlaneButton != null)
			trackPlaneButton.setSelected(centerOnPlane);

		if (centerOnPlane)
		{
			centerOnPlane(true);
		}
	}

	/**
	 * Without a track button, tracking counts as always on, so every position update recenters the
	 * map.
	 */
	private boolean isTrackingPlane()
	{
		return trackPlaneButton == null || trackPlaneButton.isSelected();
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the view id; an unknown id throws IllegalArgumentException.
		if (v.getId() == R.id.button_orientation_table)
		{
			this.activity.startActivity(createOrientationTableIntent(this.activity));
		}
		else if (v.getId() == R.id.button_track_plane)
		{
			/* Center to plane */
			setTrackingPlane(true);
		}
		else if (v.getId() == R.id.button_poi)
		{
			// A second click while the dialog is open does nothing; the cancel listener clears
			// poiDialog so the next click rebuilds it.
			if (poiDialog == null)
			{
				/* Show POI pointer */
				final View poiLayout = LayoutInflater.from(this.activity).inflate(R.layout.popup_poi, null);
				RoleSkinManager.getRoleInstance(this.activity).applySkin(this.activity, poiLayout);

				poiDialog = new AlertDialog.Builder(this.activity)
						.setView(poiLayout).setCancelable(true).show();
				poiDialog.setOnCancelListener(new PoiDialogCancelListener(this));
				poiDialog.setCanceledOnTouchOutside(true);
				// A transparent window background leaves only the skinned layout visible.
				poiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Tapping anywhere on the layout cancels the dialog, the same path as the back key
				// or a touch outside.
				poiLayout.setOnClickListener(new PoiDialogCloseListener(this));
				((TextView) poiLayout.findViewById(R.id.text_poi)).setText(poi.getName());
				// Fills in the pointer and distance from the values last computed by
				// updatePoiPointer.
				updatePoiDialog();
			}
		}
		else if (v.getId() == R.id.button_share_flight)
		{
			// The linked node is looked up again at click time. A missing node, or a
			// ResponseException from opening it, leaves the click without effect.
			final Node node = ServerDataProvider.getInstance(mapView.getContext())
					.getLinkedNode(LinkRole.UsualName.button.name(), LinkRole.Anchor.share_position.name(), flightId);
			if (node != null)
			{
				try
				{
					ActivityUtils.openNode(activity, null, node.getId(), null, false);
				}
				catch (ResponseException e)
				{
					return;
				}
			}
		}
		else if (v.getId() == R.id.button_slideshow)
		{
			// Image level 0 is shown while the slideshow is active, level 1 while it is not.
			slideshowActive = !slideshowActive;
			if (!slideshowActive)
				slideshowButton.setImageLevel(1);
			else
				slideshowButton.setImageLevel(0);
		}
		else
		{
			throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
		}
	}

	@Override
	public final void onPositionsLoaded(final List<Position> goodPositions)
	{
		// goodPositions must not be empty; its first element becomes the current position.
		currentPosition = goodPositions.get(0);
		// The path overlay is created in the posted setup; positions that arrive before it ran
		// reach the overlay with the next poll.
		if (flightPathOverlay != null)
			flightPathOverlay.onPositionsLoaded(goodPositions);

		// Follows the plane with an animated pan while tracking is on.
		if (isTrackingPlane())
			centerOnPlane(true);

		// Once a POI is known, every update recomputes bearing and distance and refreshes an open
		// dialog.
		if (poi != null)
			updatePoiPointer();
	}

	/**
	 * Reached only with non-null poi and poiButton; returns until a position is known, then shows
	 * the button.
	 */
	private void updatePoiPointer()
	{
		if (currentPosition == null)
			return;

		poiButton.setVisibility(View.VISIBLE);

		// The provider string only labels these android.location.Location objects, which are used
		// for bearingTo and distanceTo.
		final android.location.Location planeLocation = new android.location.Location("plop");
		planeLocation.setLatitude(currentPosition.getLatitude());
		planeLocation.setLongitude(currentPosition.getLongitude());

		final android.location.Location poiLocation = new android.location.Location("plop");
		poiLocation.setLatitude(poi.getLatitude());
		poiLocation.setLongitude(poi.getLongitude());

		// bearingTo gives degrees east of true north; subtracting the heading, truncated to int,
		// makes it relative to the aircraft. A POI at 120° with heading 90.7 gives 30, and a
		// missing heading counts as 0.
		this.bearing = planeLocation.bearingTo(poiLocation) - (currentPosition.getBearingInDegree() != null ? currentPosition.getBearingInDegree().intValue() : 0);
		// Converts metres to whole kilometres, truncated: 1999 m gives 1.
		this.distanceKm = (int) (planeLocation.distanceTo(poiLocation) / 1000.f);
		if (poiDialog != null)
			updatePoiDialog();
	}

	/**
	 * Requires an open poiDialog; rotates the pointer image and writes the formatted distance.
	 */
	private void updatePoiDialog()
	{
		poiDialog.findViewById(R.id.image_pointer).setRotation(this.bearing);
		// Passes distanceKm and two format keys, one for kilometres and one for miles, to
		// DistanceFormatter, which builds the text shown.
		final String distanceFmt = DistanceFormatter.formatDistance(mapView.getContext(), distanceKm, "poipointer_distance_kilometers_short_format", "poipointer_distance_miles_short_format");
		((TextView) poiDialog.findViewById(R.id.text_distance)).setText(distanceFmt);
	}

	/** Compute the min zoom level to match the map size to the screen size */
	private static int computeMinZoom(Context context)
	{
		// Finds the smallest zoom whose world width, 2^zoom tiles of 256 px, covers the longer
		// screen side: 1920 px gives 3, since 4*256 = 1024 < 1920 <= 2048.
		final Point pSize = ViewUtils.getScreenSize(context);
		final int screenSize = Math.max(pSize.x, pSize.y);
		int minZoomLevel = 0;
		final int tileSize = 256;
		while (Math.pow(2, minZoomLevel) * tileSize < screenSize)
		{
			minZoomLevel += 1;
		}
		return minZoomLevel;
	}

	@Override
	public void destroy()
	{
		// Cancels the three background loads so that none reports into the map afterwards, then
		// clears osmdroid's static Marker defaults.
		if (labelTask != null)
		{
			labelTask.cancel(true);
			labelTask = null;
		}
		if (poiTask != null)
		{
			poiTask.cancel(true);
			poiTask = null;
		}
		if (borderTask != null)
		{
			borderTask.cancel(true);
			borderTask = null;
		}
		Marker.cleanDefaults();
	}

	/**
	 * Builds the country-border overlay in the background and hands it to the callback in
	 * onPostExecute; a null result, from a failed raw read, is dropped.
	 */
	public static final class BorderOverlayTask extends AsyncTask<MapView, Void, Overlay>
	{

		private final int strokeWidth;


		private final int strokeColor;


		private final BorderReadyCallback callback;

		BorderOverlayTask(int strokeWidth, int strokeColor, BorderReadyCallback callback)
		{
			this.strokeWidth = strokeWidth;
			this.strokeColor = strokeColor;
			this.callback = callback;
		}

		/**
		 * Uses the server's GeoJSON boundaries when the cached context reports the minimum poi_v2
		 * API version, and the bundled countries resource otherwise.
		 */
		private Overlay buildBorderOverlay(MapView... params)
		{
			final Context context = params[0].getContext();
			KmlDocument kmlDocument;
			if (ServerDataProvider.getInstance(context).getCachedContext().isApiAvailable(context.getResources().getString(R.string.min_poi_v2_api_version), null))
			{
				final String baseUrl = ServerDataProvider.getInstance(context).getCachedContext().getCompleteApiUrl();
				// Locale.US keeps the number and text formatting of the URL independent of the
				// device locale; the locale parameter carries the app's locale tag.
				final String url = String.format(Locale.US, "%sgeo_data/poi_v2?type=%s&locale=%s", baseUrl, "boundary", LocaleHelper.getLocaleTag(context));
				kmlDocument = new KmlDocument();
				final String kmlString = BonusPackHelper.requestStringFromUrl(url);
				// An empty response leaves the document empty instead of failing.
				if (!TextUtils.isEmpty(kmlString))
					kmlDocument.parseGeoJSON(kmlString);
			}
			else
			{
				final InputStream inputStream = context.getResources().openRawResource(R.raw.countries);
				final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				try
				{
					final StringBuilder sb = new StringBuilder();
					String line;
					// Lines are joined without separators, which parsing GeoJSON does not need.
					while ((line = reader.readLine()) != null)
						sb.append(line);
					kmlDocument = new KmlDocument();
					kmlDocument.parseGeoJSON(sb.toString());
				}
				catch (IOException e)
				{
					// A read failure returns null, and onPostExecute then skips the callback.
					return null;
				}
				finally
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
						// Ignored: the document is already parsed or the error already handled
					}
				}
			}

			// Every feature gets the same line style, built from strokeColor and strokeWidth.
			final Style style = new Style();
			style.mLineStyle = new LineStyle(this.strokeColor, this.strokeWidth);
			final FolderOverlay fo
					= (FolderOverlay) kmlDocument.mKmlRoot.buildOverlay(params[0], style, null, kmlDocument);
			// Remove info window on each imported Polyline:
			for (Overlay overlay : fo.getItems())
				((Polyline) overlay).setInfoWindow(null);

			return fo;
		}

		@Override
		protected Overlay doInBackground(MapView... params)
		{
			return buildBorderOverlay(params);
		}

		@Override
		protected void onPostExecute(Overlay result)
		{
			if (result != null)
				callback.onBordersReady(result);
		}

		public interface BorderReadyCallback
		{

			void onBordersReady(Overlay borderOverlay);
		}

	}

	public interface MapTapListener
	{
		public void onMapTapped();
	}

	public interface LabelReadyCallback
	{

		void onLabelsReady(final Overlay labelOverlay);
	}

	/**
	 * Loads city labels plus airport codes in the background. The callback gets null after an I/O
	 * failure or an empty city list, and the new label overlay otherwise.
	 */
	static final class LabelLoadTask extends AsyncTask<Context, Void, MapLabelOverlay>
	{

		private final NavigationSummary summary;

		private final LabelReadyCallback callback;

		LabelLoadTask(NavigationSummary summary, LabelReadyCallback callback)
		{
			this.summary = summary;
			this.callback = callback;
		}

		private MapLabelOverlay buildLabels(Context... params)
		{
			final Context context = params[0];
			List<? extends IMapPoi> labels;
			try
			{
				labels = ServerDataProvider.getInstance(params[0]).getMapPois("city", null);

				final int metaSize = context.getResources().getDimensionPixelSize(R.dimen.map_text_airport);
				final int mapTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_normal);

				// An empty city list returns null even when a route is known, so the airport codes
				// get no labels either.
				if (!labels.isEmpty())
				{
					// The list order is capitals, then the arrival and departure codes, then the
					// other cities.
					final ArrayList<MapLabelOverlay.Label> mapLabels = new ArrayList<>();
					// Throw capitals first
					for (IMapPoi mapLabel : labels)
						if (mapLabel.getCapital())
							mapLabels.add(new MapLabelOverlay.Label(new GeoPoint(mapLabel.getLatitude(), mapLabel.getLongitude()), mapLabel.getName(), mapTextSize, 0));

					if (summary != null)
					{
						final int textMargin = context.getResources().getDimensionPixelSize(R.dimen.airport_name_offset);
						// Airport labels use the IATA code, the airport text size and the airport
						// name offset as margin.
						mapLabels.add(new MapLabelOverlay.Label(new GeoPoint(summary.getTo().getLatitude(), summary.getTo().getLongitude()), summary.getTo().getMetadata().getIata(), metaSize, textMargin));
						mapLabels.add(new MapLabelOverlay.Label(new GeoPoint(summary.getFrom().getLatitude(), summary.getFrom().getLongitude()), summary.getFrom().getMetadata().getIata(), metaSize, textMargin));
					}
					// Generate labels layer
					for (IMapPoi mapLabel : labels)
						if (!mapLabel.getCapital())
							mapLabels.add(new MapLabelOverlay.Label(new GeoPoint(mapLabel.getLatitude(), mapLabel.getLongitude()), mapLabel.getName(), mapTextSize, 0));

					// White is passed as the overlay's colour.
					return new MapLabelOverlay(context, mapLabels, ViewUtils.getColorCompat(context.getResources(), android.R.color.white));
				}
			}
			catch (IOException e)
			{
				return null;
			}
			return null;
		}

		@Override
		protected MapLabelOverlay doInBackground(Context... params)
		{
			return buildLabels(params);
		}

		@Override
		protected void onPostExecute(MapLabelOverlay result)
		{
			// Null results are reported too; LabelReadyHandler then only clears its task
			// reference.
			callback.onLabelsReady(result);
		}

	}
}
