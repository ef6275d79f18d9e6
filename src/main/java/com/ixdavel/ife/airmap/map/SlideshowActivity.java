/*
 * Shows a slideshow of map photos around the aircraft's current position, with the flight banner
 * and footer. When onResume finds a cached navigation summary, it starts polling positions. Each
 * non-empty position list starts a background load of images near the first position. The result
 * replaces the image list and starts the slideshow tick, which runs every 8 seconds on the same
 * timer and loads each image into a ViewSwitcher through Picasso. onPause cancels that timer,
 * which stops both polling and the slideshow, and cancels pending loads. Tapping the photos fades
 * the controls and toggles immersive system UI.
 */
package com.ixdavel.ife.airmap.map;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.MapImageDistanceComparator;
import com.ixdavel.ife.dataprovider.wrapper.ServerMapImageWrapper;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.ViewInsetsApplier;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

public class SlideshowActivity extends TrackedActivity implements PositionUpdateTask.PositionListener {

    private static final String TAG = SlideshowActivity.class.getSimpleName();

    public SlideshowActivity() {
    }

    @BindView(R.id.banner)
    TextView bannerView;

    @BindView(R.id.text_slideshow_owner)
    TextView textViewOwner;

    @BindView(R.id.image_no_flight_images)
    View bgNoFlightImages;

    @BindView(R.id.progress)
    View progressBar;

