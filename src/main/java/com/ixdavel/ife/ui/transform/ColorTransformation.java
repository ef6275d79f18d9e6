package com.ixdavel.ife.ui.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Mirrors an image horizontally, for the views that follow a right-to-left layout.
 */
public class ColorTransformation implements Transformation {

    /**
     * @return a new, mirrored bitmap; the source is left as it is
     */
    public static Bitmap applyFilter(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The source is recycled.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = applyFilter(source);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "mirror";
    }
}
