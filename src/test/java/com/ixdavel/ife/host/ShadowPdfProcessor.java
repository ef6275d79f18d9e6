/*
 * create reads the whole file once and keeps the page count and page size in fields, which the
 * getters then return for any page number. Before create runs, the getters give zero pages and the
 * default size. Rendering only fills the bitmap, and retaining, releasing and destroying do
 * nothing, so no state is held per page.
 */
package com.ixdavel.ife.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the PDF renderer (pdfium, native) behind android.graphics.pdf.PdfRenderer,
 * which Robolectric does not have. It reads the page count and the first /MediaBox of the file
 * that the descriptor points to (a Letter page when there is none), and renders every page as a
 * plain white fill.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * The lookahead keeps "/Type /Pages", the page tree node, from counting: a file with one
     * /Pages and three /Page objects gives 3.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    /**
     * Captures the four numbers of the first box: lower-left x and y, then upper-right x and y.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    /**
     * Starts at zero and is counted up in create.
     */
    private int pages;
    /**
     * 612 by 792 points, used when the file has no /MediaBox.
     */
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        // Reads until end of stream, so the whole file is in memory before any matching.
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        // ISO-8859-1 maps each byte to one character, so binary streams cannot break decoding and
        // the patterns still see every byte.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            // A file not starting with "%PDF" is refused with an IOException, as the renderer
            // does.
            throw new IOException("file not in PDF format or corrupted");
        }
        for (Matcher page = PAGE.matcher(text); page.find(); ) {
            pages++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            // Size is upper-right minus lower-left, rounded: [0 0 595.28 841.89] gives 595 by 842.
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        // The page number is ignored: every page has the first box's size.
        return width;
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return height;
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
        // Clip, transform and page number are ignored; the whole bitmap becomes white.
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
