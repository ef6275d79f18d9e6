/*
 * Maps a role UUID, a service node and a catalog node to an Intent for that entry.
 */
package com.ixdavel.ife.catalog;

import android.content.Intent;

import com.ixdavel.ife.model.Node;

public interface CatalogIntentFactory {

    Intent createIntent(String uuid, Node serviceNode, Node catalogNode);
}
