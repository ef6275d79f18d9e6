/*
 * Shows a catalog PDF as a swipeable pager of page images, with a toggleable thumbnail grid,
 * overlay controls, a page slider with a thumbnail preview and a rating bar. onCreate reads the
 * catalog and service node ids from the Intent and builds the pager from the node's PdfAsset. It
 * then restores the page from saved instance state or, failing that, from a stored PdfShortcut for
 * the same node. onResume deletes that shortcut; onDestroy writes a new one holding the current
 * page and a PNG of its bitmap, unless onSaveInstanceState ran first. Viewing time is summed over
 * resume/pause periods and tracked with genre tags on destroy, and each selected page is also
 * tracked.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.customviews.LockableViewPager;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.GenreFormatter;
import com.ixdavel.ife.util.PdfCacheConfig;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;
import com.ixdavel.ife.welcome.shortcut.PdfShortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Activity for showing the pages of a PDF as images inside a ViewPager.
 */
public class PDFReaderActivity extends TrackedActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PdfThumbnailAdapter.OnPageClickListener, PdfPagerAdapter.PageRefreshListener {

	/**
	 * Keys for the Bundle written in onSaveInstanceState; each constant's name() is the key
	 * string.
	 */
	private enum SavedStateKey {
		Index,
		ShowGridView
	}

	private ServerDataProvider dataProvider;
	private ControlsAnimator controlsAnimator;
	private PageScrollListener pageScrollListener;
	private ViewPager viewPager;
	/**
	 * True from onSaveInstanceState until the next onResume; while true, onDestroy skips shortcut
	 * creation and tracking.
	 */
	private boolean saved;
	private long serviceNodeId;
	private long catalogNodeId;
	private RecyclerView gridView;
	/**
	 * Millisecond time of the last onResume; onPause resets it to zero so each period is added to
	 * viewingSeconds only once.
	 */
	private long resumedAt;
	private long viewingSeconds;
	private View thumbLayout;
	private TextView titleView;
	private TextView pageNumberView;
	private View bottomLayout;
	private ImageView thumbImage;
	private SeekBar pageSlider;
	private RatingBar ratingBar;
	/**
	 * Stays false until the pager adapter first calls refresh(); from then on, interactions
	 * schedule the controls to auto-hide.
	 */
	private boolean hideOnTap;
	private ShortcutDrawer shortcutDrawer;
	private ViewSwitcher viewSwitcher;
	private DrawerLayout drawerLayout;
	private ImageButton toggleButton;

	/**
	 * Height that keeps the bitmap's aspect ratio at the given width, computed in float and then
	 * truncated; e.g. a 1000x1400 bitmap at width 300 gives 300*1400/1000 = 420.
	 */
	public static int scaledHeight(Bitmap bitmap, int width) {
		return (int) ((float) width * bitmap.getHeight() / bitmap.getWidth());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityThemer.getInstance();
		ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal, 4);
		setContentView(R.layout.activity_pdf_reader);
		RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

		PdfCacheConfig.getPdfCacheMaxAge(this);
		dataProvider = ServerDataProvider.getInstance(this);

		serviceNodeId = getIntent().getLongExtra("service.node.id", 0L);
		catalogNodeId = getIntent().getLongExtra("catalog.node.id", 0L);

		new StringBuilder("onCreate pdfNodeId=").append(catalogNodeId);

		titleView = (TextView) findViewById(R.id.text_title);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
		pageSlider = (SeekBar) findViewById(R.id.page_slider);
		bottomLayout = findViewById(R.id.layout_bottom);
		thumbLayout = findViewById(R.id.layout_thumb);
		thumbImage = (ImageView) findViewById(R.id.image_thumb);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		pageNumberView = (TextView) findViewById(R.id.page_number);

		// The node comes from the provider's cache by id and supplies the title, the PDF asset and
		// the tracking names.
		final Node node = dataProvider.getNodeFromCache(catalogNodeId);

		titleView.setText(MediaUtils.findLocalizedItem(node.getPdf().getMetadata().getLocales(), this).getTitle());

		// The pager is built in code and becomes the ViewSwitcher's first child; toggleGridView
		// relies on a child count of 1 meaning the grid has not been inflated yet.
		viewPager = new LockableViewPager(this);

