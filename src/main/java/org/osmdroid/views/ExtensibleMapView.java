package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The flight map's MapView: a gesture detector set by the app sees every touch event before the
 * map handles it (MapView keeps its own detector private).
 */
public class ExtensibleMapView extends MapView {

    private GestureDetector gestureDetector;

    public ExtensibleMapView(Context context) {
        super(context);
    }

    public ExtensibleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
