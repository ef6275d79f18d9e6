package com.ixdavel.ife.airmap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixdavel.ife.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.PointL;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 * Responsible for drawing labels above the map. Knows about existing labels and does not draw those which would
 * overlap. The labels are measured with a zoom dependent margin so they don't overlap too much.
 * <p/>
 * The text is drawn center aligned on the label's map position.
 */
public class MapLabelOverlay extends Overlay {
    private static final String TAG = "e";

    private final Context context;
    /** List of labels the overlay will draw onto the canvas */
    private final List<Label> labels;

    /**
     * temporary point to hold where the current label's center should be placed
     */

    private final Point labelPoint = new Point();
    /**
     * convenience to avoid recreating the set of bounds all the time
     */

    private final Set<Rect> placedBounds = new HashSet<>();
    private final Paint textPaint = new Paint();
    private final int offscreenMargin;
    private final int zoomThreshold;

    /**
     * Zoom to set of labels for that zoom.
     */
    private final SparseArray<Set<Label>> labelsByZoom = new SparseArray<>();

    /**
     * Margin by zoom
     */
    private final SparseIntArray marginByZoom = new SparseIntArray();

    /**
     * Recycled rect for label bounds
     */
    private final Rect labelBounds = new Rect();

    /**
     * Recycled point
     */
    private final PointL tmpPixel = new PointL();

    /**
     * The caller's list is copied, but the Label objects are shared, and their projected point and
     * bounds are cached on them. The list must be non-empty, because draw reads its first element.
     */
    public MapLabelOverlay(Context context, List<Label> labels, int color) {
        this.context = context;
        this.labels = new ArrayList<>(labels.size());
        this.labels.addAll(labels);

        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(2, 0, 2, Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setColor(color);
        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(0.02f);
        }

        this.offscreenMargin = context.getResources().getDimensionPixelSize(R.dimen.map_offscreen_margin);
        // From zoom 8 upward the overlap margin is zero.
        this.zoomThreshold = 8;
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, boolean shadow) {

        final long startTime = System.nanoTime();

        final Projection projection = mapView.getProjection();
        // Projected pixels are computed once, on the first draw, and the first label alone tells
        // whether that has happened. powerDifference rescales them at every zoom.
        if (labels.get(0).projected == null) {
            for (Label label : labels) {
                label.projected = projection.toProjectedPixels(label.position, null);
            }
        }

        double dZoom = projection.getZoomLevel();
        // Caches are keyed by the truncated zoom, so every fractional zoom from n up to n+1 shares
        // one label set and one margin.
        final int zoom = (int) dZoom;
        Rect screenRect = new Rect(projection.getIntrinsicScreenRect());
        new StringBuilder("zooms: ").append(dZoom).append("=>").append(zoom);
        int margin = marginByZoom.get(zoom, -1);

        if (margin == -1) {
            // Below zoom 5 the full margin applies, at zooms 5–7 half of it, and from 8 none.
            // Labels are therefore thinned most at low zoom.
            if (zoom < 5) {
                margin = context.getResources().getDimensionPixelSize(R.dimen.map_max_overlap_margin);
            } else if (zoom < zoomThreshold) {
                margin = context.getResources().getDimensionPixelSize(R.dimen.map_max_overlap_margin) / 2;
            } else {
                margin = 0;
            }

            marginByZoom.put(zoom, margin);
        }

        double powerDifference = projection.getProjectedPowerDifference();
        // Labels are selected once per integer zoom, on the first draw at that zoom, with the map
        // position and fractional zoom of that moment. Earlier labels in the list win overlaps.
        if (labelsByZoom.get(zoom) == null) {
            /*
             * interpolate: scale factor between the fractional zoom and the integer zoom
			 */
            float interpolatedFactor = (float) (Math.pow(2, dZoom) / Math.pow(2, zoom));
            new StringBuilder("preprocessing zoom=").append(zoom).append(" factor ").append(interpolatedFactor);
            /*
             * do this once to find labels for this zoom level
			 */
            Set<Label> labelsAtZoom = new HashSet<>();
            // For example, dZoom 7.5 with zoom 7 gives factor 2^0.5 ≈ 1.414 and insetFactor ≈
            // −0.207. A 100 px box then grows by 20 px per side. For non-negative zoom the factor
            // is at least 1, so boxes never shrink.
            final float insetFactor = 0.5f * (1f - interpolatedFactor);
            for (final Label label : labels) {

                // then, for this label
                textPaint.setTextSize(label.textSize);

                projectToScreen(projection, powerDifference, label.projected, labelPoint);
                labelPoint.y += label.verticalOffset;

                measureLabel(label, labelBounds, margin);

                // Text bounds are relative to the baseline, so after this offset the box sits
                // above labelPoint.y and roughly centered on x.
                labelBounds.offset(labelPoint.x - (labelBounds.width() + 1) / 2, labelPoint.y);

                labelBounds.inset(((int) (labelBounds.width() * insetFactor)), ((int) (labelBounds.height() * insetFactor)));

                if (!overlaps(placedBounds, labelBounds)) {
                    /*
                     * this place is yet unclaimed by another label, ie, should be drawn.
					 */
                    placedBounds.add(new Rect(labelBounds));
                    // Equality is by position only. A second label at an identical GeoPoint is not
                    // added, although its bounds were already claimed.
                    labelsAtZoom.add(label);
                }

            }

            new StringBuilder("putting for zoom ").append(zoom).append(":").append(labelsAtZoom.size());
            labelsByZoom.put(zoom, labelsAtZoom);
            // Cleared so the next zoom's selection starts with no claimed space.
            placedBounds.clear();
            new StringBuilder("init took (ms):").append((System.nanoTime() - startTime) / 1000000L);
        }

        /*
         * now for the real draw.
		 */

        Rect intersectingRect = new Rect(screenRect);
        // extend the visible area by the offscreen margin
        intersectingRect.inset(-offscreenMargin, -offscreenMargin);

        int drawn = 0;

        // Positions are recomputed every frame, but only for labels chosen for this zoom.
        for (final Label label : labelsByZoom.get(zoom)) {

            textPaint.setTextSize(label.textSize);
            projectToScreen(projection, powerDifference, label.projected, labelPoint);
            labelPoint.y += label.verticalOffset;

            measureLabel(label, labelBounds, margin);
            // For example, 80 px of text with margin 10 gives a 100 px box shifted by 40, so it
            // spans x−50 to x+50.
            labelBounds.offset(labelPoint.x - (labelBounds.width() - (margin * 2)) / 2, labelPoint.y);

            // intersect overwrites labelBounds, which is acceptable only because it is re-measured
            // for each label.
            if (labelBounds.intersect(intersectingRect)) {

                drawn++;
                canvas.drawText(label.text, labelPoint.x, labelPoint.y, textPaint);


            }
        }

        new StringBuilder("draw ").append(drawn).append(" took (ms):").append((System.nanoTime() - startTime) / 1000000L);

    }

