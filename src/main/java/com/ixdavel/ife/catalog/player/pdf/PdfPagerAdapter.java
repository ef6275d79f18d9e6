/*
 * Feeds a ViewPager with one inflated layout per PDF page. Each page is identified by a PageKey,
 * which combines the per-page file path from PdfStepLoader with the position and also serves as
 * the pager's item object. Each key maps to a PageImageHolder. When a page becomes current, a
 * PageRenderTask is posted to a shared render thread, replacing any task still waiting, and the
 * result is handed to the holder on the main thread. File downloads and out-of-memory render
 * failures both trigger notifyDataSetChanged, after which getItemPosition decides which pages are
 * rebuilt.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Pager adapter showing the pages of a pdf asset.<br/>
 * Each page gets a holder with its thumbnail, and the selected page is rendered in a background thread.
 */
@TargetApi(21)
public class PdfPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, DownloadCallback, PageRenderTask.RenderCallback, PageImageHolder.ZoomListener, Destroyable
{
	private static final String TAG = PdfPagerAdapter.class.getSimpleName();

	/**
	 * Equal when both path and position match; it keys the holders map and is the pager item that
	 * isViewFromObject matches by identity.
	 */
	public static final class PageKey
	{
		final String path;
		final int position;
		private PageKey(String hdPath, int position)
		{
			this.path = hdPath;
			this.position = position;
		}
		@Override
		public final boolean equals(Object o)
		{
			if (this==o)
				return true;
			if (o==null)
				return false;
			if (o.getClass()!=getClass())
				return false;
			PageKey f = (PageKey) o;
			return position==f.position && Objects.equals(path, f.path);
		}
		@Override
		public final int hashCode()
		{
			// A null path contributes 0, so keys with a null path hash by position alone.
			return (path!=null ? path.hashCode():0) + position;
		}
		@Override
		public final String toString()
		{
			return "Position=" + position + ", filepath=" + path;
		}
	}

	/**
	 * Static, so every adapter shares one render thread, started by the first adapter; destroy
	 * only clears this adapter's tasks from its queue.
	 */
	private static HandlerThread renderThread=new HandlerThread(PdfPagerAdapter.class.getSimpleName()+"(PDFRendering)");

	private final Context context;
	private final PdfAsset pdfAsset;
	private final String documentPath;
	private final ViewPager viewPager;
	private final PdfPageCache pageCache;

	private final HandlerThread retrievalThread;
	private final Handler	retrievalHandler;
	private final Handler	renderHandler;
	private final PageRefreshListener refreshListener;
	final PdfStepLoader urlLoader;
	/**
	 * Most recently scheduled render, replaced by each schedulePageRender call.
	 */
	private PageRenderTask pendingRender;
	private final Handler mainHandler=new Handler(Looper.getMainLooper());
	/**
	 * Keys whose render ran out of memory; getItemPosition removes each one once and returns
	 * POSITION_NONE so that the page is rebuilt and rendered again at a smaller size.
	 */
	private final List<PageKey> invalidatedKeys=new ArrayList<PageKey>();
	/**
	 * Upper bound on the render box side, divided by 1.5 after each failed render: 2048, then
	 * 1365, then 910.
	 */
	private int maxSize=2048;
	private Map<PageKey, PageImageHolder> holders=new HashMap<PageKey, PageImageHolder>();

	private int currentPosition;

	public PdfPagerAdapter(Context context, PdfAsset pdfAsset, String documentPath, ViewPager viewPager, PageRefreshListener refreshListener)
	{
		this.context = context;
		this.pdfAsset=pdfAsset;
		this.documentPath=documentPath;
		this.viewPager=viewPager;
		this.refreshListener=refreshListener;

		this.pageCache = new PdfPageCache(pdfAsset.getStep());

		this.retrievalThread=new HandlerThread(getClass().getSimpleName()+"(PDFRetrieval)");
		this.retrievalThread.start();
		this.retrievalHandler=new Handler(this.retrievalThread.getLooper());
		// Checked because a HandlerThread cannot be started twice and the thread is shared with
		// earlier adapters.
		if (!renderThread.isAlive()) {
			renderThread.start();
		}
		this.renderHandler=new Handler(renderThread.getLooper());

		this.urlLoader = new PdfStepLoader(context, retrievalHandler, pdfAsset, this, documentPath);

		viewPager.addOnPageChangeListener(this);
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}


