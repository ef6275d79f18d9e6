package org.piwik.sdk.extra;

import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;

/**
 * Stand-in for the Piwik SDK's TrackHelper: builds event and screen requests and hands them to a
 * tracker.
 */
public class TrackHelper {

    protected final TrackMe baseTrackMe;

    private TrackHelper(TrackMe baseTrackMe) {
        this.baseTrackMe = baseTrackMe;
    }

    public static TrackHelper track() {
        return new TrackHelper(new TrackMe());
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(this, category, action);
    }

    public VisitVariables visitVariables(CustomVariables customVariables) {
        return new VisitVariables(this, customVariables);
    }

    public Screen screen(String path) {
        return new Screen(this, path);
    }

    public static class VisitVariables extends TrackHelper {
        public VisitVariables(TrackHelper trackHelper, CustomVariables customVariables) {
            super(trackHelper.baseTrackMe);
            // Any custom variables already in the shared request are replaced, whereas the library
            // merges the new ones into them.
            baseTrackMe.set(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables.toString());
        }
    }

    public static class Screen {
        private final TrackHelper trackHelper;
        private final String path;

        Screen(TrackHelper trackHelper, String path) {
            this.trackHelper = trackHelper;
            this.path = path;
        }

        public void with(Tracker tracker) {
            tracker.track(new TrackMe(trackHelper.baseTrackMe).set(QueryParams.URL_PATH, path));
        }
    }

    public static class EventBuilder {
        private final TrackHelper trackHelper;
        private final String category;
        private final String action;
        private String name;
        private Float value;

        EventBuilder(TrackHelper trackHelper, String category, String action) {
            this.trackHelper = trackHelper;
            this.category = category;
            this.action = action;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder value(Float value) {
            this.value = value;
            return this;
        }

        public void with(Tracker tracker) {
            TrackMe trackMe = new TrackMe(trackHelper.baseTrackMe)
                    .set(QueryParams.EVENT_CATEGORY, category)
                    .set(QueryParams.EVENT_ACTION, action)
                    .set(QueryParams.EVENT_NAME, name)
                    .set(QueryParams.EVENT_VALUE, value == null ? null : String.valueOf(value));
            tracker.track(trackMe);
        }
    }
}
