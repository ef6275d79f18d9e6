/*
 * Builds the Intent for a node's detail screen. Audio-type nodes open AudioCatalogDetailActivity,
 * and all others open SimpleCatalogDetailActivity. Both carry the node id, the title and the
 * parent service node id.
 */
package com.ixdavel.ife.catalog.detail;

import android.content.Context;
import android.content.Intent;

import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;

/**
 * Creates a correct Intent for showing detail  according to the type of the given
 * node.
 */
public final class IntentFactory {

	public static Intent createIntent(Context context, Node node, String title, long parentServiceNodeId) {

		Intent intent;
		// The choice depends only on the content role type string.
		if (ContentRole.Type.audio.toString().equals(node.getRole().getContentRole().getType())) {
			intent = new Intent(context, AudioCatalogDetailActivity.class);
			intent.putExtra(AudioCatalogDetailActivity.ExtraKey.AudioNodeId.name(), node.getId());
			intent.putExtra(AudioCatalogDetailActivity.ExtraKey.Title.name(), title);
		} else {
			intent = new Intent(context, SimpleCatalogDetailActivity.class);
			intent.putExtra("catalog.node.id", node.getId());
			intent.putExtra(SimpleCatalogDetailActivity.ExtraKey.Title.name(), title);
		}
		intent.putExtra("service.node.id", parentServiceNodeId);
		// SINGLE_TOP with CLEAR_TOP reuses an instance of the target activity already on the
		// task's stack and removes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
		        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

}
