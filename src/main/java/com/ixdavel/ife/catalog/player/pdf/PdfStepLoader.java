/*
 * Divides an asset's pages into steps of a fixed size, each step one PDF file, and downloads a
 * step's file when asked. The constructor creates one download task per step. retrieveStep hands a
 * task to the worker handler and removes it, so each step is requested at most once. A finished
 * download comes back through onFileReady, which records the file path that getPageUrl returns and
 * then tells the listener.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.ixdavel.ife.model.PdfAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Splits the pages of the asset into steps, each one a separate pdf, and retrieves the pdf of a step on request. */
public class PdfStepLoader implements DownloadCallback {
    private static final String logTag = "n";
    private final PdfAsset asset;
    private final DownloadCallback listener;
    private final Map<Integer, PdfDownloadTask> pages;
    private final SparseArray<String> pageUrls;
    private final Handler handler;

    /** Last requested step. */
    private int currentStep;

    public PdfStepLoader(Context context, Handler handler, PdfAsset asset, DownloadCallback listener, String unresolvedUrl) {
        this.pages = new HashMap<>();
        this.pageUrls = new SparseArray<>();
        this.currentStep = 1;
        this.asset = asset;
        this.listener = listener;
        this.handler = handler;
        // For example, 25 pages in steps of 10 give maxStep 2, so steps 0 to 2 cover pages 1-10,
        // 11-20 and 21-25; the last end page is capped at the page count.
        int maxStep = (asset.getNumberOfPages()-1) / asset.getStep();
        for (int step = 0; step <= maxStep; step++) {
            String stepUrl = asset.getPdf();
            stepUrl = stepUrl.replace( "{startPage}", String.valueOf(asset.getStep() * step + 1));
            stepUrl = stepUrl.replace( "{endPage}", String.valueOf(Math.min(asset.getStep() * (step + 1), asset.getNumberOfPages())));
            // The filled-in template is appended to the unresolved base URL.
            pages.put(step, new PdfDownloadTask( context, step, unresolvedUrl+stepUrl, this));
        }
    }

    /** @param position 1 based
     * @return 0 based */
    final int stepOf(int position) {
        new StringBuilder("getStep:").append(position).append("=>").append(position / asset.getStep());
        checkPosition(position);
        // With steps of 10, page 10 is in step 0 and page 11 is in step 1.
        final int step = (position-1) / asset.getStep();
        return step;
    }

    /** @param position 1 based
     * @return 0 based */
    public final int positionInStep(int position) {
        checkPosition(position);
        new StringBuilder("getPositionInStep:").append(position).append("=>").append(position % asset.getStep());
        // With steps of 10, page 11 is index 0 of its step.
        final int positionInStep = (position-1) % asset.getStep();
        return positionInStep;
    }


    /** @param step 0 based */
    public final void retrieveStep(int step) {
        this.currentStep = step;

        final List<PdfDownloadTask> tasks = new ArrayList<>();
        if (pages.containsKey(currentStep)) {
            new StringBuilder("Will retrieve step:").append(currentStep);
            // Because the task is removed, a second request for the same step finds nothing and
            // posts nothing.
            tasks.add( pages.remove( currentStep));
        }
        if (tasks.size() > 0) {
            this.handler.post( new RunnableQueue<>(tasks));
        }
    }

    private void checkPosition(int position) {
        if (0 >= position || position > asset.getNumberOfPages()) { throw new IllegalArgumentException( "position must be between 1 and " + asset.getNumberOfPages() + ", was:" + position); }
    }

    /** @param position 1 based
     */
    public final String getPageUrl(int position) {
        // Null until the step's file has been reported ready; throws for a page outside 1 to the
        // page count.
        return pageUrls.get(stepOf(position));
    }

    @Override
    public final synchronized void onFileReady(int step, String filePath) {
        // The path is stored before the listener is told, so any getPageUrl call the listener
        // makes already sees it.
        pageUrls.put(step, filePath);
        listener.onFileReady( step, filePath);
    }
}
