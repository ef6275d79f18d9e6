/*
 * Stand-in for osmbonuspack's KmlFeature (not served): a part of a KML document that becomes a
 * map overlay.
 */
package org.osmdroid.bonuspack.kml;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public abstract class KmlFeature {

    /** Lets a caller style the overlays built from the features (the callers here pass null). */
    public interface Styler {
    }

    public abstract Overlay buildOverlay(MapView map, Style defaultStyle, Styler styler, KmlDocument kmlDocument);
}
