package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

/**
 * Stand-in for MuPDF's page view (com.artifex.mupdfdemo, not served): shows a page as a white
 * sheet of the page's proportions with its number, since the stand-in core renders nothing.
 */
public class MuPDFPageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MuPDFCore core;
    private int page = -1;
    private PointF size;

    /**
     * @param filePickerSupport unused here (the reader passes null)
     */
    public MuPDFPageView(Context context, Object filePickerSupport, MuPDFCore core, Point parentSize, Bitmap sharedHqBitmap) {
        super(context);
        this.core = core;
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCore(MuPDFCore core) {
        this.core = core;
    }

    /**
     * Shows no page while the page at that index is not ready.
     */
    public void blank(int page) {
        this.page = -1;
        this.size = null;
        invalidate();
    }

    public void setPage(int page, PointF size) {
        this.page = page;
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size == null || size.x <= 0 || size.y <= 0) {
            return;
        }
        float scale = Math.min(getWidth() / size.x, getHeight() / size.y);
        float left = (getWidth() - size.x * scale) / 2;
        float top = (getHeight() - size.y * scale) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + size.x * scale, top + size.y * scale, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.valueOf(page + 1), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
