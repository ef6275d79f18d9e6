/*
 * Sends tracking data to Google Analytics through one tracker built in the constructor. App id,
 * language, host and server type are set on that tracker, so each later hit carries them, and the
 * two change callbacks overwrite the language and server-type fields in place. Events become event
 * hits with optional custom dimensions and a value. Display tags set the screen name and send a
 * screen view.
 */
package com.ixdavel.ife.tracking.trackers.ga;

import android.content.Context;

import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.trackers.Tracker;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

public class UgoGATracker implements Tracker {

    private static final String TAG = "UgoGATracker";

    private final com.google.android.gms.analytics.Tracker gaTracker;

    public UgoGATracker(Context context, com.ixdavel.ife.model.Context ugoContext, String host, String appId, String language, boolean shouldLog) {
        GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
        // With shouldLog true, dry-run mode is on, so hits are built but not dispatched.
        instance.setDryRun(shouldLog);
        gaTracker = instance.newTracker(context.getString(AppResources.Strings.GATrackNumber));

        /* Google Analytics exception reporting is installed manually below, so the tracker's own reporter stays off. */
        gaTracker.enableExceptionReporting(false);

        gaTracker.set("&aid", appId);
        gaTracker.set("&ul", language);
        gaTracker.set("&dh", host);

        gaTracker.set("&cd9", ugoContext.getServerType());

        // Wrap the current default handler in a reporter bound to the given context.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(gaTracker, Thread.getDefaultUncaughtExceptionHandler(), context));
    }

    @Override
    public void addEventTag(EventTracker.TrackingData data) {

        new StringBuilder("addEventTag :: ").append(data.category).append(" ").append(data.action).append(" ").append(data.label).append(" ").append(data.detail).append(" ").append(data.value);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ea", data.action);
        eventBuilder.set("&ec", data.category);
        eventBuilder.set("&el", data.label);

        if (data.dimensions != null) {
            for (Map.Entry<EventTracker.TagKey, String> entry : data.dimensions) {
                new StringBuilder().append(entry.getKey().name()).append(" ").append(entry.getValue());
                // Dimension indexes start at 1, so a TagKey with ordinal 0 fills dimension 1 and
                // ordinal 3 fills dimension 4. Reordering the enum changes which dimension gets
                // each value.
                eventBuilder.setCustomDimension(entry.getKey().ordinal() + 1, entry.getValue());
            }
        }

        // Without a value, no event value field is sent at all.
        if (data.value != null) {
            eventBuilder.set("&ev", "" + data.value);
        }

        gaTracker.send(eventBuilder.build());
    }

    @Override
    public void addDisplayTag(EventTracker.TrackingData data) {
        new StringBuilder("addDisplayTag :: ").append(data.label);
        // The screen name stays on the tracker and applies to later hits until the next display
        // tag.
        gaTracker.setScreenName(data.label);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        gaTracker.send(screenViewBuilder.build());
    }

    @Override
    public void onLanguageChanged(String language) {
        // Only hits sent after this call carry the new language.
        gaTracker.set("&ul", language);
    }

    @Override
    public void onUgoContextMayHaveChanged(com.ixdavel.ife.model.Context context) {
        // Earlier hits keep the old server type.
        gaTracker.set("&cd9", context.getServerType());
    }
}
