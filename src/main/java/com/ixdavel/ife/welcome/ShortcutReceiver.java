/*
 * Wires the Welcome pager to its page adapter, to a horizontal scroll view and to
 * "SHORTCUT_CHANGED" broadcasts. Each broadcast rebuilds the shortcut pages and may finish a
 * shortcut selection that was requested earlier. Clicks on pager items come back from the adapter
 * through the listener callbacks. A click on a page other than the current one first scrolls to
 * that page, and only a click on the already-current page runs its action. The receiver stays
 * registered with the activity until unregister is called.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.PlayerShortcutListener;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.ScrollSyncListener;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PluginLoader;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;

import java.util.List;

/**
 * This receiver is notified when the shortcuts change and updates the shortcut pages of the
 * {@link WorldPagerAdapter}. It also handles the click actions of the pager items.
 *
 * Receiver uses a {@link ScrollSyncListener} for the {@link ViewPager} - {@link HorizontalScrollView}
 * scroll synchronization.
 */
public class ShortcutReceiver extends BroadcastReceiver
    implements WorldPagerAdapter.ItemActionListener
{
    private final HorizontalScrollView scrollView;
    /**
     * True when selectShortcut found no page for the requested class, so the next broadcast
     * retries the selection.
     */
    private boolean pendingSelection;
    final WorldPagerAdapter adapter;

    private IntentFilter intentFilter;

    private final Activity activity;
    private final ViewPager viewPager;
    private final ScrollSyncListener scrollSyncListener;

    public ShortcutReceiver(final Activity activity, final ViewPager viewPager,
            HorizontalScrollView scrollView) {

        this.activity = activity;
        this.viewPager = viewPager;
        this.scrollView = scrollView;

        // Returning true consumes every touch, so the user cannot scroll the strip directly.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        adapter = new WorldPagerAdapter(activity, viewPager, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);

        // only listen for SHORTCUT_CHANGED
        intentFilter = new IntentFilter("SHORTCUT_CHANGED");
        // Only broadcasts from senders holding the permission returned by getReceiverPermission
        // are delivered, and the null handler runs onReceive on the main thread.
        activity.registerReceiver(this, intentFilter,
                ActivityUtils.getReceiverPermission(activity), null);

        final Resources resources = activity.getResources();

        // Set the correct padding for the view pager, so that all pages are contained in
        // view space regardless of screen resolution.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once so the padding is computed a single time, after the first layout
                // has produced measured sizes.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int top;
                final int right;
                final int bottom;
                final int left;

                // space left for the page images, without the title and shortcut bar heights
                final int pagerHeight = viewPager.getMeasuredHeight() - resources
                        .getDimensionPixelSize(R.dimen.world_preview_text_height) -
                        resources.getDimensionPixelSize(R.dimen.layout_shortcuts_height);
                final int pagerWidth = viewPager.getMeasuredWidth()
                        - (resources.getDimensionPixelSize(R
                        .dimen.world_preview_pager_min_horizontal_padding) * 2)
                        - (resources.getDimensionPixelSize(R
                        .dimen.world_preview_horizontal_margin) * 2);

                // Width-to-height ratio of the screen, which is the aspect the preview images are
                // fitted to inside the pager area.
                float screenRatio = (float) ViewUtils.getScreenSize(activity).x / ViewUtils.getScreenSize(activity).y;
                float pagerRatio = (float) pagerWidth / pagerHeight;

                // set the smallest padding to keep all of the preview image inside of the
                // viewpager area.
                if (screenRatio > pagerRatio) {
                    left = resources.getDimensionPixelSize(R
                            .dimen.world_preview_pager_min_horizontal_padding);
                    int overlappingHeight = (int) ((float) pagerWidth / screenRatio);
                    overlappingHeight = pagerHeight - overlappingHeight;
                    right = left;
                    bottom = overlappingHeight / 2;
                    top = bottom;
                } else {
                    int overlappingWidth = (int) ((float) pagerHeight * screenRatio);
                    left = resources.getDimensionPixelSize(R
                            .dimen.world_preview_pager_min_horizontal_padding)
                            + (pagerWidth - overlappingWidth) / 2;
                    right = left;
                    top = 0;
                    bottom = top;
                }

                viewPager.setPadding(left, top, right, bottom);
            }
        });

        scrollSyncListener = new ScrollSyncListener(activity, scrollView, viewPager);
    }

    /**
     * Selects the page of the shortcut of the given class, or remembers to do so once the
     * shortcuts change.
     */
    public final void selectShortcut(Class<? extends Shortcut> clazz) {

        // findShortcutPosition returns -1 while the shortcut's page does not exist yet, for
        // example before the first broadcast has built the shortcut pages.
        int position = adapter.findShortcutPosition(clazz);
        pendingSelection = position < 0;

        if(pendingSelection) {
            // nothing to do
        } else {
            pendingSelection = false;
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Informs every loaded PlayerShortcutListener plugin that the shortcut is being opened.
     */
    private static void notifyShortcutOpened(List<PlayerShortcutListener> listeners,
            Shortcut shortcut) {

        for(PlayerShortcutListener listener : listeners) {
            listener.onPlayerShortcutOpened(shortcut);
        }
    }

    @Override
    public final void onShortcutClicked(Shortcut shortcut, int position) {

        // The first click on a page only scrolls to it, and the shortcut opens only when its page
        // is already current.
        if(selectPage(position)) {
            // The node is read from the cache by the shortcut's catalog node id and decides below
            // whether playback rules apply and which start mode is used.
            final Node shortcutNode = ServerDataProvider.getInstance(activity)
                    .getNodeFromCache(shortcut.catalogNodeId);

            Intent intent = shortcut.getIntent(activity);
            List<PlayerShortcutListener> listeners = PluginLoader.createInstances(
                    activity, PlayerShortcutListener.class, activity);

            // Video shortcuts need playback to be allowed. Otherwise the flag is stored as false
            // and the method returns, so no listener is notified and no activity starts.
            if(shortcutNode.getVideo() != null) {
                if(ActivityUtils.isPlaybackAllowed(activity)) {
                    notifyShortcutOpened(listeners, shortcut);
                } else {
                    ActivityUtils.setPlaybackAllowed(activity, false);
                    return;
                }
            } else {
                notifyShortcutOpened(listeners, shortcut);
            }

            // PDF nodes pass their node id as an extra and start for a result with request code 1.
            // Other nodes start without expecting a result.
            if(shortcutNode.getPdf() != null) {
                intent.putExtra(WelcomeActivity.IntentExtra.ShortcutNodeId.name(),
                        shortcutNode.getId());

                activity.startActivityForResult(intent, 1);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public final void onShortcutClosed(Shortcut shortcut, int position) {

        // Deletes the shortcut only when its page was already current, and the change is expected
        // to return here as a new broadcast.
        if(selectPage(position)) {
            ShortcutManager.deleteShortcut(activity, shortcut);
        }
    }

    @Override
    public final void onServiceClicked(View view, int position) {

        if(selectPage(position)) {
            viewPager.setCurrentItem(position, false);
            WorldPagerAdapter.PagerItem item = (WorldPagerAdapter.PagerItem) adapter.getItem(position);
            // Reuses the bitmap already shown in the page view. With no bitmap shown, nothing is
            // loaded.
            Bitmap bitmap = WorldPagerAdapter.extractBitmap(view);
            if(bitmap == null) { return; }

            try {
                ActivityUtils.loadPagerImage(activity,
                        (ImageView) view.findViewById(R.id.image),
                        item.id, bitmap, adapter.preloadedItems.contains(item));
            } catch (ResponseException e) {
                // nothing to do
            }
        }
    }

    /**
     * Returns true only when the position is already the current page. Otherwise it starts a
     * smooth scroll there and returns false, so callers skip their action on that click.
     */
    private boolean selectPage(int position) {

        if (viewPager.getCurrentItem() == position) {
            return true;
        } else {
            viewPager.setCurrentItem(position, true);
            return false;
        }
    }

    /**
     * Rebuilds the shortcut pages whenever the shortcuts change, and selects a shortcut page
     * whose selection was pending.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Rebuilding the shortcut pages may move the service pages, which is why a pending
        // selection is resolved only after this call.
        adapter.updateShortcuts(ShortcutManager.getShortcuts(context));

        if(pendingSelection) {
            // Cleared before selectShortcut, which sets the flag again if the class in the intent
            // still has no page.
            pendingSelection = false;

            Class<? extends Shortcut> clazz = (Class<? extends Shortcut>)
                    intent.getSerializableExtra(
                            WelcomeActivity.IntentExtra.ShortcutClass.name());
            selectShortcut(clazz);
        }

        // Requests a new layout pass so the rebuilt pages are laid out again.
        viewPager.requestLayout();
    }

    public final void unregister() {
        activity.unregisterReceiver(this);
        // Clearing the filter marks the receiver as unregistered, so finalize does not unregister
        // it a second time.
        intentFilter = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(intentFilter != null) { unregister(); }
    }
}
