/*
 * Shows a PDF in a swipeable pager with overlay controls, a page slider with a thumbnail preview,
 * and a thumbnail grid built on first use, all swapped inside one ViewSwitcher. onCreate and
 * onNewIntent build a fresh pager with setupPager and then call loadContent, which reads the ids
 * and media URL from the intent and sizes the slider. A saved Bundle or a stored PdfShortcut for
 * the same catalog node then picks the starting page. In onDestroy, stateSaved decides whether to
 * save a resume shortcut, report viewing time and exit the process.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.ixdavel.ife.catalog.player.pdf.ControlsAnimator.AnimatedView;
import com.ixdavel.ife.catalog.player.pdf.ControlsAnimator.AnimationBehaviour;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.GenreFormatter;
import com.ixdavel.ife.util.MediaUtils;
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

public class PDFReaderActivityLegacy extends TrackedActivity
		implements View.OnClickListener, PdfThumbnailAdapter.OnPageClickListener,
		           PdfReaderView.PageEventListener {
	
	private static final String logTag = PDFReaderActivityLegacy.class.getSimpleName();
	
	// view fields
	private ViewSwitcher viewSwitcher;
	/**
	 * Stays null until the first toggleGridView call inflates it as the second child of
	 * viewSwitcher.
	 */
	private RecyclerView gridView;
	private PdfReaderView pager;
	private TextView titleView;
	private SeekBar pageSlider;
	private View bottomLayout;
	private View thumbLayout;
	private ImageView thumbImage;
	private RatingBar ratingBar;
	private TextView pageNumberView;
	private ImageButton toggleButton;
	private DrawerLayout drawerLayout;
	
	// resources & helpers
	private PdfAsset pdfAsset;
	private PdfPageAdapter pageAdapter;
	private ShortcutDrawer drawerHelper;
	
	// lifecycle state
	private long resumedAt;
	/**
	 * True between onSaveInstanceState and the next onResume; in that window onDestroy skips the
	 * shortcut, tracking and process exit.
	 */
	private boolean stateSaved;
	/**
	 * Holds whole seconds, not milliseconds: each span is divided by 1000 before it is added.
	 */
	private long viewingMillis;
	
	// pager controls
	private int pageStep;
	/**
	 * Set by the first tap; until then, controls are never scheduled to auto-hide.
	 */
	private boolean userInteracted;
	private ControlsAnimator controlsAnimator;
	private PageScrollListener gridScroller;
	
	// content data
	private long serviceNodeId;
	private long catalogNodeId;
	private String mediaUrl;
	
	/**
	 * The enum's name() is used as the intent extra key for the media URL.
	 */
	public enum IntentExtra { MediaUrl }
	/**
	 * The names of these constants are the Bundle keys for the shown page and for whether the grid
	 * is visible.
	 */
	private enum StateKey { Index, ShowGridView }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		
		// init content view
		ActivityThemer.getInstance();
		ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal, 4);
		setContentView(R.layout.activity_pdf_reader);
		RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));
		
		PdfCacheConfig.getPdfCacheMaxAge(this);
		
		// Init view and data fields
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
		titleView = (TextView) findViewById(R.id.text_title);
		pageSlider = (SeekBar) findViewById(R.id.page_slider);
		bottomLayout = findViewById(R.id.layout_bottom);
		thumbLayout = findViewById(R.id.layout_thumb);
		thumbImage = (ImageView) findViewById(R.id.image_thumb);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		pageNumberView = (TextView) findViewById(R.id.page_number);
		
		setupPager();
		
		List<AnimatedView> overlayViews = new ArrayList<AnimatedView>();
		overlayViews.add(new AnimatedView(findViewById(R.id.layout_top), AnimationBehaviour.SlideInFromTop));
		overlayViews.add(new AnimatedView(bottomLayout, AnimationBehaviour.SlideInFromBottom));
		overlayViews.add(new AnimatedView(pageNumberView, AnimationBehaviour.FadeIn));
		controlsAnimator = new ControlsAnimator(overlayViews);
		
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (userInteracted)
					controlsAnimator.scheduleAutoHide();
				return false;
			}
		});
		
		// Setup left menu:
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		// The drawer layout may be absent from the inflated layout, so the shortcut drawer is only
		// set up when it exists.
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(1, /* Lock mode */
					drawerLayout.findViewById(R.id.shortcuts_list));
			// Set up the menu:
			drawerHelper = new ShortcutDrawer(this, null);
			drawerLayout.setDrawerListener(drawerHelper);
		}
		
		loadContent();
		
		// Saved state wins over a stored shortcut; updateShortcut then deletes this node's
		// shortcut so it is not reused.
		if (savedInstanceState != null && savedInstanceState.containsKey(StateKey.Index.name())) {
			int page = savedInstanceState.getInt(StateKey.Index.name(), -1);
			boolean showGridView = savedInstanceState.getBoolean(StateKey.ShowGridView.name());
			restoreState(page, showGridView);
			savedInstanceState.remove(StateKey.Index.name());
			savedInstanceState.remove(StateKey.ShowGridView.name());
			
			updateShortcut();
		}
		else {
			PdfShortcut shortcut = ShortcutManager.getShortcut(this, PdfShortcut.class);
			
			// A stored shortcut only restores its position when it belongs to the node just
			// loaded, and it always opens in pager mode.
			if (shortcut != null && shortcut.catalogNodeId == catalogNodeId)
				restoreState(shortcut.position, false);
		}
		
		// Returns the PdfShortcut class to the caller as the result; onPageChanged sets the same
		// result again.
		setResult(RESULT_OK, new Intent().putExtra(WelcomeActivity.IntentExtra.ShortcutClass.name(), PdfShortcut.class));
	}
	
	@Override
	protected final String[] getDisplayTags() {
		return getDetailLabels(Long.valueOf(catalogNodeId), Long.valueOf(serviceNodeId));
	}
	
	private void setupPager() {
		// On onNewIntent the old pager still exists, so its adapter is released before it is
		// replaced.
		if (pager != null) {
			PdfPageAdapter adapter = (PdfPageAdapter) pager.getAdapter();
			adapter.release();
		}
		pager = new PdfReaderView(this, this);
		pager.setKeepScreenOn(true);
		pager.setTag("content");
		toggleButton = (ImageButton) findViewById(R.id.button_toggle_display);
		toggleButton.setOnClickListener(this);
		
		// Removing all views also drops a previously inflated grid, so the next toggleGridView
		// builds it again because only one child is left.
		viewSwitcher.removeAllViews();
		viewSwitcher.addView(pager);
		
		pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Reset to -1 when a drag starts, so the first move always loads a thumbnail, even for
			// the page already shown.
			int lastIndex;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Uses the same rounding as onProgressChanged, so the pager lands on the page
				// whose thumbnail was last previewed.
				pager.setDisplayedViewIndex((seekBar.getProgress() + pageStep / 2) / pageStep);
				controlsAnimator.hideView(thumbLayout, AnimationBehaviour.FadeIn);
				if (userInteracted)
					controlsAnimator.scheduleAutoHide();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				lastIndex = -1;
				controlsAnimator.showView(thumbLayout, AnimationBehaviour.FadeIn);
				controlsAnimator.showViews(true);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress set in code by onPageChanged is ignored here; only drags update the
				// preview.
				if (!fromUser)
					return;
				
				int index = (progress + pageStep / 2) / pageStep;
				
				if (index == lastIndex)
					return;
				
				updatePageLabel(index);
				
				// Load thumbnail:
				Picasso.with(PDFReaderActivityLegacy.this).cancelRequest(thumbImage);
				// Thumbnail page numbers are 1-based, hence index + 1; the request is sized to the
				// preview's measured width.
				Picasso.with(PDFReaderActivityLegacy.this).load(MediaUtils.getThumbnailUrl(mediaUrl, pdfAsset, index + 1, thumbImage.getMeasuredWidth()))
						.priority(Picasso.Priority.HIGH).into(thumbImage);
				
				lastIndex = index;
			}
		});
	}
	
	private void restoreState(int page, boolean gridView) {
		new StringBuilder("restoreState:").append(page).append("/").append(gridView);
		// A negative page, the default when the key is absent, leaves the pager where it is.
		if (page >= 0)
			pager.setDisplayedViewIndex(page);
		
		if (gridView) {
			// Wait for the next layout pass, so that the pager is laid out first:
			findViewById(R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					findViewById(R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
					toggleGridView();
				}
			});
		}
		updatePageLabel(page);
	}
	
	private void loadContent() {
		// Both ids default to 0 when the extras are missing.
		serviceNodeId = getIntent().getLongExtra("service.node.id", 0);
		catalogNodeId = getIntent().getLongExtra("catalog.node.id", 0);
		Node node = ServerDataProvider.getInstance(this).getNodeFromCache(catalogNodeId);
		try {
			// If the asset JSON cannot be parsed, the activity finishes and pageAdapter stays
			// null.
			this.pdfAsset = MediaUtils.getPdfAsset(node);
		} catch (JSONException ex) {
			finish();
			return;
		}
		titleView.setText(MediaUtils.findLocalizedItem(node.getPdf().getMetadata().getLocales(), this).getTitle());
		mediaUrl = getIntent().getStringExtra(IntentExtra.MediaUrl.name());
		
			pageAdapter = new PdfPageAdapter(this, pdfAsset, mediaUrl);
			pager.setAdapter(pageAdapter);
		// Example: 5 pages gives steps 4, so pageStep = ceil(10/4)*2 = 6 and the slider max is 24;
		// from 11 pages up, pageStep is 2. steps * pageStep is always at least 20, so even short
		// documents get a slider with enough travel.
		int steps = Math.max(pageAdapter.getCount() - 1, 1);
		pageStep = ((steps + 10 - 1) / steps) * 2;
		pageSlider.setMax((pageAdapter.getCount() - 1) * pageStep);
		updatePageLabel(0);
		// Page 0 is about to be shown, so the next page is fetched ahead; onPageChanged keeps
		// prefetching index + 1 in the same way.
		pageAdapter.prefetchPage(1);
		resumedAt = System.currentTimeMillis();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent first lets loadContent read the new ids and URL.
		setIntent(intent);
		setupPager();
		loadContent();
		
		// Load the new shortcut:
		PdfShortcut shortcut = ShortcutManager.getShortcut(this, PdfShortcut.class);
		
		if (shortcut != null && shortcut.catalogNodeId == catalogNodeId)
			restoreState(shortcut.position, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumedAt = System.currentTimeMillis();
		stateSaved = false;
		// The reader is open again, so any stored shortcut for this node is removed; it is written
		// again when the activity is destroyed without saved state.
		updateShortcut();
		
		if (PdfCacheConfig.getPdfCacheMaxAge(this) > 0)
			finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Time is stored in whole seconds; for example, a 90,500 ms span adds 90.
		viewingMillis += (System.currentTimeMillis() - resumedAt) / 1000;
		resumedAt = 0;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new StringBuilder("onSaveInstanceState:").append(pager.getDisplayedViewIndex());
		outState.putInt(StateKey.Index.name(), pager.getDisplayedViewIndex());
		// Compares against the current child, so a grid that was never inflated (null) always
		// saves false.
		outState.putBoolean(StateKey.ShowGridView.name(), viewSwitcher.getCurrentView() == gridView);
		stateSaved = true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState.containsKey(StateKey.Index.name())) {
			int page = savedInstanceState.getInt(StateKey.Index.name(), -1);
			boolean showGridView = savedInstanceState.getBoolean(StateKey.ShowGridView.name());
			restoreState(page, showGridView);
			// The keys are removed after use, so a later check for them on this Bundle finds
			// nothing and the restore runs only once.
			savedInstanceState.remove(StateKey.Index.name());
			savedInstanceState.remove(StateKey.ShowGridView.name());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// No saved state means the activity is really closing, not being recreated, so it records
		// where the reader stopped.
		if (!stateSaved) {
			File file = null;
			// Capture the pager to use as the shortcut icon:
			Bitmap bitmap = null;
			// The screenshot is taken only when the pager has pages; otherwise the shortcut gets
			// an empty icon path.
			if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0)
				bitmap = ViewUtils
									 .captureViewBitmap(pager, getResources().getDisplayMetrics().density);
			if (bitmap != null) {
				// The crop uses the longer screen side as width and the shorter as height; for
				// example, a 1080x1920 screen crops to 1920x1080, centred.
				bitmap = new CropTransformation(Math.max(ViewUtils.getScreenSize(this).x, ViewUtils.getScreenSize(this).y),
						Math.min(ViewUtils.getScreenSize(this).x, ViewUtils.getScreenSize(this).y), CropTransformation.CropType.CenterCrop).transform(bitmap);
				file = new File(CacheManager.getOrCreateCacheDir(this, "shortcut"), "pdfshortcut.png");
				file.getParentFile().mkdirs();
				// If the PNG cannot be written, file is reset to null, so the shortcut falls back
				// to an empty icon path.
				if (!CacheManager.saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG)) {
					file = null;
				}
			}
			
			ShortcutManager.saveShortcut(this, file == null ?
					new PdfShortcut(serviceNodeId, catalogNodeId, pager.getDisplayedViewIndex(), "")
					: new PdfShortcut(serviceNodeId, catalogNodeId, pager.getDisplayedViewIndex(), file.getAbsolutePath()));
			
			// If onPause has not run yet, the span that is still open is added here.
			if (resumedAt > 0) {
				viewingMillis += Math.abs((System.currentTimeMillis() - resumedAt) / 1000);
			}
			
			Node node = ServerDataProvider.getInstance(this).getNodeFromCache(catalogNodeId);
			AbstractMap.SimpleEntry<EventTracker.TagKey, String> tag = new AbstractMap.SimpleEntry<EventTracker.TagKey, String>(EventTracker.TagKey.Genre, GenreFormatter.joinGenreNames(", ", node.getPdf().getGenres(), this));
			// Reports a Play event with the accumulated seconds as its value and the genre names,
			// joined by commas, as a tag.
			trackEventWithTags(EventTracker.EventCategory.PDFContent, EventTracker.EventAction.Play, node.getContent().getMetadata().getUsualName(), viewingMillis, tag);
		}
		
		if (drawerHelper != null)
			drawerHelper.destroy();
		
		// The process exit runs after the drawer cleanup and only on a real close, never during a
		// configuration change.
		if (!stateSaved)
			System.exit(0);
	}
	
	private void updateShortcut() {
		PdfShortcut shortcut = ShortcutManager.getShortcut(this, PdfShortcut.class);
		if (shortcut != null && shortcut.catalogNodeId == catalogNodeId)
			ShortcutManager.deleteShortcut(this, shortcut);
	}
	
	@Override
	public void onTap() {
		// From now on, control interactions schedule auto-hide.
		userInteracted = true;
		// Toggle the overlay controls:
		updatePageLabel(pager.getDisplayedViewIndex());
		controlsAnimator.toggle();
	}
	
	@Override
	public void onPageChanged(int index) {
		updatePageLabel(index);
		// Setting progress from code is ignored by the slider listener, because fromUser is false.
		pageSlider.setProgress(index * pageStep);
		pageAdapter.prefetchPage(index + 1);
		trackEventWithTags(
				EventTracker.EventCategory.PDFContent, EventTracker.EventAction.WatchPage,
				ServerDataProvider.getInstance(this).getNodeFromCache(catalogNodeId).getContent().getMetadata().getUsualName(), (long) index + 1);
		setResult(RESULT_OK, new Intent().putExtra(WelcomeActivity.IntentExtra.ShortcutClass.name(), PdfShortcut.class));
	}
	
	private void updatePageLabel(int index) {
		// Example: index 0 of a 12-page document shows "1 / 12", using digits for the app's
		// locale.
		pageNumberView.setText(String.format(LocaleHelper.getLocale(this), "%d / %d", index + 1, pageAdapter.getCount()));
	}
	
	@Override
	public void onClick(View view) {
		new StringBuilder("onClick:").append(view.getId());
		// Clicks while the pager is showing restart the overlay's auto-hide timer.
		if (viewSwitcher.getCurrentView() == pager)
			controlsAnimator.scheduleAutoHide();
		
		// Only the toggle button registers this listener, so any other id throws.
		if (view.getId() != R.id.button_toggle_display)
			throw new IllegalArgumentException("Unknown view clicked:" + view.getId());
		
		toggleGridView();
	}
	
	private void toggleGridView() {
		StateKey.ShowGridView.name();
		// A single child means the grid has not been built yet; it is inflated into the switcher
		// as the second child.
		if (viewSwitcher.getChildCount() == 1) {
			LayoutInflater.from(this).inflate(R.layout.recyclerview_simple, viewSwitcher, true);
			gridView = (RecyclerView) findViewById(R.id.recyclerview);
			
			gridView.setLayoutManager(new LinearLayoutManager(this));
			// Until the first thumbnail arrives, the list shows only the loading spinner.
			gridView.setAdapter(new LoadingPageAdapter(this));
			
			int gridWidth = ViewUtils.getScreenSize(this).x - gridView.getPaddingLeft() - gridView.getPaddingRight();
			int extraMargin = getResources().getDimensionPixelSize(R.dimen.pdf_preview_image_horizontal_margin) * 2;
			int minColumnWidth = getResources().getDimensionPixelSize(R.dimen.pdf_grid_item_image_minwidth);
			// Example: gridWidth 1080, min width 200 and margin 20 per side give columns =
			// 1080/240 = 4 and thumbWidth = 270 - 40 = 230.
			final int columns = gridWidth / (minColumnWidth + extraMargin);
			final int thumbWidth = gridWidth / columns - extraMargin;
			
			final Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// Page 1's bitmap fixes the row height for every thumbnail, using its
					// proportions at thumbWidth.
					int thumbHeight = PDFReaderActivity.scaledHeight(bitmap, thumbWidth);
					GridLayoutManager layoutManager = new GridLayoutManager(PDFReaderActivityLegacy.this, columns, LinearLayoutManager.VERTICAL, false);
					gridView.setLayoutManager(layoutManager);
					gridView.setAdapter(new PdfThumbnailAdapter(PDFReaderActivityLegacy.this, pdfAsset, mediaUrl, PDFReaderActivityLegacy.this, thumbHeight, thumbWidth));
					gridScroller = new PageScrollListener(gridView);
					// Once the real adapter is in place, the grid jumps to the page the pager is
					// showing.
					gridScroller.scrollToPage(pager.getDisplayedViewIndex());
				}
				
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}
				
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			
			// Picasso keeps only a weak reference to a Target, so storing it as a view tag keeps
			// it from being collected before the bitmap loads.
			gridView.setTag(R.id.target, target);
			Picasso.with(PDFReaderActivityLegacy.this).load(MediaUtils.getThumbnailUrl(mediaUrl, pdfAsset, 1, thumbWidth))
					.priority(Picasso.Priority.HIGH).into(target);
		}
		// With two children, showNext alternates between pager and grid.
		viewSwitcher.showNext();
		if (viewSwitcher.getCurrentView() == pager) {
			controlsAnimator.showView(bottomLayout, AnimationBehaviour.SlideInFromBottom);
			controlsAnimator.showView(pageNumberView, AnimationBehaviour.FadeIn);
			if (userInteracted)
				controlsAnimator.scheduleAutoHide();
			
			toggleButton.setImageResource(R.drawable.btn_gallery_pdf_off);
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The current view is checked again because this listener can fire after a
					// later toggle.
					if (viewSwitcher.getCurrentView() == pager && userInteracted)
						controlsAnimator.scheduleAutoHide();
					return false;
				}
			});
		}
		else {
			controlsAnimator.showViews(true);
			// The grid keeps the top bar but hides the slider bar and page label.
			controlsAnimator.hideView(bottomLayout, AnimationBehaviour.SlideInFromBottom);
			controlsAnimator.hideView(pageNumberView, AnimationBehaviour.FadeIn);
			
			toggleButton.setImageResource(R.drawable.btn_list_pdf_off);
			ratingBar.setOnTouchListener(null);
			// gridScroller stays null until the first thumbnail loads, so an early toggle skips
			// the scroll.
			if (gridScroller != null)
				gridScroller.scrollToPage(pager.getDisplayedViewIndex());
		}
	}
	
	@Override
	public void onPageClick(int page) {
		// The grid reports 1-based page numbers, so it is converted to the pager's 0-based index.
		pager.setDisplayedViewIndex(page - 1);
		if (viewSwitcher.getCurrentView() != pager)
			toggleGridView();
	}
}