		// A JSONException while reading the asset gives null; the activity then finishes before
		// any adapter is set, which onDestroy checks for.
		final PdfAsset pdfAsset = loadPdfAsset(node);
		if (pdfAsset == null) {
			finish();
			return;
		}

		final PdfPagerAdapter pageAdapter = new PdfPagerAdapter(this, pdfAsset, dataProvider.getCachedContext().currentMediaUrl(), viewPager, this);
		viewPager.setAdapter(pageAdapter);

		// Slider progress is the zero-based page index, so 12 pages give a range of 0 to 11.
		final int maxProgress = pageAdapter.getCount() - 1;
		pageSlider.setMax(maxProgress);

		viewPager.setKeepScreenOn(true);
		viewPager.addOnPageChangeListener(this);
		viewSwitcher.addView(viewPager);

		// Animator to toggle visibility of items (and show them on tap)
		List<ControlsAnimator.AnimatedView> animatedViews = new ArrayList<>();
		animatedViews.add(new ControlsAnimator.AnimatedView(findViewById(R.id.layout_top), ControlsAnimator.AnimationBehaviour.SlideInFromTop));
		animatedViews.add(new ControlsAnimator.AnimatedView(bottomLayout, ControlsAnimator.AnimationBehaviour.SlideInFromBottom));
		animatedViews.add(new ControlsAnimator.AnimatedView(pageNumberView, ControlsAnimator.AnimationBehaviour.FadeIn));
		controlsAnimator = new ControlsAnimator(animatedViews);

		if (savedInstanceState != null) {
			// -1 marks a missing index, which restoreState ignores.
			int key = savedInstanceState.getInt(SavedStateKey.Index.name(), -1);
			boolean restoreGrid = savedInstanceState.getBoolean(SavedStateKey.ShowGridView.name());
			restoreState(key, restoreGrid);
			// we need to nullify savedInstance
			savedInstanceState.remove(SavedStateKey.Index.name());
			savedInstanceState.remove(SavedStateKey.ShowGridView.name());
			checkDeleteShortcut();
		} else {
			// only restore state from shortcuts if is no savedState available
			PdfShortcut shortcut = ShortcutManager.getShortcut(this, PdfShortcut.class);
			if (shortcut != null && shortcut.catalogNodeId == node.getId()) {
				restoreState(shortcut.position, false);
			}
		}
		// Calling it by hand sets up the slider, the page number, the page-URL loading and the
		// tracking event for the first page.
		if (viewPager.getCurrentItem() == 0) {
			//onPageSelected is not called in this case
			onPageSelected(0);
		}

