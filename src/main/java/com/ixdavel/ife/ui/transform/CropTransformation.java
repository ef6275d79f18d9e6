package com.ixdavel.ife.ui.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Scales an image to cover the target size, then crops what overflows. A target side of 0 or less
 * takes the image's own side.
 */
public class CropTransformation implements Transformation {

    public enum CropType {
        /** Keeps the middle of the image. */
        CenterCrop,
        /** Keeps the top left of the image. */
        StartCrop,
        /** Keeps the middle of the image, in a circle whose diameter is the smaller target side. */
        CircleCrop
    }

    private final int width;
    private final int height;
    private final CropType cropType;

    public CropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    /**
     * The source is recycled when a new bitmap is returned.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = width > 0 ? width : source.getWidth();
        int targetHeight = height > 0 ? height : source.getHeight();
        if (cropType == CropType.CircleCrop) {
            targetWidth = targetHeight = Math.min(targetWidth, targetHeight);
        }
        if (targetWidth == source.getWidth() && targetHeight == source.getHeight() && cropType != CropType.CircleCrop) {
            return source;
        }

        // The larger of the two ratios makes the image cover the target in both directions.
        float scale = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        float dx = 0;
        float dy = 0;
        if (cropType != CropType.StartCrop) {
            dx = (targetWidth - source.getWidth() * scale) / 2f;
            dy = (targetHeight - source.getHeight() * scale) / 2f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (cropType == CropType.CircleCrop) {
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = targetWidth / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            canvas.drawBitmap(source, matrix, paint);
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "crop(" + width + "x" + height + "," + cropType + ")";
    }
}