	public final Bitmap getCurrentBitmap() {
		// Finds the view tagged with the current position, then returns the loaded bitmap of the
		// holder whose container is that view, or null.
		View v = ViewUtils.findViewByTag(viewPager, R.id.position, currentPosition);
		Bitmap result = null;
		for (PageImageHolder holder : holders.values()) {
			if (holder.container==v) {
				result = holder.loadedBitmap;
				break;
			}
		}
		return result;
	}


	@Override
	public final void onPageZoomed(PageKey pageKey)
	{
		log("postRequestHdBitmap:" + pageKey.position);
	}


	@Override
	public final Object instantiateItem(ViewGroup collection, int position)
	{
		RelativeLayout fl=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_pdf_page, collection, false);
		int pageNumber=position+1;
		// Page numbers are 1-based for the loader; the path may still be empty while the file is
		// downloading, and then no render is scheduled.
		String hdPath=urlLoader.getPageUrl(pageNumber);
		final PageKey key=new PageKey(hdPath, position);
		fl.setTag(R.id.data, key);
		fl.setTag(R.id.position, position);
		collection.addView(fl);
		if (position==viewPager.getCurrentItem() && !TextUtils.isEmpty(key.path)) {
			final RelativeLayout fragment=fl;
			// An unmeasured layout waits for its first layout pass, so that the render starts only
			// once the page is on screen.
			if (fl.getMeasuredWidth()==0) {
				fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public final void onGlobalLayout()
					{
						fragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						schedulePageRender(key, computeTargetSize());
					}
				});
			} else {
				schedulePageRender(key, computeTargetSize());
			}
		}
		holders.put(key, new PageImageHolder(fl, key, this, refreshListener,
				MediaUtils.getThumbnailUrl(this.documentPath, pdfAsset, pageNumber, collection.getMeasuredWidth())));
		// The key is returned as the item object; destroyItem and getItemPosition receive it back.
		return key;
	}

	private Point computeTargetSize() {
		Point res=ViewUtils.getRealScreenSize(context);
		// Twice the longer screen side, capped by maxSize and then by the GL texture limit; a
		// 1080x1920 screen gives 3840, so the box becomes 2048.
		int targetSize = Math.min(Math.min(Math.max(res.x, res.y) * 2, maxSize), ViewUtils.getMaxTextureSize());
		return new Point(targetSize, targetSize);
	}

	@Override
	public final void destroyItem(ViewGroup collection, int position, Object view) {
		// The item object is the PageKey, so the holder is found by key equality.
		PageImageHolder holder=holders.remove(view);
		if (holder==null) {
			return;
		}
		holder.destroy();
		collection.removeView(holder.container);
	}

	@Override
	public final int getItemPosition(Object item)
	{
		PageKey key=(PageKey) item;
		log("getItemPosition:"+key);
		// A failed key is reported as changed only once, so the rebuilt page is not invalidated
		// again.
		if (invalidatedKeys.contains(key)) {
			log("Invalidating data for position="+key.position);
			invalidatedKeys.remove(key);
			return PagerAdapter.POSITION_NONE;
		}
		String path=urlLoader.getPageUrl(key.position+1);
		if (!Objects.equals(path, key.path)) {
			log("Invalidating position:" + key.position);
		}
		// A page whose loader path differs from its key, for example one that has just finished
		// downloading, is dropped and instantiated again with the new path.
		return (Objects.equals(path, key.path)) ?
				PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
	}


	@Override
	public final int getCount()
	{
		return this.pdfAsset.getNumberOfPages();
	}


	@Override
	public final boolean isViewFromObject(View view, Object o)
	{
		// Identity rather than equals, so that a view only matches the exact key instance that
		// instantiateItem created for it.
		return view.getTag(R.id.data)==o;
	}


	@Override
	public final void onFileReady(int position, String filepath)
	{
		log("onPDFAvailable:" + position + "=>" + filepath);
		// refresh
		notifyDataSetChanged();
	}


	@Override
	public void destroy() {
		// Clears the waiting render, detaches from the pager and releases every holder before
		// stopping the threads.
		if (pendingRender!=null) {
			retrievalHandler.removeCallbacks(pendingRender);
			pendingRender=null;
		}
		viewPager.removeOnPageChangeListener(this);
		for (PageImageHolder imageHolder : holders.values()) {
			imageHolder.destroy();
		}
		holders.clear();
		retrievalHandler.removeCallbacksAndMessages(null);
		// Quitting is posted rather than called directly, so a retrieval task that is already
		// running can finish first.
		retrievalHandler.post(new Runnable() {
			@Override
			public final void run() {
				retrievalThread.quit();
			}
		});
		renderHandler.removeCallbacksAndMessages(null);
		// The cache is released on the render thread, so it cannot close a page while a render is
		// still using it.
		renderHandler.post(new Runnable() {
			@Override
			public final void run() {
				pageCache.destroy();
			}
		});
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Cleans up on collection only if a render was ever scheduled and destroy has not cleared
		// it.
		if (pendingRender!=null) {
			destroy();
		}
	}


	@Override
	public final void onPageScrollStateChanged(int arg0)
	{
	}


	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}


	@Override
	public final void onPageSelected(int position)
	{
		currentPosition=position;
		final View view = ViewUtils.findViewByTag(viewPager, R.id.position, position);
		if (view==null) {
			return;
		}
		PageKey key= (PageKey) view.getTag(R.id.data);
		// clear the rendered bitmaps of the pages that are not selected
		for (PageImageHolder holder : holders.values()) {
			if (holder.container!=view) {
				holder.setSdBitmaps(null);
			}
		}
		int measuredWidth=view.getMeasuredWidth();
		// An unmeasured page is rendered later by the layout listener set up in instantiateItem.
		if (measuredWidth>0) {
			schedulePageRender(key, computeTargetSize());
		}
	}


	private void schedulePageRender(PageKey key, Point size)
	{
		// A page whose file is not yet available has no path and is not rendered.
		if (key.path==null) {
			return;
		}
		// Only the latest selection is rendered; a task that has not started yet is dropped.
		if (pendingRender!=null) {
			renderHandler.removeCallbacks(pendingRender);
		}
		pendingRender= new PageRenderTask(pageCache, this, size, key);
		renderHandler.post(pendingRender);
	}


	@Override
	public final void onPageRendered(final PageKey key, final Matrix matrix, final PageRenderTask.RenderedBitmap renderedBitmap)
	{
		log("onPdfRendered:" + key.position+", bitmap size="+renderedBitmap.bitmap.getWidth()+'x'+renderedBitmap.bitmap.getHeight()+", scale="+renderedBitmap.scale);
		// Called on the render thread, so the result is posted to the main thread, where holders
		// and their views are used.
		mainHandler.post(new Runnable() {
			@Override
			public final void run() {
				final PageImageHolder holder = holders.get(key);
				if (holder!=null) {
					// A render without a matrix is a fitted full-page render and goes to the
					// holder's SD bitmaps.
					if (matrix==null) {
						holder.setSdBitmaps(renderedBitmap);
					} else {
						holder.setHdBitmap(renderedBitmap.bitmap);
					}
				}
			}
		});
	}


	@Override
	public final void onRenderFailed(final PageKey pageKey)
	{
		// refresh
		mainHandler.post(new Runnable() {
			@Override
			public final void run() {
				// Shrinks the next render box and marks the page so that the pager rebuilds it and
				// renders it again.
				maxSize/=1.5;
				invalidatedKeys.add(pageKey);
				notifyDataSetChanged();
			}
		});
	}

	public interface PageRefreshListener {
		public void refresh();
	}
}
