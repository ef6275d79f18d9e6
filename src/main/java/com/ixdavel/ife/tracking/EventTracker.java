package com.ixdavel.ife.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixdavel.ife.tracking.trackers.Tracker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide entry point of the analytics: screens send display tags and events here, and the
 * registered trackers get them on a background thread. Nothing is sent until the start-up
 * sequence registers the trackers.
 */
public final class EventTracker {

    public enum EventCategory {
        AudioContent, General, InteractiveAirmap, MultipageContent, MultipageCustomContent, MyProfileContent,
        PDFContent, VideoContent, World
    }

    public enum EventAction {
        AddToCalendar, ChangeLanguage, InitApp, ListenTrack, Localize, MapFullsized, MapReduced, OpenAirmap,
        OpenPlayer, OpenService, OpenVoucher, Play, Share, SlidingMenu, StartAlbum, WatchPage
    }

    /**
     * Dimensions of an event. The Google Analytics tracker sends each one as the custom dimension
     * ordinal + 1, so the order of the constants is fixed.
     */
    public enum TagKey {
        Origin, Genre, Language, SubtitleLanguage
    }

    /**
     * One display tag or event, as the trackers get it.
     */
    public static final class TrackingData {
        /** The event category name, null for a display tag. */
        public final String category;
        /** The event action name, null for a display tag. */
        public final String action;
        /** The event label, or the screen name of a display tag: its tags joined by " - ". */
        public final String label;
        /** The event name, or the page path of a display tag: its tags joined by "/". */
        public final String name;
        /** The event value, or null. */
        public final Long value;
        /** The event dimensions, null when there are none. */
        public final Iterable<Map.Entry<TagKey, String>> dimensions;
        /** The dimensions as text, for the trackers' logs. */
        public final String detail;
        /** Same text as detail. */
        public final String extra;

        TrackingData(String category, String action, String label, String name, Long value, List<Map.Entry<TagKey, String>> dimensions) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.name = name;
            this.value = value;
            this.dimensions = dimensions;
            this.detail = dimensions == null ? null : TextUtils.join(", ", dimensions);
            this.extra = detail;
        }
    }

    /**
     * The registered trackers.
     */
    public static final class TrackerGroup {
        private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

        public static int countTrackers(TrackerGroup group) {
            return group.trackers.size();
        }

        public void notifyContextChanged(com.ixdavel.ife.model.Context context) {
            for (Tracker tracker : trackers) {
                tracker.onUgoContextMayHaveChanged(context);
            }
        }
    }

    /**
     * Passes tags and language changes to the trackers on the tracking thread.
     */
    public static final class TrackingHandler extends Handler {
        private static final int EVENT = 1;
        private static final int DISPLAY = 2;
        private static final int LANGUAGE = 3;

        private final TrackerGroup trackerGroup;

        TrackingHandler(Looper looper, TrackerGroup trackerGroup) {
            super(looper);
            this.trackerGroup = trackerGroup;
        }

        public static void notifyLanguageChanged(TrackingHandler handler, String language) {
            handler.obtainMessage(LANGUAGE, language).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            for (Tracker tracker : trackerGroup.trackers) {
                switch (msg.what) {
                    case EVENT:
                        tracker.addEventTag((TrackingData) msg.obj);
                        break;
                    case DISPLAY:
                        tracker.addDisplayTag((TrackingData) msg.obj);
                        break;
                    case LANGUAGE:
                        tracker.onLanguageChanged((String) msg.obj);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown message:" + msg.what);
                }
            }
        }
    }

    private static EventTracker instance;

    public final TrackerGroup trackerGroup = new TrackerGroup();
    public final TrackingHandler handler;
    /**
     * Identifies this installation in the trackers; generated once and kept in the preferences.
     */
    public final String platformId;

    private EventTracker(Context context) {
        HandlerThread thread = new HandlerThread(EventTracker.class.getSimpleName());
        thread.start();
        handler = new TrackingHandler(thread.getLooper(), trackerGroup);

        SharedPreferences preferences = context.getSharedPreferences("TRACKING_PREF_FILE", Context.MODE_PRIVATE);
        String id = preferences.getString("PlatformId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("PlatformId", id).apply();
        }
        platformId = id;
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void registerTrackers(List<Tracker> trackers) {
        trackerGroup.trackers.addAll(trackers);
    }

    /**
     * Sends the tags of the screen being shown, e.g. {"World", "Entertainment"}.
     */
    public void sendDisplayTags(String... tags) {
        TrackingData data = new TrackingData(null, null, TextUtils.join(" - ", tags), TextUtils.join("/", tags), null, null);
        handler.obtainMessage(TrackingHandler.DISPLAY, data).sendToTarget();
    }

    public void sendEvent(EventCategory category, EventAction action, String label) {
        sendEvent(category, action, label, null);
    }

    /**
     * @param value    may be null
     * @param dimensions the event's dimensions, none or more
     */
    @SafeVarargs
    public final void sendEvent(EventCategory category, EventAction action, String label, Long value, Map.Entry<TagKey, String>... dimensions) {
        TrackingData data = new TrackingData(category.name(), action.name(), label, label, value,
                dimensions.length == 0 ? null : Arrays.asList(dimensions));
        handler.obtainMessage(TrackingHandler.EVENT, data).sendToTarget();
    }
}
