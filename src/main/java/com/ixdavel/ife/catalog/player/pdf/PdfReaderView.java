/*
 * MuPDF reader view that passes page changes and taps on the document to a PageEventListener, and
 * releases its adapter's worker thread when it leaves the window.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFReaderView;

public final class PdfReaderView extends MuPDFReaderView {

    private final PageEventListener listener;

    public PdfReaderView(Context context, PageEventListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Expects the adapter to be a PdfPageAdapter, whose worker thread is stopped after the
        // base detach.
        super.onDetachedFromWindow();
        ((PdfPageAdapter) getAdapter()).release();
    }

    @Override
    protected final void onDocMotion() {
        super.onDocMotion();
    }

    /** Notifies the listener of a tap on the document. */
    @Override
    protected final void onTapMainDocArea() {
        super.onTapMainDocArea();
        listener.onTap();
    }

    @Override
    protected final void onMoveToChild(int i) {
        super.onMoveToChild(i);
        // Reports the child index after the base view has moved to it.
        listener.onPageChanged(i);
    }

    @Override
    protected final void onMoveOffChild(int i) {
        super.onMoveOffChild(i);
    }

    public interface PageEventListener {

        void onPageChanged(int page);

        void onTap();
    }

}
