package com.ixdavel.ife.airmap.map;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the flight map's overlays in a fixed drawing order, whatever order they are added in.
 */
public final class OverlayUtils {

    /**
     * The layers of the flight map, bottom first.
     */
    public enum OverlayLayer {
        BORDERS,
        LABELS,
        UserLine,
        FlightPath,
        DEPARTURE,
        ARRIVAL,
        MECCA,
        PlaneMarker
    }

    /** The layer each overlay was placed in. */
    private static final Map<Overlay, OverlayLayer> layers = new WeakHashMap<>();

    private OverlayUtils() {
    }

    /**
     * Puts the overlay on top of its layer, below the overlays of the layers above. An overlay
     * already on the map is moved, so adding it again does not draw it twice.
     */
    public static void addToLayer(MapView mapView, Overlay overlay, OverlayLayer layer) {
        final List<Overlay> overlays = mapView.getOverlays();
        synchronized (layers) {
            overlays.remove(overlay);
            layers.put(overlay, layer);
            int index = overlays.size();
            while (index > 0 && isAbove(layers.get(overlays.get(index - 1)), layer)) {
                index--;
            }
            overlays.add(index, overlay);
        }
    }

    private static boolean isAbove(OverlayLayer other, OverlayLayer layer) {
        return other != null && other.ordinal() > layer.ordinal();
    }
}
