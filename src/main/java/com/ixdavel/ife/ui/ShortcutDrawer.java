package com.ixdavel.ife.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.MenuItem;
import com.ixdavel.ife.R;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.PluginLoader;
import com.ixdavel.ife.util.ViewUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A class that manages a drawer that is designed to be shown via the shortcut bar.
 */
public class ShortcutDrawer implements DrawerLayout.DrawerListener, MenuItem.ShortcutChangeListener
{
	/** Logging tag */
	private static final String TAG = ShortcutDrawer.class.getSimpleName();

	private final View content;
	private final DrawerLayout drawer;
	/**
	 * Not final because destroy() sets it to null; finalize() uses null to mean destroy() already
	 * ran.
	 */
	private RecyclerView shortcutsList;
	private final ViewGroup shortcutBar;
	private final List<MenuItem> shortcutProviders = new ArrayList<>();
	private final ProviderAdapter adapter;
	private final TextView paddedView;
	/**
	 * Right padding of paddedView before any shortcut-bar width is added. The layout listener
	 * always starts from this value so repeated layouts do not keep adding the bar width.
	 */
	private final int rightPadding;
	private final Activity activity;

	/**
	 * The constructor.
	 *
	 * @param activity The owning host activity to create this shortcut drawer from.
	 * @param paddedView If not null, the view that needs padding applied to accommodate for the internal UI.
	 */
	public ShortcutDrawer(Activity activity, TextView paddedView)
	{
		// Debug builds only; logs which activity built this drawer.
		if (BuildConfig.DEBUG) Log.d(TAG, "Constructor:" + activity.getClass().getSimpleName());
		this.activity = activity;
		this.paddedView = paddedView;
		this.rightPadding = (paddedView != null) ? paddedView.getPaddingRight() : 0;

		drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		content = drawer.findViewById(R.id.content);
		shortcutsList = (RecyclerView) drawer.findViewById(R.id.shortcuts_list);
		shortcutsList.setLayoutManager(new LinearLayoutManager(
			activity, LinearLayoutManager.VERTICAL, false));

		// Setup the shortcut bar.
		shortcutBar = (ViewGroup) drawer.findViewById(R.id.btn_shortcut);

		shortcutBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Disables the bar on the first tap so repeated taps do not trigger again.
				// onDrawerClosed(View) turns it back on through setShortcutsEnabled(true).
				v.setEnabled(false);
				drawer.openDrawer(drawer.findViewById(R.id.shortcuts_list));
			}
		});

		// Add a listener to resize the shortcuts container if we have a view to pad
		if (paddedView != null)
		{
			// Only registered when there is a view to pad; destroy() removes it under the same
			// condition.
			shortcutBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}

		// Load the plug-ins.
		shortcutProviders.addAll(PluginLoader.createInstances(activity, MenuItem.class, activity, this));
		// Requires MenuItem to be Comparable. The sorted order sets the order of the bar icons and
		// of the adapter rows.
		Collections.sort(shortcutProviders);

		// Create the shortcut icons taking in account that we might have 2 providers for the same shortcut
		// BUT only once for the tag suffix and the icon.
		HashSet<String> processedTagSuffix = new HashSet<>();
		for (MenuItem shortcutProvider : shortcutProviders)
		{
			if (BuildConfig.DEBUG) Log.d(TAG, "shortcutProvider:" + shortcutProvider.getClass().getSimpleName());
			// HashSet.add returns false for a suffix already seen, so providers sharing a suffix
			// get one icon. updateCounts() adds their counts together on that icon.
			if (processedTagSuffix.add(shortcutProvider.getTinyIconTagSuffix()))
			{
				LayoutInflater.from(activity).inflate(R.layout.tiny_shortcut, shortcutBar);
				// inflate() with a root attaches the layout and returns the root, so the new icon
				// is taken as the last child of the bar.
				View view = shortcutBar.getChildAt(shortcutBar.getChildCount() - 1);
				View iconView = view.findViewById(R.id.icon);
				// The tag is the layout's own tag followed by the suffix. updateCounts() matches
				// it with endsWith("." + suffix), so the layout's tag must end with a dot.
				iconView.setTag(iconView.getTag() + shortcutProvider.getTinyIconTagSuffix());
			}
		}
		// Once the plugins are tagged, then apply the skins
		RoleSkinManager.getRoleInstance(activity).applySkin(activity, shortcutBar);

		// And now we can setup the adapter
		adapter = new ProviderAdapter(activity, shortcutProviders);

		shortcutsList.setAdapter(adapter);

		// Must run after the adapter is set, since updateCounts() ends with adapter.refresh().
		updateCounts();
	}

	/**
	 * Overridden to destroy this drawer when garbage collected.
	 *
	 * @throws Throwable Any exception that occurs in the call chain.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Destroy the drawer content if not done yet
		if (shortcutsList != null) destroy();
	}

	/**
	 * Enables or disables all triggers on the shortcut bar.
	 *
	 * @param enabled If true, shortcuts can be triggered. Otherwise they can't.
	 */
	public final void setShortcutsEnabled(boolean enabled)
	{
		shortcutBar.setEnabled(enabled);
	}

	/**
	 * Called when the container activity no longer is in use.
	 */
	public final void destroy()
	{
		drawer.closeDrawers();
		adapter.destroyItems();

		// Remove the global layout listener that resizes the shortcuts container
		if (paddedView != null)
		{
			shortcutBar.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}

		// Marks this drawer as destroyed, so finalize() will not call destroy() a second time.
		shortcutsList = null;
	}

	/**
	 * Handle a change in the shortcut counts.
	 */
	private void updateCounts()
	{
		if (BuildConfig.DEBUG) Log.d(TAG, "onChange " + activity.getClass().getSimpleName());
		int totalCount = 0;
		for (int i = 0; i < shortcutBar.getChildCount(); i++)
		{
			View view = shortcutBar.getChildAt(i);
			// The cast holds because the tag was built by string concatenation in the constructor.
			String iconTagName = (String)view.findViewById(R.id.icon).getTag();
			int itemCount = 0;
			for (MenuItem shortcutProvider : shortcutProviders)
			{
				// Every provider whose suffix matches adds to this icon, so shared suffixes show a
				// combined count.
				if (iconTagName.endsWith("." + shortcutProvider.getTinyIconTagSuffix()))
				{
					itemCount += shortcutProvider.getTinyCount();
				}
			}
			// Icons whose count is zero are removed from the layout rather than showing 0.
			view.setVisibility((itemCount > 0) ? View.VISIBLE : View.GONE);
			((TextView)view.findViewById(R.id.text)).setText(String.valueOf(itemCount));
			totalCount += itemCount;
		}

		// Hide the shortcuts bar completely.
		if (totalCount == 0)
		{
			shortcutBar.setVisibility(View.GONE);
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.findViewById(R.id.shortcuts_list));
		}
		else
		{
			shortcutBar.setVisibility(View.VISIBLE);
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.findViewById(R.id.shortcuts_list));
		}

		adapter.refresh();
	}

	// Layout listener to properly resize the content of a paddedView depending on the
	// on-screen status of the shortcuts bar
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener
		= new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public final void onGlobalLayout()
		{
			// Example: base padding 16 and bar width 48 give 64 on every pass, never 112.
			int contentRightPadding = rightPadding;
			if (shortcutBar.getVisibility() == View.VISIBLE)
			{
				contentRightPadding += shortcutBar.getMeasuredWidth();
			}
			// setPaddingRelative takes start, top, end, bottom, so the value goes on the end side,
			// which is the left in RTL layouts.
			paddedView.setPaddingRelative(paddedView.getPaddingStart(),
				paddedView.getPaddingTop(), contentRightPadding,
				paddedView.getPaddingBottom());
		}
	};

	/**
	 * Slides the content view along with the drawer.
	 */
	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset)
	{
		// Moves the content by the drawer's visible width: width 300 and offset 0.5 give -150 in
		// LTR and +150 in RTL.
		float scaled_offset = drawerView.getWidth() * slideOffset * (ViewUtils.isLayoutRtl(drawerView.getResources()) ? 1 : -1);

		content.setTranslationX(scaled_offset);
	}

	/**
	 * Called when the drawer has been opened.
	 *
	 * @param drawerView The drawer view.
	 */
	@Override
	public final void onDrawerOpened(View drawerView)
	{
		// Track the event.
		Map.Entry<EventTracker.TagKey, String> tag = new AbstractMap.SimpleEntry<>(
			EventTracker.TagKey.Origin, "Shortcut");
		EventTracker.getInstance(activity).sendEvent(EventTracker.EventCategory.General,
			EventTracker.EventAction.SlidingMenu, null, null, tag);

		// Disable ourselves to avoid multiple triggers.
		setShortcutsEnabled(false);
	}

	/**
	 * Counterpart of onDrawerOpened(View): re-enables the bar that onDrawerOpened(View) disabled.
	 */
	@Override
	public final void onDrawerClosed(View drawerView)
	{
		// Re-enable the shortcut triggers.
		setShortcutsEnabled(true);
	}

	@Override
	public final void onDrawerStateChanged(int newState)
	{
	}

	/**
	 * Providers call back through this when their counts change, so the icons and the bar
	 * visibility are recomputed.
	 */
	@Override
	public final void onShortcutChanged()
	{
		updateCounts();
	}

	@Override
	public final void onShortcutsReset()
	{
	}
}
