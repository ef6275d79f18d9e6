/*
 * Holds one page row of the navigation list and wires taps on the whole row to the given listener.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.SeparatorHolder;

public final class SelectableItemHolder extends SeparatorHolder {

    final TextView title;

    /**
     * Page index set by NavigationListAdapter when binding and read back on click.
     */
    int position;

    public SelectableItemHolder(final Activity activity, final View view, final View.OnClickListener listener) {
        super(activity, view);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        title = (TextView) view.findViewById(R.id.listItemTitle);
    }
}