    @BindView(R.id.viewswitcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * One timer runs both position polling and the slideshow tick. Cancelling it stops both, which
     * is why stopFlightPolling also clears slideshowTask.
     */
    private Timer pollTimer;
    /**
     * Non-null while a slideshow tick is scheduled on the current pollTimer; onPostExecute checks
     * it so the slideshow is not scheduled twice.
     */
    private TimerTask slideshowTask;
    /**
     * The layout flags let content draw behind the system bars while the bars stay visible.
     */
    private final int visibleUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Built on visibleUiFlags, so toggling between the two hides or shows the bars without
     * changing the layout.
     */
    @SuppressLint("InlinedApi")
    private final int hiddenUiFlags = visibleUiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * Replaced as a whole by onPostExecute; slideshow indices wrap around its size.
     */
    private final List<MapImage> images = new ArrayList<>();
    private ServerDataProvider dataProvider;
    private ShortcutDrawer drawerListener;

    /**
     * At most one pending load: cancelPendingLoads cancels it before a new one starts, and it is
     * nulled on completion or cancellation.
     */
    private AsyncTask<IGeoPoint, Void, List<MapImage>> imageLoadTask;
    private NavigationPanel bannerController;
    @BindView(R.id.miniminimap)
    View miniminimap;
    /**
     * The alpha of the first entry serves as the shown or hidden state for all of them.
     */
    private final List<View> fadeViews = new ArrayList<>();
    private ValueAnimator fadeAnimator;

    @BindView(R.id.text_slideshow_title)
    TextView textSlideshowTitle;
    /**
     * -1 when the intent carries no node id.
     */
    private long nodeId;
    private ViewInsetsApplier paddingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isLargescreen = getResources().getBoolean(R.bool.large_screen);

        ActivityThemer.getInstance().applyTheme(this, ActivityThemer.ThemeMode.Normal, isLargescreen ? 0 : 4);
        setContentView(R.layout.activity_slideshow);
        ButterKnife.bind(this);
        // Starts with the bars visible; onViewSwitcherClick switches between the two flag sets.
        findViewById(R.id.content).setSystemUiVisibility(visibleUiFlags);
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));


        // The drawer exists only in some layouts, so the shortcut drawer is wired only when it was
        // bound.
        if (drawer != null) {
            this.drawerListener = new ShortcutDrawer(this, bannerView);
            drawer.setDrawerListener(drawerListener);
        }

        final View footer = findViewById(R.id.footer_view);
        // bannerView must stay first, because onViewSwitcherClick reads its alpha.
        fadeViews.add(bannerView);
        fadeViews.add(footer);
        fadeViews.add(findViewById(R.id.view_background));
        if (findViewById(R.id.btn_shortcut) != null) {
            fadeViews.add(findViewById(R.id.btn_shortcut));
        }
        nodeId = getIntent().getLongExtra("service.node.id", -1);

        dataProvider = ServerDataProvider.getInstance(this);
        // The node is dereferenced right away, so it must already be in the cache.
        Node node = dataProvider.getNodeFromCache(nodeId);

        bannerView.setText(MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), this).getTitle());

        final NavigationSummary navigationSummary = ServerDataProvider.getInstance(this).getCachedNavigationSummary();
        bannerController = new NavigationPanel(this, footer, false, false, null);
        bannerController.setNavigationSummary(navigationSummary);

        //
        // Insets
        //

        List<ViewInsetsApplier.AdjustedView> adjustedList = new ArrayList<>();

        // On small screens the content and the shortcut list also take the top inset.
        if (!isLargescreen) {
            adjustedList.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.content), ViewInsetsApplier.OffsetType.PaddingTop));
            adjustedList.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.shortcuts_list), ViewInsetsApplier.OffsetType.PaddingTop));
        }

        adjustedList.add(new ViewInsetsApplier.AdjustedView(footer, ViewInsetsApplier.OffsetType.PaddingLeftOrRight, ViewInsetsApplier.OffsetType.PaddingBottom));

        paddingManager = new ViewInsetsApplier(this, adjustedList);

        paddingManager.applyOffsets(this);


        // Offsets are applied once and then again after every layout change of the content, so
        // they follow inset changes.
        findViewById(R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                paddingManager.applyOffsets(SlideshowActivity.this);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Without a cached summary there is no flight: no polling starts, the title shows the
        // no-flight text and the spinner is hidden.
        NavigationSummary cached = ServerDataProvider.getInstance(this).getCachedNavigationSummary();
        if (cached != null) {
            bannerController.setNavigationSummary(cached);
            startFlightPolling();
        } else {
            updateTitle();
            progressBar.setVisibility(View.GONE);
        }

        // The current view exists only after a first image was shown. This restarts the tick that
        // onPause stopped along with the timer; pollTimer must already exist here.
        if (viewSwitcher.getCurrentView() != null)
            scheduleSlideshow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the timer also stops the slideshow tick.
        stopFlightPolling();
        cancelPendingLoads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawerListener != null)
            drawerListener.destroy();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        paddingManager.applyOffsets(this);
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // In landscape, the drawer is closed and locked after the next layout pass, and the banner
        // is hidden.
        if (isLandscape) {

            if (drawer != null) {
                final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the listener runs only once.
                        drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        drawer.closeDrawers();
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                };
                findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            // Portrait restores the banner and lets the drawer open again.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Adds a task to pollTimer that runs every 8 seconds. It shows the next image and prefetches
     * the one after it. The timer thread only triggers the task; its work runs on the main thread.
     */
    private void scheduleSlideshow() {
        TimerTask task = slideshowTask = new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the main thread, where the views and images are changed.
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // The current view's tag holds the index of the image it shows, so the next index
                // is one more. Example: with 3 images and tag 2, currentPos is 3, newImage is
                // index 0 and preloadImage is index 1. On the first tick the index is 0.
                final int currentPos;
                if (viewSwitcher.getCurrentView() == null)
                    currentPos = 0;
                else
                    currentPos = (Integer) viewSwitcher.getCurrentView().getTag(R.id.position) + 1;

                final MapImage newImage = images.get(currentPos % images.size());
                final MapImage preloadImage = images.get((currentPos + 1) % images.size());
                // Kept in the switcher's tag so a strong reference lives during the request, and
                // so cancelPendingLoads can cancel it.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The first successful load adds the two ImageViews the switcher
                        // alternates between and fades out the no-images background.
                        if (viewSwitcher.getCurrentView() == null) {
                            viewSwitcher.addView(new ImageView(SlideshowActivity.this));
                            viewSwitcher.addView(new ImageView(SlideshowActivity.this));
                            ViewVisibilityAnimator.animateVisibility(bgNoFlightImages, View.INVISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
                        }

                        // The request has finished, so there is nothing left to cancel.
                        viewSwitcher.setTag(R.id.target, null);
                        progressBar.setVisibility(View.GONE);
                        ImageView nextView = (ImageView) viewSwitcher.getNextView();
                        // The index stored here is what the next tick reads to pick the following
                        // image.
                        nextView.setTag(R.id.position, currentPos);
                        nextView.setImageBitmap(bitmap);
                        viewSwitcher.showNext();
                        textViewOwner.setText(newImage.getOwnerName());
                        // Warms Picasso's cache with the following image at the switcher's size,
                        // so the next tick can usually load it quickly.
                        Picasso.with(SlideshowActivity.this).load(MediaUtils.getMapImageUrl(SlideshowActivity.this, preloadImage.getAssets(), new Point(viewSwitcher.getMeasuredWidth(), viewSwitcher.getMeasuredHeight()))).fetch();
                    }

                    @Override
                    public void onBitmapFailed(Drawable d) {
                        // The current view is not advanced on failure, so the next tick computes
                        // the same index and retries that image.
                        viewSwitcher.setTag(R.id.target, null);
                        Picasso.with(SlideshowActivity.this).load(MediaUtils.getMapImageUrl(SlideshowActivity.this, preloadImage.getAssets(), new Point(viewSwitcher.getMeasuredWidth(), viewSwitcher.getMeasuredHeight()))).fetch();
                    }

                    @Override
                    public void onPrepareLoad(Drawable d) {
                    }
                };
                viewSwitcher.setTag(R.id.target, target);
                // Already on the main thread, where runOnUiThread runs the load immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(SlideshowActivity.this)
                                .load(MediaUtils.getMapImageUrl(SlideshowActivity.this, newImage.getAssets(), new Point(viewSwitcher.getMeasuredWidth(), viewSwitcher.getMeasuredHeight())))
                                .into(target);
                    }
                });

                }
                });
            }
        };

        // Delay 0 runs the first tick at once; after that, ticks come at a fixed rate of every
        // 8000 ms.
        pollTimer.scheduleAtFixedRate(task, 0, 8000);
    }

    private synchronized void startFlightPolling() {
        // Cached positions are handled first, so images for the last known position start loading
        // before the first poll returns.
        onPositionsLoaded(dataProvider.getCachedPositions());
        // A new timer on each resume, because a cancelled Timer cannot schedule again.
        pollTimer = new Timer(AirmapActivity.class.getSimpleName());
        pollTimer.scheduleAtFixedRate(new PositionUpdateTask(this, this, bannerController), 0, getResources().getInteger(R.integer.flight_pull_period_ms));
    }

    private synchronized void stopFlightPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            // Removes the cancelled tasks from the timer's queue.
            pollTimer.purge();
            pollTimer = null;
            // Cleared so that, after resume, a fresh tick can be scheduled on the new timer.
            slideshowTask = null;
        }
    }

    private void cancelPendingLoads() {
        if (imageLoadTask != null) {
            // Cancelling makes onCancelled run instead of onPostExecute, so a stale result never
            // replaces the images.
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }
        Target tag = (Target) viewSwitcher.getTag(R.id.target);
        if (tag != null) {
            Picasso.with(this).cancelRequest(tag);
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        return getServiceLabels(nodeId);
    }

    @Override
    public void onPositionsLoaded(final List<Position> list) {
        // Empty lists are ignored and the current images stay.
        if (list.isEmpty())
            return;
        miniminimap.setVisibility(View.VISIBLE);
        // Cancelled first, so only images for the newest position reach the slideshow.
        cancelPendingLoads();
        imageLoadTask = new AsyncTask<IGeoPoint, Void, List<MapImage>>() {
            // Uses the cached images when the area is cached; otherwise fetches them and tops
            // the result up to 10 with the cached images closest to the position.
            private List<MapImage> loadMapImages(IGeoPoint... points) {

                try {
                    ServerDataProvider provider = dataProvider;
                    // Only the first point is used.
                    double latitude = points[0].getLatitude();
                    double longitude = points[0].getLongitude();
                    List<MapImage> cachedImages = provider.readSession.getMapImageDao().queryBuilder().build().list();
                    // Images are requested and cached per area hash of the position.
                    long areaId = ServerDataProvider.coordinateHash(latitude, longitude);
                    if (provider.shouldReadFromDb(areaId)) {
                        return cachedImages;
                    }
                    ServerMapImageWrapper response = provider.executeWithRetry(provider.serverApi.getGeoDataImages(areaId,
                            LocaleHelper.getLanguageCode(provider.context))).body();
                    // A missing body is handled like an empty image list.
                    ServerMapImageWrapper wrapper = response == null ? new ServerMapImageWrapper() : response;
                    if (wrapper.images == null) {
                        wrapper.images = new ArrayList<>();
                    }
                    MapImageDistanceComparator comparator = new MapImageDistanceComparator(provider, latitude, longitude);
                    provider.dbWriter.insertOrUpdateAll(provider.writeSession.getMapImageDao(), wrapper.images);
                    provider.readSession.clear();
                    // Example: the server returns 4 images and the cache has 20. The cache is
                    // sorted by distance and its 6 nearest are appended, which gives 10.
                    if (wrapper.images.size() < 10) {
                        Collections.sort(cachedImages, comparator);
                        for (int i = 0; i < cachedImages.size() && wrapper.images.size() < 10; i++) {
                            wrapper.images.add(cachedImages.get(i));
                        }
                    }
                    return wrapper.images;
                } catch (IOException e) {
                    // Cancelling here routes the result to onCancelled, so onPostExecute never
                    // receives null.
                    cancel(false);
                    return null;
                }
            }

            @Override
            protected void onCancelled(List<MapImage> result) {
                // A newer task may already be in the field; only this task's own reference is
                // cleared.
                if (imageLoadTask == this)
                    imageLoadTask = null;
            }

            @Override
            protected List<MapImage> doInBackground(IGeoPoint... points) {
                return loadMapImages(points);
            }

            @Override
            protected void onPostExecute(List<MapImage> newImages) {
                imageLoadTask = null;
                // An empty result keeps the current images. The slideshow is scheduled only if
                // no task runs yet (cached then fresh positions both get here before the first
                // photo shows), because a running task already cycles the new list.
                if (!newImages.isEmpty()) {
                    images.clear();
                    images.addAll(newImages);
                    if (slideshowTask == null)
                        scheduleSlideshow();

                } else {
                    // With no images, the spinner is hidden and the no-picture background stays.
                    progressBar.setVisibility(View.GONE);
                }
                updateTitle();
            }
        };
        imageLoadTask.execute(new GeoPoint(list.get(0).getLatitude(), list.get(0).getLongitude()));
    }

    private void updateTitle() {
        // Three title states: images available, a flight known but no images, or no flight at all.
        if (!images.isEmpty())
            textSlideshowTitle.setText(dataProvider.translate("common_around_you"));
        else if (dataProvider.getCachedNavigationSummary() != null)
            textSlideshowTitle.setText(dataProvider.translate("navigation_slideshow_no_picture"));
        else
            textSlideshowTitle.setText(dataProvider.translate("navigation_slideshow_no_picture_no_flight"));

        boolean largeScreen = getResources().getBoolean(R.bool.large_screen);
        // Small screens centre the title when there are no images. Large screens drop the left
        // padding and hide the owner text instead.
        if (!largeScreen) {
            textSlideshowTitle.setGravity(images.isEmpty() ? Gravity.CENTER : Gravity.START);
        } else {
            textSlideshowTitle.setPadding(images.isEmpty() ? 0 : (int) getResources().getDimension(R.dimen.slideshow_footer_padding_left), 0, 0, 0);
            textViewOwner.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);

        }
    }

    @OnClick(R.id.viewswitcher)
    void onViewSwitcherClick() {
        // Tapping does nothing while there is no photo to reveal.
        if (images.isEmpty())
            return;

        // Alpha 0 means the controls are hidden, so this tap shows them; any other alpha hides
        // them.
        final boolean showControls = fadeViews.get(0).getAlpha() == 0;
        findViewById(R.id.content).setSystemUiVisibility(showControls ? visibleUiFlags : hiddenUiFlags);
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        // The fade starts from the current alpha. Example: a tap at alpha 0.4 gives showControls
        // false, which animates 0.4 to 0 over 300 ms.
        fadeAnimator = ValueAnimator.ofFloat(fadeViews.get(0).getAlpha(), showControls ? 1 : 0).setDuration(300);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // All faded views share the one animated value, so they stay in step.
                for (View v : fadeViews) {
                    v.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        fadeAnimator.start();
    }


}
