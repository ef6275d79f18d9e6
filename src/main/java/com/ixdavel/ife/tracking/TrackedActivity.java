package com.ixdavel.ife.tracking;

import com.ixdavel.ife.BaseActivity;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;

import java.util.Map;

/**
 * Screen that sends its display tags each time it is resumed, and sends events through the
 * EventTracker.
 */
public abstract class TrackedActivity extends BaseActivity {

    /**
     * The tags of this screen, e.g. {"Audio Player"}.
     */
    protected abstract String[] getDisplayTags();

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance(this).sendDisplayTags(getDisplayTags());
    }

    /**
     * Tags of a service screen: the service name. The service node must be cached.
     */
    protected final String[] getServiceLabels(long serviceNodeId) {
        Node serviceNode = ServerDataProvider.getInstance(this).getNodeFromCache(serviceNodeId);
        return new String[]{serviceNode.getContent().getMetadata().getUsualName()};
    }

    /**
     * Tags of a detail screen: the service name, the node name and "Detail". Both nodes must be
     * cached.
     */
    protected final String[] getDetailLabels(long nodeId, long serviceNodeId) {
        ServerDataProvider dataProvider = ServerDataProvider.getInstance(this);
        Node node = dataProvider.getNodeFromCache(nodeId);
        Node serviceNode = dataProvider.getNodeFromCache(serviceNodeId);
        return new String[]{serviceNode.getContent().getMetadata().getUsualName(),
                node.getContent().getMetadata().getUsualName(), "Detail"};
    }

    protected final void trackEvent(EventTracker.EventCategory category, EventTracker.EventAction action, String label) {
        EventTracker.getInstance(this).sendEvent(category, action, label);
    }

    protected final void trackEvent(EventTracker.EventCategory category, EventTracker.EventAction action, String label, Long value) {
        EventTracker.getInstance(this).sendEvent(category, action, label, value);
    }

    /**
     * @param value may be null
     */
    @SafeVarargs
    protected final void trackEventWithTags(EventTracker.EventCategory category, EventTracker.EventAction action, String label, Long value,
                                            Map.Entry<EventTracker.TagKey, String>... tags) {
        EventTracker.getInstance(this).sendEvent(category, action, label, value, tags);
    }
}
