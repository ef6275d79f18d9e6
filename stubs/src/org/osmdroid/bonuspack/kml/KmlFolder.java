/*
 * Stand-in for osmbonuspack's KmlFolder (not served): the lines of a document, built into one
 * folder of polylines.
 */
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.List;

public class KmlFolder extends KmlFeature {

    /** Each line (a LineString, or a ring of a Polygon) as its points. */
    final List<List<GeoPoint>> lines = new ArrayList<>();

    /** A folder with one polyline per line, drawn with the default style's line colour and width. */
    @Override
    public Overlay buildOverlay(MapView map, Style defaultStyle, Styler styler, KmlDocument kmlDocument) {
        FolderOverlay folder = new FolderOverlay();
        for (List<GeoPoint> points : lines) {
            Polyline polyline = new Polyline(map);
            if (defaultStyle != null && defaultStyle.mLineStyle != null) {
                polyline.setColor(defaultStyle.mLineStyle.mColor);
                polyline.setWidth(defaultStyle.mLineStyle.mWidth);
            }
            polyline.setPoints(points);
            folder.add(polyline);
        }
        return folder;
    }
}
