/*
 * Opens a multipage custom service from the node id in the intent. It themes and skins the screen,
 * shows a BannerFilter when the cached user still has auth parameters pending, and puts the
 * service title on the banner. The layout decides the mode. With a pager, each child node becomes
 * a tab page through ContentPagerAdapter, with optional arrow buttons and a tracking event for
 * each page viewed. Without one, the children are listed in a RecyclerView whose item clicks open
 * MultipageCustomDetailActivity, or the only child's detail opens at once. In pager mode an enter
 * animation can run over a screenshot passed through ActivityUtils.pendingBitmap.
 */
package com.ixdavel.ife.web.multipagecustom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.AdvancedViewPager;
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
import com.ixdavel.ife.web.multipage.MultipageRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing the pages of a multipage custom service.
 */
public class MultipageCustomActivity extends TrackedActivity implements View.OnClickListener, ActivityTransition.AnimationCallback {

    @SuppressWarnings("unused")
    private static final String TAG = MultipageCustomActivity.class.getSimpleName();

    private long nodeId;
    private ShortcutDrawer drawerHelper;
    private ServerDataProvider dataProvider;
    private AdvancedViewPager pager;
    private ActivityTransition transitionHelper;
    private View previousButton;
    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Transparent);
        setContentView(R.layout.activity_multipage_custom);

        final RoleSkinManager roleSkinManager = RoleSkinManager.getRoleInstance(this);
        roleSkinManager.applySkin(this, findViewById(android.R.id.content));

        dataProvider = ServerDataProvider.getInstance(this);

        // The id is -1 when the extra is absent. The node is read from the cache and used without
        // a null check, so it must be cached before this screen starts.
        nodeId = getIntent().getLongExtra("service.node.id", -1);
        Node node = dataProvider.getNodeFromCache(nodeId);

        //force a filter if required
        User user = ServerDataProvider.getInstance(this).getCachedUser();
        // The filter appears only when the service has auth settings and BannerFilter reports
        // pending parameters for the cached user.
        if (node.getService().getAuth() != null && BannerFilter.hasPendingParameters(this, node.getService().getAuth().getParameters(), user)) {
            BannerFilter filter = new BannerFilter(this, (RelativeLayout) findViewById(R.id.content), nodeId, node.getService().getAuth().getParameters(), user);
            filter.show();
        }

        TextView banner = (TextView) findViewById(R.id.banner);
        banner.setText(MediaUtils.findLocalizedItem(node.getService().getMetadata().getLocales(), this).getTitle());

        pager = (AdvancedViewPager) findViewById(R.id.pager);
        final List<Long> childIds = new ArrayList<Long>();

        // Child node ids keep the service's order and feed either the list or the pager.
        for (ServiceChild child : node.getService().getServiceChildren())
            childIds.add(child.getNodeId());

        // A layout without R.id.pager selects the drawer-and-list mode. That branch returns before
        // any pager or transition setup, so transitionHelper stays null there.
        if (pager == null) {
            final android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
            drawerHelper = new ShortcutDrawer(this, banner);

            drawer.setDrawerListener(drawerHelper);

            // Any number of children other than one is listed. With exactly one child, its detail screen opens at
            // once and this screen finishes, so going back from the detail skips it.
            if (childIds.size() != 1) {
                final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(new MultipageRecyclerAdapter(this, childIds, this, R.layout.multipagecustom_item, node.getRole().getContentRole().getUuid(), R.dimen.events_item_height));
            } else {
                openDetail(childIds.get(0));
                finish();
            }
            return;
        }

        if (getResources().getBoolean(R.bool.feature_navigation_arrows)) {
            previousButton = findViewById(R.id.button_nav_previous);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is clamped at 0, so pressing previous on the first page keeps it
                    // in place.
                    pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1 ), true);
                }
            });
            nextButton = findViewById(R.id.button_nav_next);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(Math.min(pager.getAdapter().getCount(), pager.getCurrentItem() + 1 ), true);
                }
            });
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {}

            @Override
            public void onPageSelected(int i) {
                // Each selected page is tracked as a WatchPage event named by its node's usual
                // name.
                Node tmp = dataProvider.getNodeFromCache((Long) ((ContentPagerAdapter) pager.getAdapter()).getItem(i));
                trackEvent(EventTracker.EventCategory.MultipageCustomContent, EventTracker.EventAction.WatchPage, tmp.getContent().getMetadata().getUsualName());

                if (previousButton != null) {
                    // The arrows fade so that previous shows only after the first page and next
                    // only before the last. For example, with 3 pages, page 0 hides previous and
                    // page 2 hides next.
                    ViewVisibilityAnimator.animateVisibility(previousButton, i > 0 ? View.VISIBLE : View.INVISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
                }

                if (nextButton != null) {
                    ViewVisibilityAnimator.animateVisibility(nextButton, i < pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        };
        pager.addOnPageChangeListener(pageListener);
        pager.setAdapter(new ContentPagerAdapter(this, node.getRole().getContentRole().getUuid(), childIds));
        // In a right-to-left layout the pager's order is reversed.
        new ReversiblePagerController(pager).setReversed(ViewUtils.isLayoutRtl(getResources()));

        // With zero or one page the tabs are hidden, and only with two or more are they bound to
        // the pager.
        if (pager.getAdapter().getCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setupWithViewPager(pager);
        }
        //it does not trigger by itself if its the first fragment
        if (pager.getAdapter().getCount() > 0) {
            // Calling the listener by hand records the first page view and sets the starting arrow
            // visibility.
            pageListener.onPageSelected(pager.getCurrentItem());
        }

        final List<ActivityTransition.AnimatedView> enterAnimations = new ArrayList<ActivityTransition.AnimatedView>();
        final ImageView imageView = (ImageView) findViewById(R.id.image);

        enterAnimations.add(new ActivityTransition.AnimatedView(banner, ActivityTransition.AnimatedView.SlideDirection.FADE));
        enterAnimations.add(new ActivityTransition.AnimatedView(pager, ActivityTransition.AnimatedView.SlideDirection.FADE));
        enterAnimations.add(new ActivityTransition.AnimatedView(tabLayout, ActivityTransition.AnimatedView.SlideDirection.FADE));

        ActivityTransition.ScreenshotView screenshot = new ActivityTransition.ScreenshotView(imageView, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate);
        transitionHelper = new ActivityTransition(this, screenshot, enterAnimations);

        //Do we have the screenshot?
        if (savedInstanceState == null && ActivityTransition.hasAllExtras(getIntent())) {

            imageView.setImageBitmap(ActivityUtils.pendingBitmap);
            // The shared static bitmap is cleared once shown, so it is not held or reused by a
            // later screen.
            ActivityUtils.pendingBitmap = null;

            transitionHelper.runAnimation(ActivityTransition.AnimationType.EnterCompleteAnimation, null);
        }
    }

    private void openDetail(Long pageNodeId) {
        Intent intent = new Intent(this, MultipageCustomDetailActivity.class);
        // The detail screen gets the parent service's title, the service node id, and the chosen
        // page's node id as HtmlId.
        intent.putExtra(MultipageCustomDetailActivity.Extra.Title.name(), MediaUtils.findLocalizedItem(dataProvider.getNodeFromCache(nodeId).getService().getMetadata().getLocales(), this).getTitle());
        intent.putExtra("service.node.id", nodeId);
        intent.putExtra(MultipageCustomDetailActivity.Extra.HtmlId.name(), pageNodeId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null pager means list mode, where the RecyclerView adapter is expected to implement
        // Destroyable.
        if (pager != null) {
            ((ContentPagerAdapter) pager.getAdapter()).destroy();
        } else {
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Destroyable)recyclerView.getAdapter()).destroy();
            }
        }
        if (drawerHelper != null) {
            drawerHelper.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the transition is animating. In list mode transitionHelper is
        // null, so back always works there.
        if (transitionHelper == null || !transitionHelper.isAnimating()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onAnimationFinished( ActivityTransition.AnimationType animationType ) {

        new StringBuilder("onAnimationComplete:").append(animationType);

        switch (animationType) {
            case EnterCompleteAnimation:
                break;

            default :
                // Only EnterCompleteAnimation is started by this screen, and any other type
                // throws.
                throw new IllegalArgumentException("Unknown animation type:" + animationType );
        }
    }

    @Override
    public void onClick(View v) {
        // List items are expected to carry their child node id under R.id.data.
        openDetail((Long) v.getTag(R.id.data));
    }

    @Override
    protected final String[] getDisplayTags() {
        // Tracking labels are built from the service node id.
        return getServiceLabels(nodeId);
    }
}
