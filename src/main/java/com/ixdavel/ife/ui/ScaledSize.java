package com.ixdavel.ife.ui;

/**
 * Utility class that allows to get a scaled size.
 *
 * Optionally, a scale factor can be given when creating the object (1.0 by default).
 */
public final class ScaledSize {

    private int width;
    private int height;

    public double scale;

    public ScaledSize(int w, int h) {
        width = w;
        height = h;
        scale = 1.0;
    }

    public ScaledSize(int w, int h, double scale) {
        width = w;
        height = h;
        this.scale = scale;
    }

    public final int getScaledWidth() {
        // Rounds half up for non-negative sizes, so 101 at scale 1.5 gives 151.5, which becomes
        // 152.
        return (int)((double)width * scale + 0.5);
    }

    public final int getScaledHeight() {
        return (int)((double)height * scale + 0.5);
    }
}