		// disable auto hide controls when user is rating this item
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hideOnTap) {
					controlsAnimator.scheduleAutoHide();
				}
				return false;
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			// Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED, so the shortcuts drawer cannot
			// be swiped open here.
			drawerLayout.setDrawerLockMode(1, drawerLayout.findViewById(R.id.shortcuts_list));
			shortcutDrawer = new ShortcutDrawer(this, null);
			drawerLayout.setDrawerListener(shortcutDrawer);
		}

		toggleButton = (ImageButton) findViewById(R.id.button_toggle_display);
		toggleButton.setOnClickListener(this);


		pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Reset to -1 when a drag starts, so the first move always loads a preview; repeated
			// reports of the same progress are skipped.
			private int lastProgress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The pager only jumps when the finger is released; during the drag, only the
				// preview and page number change.
				viewPager.setCurrentItem(seekBar.getProgress());
				controlsAnimator.hideView(thumbLayout, ControlsAnimator.AnimationBehaviour.FadeIn);
				if (hideOnTap) {
					controlsAnimator.scheduleAutoHide();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				lastProgress = -1;
				controlsAnimator.showView(thumbLayout, ControlsAnimator.AnimationBehaviour.FadeIn);
				controlsAnimator.showViews(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Programmatic changes, such as setProgress in onPageSelected, do not trigger a
				// preview load.
				if (!fromUser || progress == lastProgress) {
					return;
				}
				// Cancelling the pending request stops an older, slower thumbnail from overwriting
				// a newer one; thumbnail pages are 1-based, hence progress + 1.
				Picasso.with(PDFReaderActivity.this).cancelRequest(thumbImage);
				Picasso.with(PDFReaderActivity.this)
						.load(MediaUtils.getThumbnailUrl(dataProvider.getCachedContext().currentMediaUrl(), loadPdfAsset(node), progress + 1, thumbImage.getMeasuredWidth()))
						.priority(Picasso.Priority.HIGH).into(thumbImage);
				updatePageNumber(progress);
				lastProgress = progress;
			}
		});

		// Tells the calling WelcomeActivity which shortcut class this screen produces;
		// onPageSelected sets the same result again.
		setResult(Activity.RESULT_OK, new Intent().putExtra(WelcomeActivity.IntentExtra.ShortcutClass.name(), PdfShortcut.class));
	}

	/**
	 * Returns null instead of propagating a JSONException; every caller finishes the activity on
	 * null.
	 */
	private static PdfAsset loadPdfAsset(Node node) {
		try {
			PdfAsset pdfAsset = MediaUtils.getPdfAsset(node);
			return pdfAsset;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A negative index leaves the pager where it is. The grid toggle waits for the first layout
	 * pass, and the listener removes itself so later layouts do not flip the view back and forth.
	 */
	private void restoreState(int saveIndex, boolean showGrid) {
		new StringBuilder("restoreState:").append(saveIndex).append("/").append(showGrid);
		if (saveIndex >= 0) {
			viewPager.setCurrentItem(saveIndex);
		}
		if (showGrid) {
			final View content = findViewById(R.id.content);
			content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					findViewById(R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
					toggleGridView();
				}
			});
		}
	}

	@Override
	protected final String[] getDisplayTags() {
		// The display tags are built from both node ids.
		return getDetailLabels(catalogNodeId, serviceNodeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumedAt = System.currentTimeMillis();
		// Any shortcut for this node is dropped on each resume; onDestroy writes a fresh one with
		// the final page.
		checkDeleteShortcut();
		// back in the foreground, so a later destroy is a real exit again
		saved = false;
		if (PdfCacheConfig.getPdfCacheMaxAge(this) > 0) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Integer division truncates each period to whole seconds; a 2.9 s period adds 2.
		viewingSeconds += (System.currentTimeMillis() - resumedAt) / 1000;
		// this period is counted; onDestroy only adds a period still running
		resumedAt = 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new StringBuilder("onSaveInstanceState:").append(viewPager.getCurrentItem());
		outState.putInt(SavedStateKey.Index.name(), viewPager.getCurrentItem());
		// Before the grid is first inflated, gridView is null and the current view is the pager,
		// so false is stored.
		outState.putBoolean(SavedStateKey.ShowGridView.name(), viewSwitcher.getCurrentView() == gridView);
		saved = true;
	}

	/**
	 * Turns a zero-based index into "n / total" using the app's locale; index 0 of 12 pages shows
	 * "1 / 12".
	 */
	private void updatePageNumber(int current) {
		int max = viewPager.getAdapter().getCount();
		pageNumberView.setText(String.format(LocaleHelper.getLocale(this), "%d / %d", current + 1, max));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A PDF whose asset could not be read finished in onCreate, before the pager had an adapter.
		if (viewPager.getAdapter() == null) {
			return;
		}
		// finalize any incomplete viewing session
		if (resumedAt > 0) {
			// resumedAt is non-zero here only if destruction came without a preceding onPause.
			viewingSeconds += Math.abs((System.currentTimeMillis() - resumedAt) / 1000);
		}
		if (!saved) {
			new StringBuilder("createShortcut pdfNodeId=").append(catalogNodeId);
			PdfShortcut shortcut = null;
			// With no pages, no shortcut is saved, but the viewing time is still tracked below.
			if (viewPager.getAdapter().getCount() == 0) {
				// no pages, nothing to resume
			} else {
				// The current page bitmap is written to a fixed file name in the "shortcut" cache
				// directory, so each new shortcut overwrites the previous image; if there is no
				// bitmap or saving fails, the shortcut gets an empty path.
				Bitmap bitmap = ((PdfPagerAdapter) viewPager.getAdapter()).getCurrentBitmap();
				File bitmapFile = null;
				if (bitmap != null) {
					File cacheDirectory = CacheManager.getOrCreateCacheDir(this, "shortcut");
					File f = new File(cacheDirectory, "pdfshortcut.png");
					f.getParentFile().mkdirs();
					if (CacheManager.saveBitmap(f, bitmap, Bitmap.CompressFormat.PNG)) {
						bitmapFile = f;
					}
				}
				if (bitmapFile == null) {
					shortcut = new PdfShortcut(serviceNodeId, catalogNodeId, viewPager.getCurrentItem(), "");
				} else {
					shortcut = new PdfShortcut(serviceNodeId, catalogNodeId, viewPager.getCurrentItem(), bitmapFile.getAbsolutePath());
				}
			}
			if (shortcut != null) {
				ShortcutManager.saveShortcut(this, shortcut);
			}
			// The tracked value is the total viewing seconds, tagged with the node's genres joined
			// by ", ".
			Node node = dataProvider.getNodeFromCache(catalogNodeId);
			if (node != null) {
				AbstractMap.SimpleEntry<EventTracker.TagKey, String> genreTag =
						new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Genre, GenreFormatter.joinGenreNames(", ", node.getPdf().getGenres(), this));
				trackEventWithTags(EventTracker.EventCategory.PDFContent, EventTracker.EventAction.Play, node.getContent().getMetadata().getUsualName(), viewingSeconds, genreTag);
			}
		}
		// Runs whether or not state was saved; the cast requires the pager adapter to implement
		// Destroyable.
		Destroyable pageAdapter = (Destroyable) viewPager.getAdapter();
		pageAdapter.destroy();
		if (shortcutDrawer != null) {
			shortcutDrawer.destroy();
		}
	}

	/**
	 * Shortcuts belonging to other PDFs are left untouched; only one for this catalog node is
	 * deleted.
	 */
	private void checkDeleteShortcut() {
		new StringBuilder("checkDeleteShortcut pdfNodeId=").append(catalogNodeId);
		PdfShortcut shortcut = ShortcutManager.getShortcut(this, PdfShortcut.class);
		if (shortcut != null && shortcut.catalogNodeId == catalogNodeId) {
			ShortcutManager.deleteShortcut(this, shortcut);
		}
	}

	@Override
	public void onClick(View v) {
		new StringBuilder("onClick:").append(v.getId());
		// Auto-hide is only scheduled while the pager is visible; in the grid the controls stay
		// shown.
		if (viewSwitcher.getCurrentView() == viewPager) {
			controlsAnimator.scheduleAutoHide();
		}
		// Only the toggle button is registered with this listener; any other id throws.
		if (v.getId() != R.id.button_toggle_display) {
			throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
		}
		toggleGridView();
	}

	/**
	 * The first call inflates a RecyclerView as the switcher's second child, showing a
	 * LoadingPageAdapter list. It then loads page 1's thumbnail to learn the page aspect ratio,
	 * and on success swaps in a GridLayoutManager and a PdfThumbnailAdapter sized from it. Later
	 * calls only switch between the two children.
	 */
	private void toggleGridView() {
		SavedStateKey.ShowGridView.name();
		// First view to show controls is viewpager. then recyclerview
		if (viewSwitcher.getChildCount() == 1) {
			LayoutInflater.from(this).inflate(R.layout.recyclerview_simple, viewSwitcher, true);
			gridView = (RecyclerView) findViewById(R.id.recyclerview);
			gridView.setLayoutManager(new LinearLayoutManager(this));
			gridView.setAdapter(new LoadingPageAdapter(this));

			final String mediaUrl = dataProvider.getCachedContext().currentMediaUrl();
			final PdfAsset pdfAsset = loadPdfAsset(ServerDataProvider.getInstance(this).getNodeFromCache(catalogNodeId));
			if (pdfAsset == null) {
				finish();
				return;
			}
			Point screenSize = ViewUtils.getScreenSize(this);
			int gridHorizontalInnerMargin = gridView.getPaddingLeft() + gridView.getPaddingRight();
			final int totalSpace = screenSize.x - gridHorizontalInnerMargin;
			int margin = getResources().getDimensionPixelSize(R.dimen.pdf_preview_image_horizontal_margin);
			int minWidth = getResources().getDimensionPixelSize(R.dimen.pdf_grid_item_image_minwidth);
			// Columns are as many minimum-width items plus margins as fit; e.g. totalSpace 1000,
			// minWidth 200 and margin 10 give 1000/220 = 4 columns and items 1000/4 - 20 = 230 px
			// wide.
			final int columns = totalSpace / (minWidth + 2 * margin);
			final int gridItemWidth = totalSpace / columns - margin * 2;

			Target thumbnailTarget= new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// Every grid cell uses the height derived from page 1's aspect ratio.
					final int height = scaledHeight(bitmap, gridItemWidth);
					GridLayoutManager layoutManager = new GridLayoutManager(PDFReaderActivity.this, columns, GridLayoutManager.VERTICAL, false);
					gridView.setLayoutManager(layoutManager);
					gridView.setAdapter(new PdfThumbnailAdapter(PDFReaderActivity.this, pdfAsset, mediaUrl, PDFReaderActivity.this, height, gridItemWidth));
					pageScrollListener = new PageScrollListener(gridView);
					// The grid opens scrolled to the page currently shown in the pager.
					pageScrollListener.scrollToPage(viewPager.getCurrentItem());
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {

				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			};
			// keeps the target referenced while Picasso loads
			gridView.setTag(R.id.target, thumbnailTarget);
			Picasso.with(this)
					.load(MediaUtils.getThumbnailUrl(mediaUrl, pdfAsset, 1, gridItemWidth))
					.priority(Picasso.Priority.HIGH)
					.into(thumbnailTarget);

		}
		// With exactly two children, showNext alternates between the pager and the grid.
		viewSwitcher.showNext();

		if (viewSwitcher.getCurrentView() == viewPager) {
			// Back in the pager, the bottom bar and page number return, and the rating listener is
			// reinstalled with a check that the pager is still showing.
			controlsAnimator.showView(bottomLayout, ControlsAnimator.AnimationBehaviour.SlideInFromBottom);
			controlsAnimator.showView(pageNumberView, ControlsAnimator.AnimationBehaviour.FadeIn);
			if (hideOnTap) {
				controlsAnimator.scheduleAutoHide();
			}
			toggleButton.setImageLevel(0);
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (viewSwitcher.getCurrentView() == viewPager && hideOnTap) {
						controlsAnimator.scheduleAutoHide();
					}
					return false;
				}
			});
		} else {
			// In the grid, all controls are shown and then the slider bar and page number are
			// hidden. Removing the rating listener stops rating from scheduling auto-hide.
			// pageScrollListener exists only after the first thumbnail has loaded.
			controlsAnimator.showViews(true);
			controlsAnimator.hideView(bottomLayout, ControlsAnimator.AnimationBehaviour.SlideInFromBottom);
			controlsAnimator.hideView(pageNumberView, ControlsAnimator.AnimationBehaviour.FadeIn);
			toggleButton.setImageLevel(1);
			ratingBar.setOnTouchListener(null);
			if (pageScrollListener != null) {
				pageScrollListener.scrollToPage(viewPager.getCurrentItem());
			}
		}

	}

	@Override
	public final void onPageSelected(int position) {
		// Pager positions are zero-based and page URLs one-based. When page's URL is not loaded
		// yet, urlLoader retrieves the step returned by stepOf(page).
		PdfPagerAdapter adapter = (PdfPagerAdapter) viewPager.getAdapter();
		int page = position + 1;
		if (adapter.urlLoader.getPageUrl(page) == null) {
			adapter.urlLoader.retrieveStep(adapter.urlLoader.stepOf(page));
		}
		pageSlider.setProgress(position);
		updatePageNumber(position);
		String usualName = ServerDataProvider.getInstance(this).getNodeFromCache(catalogNodeId).getContent().getMetadata().getUsualName();
		// The event value is the one-based page number.
		trackEvent(EventTracker.EventCategory.PDFContent, EventTracker.EventAction.WatchPage, usualName, (long) page);
		setResult(Activity.RESULT_OK, new Intent().putExtra(WelcomeActivity.IntentExtra.ShortcutClass.name(), PdfShortcut.class));
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * Grid pages are one-based and pager items zero-based, so page 3 selects item 2 before
	 * switching back to the pager.
	 */
	@Override
	public final void onPageClick(int page) {
		// to view pager
		viewPager.setCurrentItem(page - 1);
		toggleGridView();
	}

	@Override
	public final void refresh() {
		controlsAnimator.toggle();
		hideOnTap = true;
	}
}
