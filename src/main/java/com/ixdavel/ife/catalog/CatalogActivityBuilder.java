/*
 * Builds the launch Intent for a catalog entry. Roles matching the PDF-catalog UUID go to the PDF
 * playback path in PlaybackIntentFactory. Every other role goes to IntentFactory, which also gets
 * the service node's localized title and id.
 */
package com.ixdavel.ife.catalog;

import android.content.Context;
import android.content.Intent;

import com.ixdavel.ife.catalog.detail.IntentFactory;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.util.MediaUtils;

public class CatalogActivityBuilder implements CatalogIntentFactory {

    private final Context context;

    public CatalogActivityBuilder(Context context) {
        this.context = context;
    }


    @Override public Intent createIntent(String roleUuid, Node serviceNode, Node catalogNode) {
        // The role is compared as a string against the servicePdfCatalog UUID, so a null roleUuid
        // falls through to the generic branch.
        if (ContentRole.Uuid.servicePdfCatalog.toString().equals(roleUuid)) {
            return PlaybackIntentFactory.createPdfPlaybackIntent(context, serviceNode.getId(), catalogNode);

        } else {
            return IntentFactory.createIntent(context,
                                                    catalogNode,
                                                    MediaUtils.findLocalizedItem(serviceNode.getContent().getMetadata().getLocales(), context).getTitle(),
                                                    serviceNode.getId());

        }
    }


}
