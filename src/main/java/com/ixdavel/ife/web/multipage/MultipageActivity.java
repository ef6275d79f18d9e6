/*
 * Shows the child pages of a service node in one of two layouts. The layout decides which one: a
 * swipeable pager with tabs if it has a pager view, otherwise a vertical list inside a drawer
 * layout. onCreate reads the service node id from the intent and looks that node up in the server
 * data cache. It may show a banner filter for pending auth parameters, sets the banner title, and
 * collects the child node ids that both layouts use. In pager mode, a page-change listener tracks
 * each viewed page and fades the optional arrow buttons. An entry transition consumes a bitmap
 * held in ActivityUtils.pendingBitmap. In list mode, row clicks reach onClick, which opens
 * MultipageDetailActivity through openDetail.
 */
package com.ixdavel.ife.web.multipage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.BannerFilter;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.ReversiblePagerController;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.ixdavel.ife.tracking.TrackedActivity;

import java.util.ArrayList;
import java.util.List;

public class MultipageActivity extends TrackedActivity
        implements View.OnClickListener, ActivityTransition.AnimationCallback {

    private static final String TAG = MultipageActivity.class.getSimpleName();
    /**
     * Created only in list mode; it stays null in pager mode, which is why onDestroy checks it.
     */
    private ShortcutDrawer drawerToggle;
    private ViewPager pager;
    /**
     * Read from the "service.node.id" extra, or -1 if that extra is missing; openDetail and
     * getDisplayTags use it again later.
     */
    private long serviceNodeId;
    /**
     * Both arrow buttons stay null unless feature_navigation_arrows is true, so the page listener
     * checks each one before animating it.
     */
    private View nextButton;
    private View previousButton;
    /**
     * Set only in pager mode; onBackPressed checks it for null before asking whether it is
     * animating.
     */
    private ActivityTransition transition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        // Large screens get the transparent theme mode and other screens the normal one.
        ActivityThemer.applyTheme(this, getResources().getBoolean(R.bool.large_screen) ? ActivityThemer.ThemeMode.Transparent : ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_multipage);

        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        // The same extra key is written by openDetail, so the detail screen gets this id passed
        // through.
        serviceNodeId = getIntent().getLongExtra("service.node.id", -1L);
        // The node is dereferenced below without a check, so it must already be in the cache when
        // this screen starts.
        Node serviceNode = ServerDataProvider.getInstance(this).getNodeFromCache(serviceNodeId);

        User user = ServerDataProvider.getInstance(this).getCachedUser();
        // The filter is shown only if the service has an auth section and BannerFilter finds
        // parameters still pending for the cached user.
        if (serviceNode.getService().getAuth() != null
                && BannerFilter.hasPendingParameters(this, serviceNode.getService().getAuth().getParameters(), user)) {
            BannerFilter filter = new BannerFilter(this, (ViewGroup) findViewById(R.id.content), serviceNodeId, serviceNode.getService().getAuth().getParameters(), user);
            filter.show();
        }

        TextView banner = (TextView) findViewById(R.id.banner);
        banner.setText(MediaUtils.findLocalizedItem(serviceNode.getService().getMetadata().getLocales(), this).getTitle());

        pager = (ViewPager) findViewById(R.id.pager);
        // Ids keep the order of the service children, and that order becomes the order of pages,
        // tabs or list rows.
        List<Long> nodeIds = new ArrayList<>();
        for (ServiceChild child : serviceNode.getService().getServiceChildren()) {
            nodeIds.add(child.getNodeId());
        }

        // A layout without a pager view selects the drawer-and-list mode in the else branch.
        if (pager != null) {

            if (getResources().getBoolean(R.bool.feature_navigation_arrows)) {
                previousButton = findViewById(R.id.button_nav_previous);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves back one page with smooth scrolling; Math.max keeps page 0 as the
                        // lower bound.
                        pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1), true);
                    }
                });
                nextButton = findViewById(R.id.button_nav_next);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves forward one page with smooth scrolling; the target is capped at
                        // the adapter's count.
                        pager.setCurrentItem(Math.min(pager.getAdapter().getCount(), pager.getCurrentItem() + 1), true);
                    }
                });
            }

            // on page selected - click tracking
            final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // PageAdapter's items are the boxed node ids, so the item at this position is
                    // the node to track.
                    PageAdapter adapter = (PageAdapter) pager.getAdapter();
                    final long pageNodeId = (Long) adapter.getItem(position);
                    final Node pageNode = ServerDataProvider.getInstance(MultipageActivity.this).getNodeFromCache(pageNodeId);
                    // Each selected page sends a WatchPage event labelled with that page node's
                    // usual name.
                    MultipageActivity.this.trackEvent(EventTracker.EventCategory.MultipageContent, EventTracker.EventAction.WatchPage, pageNode.getContent().getMetadata().getUsualName());
                    if (previousButton != null) {
                        // The previous arrow fades out on the first page only. The next arrow
                        // fades out on the last: with 3 pages, position 2 gives 2 < 2, which is
                        // false, so it becomes invisible.
                        ViewVisibilityAnimator.animateVisibility(previousButton, position > 0 ? View.VISIBLE : View.INVISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
                    }
                    if (nextButton != null) {
                        ViewVisibilityAnimator.animateVisibility(nextButton, position < pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
                    }
                }
            };

            // The adapter gets the service node id so every page can load its HTML with the
            // service's content role.
            PageAdapter pageAdapter = new PageAdapter(this, serviceNodeId, nodeIds);
            pager.setAdapter(pageAdapter);
            // On a right-to-left layout the pager runs in reverse.
            new ReversiblePagerController(pager).setReversed(ViewUtils.isLayoutRtl(getResources()));
            pager.addOnPageChangeListener(pageListener);
            // ViewPager does not report the initial page to a new listener. It is called by hand
            // to track the first page and set the arrows. It must come after setAdapter, because
            // the listener reads the adapter. With no pages there is no first page to report.
            if (pageAdapter.getCount() > 0) {
                pageListener.onPageSelected(pager.getCurrentItem());
            }

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // With no child pages the tab strip is removed from the layout instead of being bound
            // to an empty pager.
            if (pager.getAdapter().getCount() == 0) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setupWithViewPager(pager);
            }

            // The banner, pager and tabs fade during the transition, while the screenshot image
            // stays fixed when exiting.
            List<ActivityTransition.AnimatedView> toAnimate = new ArrayList<>();
            ImageView image = (ImageView) findViewById(R.id.image);
            toAnimate.add(new ActivityTransition.AnimatedView(banner, ActivityTransition.AnimatedView.SlideDirection.FADE));
            toAnimate.add(new ActivityTransition.AnimatedView(pager, ActivityTransition.AnimatedView.SlideDirection.FADE));
            toAnimate.add(new ActivityTransition.AnimatedView(tabLayout, ActivityTransition.AnimatedView.SlideDirection.FADE));

            transition = new ActivityTransition(this, new ActivityTransition.ScreenshotView(image, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate), toAnimate);
            // The entry animation runs only on a fresh start whose intent carries every transition
            // extra, not on recreation. The pending bitmap is cleared after use so it is shown
            // only once.
            if (savedInstanceState == null && ActivityTransition.hasAllExtras(getIntent())) {
                image.setImageBitmap(ActivityUtils.pendingBitmap);
                ActivityUtils.pendingBitmap = null;
                transition.runAnimation(ActivityTransition.AnimationType.EnterCompleteAnimation, null);
            }

        } else {

            // setup navigation drawer
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The drawer toggle is tied to the banner view and is released in onDestroy.
            drawerToggle = new ShortcutDrawer(this, banner);
            drawerLayout.setDrawerListener(drawerToggle);

            // A list is built for zero or several children. With exactly one child, the list is
            // skipped.
            if (nodeIds.size() != 1) {
                RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
                LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                rv.setLayoutManager(llm);
                // This activity is the row click listener. The content role uuid decides where
                // each row's image comes from, and the item height comes from meals_item_height.
                rv.setAdapter(new MultipageRecyclerAdapter(this, nodeIds, this, R.layout.multipage_item,
                        serviceNode.getRole().getContentRole().getUuid(),
                        R.dimen.meals_item_height));
            } else {
                // finish removes this screen so that Back from the detail screen does not return
                // to a list with one entry.
                openDetail(nodeIds.get(0));
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the drawer and then the list adapter's views. The cast relies on the list
        // adapter implementing Destroyable, which MultipageRecyclerAdapter does.
        super.onDestroy();
        if (drawerToggle != null) {
            drawerToggle.destroy();
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
        if (rv != null && rv.getAdapter() != null) {
            ((Destroyable) rv.getAdapter()).destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the transition is still animating.
        if (transition != null && transition.isAnimating()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onAnimationFinished(ActivityTransition.AnimationType type) {
        new StringBuilder("onAnimationComplete:").append(type);
        // Only EnterCompleteAnimation is accepted; any other type throws.
        switch (type) {
            case EnterCompleteAnimation:
                break;
            default:
                throw new IllegalArgumentException("Unknown animation type:" + type);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row's node id, set by MultipageRecyclerAdapter when it binds the row.
        Long id = (Long) v.getTag(R.id.data);
        openDetail(id);
    }

    /**
     * Looks up the service node again so the detail screen can show the service's localized title
     * as its banner.
     */
    private void openDetail(Long htmlId) {
        Intent intent = new Intent(this, MultipageDetailActivity.class);
        Node serviceNode = ServerDataProvider.getInstance(this).getNodeFromCache(serviceNodeId);

        intent.putExtra(MultipageDetailActivity.ExtraKey.Title.name(), MediaUtils.findLocalizedItem(serviceNode.getService().getMetadata().getLocales(), this).getTitle());
        intent.putExtra(MultipageDetailActivity.ExtraKey.HtmlId.name(), htmlId);
        intent.putExtra("service.node.id", serviceNodeId);
        startActivity(intent);
    }

    @Override
    protected final String[] getDisplayTags() {
        return getServiceLabels(serviceNodeId);
    }

}
