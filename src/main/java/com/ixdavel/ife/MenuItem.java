/*
 * Abstract base for menu entries: subclasses supply the layout, provider id, priority, tiny count
 * and icon tag suffix, and implement refresh(). setView attaches the inflated view and refreshes
 * it at once. Natural ordering puts higher position priority first, and equality needs the same
 * class, priority, layout id and icon suffix reference.
 */
package com.ixdavel.ife;

import android.app.Activity;
import android.view.View;

import com.ixdavel.ife.ui.Destroyable;

public abstract class MenuItem implements Destroyable, Comparable {
	protected final Activity activity;
	protected final ShortcutChangeListener onShortcutChangedListener;
	protected View view;

	public MenuItem(Activity activity, ShortcutChangeListener onShortcutChangedListener) {
		this.activity = activity;
		this.onShortcutChangedListener = onShortcutChangedListener;
	}

	public abstract int getTinyCount();

	public abstract int getLayoutResId();

	public abstract int getProviderUid();

	public abstract void refresh();

	/**
	 * Attaches the menu item's view and refreshes it.
	 * @param view the menu item's view.
	 */
	public void setView(View view) {
		// A null view is rejected before refresh(), so refresh implementations can rely on view
		// being set once setView has run.
		if (view == null) {
			throw new IllegalStateException("Null view");
		}
		this.view = view;
		refresh();
	}

	public abstract int getPositionPriority();

	public abstract String getTinyIconTagSuffix();

	// sorts by descending position priority
	@Override
	public final int compareTo(Object another) {
		// For example, with priorities 10 and 5, the first item compares as 5 - 10 = -5 and sorts
		// first.
		return ((MenuItem) another).getPositionPriority() - getPositionPriority();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (other == null) return false;
		if (getClass() != other.getClass()) return false;
		final MenuItem otherItem = (MenuItem) other;
		return this.getPositionPriority() == otherItem.getPositionPriority()
				&& this.getLayoutResId() == otherItem.getLayoutResId()
				&& this.getTinyIconTagSuffix() == otherItem.getTinyIconTagSuffix();
	}

	@Override
	public int hashCode() {
		// Only the layout id is hashed; equals also compares it, so equal items share a hash code.
		return getLayoutResId();
	}

	public interface ShortcutChangeListener {
		void onShortcutChanged();

		void onShortcutsReset();
	}
}
