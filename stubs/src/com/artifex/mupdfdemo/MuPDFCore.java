package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's document core (com.artifex.mupdfdemo, Artifex's native PDF renderer, not
 * served): opens a PDF file and reads its page sizes from the page boxes; it renders nothing.
 */
public class MuPDFCore {
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private final List<PointF> pageSizes = new ArrayList<>();

    /**
     * @throws IOException when the file is missing or is not a PDF
     */
    public MuPDFCore(Context context, String path) throws Exception {
        String content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        if (!content.startsWith("%PDF")) {
            throw new IOException("Not a PDF file: " + path);
        }
        Matcher m = MEDIA_BOX.matcher(content);
        while (m.find()) {
            pageSizes.add(new PointF(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                    Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))));
        }
    }

    /**
     * The size in points of the page (0 based) of this file; a page without its own box takes the
     * last box given.
     */
    public PointF getPageSize(int page) {
        if (pageSizes.isEmpty()) {
            return new PointF(595, 842);
        }
        return pageSizes.get(Math.min(page, pageSizes.size() - 1));
    }
}
