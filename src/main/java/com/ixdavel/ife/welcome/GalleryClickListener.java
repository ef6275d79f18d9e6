/*
 * Opens the node behind a tapped gallery view, taken from the view's R.id.data tag, which holds a
 * GalleryItem, a Node or a node id. Gallery items and ids first send an OpenService tracking event
 * with the node's usual name, tagged with origin Highlight or Thumb. A Node opens without any
 * event.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.view.View;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.util.ActivityUtils;

import java.util.AbstractMap;

public class GalleryClickListener implements View.OnClickListener {

  private static final String TAG = "h";

  private final Activity activity;

  public GalleryClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    new StringBuilder("onClick:").append(v.getTag(R.id.data));
    try {
      if (v.getTag(R.id.data) instanceof GalleryItem) {
        GalleryItem item = (GalleryItem) v.getTag(R.id.data);
        // The item's link is resolved through ServerDataProvider. A ResponseException here or in
        // the cache lookup ends the click without tracking or opening anything.
        Node node = ServerDataProvider.getInstance(activity).getNodeForLink(item.getLink());
        AbstractMap.SimpleEntry kvEntry = new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Origin, "Highlight");
        EventTracker.getInstance(activity).sendEvent(EventTracker.EventCategory.World, EventTracker.EventAction.OpenService,
          node.getContent().getMetadata().getUsualName(), null, kvEntry);
        ActivityUtils.openNode(activity, null, node.getId(), null, false);
      } else if (v.getTag(R.id.data) instanceof Node) {
        ActivityUtils.openNode(activity, null, ((Node) v.getTag(R.id.data)).getId(), null, false);
      } else {
        // Any tag that is neither a GalleryItem nor a Node is taken to be a Long node id and
        // looked up in the cache.
        Node node = ServerDataProvider.getInstance(activity).getNodeFromCache((Long) v.getTag(R.id.data));
        AbstractMap.SimpleEntry kvEntry = new AbstractMap.SimpleEntry<>(EventTracker.TagKey.Origin, "Thumb");
        EventTracker.getInstance(activity).sendEvent(EventTracker.EventCategory.World, EventTracker.EventAction.OpenService,
          node.getContent().getMetadata().getUsualName(), null, kvEntry);
        ActivityUtils.openNode(activity, null, (Long) v.getTag(R.id.data), null, false);
      }
    } catch (ResponseException fileNotFoundException) {
      // ignored
    }
  }
}
