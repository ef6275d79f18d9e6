/*
 * Declares the callbacks an analytics backend receives: event and screen-display hits, plus
 * language and server-context updates.
 */
package com.ixdavel.ife.tracking.trackers;

import com.ixdavel.ife.model.Context;
import com.ixdavel.ife.tracking.EventTracker;

public interface Tracker {
    void addEventTag(EventTracker.TrackingData data);

    void addDisplayTag(EventTracker.TrackingData data);

    void onLanguageChanged(String language);

    void onUgoContextMayHaveChanged(Context context);
}
