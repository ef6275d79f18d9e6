package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the CropImage activity of android-cropimage (me.villani.lorenzo.android, not
 * served). It shows no cropping UI: it crops the centre of the image in the intent data to
 * aspectX:aspectY, scales it to outputX x outputY (upwards only with scaleUpIfNeeded), writes it to
 * the "output" Uri in outputFormat at outputQuality, and returns RESULT_OK (RESULT_CANCELED when
 * the image cannot be read or written).
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra("output");
        try {
            Bitmap source;
            try (InputStream in = open(intent.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null || output == null) {
                throw new IOException("Nothing to crop");
            }
            int aspectX = intent.getIntExtra("aspectX", source.getWidth());
            int aspectY = intent.getIntExtra("aspectY", source.getHeight());
            int width = source.getWidth();
            int height = source.getHeight();
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            int outputX = intent.getIntExtra("outputX", width);
            int outputY = intent.getIntExtra("outputY", height);
            if (outputX < width || intent.getBooleanExtra("scaleUpIfNeeded", false)) {
                cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
            }
            String format = intent.getStringExtra("outputFormat");
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                cropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        intent.getIntExtra("outputQuality", 100), out);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A file Uri is read as a file, any other through the content resolver. */
    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }
}
