package com.ixdavel.ife.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image, for backgrounds behind text. The image is shrunk, blurred with two box blur
 * passes each way, and scaled back to its size.
 */
public class BlurTransformation implements Transformation {

    private static final int DOWNSCALE = 4;
    private static final int RADIUS = 4;

    public BlurTransformation(Context context) {
    }

    /**
     * The source is recycled.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        int width = Math.max(1, source.getWidth() / DOWNSCALE);
        int height = Math.max(1, source.getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);

        if (small != source) {
            small.recycle();
        }
        if (blurred != result) {
            blurred.recycle();
        }
        source.recycle();
        return result;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on each side along one direction: lines of
     * length pixels, lineStep apart, whose pixels are pixelStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int pixelStep, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int color = in[start + k * pixelStep];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                out[start + i * pixelStep] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public String key() {
        return "blur";
    }
}
