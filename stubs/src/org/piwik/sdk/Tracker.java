package org.piwik.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Piwik SDK's Tracker: keeps every request it is given (in the dry-run target
 * too, when one is set), and sends nothing.
 */
public class Tracker {

    private final TrackMe defaultTrackMe = new TrackMe();
    private final List<Map<String, String>> tracked = new ArrayList<>();
    private List<Map<String, String>> dryRunTarget;

    Tracker(TrackerConfig config) {
        defaultTrackMe.set(QueryParams.SITE_ID, String.valueOf(config.getSiteId()));
    }

    public TrackMe getDefaultTrackMe() {
        return defaultTrackMe;
    }

    public void setDryRunTarget(List<Map<String, String>> dryRunTarget) {
        this.dryRunTarget = dryRunTarget;
    }

    /**
     * Sets the domain of the screen URLs, and the default URL to that domain's root.
     */
    public Tracker setApplicationDomain(String domain) {
        defaultTrackMe.set(QueryParams.URL_PATH, "http://" + domain + "/");
        return this;
    }

    /**
     * Keeps the request, merged over the default parameters.
     */
    public synchronized Tracker track(TrackMe trackMe) {
        Map<String, String> request = defaultTrackMe.toMap();
        request.putAll(trackMe.toMap());
        tracked.add(request);
        if (dryRunTarget != null) {
            dryRunTarget.add(request);
        }
        return this;
    }

    public synchronized List<Map<String, String>> getTracked() {
        return Collections.unmodifiableList(new ArrayList<>(tracked));
    }
}
