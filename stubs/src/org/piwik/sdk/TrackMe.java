package org.piwik.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Piwik SDK's TrackMe: the parameters of one tracking request.
 */
public class TrackMe {

    private final Map<String, String> queryParams = new HashMap<>();

    public TrackMe() {
    }

    public TrackMe(TrackMe base) {
        queryParams.putAll(base.queryParams);
    }

    /**
     * A null value removes the parameter.
     */
    public synchronized TrackMe set(QueryParams key, String value) {
        if (value == null) {
            queryParams.remove(key.toString());
        } else {
            queryParams.put(key.toString(), value);
        }
        return this;
    }

    public synchronized Map<String, String> toMap() {
        return new HashMap<>(queryParams);
    }
}
