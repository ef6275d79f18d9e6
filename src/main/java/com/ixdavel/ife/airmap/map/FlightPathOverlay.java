/*
 * Draws the aircraft's track on an osmdroid map: a polyline through the received positions, a
 * straight line from the plane's current point to the user's location when one is given, and a
 * plane marker rotated to the bearing. The constructor styles both polylines and sends the initial
 * positions through updatePositions. That method puts the overlays into their layers and, when the
 * list has entries, hands it to onPositionsLoaded, which also serves as the position listener.
 * onPositionsLoaded converts positions on the calling thread and then changes the overlays on the
 * main thread, so lastPoint and planeMarker are only written there.
 */
package com.ixdavel.ife.airmap.map;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.Location;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.welcome.PositionUpdateTask;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class FlightPathOverlay implements PositionUpdateTask.PositionListener {
    private static final String TAG = "a";
    private final Polyline flownPath;
    private final Polyline userLine;
    private final MapView mapView;
    /**
     * First entry of the latest position list, shared by the user line and the plane marker.
     */
    private GeoPoint lastPoint;
    private final int planeColor;
    /**
     * Null when no user location was given; the user line then never receives points.
     */
    private final GeoPoint userLocation;
    /**
     * Bound to the main looper, so overlay changes and invalidate run on the UI thread whichever
     * thread delivers positions.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first non-empty update; until then updatePositions has no marker to add.
     */
    private Marker planeMarker;

    public FlightPathOverlay(MapView mapView, List<Position> positions, Location userLocation, int userLineColor, int flownPathColor, int planeColor) {
        this.mapView = mapView;
        this.planeColor = planeColor;
        this.userLocation = userLocation != null ? new GeoPoint(userLocation.getLatitude(), userLocation.getLongitude()) : null;
        this.flownPath = createPolyline(mapView.getResources().getDimensionPixelSize(R.dimen.map_path_width), flownPathColor);
        this.userLine = createPolyline(mapView.getResources().getDimensionPixelSize(R.dimen.map_path_width), userLineColor);
        updatePositions(positions);
    }

    private static Polyline createPolyline(int pathWidth, int color) {
        Polyline polyline = new Polyline();
        polyline.setColor(color);
        polyline.setWidth(pathWidth);
        // Round joins and caps keep corners and path ends smooth at the configured width.
        polyline.getPaint().setStrokeJoin(Paint.Join.ROUND);
        polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
        return polyline;
    }

    public final void updatePositions(List<Position> positions) {

        OverlayUtils.addToLayer(mapView, flownPath, OverlayUtils.OverlayLayer.FlightPath);
        OverlayUtils.addToLayer(mapView, userLine, OverlayUtils.OverlayLayer.UserLine);
        if (planeMarker != null)
            OverlayUtils.addToLayer(mapView, planeMarker, OverlayUtils.OverlayLayer.PlaneMarker);
        if (!positions.isEmpty())
            onPositionsLoaded(positions);
    }

    @Override
    public void onPositionsLoaded(final List<Position> newPositions) {
        // Converted before posting, so the runnable works on its own list and not on the caller's.
        final List<GeoPoint> points = new ArrayList<>(newPositions.size());
        for (Position position : newPositions) {
            points.add(new GeoPoint(position.getLatitude(), position.getLongitude()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The post can run after the map has left the window; the overlays are then left
                // unchanged.
                if (!mapView.isAttachedToWindow()) {
                    return;
                }

                // The first position is treated as the plane's current point.
                lastPoint = points.get(0);
                flownPath.setPoints(points);

                if (userLocation != null) {
                    List<GeoPoint> geopoints = new ArrayList<>();
                    geopoints.add(lastPoint);
                    geopoints.add(userLocation);
                    userLine.setPoints(geopoints);
                }

                if (planeMarker == null) {
                    Marker marker = new Marker(mapView);
                    marker.setInfoWindow(null); // Prevent a popup on click

                    Bitmap bitmap = RoleSkinManager.getRoleInstance(mapView.getContext()).getSkinBitmap("icon_plane_map");

                    BitmapDrawable drawable = new BitmapDrawable(mapView.getResources(), bitmap );
                    // SRC_IN keeps the bitmap's alpha shape and fills it with planeColor.
                    drawable.setColorFilter(planeColor, PorterDuff.Mode.SRC_IN);
                    marker.setIcon(drawable);
                    // A centred anchor makes the rotation pivot around the middle of the icon.
                    marker.setAnchor(0.5f, 0.5f);
                    planeMarker = marker;
                }

                Integer bearing = newPositions.get(0).getBearingInDegree();
                planeMarker.setPosition(lastPoint);
                // Example: bearing 90 gives rotation 0, bearing 180 gives 90, and a missing
                // bearing gives 0.
                planeMarker.setRotation(bearing != null ? bearing - 90 : 0);
                OverlayUtils.addToLayer(mapView, planeMarker, OverlayUtils.OverlayLayer.PlaneMarker);
                mapView.invalidate();
            }
        });


    }
}
