/*
 * Keeps one PdfRenderer and at most one open page, so that repeated renders of the same page, or
 * of pages in the same file, reuse what is already open. A PageKey's path names the file, and the
 * page index inside that file is the key's position modulo step. Opening a different position
 * closes the current page first, and the renderer and descriptor are also reopened when the path
 * changes. destroy releases whatever is open.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.annotation.TargetApi;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.ixdavel.ife.catalog.player.pdf.PdfPagerAdapter.PageKey;
import com.ixdavel.ife.ui.Destroyable;

import java.io.File;
import java.io.IOException;

/**
 * Manage the opening and caching of the pdf renderer and the current page.
 *
 */
@TargetApi(21)
public class PdfPageCache implements Destroyable {
	private static final String TAG=PdfPageCache.class.getSimpleName();
	
	/**
	 * Divisor that maps a document position to a page index inside its file; for example, with
	 * step 10, position 23 opens page 3.
	 */
	private final int step;
	private PdfRenderer renderer;
	private PdfRenderer.Page currentPage;
	private PageKey currentPageKey;
	private ParcelFileDescriptor fileDescriptor;
	
	public PdfPageCache(int step) {
		this.step=step;
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}
	
	public final PdfRenderer.Page openPage(PageKey pageKey) {
		log("getPdfPage:"+pageKey.position);
		try {
			// PdfRenderer allows only one open page at a time, so the old page is closed before
			// another position is opened.
			if (currentPageKey!=null && currentPageKey.position!=pageKey.position) {
				currentPage.close();
				currentPage=null;
				// The renderer and its descriptor are kept when the new page lies in the same
				// file, and closed only when the path differs.
				if (!currentPageKey.path.equals(pageKey.path)) {
					renderer.close();
					renderer=null;
					fileDescriptor.close();
				}
				currentPageKey=null;
			}
			if (renderer==null) {
				fileDescriptor=ParcelFileDescriptor.open(new File(pageKey.path), ParcelFileDescriptor.MODE_READ_ONLY);
				renderer=new PdfRenderer(fileDescriptor);
			}
			// Opening the same position again returns the page that is already open without
			// touching the renderer.
			if (currentPage==null) {
				currentPage=renderer.openPage(pageKey.position % this.step);
				currentPageKey=pageKey;
			}
		} catch (IOException ignored) {
			return null;
		}
		log("returning page:"+pageKey.position);
		return currentPage;
	}
	@Override
	public void destroy() {
		// Closes the page before the renderer, and nulls the fields so that a second call does
		// nothing.
		if (renderer!=null) {
			if (currentPage!=null) {
				currentPage.close();
			}
			currentPage = null;
			renderer.close();
			renderer=null;
			try {
				fileDescriptor.close();
			} catch (IOException ignored) {
			}
			fileDescriptor = null;
		}
	}
}