    private void projectToScreen(final Projection projection, double powerDifference, final PointL projected, final Point screen) {
        projection.getLongPixelsFromProjected(projected, powerDifference, true, tmpPixel);
        screen.x = TileSystem.truncateToInt(tmpPixel.x);
        screen.y = TileSystem.truncateToInt(tmpPixel.y);
    }

    /**
     * Measures the text bounds of a label, grown by the given margin, into the given rect.
     * The text bounds are cached in the label.
     */
    private void measureLabel(Label label, Rect output, int margin) {
        // Bounds use whatever text size is set on the paint, so the caller must set label.textSize
        // first. textSize is final, so the cache stays valid.
        if (label.bounds == null) {
            label.bounds = new Rect();
            textPaint.getTextBounds(label.text, 0, label.text.length(), label.bounds);
            output.set(label.bounds);
        }
        output.set(label.bounds);
        output.inset(-margin, -margin);
    }

    /**
     * Test for any overlap with any existing rect.
     */
    private static boolean overlaps(Set<Rect> bounds, Rect nextRect) {
        // This is a linear scan over every claimed rect, so selection cost grows quadratically
        // with the label count.
        for (Rect existing : bounds) {
            if (Rect.intersects(existing, nextRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Label to be drawn: geo position, text, text size and vertical offset. Bound caching is done internally.
     */
    public static class Label {
        final String text;

        final int textSize;
        final int verticalOffset;
        /**
         * position to be centered XY (with offset if needed)
         */
        GeoPoint position;

        PointL projected;

        Rect bounds;

        public Label(GeoPoint center, String text, int textSize, int verticalOffset) {
            this.position = center;
            this.text = text;
            this.textSize = textSize;
            this.verticalOffset = verticalOffset;
        }

        @Override
        public boolean equals(Object that) {
            return that != null && that.getClass() == Label.class && ((Label) that).position.equals(this.position);
        }

        @Override
        public int hashCode() {
            return position.hashCode();
        }
    }


}
