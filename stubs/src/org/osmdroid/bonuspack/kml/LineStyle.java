/*
 * Stand-in for osmbonuspack's KML LineStyle (not served): the colour and width of lines.
 */
package org.osmdroid.bonuspack.kml;

public class LineStyle {
    public int mColor;
    public float mWidth;

    public LineStyle(int color, float width) {
        mColor = color;
        mWidth = width;
    }
}
