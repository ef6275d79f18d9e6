/*
 * Renders one PDF page to a bitmap whenever it is run, then hands the bitmap and its scale to a
 * callback. It borrows the page from the shared PdfPageCache and fits the page's aspect ratio
 * inside the requested box. It then draws the page into a new ARGB_8888 bitmap and reports the
 * result through the weakly held callback, so a listener that has been collected simply gets
 * nothing. An OutOfMemoryError while allocating or drawing is reported through onRenderFailed
 * instead. The adapter posts every task to its single render thread, which keeps the cache's one
 * open page from being closed mid-render.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;

import com.ixdavel.ife.AppException;
import com.ixdavel.ife.catalog.player.pdf.PdfPagerAdapter.PageKey;

import java.lang.ref.WeakReference;

/**
 * Render a pdf page to fit a given size.
 *
 */
@TargetApi(21)
public class PageRenderTask implements Runnable {
	private static final String TAG=PageRenderTask.class.getSimpleName();

	/**
	 * Pairs a rendered bitmap with its scale in bitmap pixels per page point; for example, a 1224
	 * pixel wide bitmap of a 612 point wide page has scale 2.0.
	 */
	public static final class RenderedBitmap {
		public final Bitmap bitmap;
		public final float scale;

		public RenderedBitmap(Bitmap b, float s) {
			bitmap=b;
			scale=s;
		}
		@Override
		public final String toString() {
			return "scale="+scale+", bitmap="+(bitmap!=null ? bitmap.getWidth()+"x"+bitmap.getHeight() : "NONE");
		}
	}

	private final PdfPageCache pageCache;
	/**
	 * Held weakly so that a task waiting in the render queue does not keep the adapter and its
	 * views reachable.
	 */
	private final WeakReference<RenderCallback> callbackRef;
	/**
	 * Not final because run() replaces the requested box with the fitted page size.
	 */
	private Point targetSize;
	/**
	 * Null from the constructor, so run() fits the whole page into targetSize and computes the
	 * scale from the bitmap width.
	 */
	private final Matrix matrix;
	private final PageKey pageKey;
	/**
	 * Null from the constructor, so run() allocates a new bitmap instead of erasing and reusing
	 * one.
	 */
	private final Bitmap bitmap;

	public PageRenderTask(PdfPageCache pageCache, RenderCallback callback, Point targetSize, PageKey pageKey) {
		log("Constructor:"+pageKey);
		this.pageCache=pageCache;
		this.callbackRef=new WeakReference<>(callback);
		this.matrix=null;
		this.targetSize=targetSize;
		this.bitmap=null;
		this.pageKey=pageKey;
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}

	/**
	 * Resize the given dimension to fit into the given target size, maintaining the ratio
	 */
	private static Point scaleToTarget(int width, int height, Point targetSize) {
		log("scaleToTarget:"+width+'x'+height+", "+targetSize);
		Point targetPoint;
		// If the page is wider than the box relative to its height, the width is pinned to the box
		// width; otherwise the height is pinned. For example, a 612x792 page (ratio 0.773) in a
		// 2048x2048 box takes the else branch and gives 1582x2048.
		float ratio=(float)width/(float)height;
		float screenRatio = (float) targetSize.x / (float) targetSize.y;
		if (ratio>screenRatio) {
			targetPoint=new Point(targetSize.x, (int) ((float)targetSize.x / ratio));
		} else {
			targetPoint=new Point((int)((float)targetSize.y * ratio), targetSize.y);
		}
		return targetPoint;
	}

	@Override
	public void run() {
		log("run:"+pageKey);
		// The cache may close the page it had open before; it returns null when the file cannot be
		// opened.
		PdfRenderer.Page page=pageCache.openPage(pageKey);
		log("page="+page);
		Bitmap renderedBitmap=null;
		try {
			// Returns without calling either callback method, so the listener is not told about an
			// unreadable file.
			if (page==null) {
				log("Cannot create a renderer for data:"+pageKey);
				return;
			}
			if (matrix!=null) {
				throw new AppException("transform matrix buggy, so not implemented");
			} else if (matrix == null) {
				targetSize = scaleToTarget(page.getWidth(), page.getHeight(), targetSize);
			}
			log("destSize after scale="+targetSize);

			// A reused bitmap must match the fitted size exactly, and it is erased to opaque white
			// because rendering draws over its old contents.
			boolean reused = bitmap != null && bitmap.getWidth()==targetSize.x && bitmap.getHeight()==targetSize.y;
			if (reused) {
				bitmap.eraseColor(0xffffffff);
				renderedBitmap=bitmap;
			}
			log("Reusing an old bitmap:"+(reused ? "yes":"no"));
			if (renderedBitmap==null) {
				renderedBitmap=Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);
			}
			// With a null clip and a null transform, PdfRenderer scales the page to fill the whole
			// bitmap, which the fitted size keeps undistorted.
			page.render(renderedBitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

			// With no matrix, scale is the bitmap width over the page width in points; a 1582
			// pixel bitmap of a 612 point page gives about 2.58.
			RenderedBitmap rb=new RenderedBitmap(renderedBitmap, matrix != null ? 1 : ((float) renderedBitmap.getWidth() / (float) page.getWidth()));
			RenderCallback callback=callbackRef.get();
			if (callback!=null) {
				callback.onPageRendered(pageKey, matrix, rb);
			}
		} catch (OutOfMemoryError error) {
			// Reached when createBitmap or render runs out of memory; the adapter reacts by
			// shrinking its maximum render size and rebuilding the page.
			RenderCallback callback=callbackRef.get();
			if (callback!=null) {
				callback.onRenderFailed(pageKey);
			}
		}
    }
	public interface RenderCallback {
		public void onPageRendered(PageKey key, Matrix matrix, RenderedBitmap renderedBitmap);
		public void onRenderFailed(PageKey pageKey);
	}
}
