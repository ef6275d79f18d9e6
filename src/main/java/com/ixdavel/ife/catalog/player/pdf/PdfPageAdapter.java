/*
 * Supplies one page view for each page of a PDF asset whose pages are spread over several
 * downloaded PDF files. Positions are 0 based and pages are 1 based. A PdfStepLoader maps each
 * page to its file and to its index inside that file, and runs the downloads on a worker
 * HandlerThread owned by this adapter. getView opens or reuses a MuPDFCore for the page's file,
 * shows a thumbnail while the page is blank, and reads the page size in an AsyncTask before
 * setting the page. When a file arrives, onFileReady refreshes the list so its pages get a core,
 * and release stops the worker thread.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.artifex.mupdfdemo.MuPDFCore;
import com.ixdavel.ife.R;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.util.MediaUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Adapter for the pages of a PDF asset. The PDF files of the steps are retrieved by the {@link com.ixdavel.ife.catalog.player.pdf.PdfStepLoader}. */
public class PdfPageAdapter extends BaseAdapter implements DownloadCallback {

    private static final String logTag = "j";
    
    private final Context context;
    
    private final String pdfSource;
    
    private final PdfAsset asset;
    
    /**
     * Maps a file path to its core; the weak references let a core be collected once no view uses
     * it, and openCore then opens the file again.
     */
    private final Map<String, WeakReference<MuPDFCore>> coreCache;
    
    private final Handler workerHandler;
    
    private final HandlerThread workerThread;
    private final PdfStepLoader pageLoader;

    /** Bitmap shared by new page views as long as the size of the parent does not change. */
    private Bitmap cachedBitmap;

    /**
     * Page sizes keyed by 0 based position, filled in by the size tasks, so a page shown again is
     * set without another task.
     */
    private final SparseArray<PointF> pageSizes;

    public PdfPageAdapter( Context context, PdfAsset asset, String pdfSource) {
        this.pageSizes = new SparseArray<>();
        this.coreCache = new HashMap<>(3);
        this.context = context;
        this.asset = asset;
        this.pdfSource = pdfSource;
        this.workerThread = new HandlerThread(getClass().getSimpleName());
        // Started before its looper is read; the loader posts its download work to this thread.
        this.workerThread.start();
        this.workerHandler = new Handler(workerThread.getLooper());
        this.pageLoader = new PdfStepLoader(context, workerHandler, asset, this, pdfSource);
    }

    @Override
    public int getCount() {
        return asset.getNumberOfPages();
    }

    /** Positive page number once the PDF holding the page is available, negative page number otherwise. */
    @Override
    public long getItemId(int position) {
        final int page = position+1;
        // Position 4 is page 5, so its id is 5 once its file path is known and -5 before that.
        final long id = pageLoader.getPageUrl( page) != null ? page : -page;
        return id;
    }

    /** Shows the thumbnail of the page and launches a task to retrieve the page size before setting the page. */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ThumbnailPageView pageView;
        new StringBuilder("getView:").append(position).append(", has convertView:").append(convertView != null);
        final int page = position + 1;
        final MuPDFCore core = openCore(page);
        if (convertView == null) {
            // The shared bitmap is reused only while its size still equals the parent's; otherwise
            // a new bitmap the size of the parent replaces it for this view and later ones.
            final Bitmap reusable = cachedBitmap != null && cachedBitmap.getWidth() == parent.getWidth() && cachedBitmap.getHeight() == parent.getHeight() ? cachedBitmap : null;
            cachedBitmap = reusable == null ? Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888) : reusable;
            pageView = new ThumbnailPageView(context, core, new Point(parent.getWidth(), parent.getHeight()), cachedBitmap);
        } else {
            pageView = (ThumbnailPageView) convertView;
            pageView.setCore(core);
            
            // A recycled view may still have a size task for its former page; cancelling it keeps
            // that page from being set on this view.
            if (pageView.getTag(R.id.data) instanceof AsyncTask) {
                AsyncTask task = (AsyncTask) pageView.getTag(R.id.data);
                task.cancel(true);
                pageView.setTag( R.id.data, null);
            }
        }
        final ThumbnailPageView view = pageView;
        // A view that is not yet measured sets its thumbnail URL on its first layout, through a
        // listener that removes itself so it runs only once.
        if (view.getMeasuredWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    view.setThumbnailUrl(MediaUtils.getThumbnailUrl(pdfSource, asset, page, view.getMeasuredWidth()));
                }
            });
        } else {
            view.setThumbnailUrl(MediaUtils.getThumbnailUrl(pdfSource, asset, page, view.getMeasuredWidth()));
        }
        final PointF pageSize = pageSizes.get(position);
        // With no cached size or no core, the page is blanked at its index in its file; with a
        // core but no size, a task reads the size off the UI thread.
        if (pageSize == null || core == null) {
            pageView.blank(pageLoader.positionInStep(page));
            
            if (core != null) {
                AsyncTask<Void,Void,PointF> task = new AsyncTask<Void, Void, PointF>() {
                    @Override
                    protected PointF doInBackground(Void... params) {
                        // positionInStep turns the 1 based page into a 0 based index within its
                        // file; for example, page 12 with steps of 10 is index 1.
                        return core.getPageSize(pageLoader.positionInStep(page));
                    }

                    @Override
                    protected void onPostExecute(PointF pageSize) {
                        super.onPostExecute(pageSize);
                        if (isCancelled()) { return; }
                        // Cached before the page is set, so the next getView for this position
                        // skips the task.
                        pageSizes.put(position, pageSize);
                        view.setPage(pageLoader.positionInStep(page), pageSize);
                    }
                };
                task.execute( (Void)null);
                // Stored on the view so that a later reuse of the view can cancel the task.
                pageView.setTag( R.id.data, task);
            }
        } else {
            view.setPage(pageLoader.positionInStep(page), pageSize);
        }
        return pageView;
    }

    /** Returns a cached or new core for the pdf holding the page, null if the pdf is not available or cannot be opened. */
    private MuPDFCore openCore(int position) {
        final String pdfUrl = pageLoader.getPageUrl( position);
        // No path means the step that holds this page has not been downloaded yet.
        if (pdfUrl == null) { return null; }
        final WeakReference<MuPDFCore> coreReference = coreCache.get(pdfUrl);
        MuPDFCore core = null;
        if (coreReference != null) {
            core = coreReference.get();
            
        }
        if (core == null) {
            try {
                core = new MuPDFCore(context, pdfUrl);
                coreCache.put(pdfUrl, new WeakReference<>(core));
            } catch (Exception e) {
                // A file that MuPDF cannot open is deleted, and the page stays without a core.
                new File(pdfUrl).delete();
                return null;
            }
        }
        return core;
    }

    @Override
    public final void onFileReady(int step, String filePath) {
        new StringBuilder("onPDFAvailable:").append(step).append("=>").append(filePath);
        // Redraws the list so the pages of the new file get a core and a size.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public final void release() {
        // Drops the queued work and then stops the looper, so no download can run through this
        // adapter afterwards.
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
    }

    /**
     * Page is 1 based; a step that has already been downloaded is not requested again.
     */
    public final void prefetchPage(int page) {
        if (this.pageLoader.getPageUrl( page) == null) {
            this.pageLoader.retrieveStep( pageLoader.stepOf(page));
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
}
