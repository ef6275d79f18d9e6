/*
 * The start screen. onCreate takes one of two paths, chosen by the large_screen resource. Tablets
 * get a ShortcutReceiver and, optionally, an AutoPager. Phones get a WelcomeNodeAdapter and a
 * DrawerLayout. Either path fills the pager with the application node's children. Plugin
 * WelcomeSection views are added when there is no left menu. onStart begins a Timer that polls
 * positions into the minimap and menu, and onStop cancels it. Resume, pause and touches start,
 * stop or reschedule autoplay and auto paging. The static ActivityUtils.pendingBitmap is consumed
 * by the splash image and by new-screenshot intents.
 */
package com.ixdavel.ife.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.BaseActivity;
import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.settings.FadeOverlay;
import com.ixdavel.ife.settings.SettingsActivity;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ReversiblePagerController;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PluginLoader;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The "welcome" or "start" screen.
 */
public class WelcomeActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, PositionListener
  {
    /**
     * Each new instance increments this through the logTag initializer. The first activity logs as
     * "WelcomeActivity[0]", the next as "WelcomeActivity[1]".
     */
    public static int           instanceCount      = 0;

    private final String          logTag             = WelcomeActivity.class.getSimpleName() + "[" + instanceCount++ + "]";
    private       EventTracker tracker;
    private       ViewPager pager;
    private       ViewPager.OnPageChangeListener pageChangeListener;
    private       NavigationPanel minimapController;
    private       DrawerLayout drawerLayout;
    private       ShortcutDrawer shortcutsDrawerHelper;

    /**
     * Set only when a shortcut is shown while ActivityInspector reports an active status. It is
     * consumed by onAnnouncementHidden and discarded in onStop.
     */
    private Class<? extends Shortcut> pendingShortcutClass;
    private ShortcutReceiver shortcutController;

    private NavigationSummary navigationSummary;
    /**
     * Non-null only between startPulling and stopPulling. Both are synchronized, so the timer is
     * created or torn down by one thread at a time.
     */
    private Timer pullTimer;
    private ServerDataProvider dataProvider;

    /**
     * Constants are used through name() as intent extra keys.
     */
    public enum IntentExtra
      {
        SplashScreenTimeMs,
        SplashScreenWidth,
        SplashScreenHeight,
        ShortcutClass, ShortcutNodeId
      }

    private WelcomeNodeAdapter pagerAdapter;
    private NavigationListAdapter leftMenuAdapter;
    /**
     * Created only on large screens whose paging delay resource is positive. It stays null
     * otherwise, so each use checks for null first.
     */
    private AutoPager pagingScheduler;
    private ViewGroup contentContainer;

    private long splashScreenTimeMs;
    /**
     * Non-null only when the tutorial was due on this creation.
     */
    private FadeOverlay settingsBanner;

    // Whether the activity is currently resumed
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);

        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);

        setContentView(R.layout.activity_welcome);

        // Disable the minimap container
        View minimapTouchContainer = findViewById(R.id.minimap_container);
        // The null check allows layouts that lack a minimap container.
        if (minimapTouchContainer != null) minimapTouchContainer.setEnabled(false);

        // Apply skin settings to this activity
        RoleSkinManager.getRoleInstance(this).applySkin(this, this.findViewById(android.R.id.content));

        dataProvider = ServerDataProvider.getInstance(this);
        tracker = EventTracker.getInstance(this);

        contentContainer = (ViewGroup) findViewById(R.id.content);

        // A missing extra yields 0, which skips the splash entirely.
        splashScreenTimeMs = getIntent().getLongExtra(IntentExtra.SplashScreenTimeMs.name(), 0);

        if (PreferenceStore.shouldShowTutorial(getApplicationContext()))
          {
            // The tutorial is marked as shown before the banner exists, so later creations leave
            // settingsBanner null.
            PreferenceStore.markTutorialShown(getApplicationContext());
            settingsBanner = new FadeOverlay(this, contentContainer, R.layout.banner_action_settings, this, 6000, RoleSkinManager.getRoleInstance(this));
          }

        // With a splash, the banner waits until the splash is hidden. Without one, it is shown at
        // once.
        if (splashScreenTimeMs > 0)
          {
            Log.i(logTag, "Should display splash screen for " + splashScreenTimeMs + " ms");

            final ImageView splashView = (ImageView) findViewById(R.id.imageview_splashscreen);

            splashView.setVisibility(View.VISIBLE);
            // pendingBitmap is set outside this class before launch. It is cleared right after use
            // so the static field does not keep the bitmap alive.
            splashView.setImageBitmap(ActivityUtils.pendingBitmap);
            // Avoid potential memory leaks, but only after loading the bitmap.
            ActivityUtils.pendingBitmap = null;

            // postDelayed runs on the UI thread after splashScreenTimeMs. For example, 2000 hides
            // the splash two seconds later.
            splashView.postDelayed(new Runnable()
              {
                @Override
                public void run()
                  {
                    splashView.setVisibility(View.INVISIBLE);
                    if (settingsBanner != null) settingsBanner.show();
                  }
              }, splashScreenTimeMs);
          }
        else if (settingsBanner != null) settingsBanner.show();

        pager = (ViewPager) findViewById(R.id.pager);

        // This choice fixes which fields exist. Tablets leave pagerAdapter and drawerLayout null.
        // Phones leave shortcutController and pagingScheduler null. Later null checks rely on this
        // split.
        if (getResources().getBoolean(R.bool.large_screen)) // Tablet, rely on the shortcuts receiver to populate the pager
          {
            shortcutController = new ShortcutReceiver(this, pager, (HorizontalScrollView) findViewById(R.id.pager_bg_scrollview));

            // If we are supposed to auto paginate, start it!
            if (getResources().getInteger(R.integer.welcome_delay_before_paging_ms) > 0)
              pagingScheduler = new AutoPager(this, pager);
          }
        else // Phone
          {
            pagerAdapter = new WelcomeNodeAdapter(this, resumeCallbacks);
            // The margin and separator drawable draw a divider between adjacent pages.
            pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_world_complete_margin));
            pager.setPageMarginDrawable(R.drawable.bg_welcome_separator);
            pager.setAdapter(pagerAdapter);

            pageChangeListener = new ViewPager.OnPageChangeListener()
            {
              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

              @Override
              public void onPageSelected(int position)
              {
                // Reports the tracking names of the newly selected page each time the page
                // changes.
                tracker.sendDisplayTags(currentTrackingNames());
              }

              @Override
              public void onPageScrollStateChanged(int value) {}
            };

            pager.addOnPageChangeListener(pageChangeListener);

            drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));

            // Handle click on the menu icon.
            findViewById(R.id.button_drawer_menu_start).setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                drawerLayout.openDrawer(findViewById(R.id.left_menu));
              }
            });

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
              {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                  {
                    // The shortcuts drawer handles its own slide, and the content is not moved for
                    // it.
                    if (drawerView.getId() == R.id.shortcuts_list)
                    {
                      shortcutsDrawerHelper.onDrawerSlide(drawerView, slideOffset);
                      return;
                    }

                    // The content follows the drawer edge. A 300 px drawer at slideOffset 0.5
                    // moves the content 150 px, or -150 px in right-to-left layouts.
                    final float drawerWidth = drawerView.getWidth();
                    float moveDistance = drawerWidth * slideOffset;
                    final boolean rtl = ViewUtils.isLayoutRtl(getResources());
                    final float signedMoveDanceInDrawerDirection = rtl ? moveDistance * -1 : moveDistance;
                    contentContainer.setTranslationX(signedMoveDanceInDrawerDirection);
                  }

                @Override
                public void onDrawerOpened(View drawerView)
                  {
                    // Stop the autoplay
                    pagerAdapter.setAutoPlay(false);

                    // The shortcuts drawer is delegated before the tracking event, so only the
                    // other drawer reports a SlidingMenu event.
                    if (drawerView.getId() == R.id.shortcuts_list)
                      {
                        shortcutsDrawerHelper.onDrawerOpened(drawerView);
                        return;
                      }

                    tracker.sendEvent(EventTracker.EventCategory.General, EventTracker.EventAction.SlidingMenu, null, null,
                                      new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Origin, "Services"));
                  }

                @Override
                public void onDrawerClosed(View drawerView)
                  {
                    // Resume the autoplay
                    if (resumed) pagerAdapter.setAutoPlay(true);

                    if (drawerView.getId() == R.id.shortcuts_list)
                      {
                        shortcutsDrawerHelper.setShortcutsEnabled(true);
                      }
                  }

                @Override
                public void onDrawerStateChanged(int newState)
                  {
                  }
              });
          }

        // May be null. In that case onStart does not start position pulling.
        navigationSummary = dataProvider.getCachedNavigationSummary();

        // Passes the forecast-link flag, the screen-size flag and the "Welcome" label to the
        // panel.
        minimapController = new NavigationPanel(this, findViewById(R.id.minimap), dataProvider.hasForecastLink(),
                                                getResources().getBoolean(R.bool.large_screen), "Welcome");
        minimapController.setNavigationSummary(navigationSummary);

        // We may be on a phone, so also set the left menu
        RecyclerView menuView = (RecyclerView) findViewById(R.id.left_menu);
        if (menuView != null)
          {
            menuView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The activity is passed three times along with the summary and pager, so the menu can
            // call back into it, for example through onPositionSelected.
            leftMenuAdapter = new NavigationListAdapter(this, this, this, navigationSummary, pager);
            menuView.setAdapter(leftMenuAdapter);
          }
        else // No left menu: populate the shortcut sections instead
          {
            // Sections are created by PluginLoader with this activity as their argument. They are
            // sorted before inflation so that screen order follows priority.
            shortcutProviders.addAll(PluginLoader.createInstances(this, WelcomeSection.class, this));
            Collections.sort(shortcutProviders, new Comparator<WelcomeSection>()
            {
              @Override
              public int compare(final WelcomeSection lhs, final WelcomeSection rhs)
                {
                  // Higher priority comes earlier
                  return rhs.getPositionPriority() - lhs.getPositionPriority();
                }
            }
            );

            // Each section is inflated in sorted order and appended as the last child of the container.
            ViewGroup container = (ViewGroup) findViewById(R.id.layout_shortcuts);
            for (WelcomeSection widget : shortcutProviders)
              {
                // Inflating with container as root attaches the new view to it, so the next line
                // finds the view as the container's last child.
                LayoutInflater.from(this).inflate(widget.getLayoutResId(), container);
                View child = container.getChildAt(container.getChildCount() - 1);
                widget.setView(child);
                RoleSkinManager.getRoleInstance(this).applySkin(this, child);
              }
          }

        final Node applicationNode = dataProvider.getApplicationNode();
        final List<? extends Shortcut> shortcuts = ShortcutManager.getShortcuts(this);

        // Copies the children into a new list so the adapters receive their own ArrayList.
        List<Node> realNodes = new ArrayList<Node>(applicationNode.getChildren().size());
        realNodes.addAll(applicationNode.getChildren());

        // On tablets, items are built from the service nodes first, then shortcuts and arrows are
        // updated against those items.
        if (shortcutController != null)
          {
            final WorldPagerAdapter adapter = this.shortcutController.adapter;
            Log.d(logTag, "setData: " + realNodes.size() + ", shortcuts:" + shortcuts);
            adapter.setItems(WorldPagerAdapter.PagerItem.fromServiceNodes(realNodes, adapter.activity));
            adapter.updateShortcuts(shortcuts);
            adapter.updateArrows();
          }
        else
          pagerAdapter.setItems(realNodes);

        // Shows the first page without animation. The controller then reverses paging direction
        // for right-to-left layouts.
        pager.setCurrentItem(0, false);
        ReversiblePagerController reversedPager = new ReversiblePagerController(pager);
        reversedPager.setReversed(ViewUtils.isLayoutRtl(getResources()));

        if (drawerLayout != null)
          {
            // Created after the drawer listener is registered. The listener only uses it when
            // drawer events arrive.
            shortcutsDrawerHelper = new ShortcutDrawer(this, null);
          }

        // Sends an InitApp event carrying the current language on every creation.
        tracker.sendEvent(EventTracker.EventCategory.General, EventTracker.EventAction.InitApp, LocaleHelper.getLanguageOrDefault(this));

        // Open the audio player if requested
        Class audioPlayerClass = (Class) this.getIntent().getSerializableExtra("openaudioplayer");
        if (audioPlayerClass != null)
          {
            // The extra is removed before launching, so later reads of this intent do not see it
            // again.
            getIntent().removeExtra("openaudioplayer");
            startActivity(new Intent(this, audioPlayerClass));
          }
      }

    @Override
    protected void onResume()
      {
        super.onResume();

        // Tracking names are resent on every resume, not only on page changes.
        tracker.sendDisplayTags(currentTrackingNames());
        resumed = true;

        if (pagerAdapter != null) pagerAdapter.setAutoPlay(true);
        if (pagingScheduler != null)
          {
            // The paging task is posted only while paging is enabled. onPause removes it, so at
            // most one posting survives a pause.
            if (pagingScheduler.pagingEnabled)
              pagingScheduler.viewPager.postDelayed(pagingScheduler.pagingTask, pagingScheduler.delayBeforePagingMs);
          }
      }

    @Override
    protected void onPause()
      {
        super.onPause();
        resumed = false;
        if (pagerAdapter != null) pagerAdapter.setAutoPlay(false);
        if (pagingScheduler != null) pagingScheduler.viewPager.removeCallbacks(pagingScheduler.pagingTask);
      }

    @Override
    protected void onNewIntent(Intent intent)
      {
        super.onNewIntent(intent);

        Log.i(logTag, "onNewIntent:" + intent.getAction());

        if (TextUtils.equals("ACTION_NEW_SCREENSHOT_FOR_SERVICE", intent.getAction()))
          {
            // Falls back to -1 when the node id extra is missing.
            final Long nodeId = intent.getLongExtra("service.node.id", -1);
            intent.removeExtra("service.node.id");

            if (shortcutController != null)
              {
                final WorldPagerAdapter adapter = shortcutController.adapter;
                // The shared pendingBitmap becomes the item's cached placeholder and the item is
                // marked preloaded. If the item's view is currently found by its tag, its image is
                // replaced at once.
                final Bitmap placeholder = ActivityUtils.pendingBitmap;
                Log.d(logTag, "setPlaceholder:" + nodeId + ":" + placeholder);
                final WorldPagerAdapter.PagerItem item = adapter.findServiceItem(nodeId.longValue());
                adapter.bitmapCache.put(item, placeholder);
                adapter.preloadedItems.add(item);
                View itemView = ViewUtils.findViewByTag(adapter.container, R.id.data, item);
                if (itemView != null)
                  ((ImageView) itemView.findViewById(R.id.image)).setImageBitmap(placeholder);
              }

            // Save the screenshot for the service node in the background
            AppBootstrap.getInstance().post(new BitmapSaveTask(getApplication(), nodeId, ActivityUtils.pendingBitmap));

            // Avoid potential memory leaks, but only after loading the bitmap
            ActivityUtils.pendingBitmap = null;
          }
        else if ("com.ixdavel.ife.action.VIEW_SERVICE".equals(intent.getAction()))
          {
            // Falls back to 0 when the extra is missing. The pager then animates to the index the
            // adapter reports for that node.
            Long nodeId = intent.getLongExtra("service.node.id", 0);
            pager.setCurrentItem(pagerAdapter.indexOfServiceNode(nodeId), true);

          }
        else if ("ACTION_SHOW_SHORTCUT".equals(intent.getAction()))
          {
            if (shortcutController != null)
              {
                // The shortcut is selected immediately. It is remembered for a restart only while
                // ActivityInspector reports an active status.
                shortcutController.selectShortcut((Class<? extends Shortcut>) intent.getSerializableExtra(IntentExtra.ShortcutClass.name()));
                // Remember which shortcut we're supposed to restart later
                if (new ActivityInspector(this).getStatus().active)
                  pendingShortcutClass = (Class<? extends Shortcut>) intent.getSerializableExtra(IntentExtra.ShortcutClass.name());
              }

            // Consume the action so that it is not handled again
            intent.setAction(null);
            // Disables auto paging after a shortcut is shown. The startActivity overrides turn it
            // back on.
            if (pagingScheduler != null) pagingScheduler.setPagingEnabled(false);
          }
      }

    @Override
    public final boolean onAnnouncementHidden()
      {
        // A stored class is looked up and relaunched. If nothing matches, only an error is logged.
        // The field is cleared either way, and the method returns false.
        if (pendingShortcutClass != null)
          {
            Shortcut namedShortcut = ShortcutManager.getShortcut(this, pendingShortcutClass);
            if (namedShortcut == null)
              {
                Log.e(logTag, "No shortcut to restart for class: " + pendingShortcutClass);
              }
            else
              {
                startActivity(namedShortcut.getIntent(this));
              }
          }

        pendingShortcutClass = null;
        return false;
      }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
      {
        // Only request code 1 is handled. Its result data names the shortcut class to select, and
        // auto paging is then disabled.
        if (requestCode == 1)
          {
            if (shortcutController != null && data != null)
              {
                shortcutController.selectShortcut((Class<? extends Shortcut>) data.getSerializableExtra(IntentExtra.ShortcutClass.name()));
                if (pagingScheduler != null) pagingScheduler.setPagingEnabled(false);
              }
          }
      }

    @Override
    protected void onStart()
      {
        super.onStart();

        if (navigationSummary != null) startPulling();

        // Every section refreshes on each start. For example, the settings button re-reads the
        // configuration flag.
        for (WelcomeSection holder : shortcutProviders)
          {
            holder.refresh();
          }
      }

    // Detect user touching the pager and reset its autoscroll when that happens
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
      {
        // Touches anywhere in the activity, not only on the pager, remove and re-post the paging
        // task. Paging therefore resumes only after a full delay without touches.
        if (pagingScheduler != null)
          {
            if (pagingScheduler.pagingEnabled)
              {
                pagingScheduler.viewPager.removeCallbacks(pagingScheduler.pagingTask);
                pagingScheduler.viewPager.postDelayed(pagingScheduler.pagingTask, pagingScheduler.delayBeforePagingMs);
              }
          }
        return super.dispatchTouchEvent(ev);
      }

    @Override
    public void startActivity(Intent intent)
      {
        super.startActivity(intent);
        // Every activity launched from here re-enables auto paging, including the settings
        // launches in onClick and the shortcut restart.
        if (pagingScheduler != null) pagingScheduler.setPagingEnabled(true);
      }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
      {
        super.startActivityForResult(intent, requestCode);
        if (pagingScheduler != null) pagingScheduler.setPagingEnabled(true);
      }

    @Override
    protected void onStop()
      {
        super.onStop();

        // Cancelling the timer here pairs with startPulling in onStart, so positions are polled
        // only while the activity is visible.
        stopPulling();

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END))
          {
            drawerLayout.closeDrawer(Gravity.END);
          }

        // don't try to restart shortcuts if we were stopped
        pendingShortcutClass = null;
      }

    @Override
    protected void onSaveInstanceState(Bundle outState)
      {
        super.onSaveInstanceState(outState);
        // Saves the pager position under the key "selection".
        outState.putInt("selection", pager.getCurrentItem());
      }

    @Override
    protected void onDestroy()
      {
        super.onDestroy();

        // Tear-down mirrors onCreate: sections, the phone adapter, the tablet receiver and the
        // drawer helper are each released only if they were created.
        for (WelcomeSection holder : shortcutProviders)
          {
            holder.destroy();
          }

        if (pagerAdapter != null) pagerAdapter.release();

        if (shortcutController != null)
          {
            shortcutController.unregister();
          }

        if (shortcutsDrawerHelper != null)
          shortcutsDrawerHelper.destroy();
      }

    @Override
    public void onBackPressed()
      {
        // On phones, Back first opens the start drawer when neither drawer is open. Otherwise
        // default Back handling runs.
        if (drawerLayout != null
            && // The start drawer is not open
            !drawerLayout.isDrawerOpen(Gravity.START)
            // The end drawer is not open
            && !drawerLayout.isDrawerOpen(Gravity.END))
          {
            // Open the start drawer when the back button is pressed
            drawerLayout.openDrawer(Gravity.START);
            return;
          }

        super.onBackPressed();
      }

    /**
     * Returns the "source" values for the currently selected position.
     *
     * @see EventTracker#sendDisplayTags(java.lang.String...)
     */
    private String[] currentTrackingNames()
      {
        // Large screens always report the same fixed pair of names.
        if (getResources().getBoolean(R.bool.large_screen))
          return new String[]{"Navigation Reduced", "Worlds"};

        int selectedPosition = pager.getCurrentItem();
        Node child = (Node) ((WelcomeNodeAdapter) pager.getAdapter()).getItem(selectedPosition);
        // Phones report "World" when the page node's content role type equals the world type name,
        // and "Service - Preview" otherwise. This is followed by the node's usual name.
        return new String[]{child.getRole().getContentRole().getType().equals(ContentRole.Type.world.name()) ? "World" : "Service - Preview", child.getContent().getMetadata().getUsualName()};
      }

    private synchronized void startPulling()
      {
        // The null check makes repeated calls no-ops while a timer is running.
        if (pullTimer == null)
          {
            final List<Position> positions = dataProvider.getCachedPositions();
            // Cached positions are pushed at once so the minimap and menu have data before the
            // first timer tick.
            if (!positions.isEmpty())
              {
                minimapController.onPositionsLoaded(positions);

                if (leftMenuAdapter != null)
                  leftMenuAdapter.onPositionsLoaded(positions);
              }

            pullTimer = new Timer(WelcomeActivity.class.getSimpleName());

            TimerTask task;
            if (leftMenuAdapter != null)
              task = new PositionUpdateTask(this, minimapController, leftMenuAdapter);
            else
              task = new PositionUpdateTask(this, minimapController);

            // The first run comes after 500 ms, then runs repeat every flight_pull_period_ms on
            // the Timer's own thread.
            pullTimer.scheduleAtFixedRate(task, 500, getResources().getInteger(R.integer.flight_pull_period_ms));
          }
      }

    private synchronized void stopPulling()
      {
        if (pullTimer != null)
          {
            // A cancelled java.util.Timer cannot schedule again. Nulling it lets the next
            // startPulling create a fresh one.
            pullTimer.cancel();
            pullTimer.purge();
            pullTimer = null;
          }
      }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
      {
        // Any preference key reloads the shortcut list on tablets. Phones ignore the change.
        if (shortcutController != null)
          {
            final List<? extends Shortcut> shortcuts = ShortcutManager.getShortcuts(this);
            shortcutController.adapter.updateShortcuts(shortcuts);
          }
      }

    /**
     * Initialized at construction, so it already exists when onCreate passes it to
     * WelcomeNodeAdapter.
     */
    private final GalleryClickListener resumeCallbacks = new GalleryClickListener(this);

    /**
     * Filled only when the layout has no left menu. Otherwise it stays empty and the loops over it
     * do nothing.
     */
    private final List<WelcomeSection> shortcutProviders = new ArrayList<WelcomeSection>();

    @Override
    public final void onPositionSelected(final int position)
      {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        pager.setCurrentItem(position);

        // After closing the drawer and moving the pager, a node whose role type is service is also
        // opened directly.
        final Node item = (Node) pagerAdapter.getItem(position);

        if (TextUtils.equals(item.getRole().getContentRole().getType(), ContentRole.Type.service.toString()))
          {
            try
              {
                ActivityUtils.openNode(this, null, item.getId(), null, false);
              }
            catch (ResponseException e)
              {
                // The node could not be opened: ignore
              }
          }
      }

    @Override
    public void onClick(final View v)
      {
        // A banner click hides the banner before opening settings. The settings button and the
        // avatar open settings directly. Any other view id throws IllegalArgumentException.
        final int id = v.getId();
        if (id == R.id.banner_layout_root)
          {
            settingsBanner.hide();
             startActivity(new Intent(this, SettingsActivity.class));
            return;
          }

        if (id == R.id.button_settings || id == R.id.button_settings_avatar)
          {
            startActivity(new Intent(this, SettingsActivity.class));
            return;
          }

        throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
      }
  }
