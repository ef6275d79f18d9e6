/*
 * Stand-in for osmbonuspack's KML Style (not served): how a document's overlays are drawn.
 */
package org.osmdroid.bonuspack.kml;

public class Style {
    public LineStyle mLineStyle;
}
