package org.piwik.sdk;

import android.content.Context;

/**
 * Stand-in for the Piwik SDK's Piwik (org.piwik.sdk:piwik-sdk, not served): creates trackers that
 * keep what was tracked and send nothing.
 */
public class Piwik {

    private static Piwik instance;

    private Piwik() {
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik();
        }
        return instance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config);
    }
}
