/*
 * Wraps the share button: it attaches the optional click listener, then enables the button only
 * when both a cached navigation summary and the node linked to the share-position button are
 * present.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.view.View;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.LinkRole;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.SeparatorHolder;

/**
 * Component that holds the share button
 */
public final class ShareButton extends SeparatorHolder {

	public ShareButton(Activity activity, View v, View.OnClickListener listener) {
		super(activity, v);
		View shareButton = v.findViewById(R.id.button_share);
		if( listener != null )
			shareButton.setOnClickListener(listener);
		// If either one is not loaded or null, disable the button
		NavigationSummary navigationSummary = ServerDataProvider.getInstance(activity).getCachedNavigationSummary();
		// The null third argument is passed through to getLinkedNode unchanged.
		Node cachedMapImageNode = ServerDataProvider.getInstance(activity).getLinkedNode(LinkRole.UsualName.button.name(), LinkRole.Anchor.share_position.name(), null);
		shareButton.setEnabled(navigationSummary != null && cachedMapImageNode != null);
	}
}
