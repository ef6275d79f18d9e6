package com.ixdavel.ife.tracking.trackers.ga;

import android.content.Context;

import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.trackers.Tracker;
import com.google.android.gms.b.d_2;
import com.google.android.gms.b.e_2;
import com.google.android.gms.b.f_2;
import com.google.android.gms.b.i;
import com.google.android.gms.b.l;

import java.util.Map;

/**
 * Sends tracking data through one tracker built from the GATrackNumber string resource. Language
 * and server type are stored on that tracker and are rewritten by the change callbacks below.
 */
public class UgoGATracker implements Tracker {

    private static final String TAG = "UgoGATracker";

    private final i gaTracker;

    public UgoGATracker(Context context, com.ixdavel.ife.model.Context ugoContext, String host, String appId, String language, boolean shouldLog) {
        e_2 instance = e_2.a(context);
        instance.b = shouldLog;
        gaTracker = instance.a(context.getString(AppResources.Strings.GATrackNumber));

        /* Manually enable Google Analytics exception reporting. */
        synchronized (gaTracker) {
            // Installs the reporter only while c is null, so another construction against the same
            // tracker does not stack a second one here. The lock keeps the check and the
            // assignment together.
            if (!(gaTracker.c != null)) {
                Context trackerContext = gaTracker.d.a;
                // Read before setDefaultUncaughtExceptionHandler so that the previous handler is
                // the one passed in.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                gaTracker.c = new d_2(gaTracker, defaultUncaughtExceptionHandler, trackerContext);
                Thread.setDefaultUncaughtExceptionHandler(gaTracker.c);
                gaTracker.b("Uncaught exceptions will be reported to Google Analytics");
            }
        }

        gaTracker.a("&aid", appId);
        gaTracker.a("&ul", language);
        gaTracker.a("&dh", host);

        // This is the same key that onUgoContextMayHaveChanged rewrites, so keep the two in step.
        gaTracker.a("&cd9", ugoContext.getServerType());

        // Wrap the current default handler in another reporter bound to the given context.
        Thread.setDefaultUncaughtExceptionHandler(new d_2(gaTracker, Thread.getDefaultUncaughtExceptionHandler(), context));
    }

    @Override
    public void addEventTag(EventTracker.TrackingData data) {

        new StringBuilder("addEventTag :: ").append(data.category).append(" ").append(data.action).append(" ").append(data.label).append(" ").append(data.detail).append(" ").append(data.value);
        f_2.a_2 eventBuilder = new f_2.a_2();
        eventBuilder.a("&ea", data.action);
        eventBuilder.a("&ec", data.category);
        eventBuilder.a("&el", data.label);

        // With null dimensions the event is sent without custom dimensions.
        if (data.dimensions != null) {
            for (Map.Entry<EventTracker.TagKey, String> entry : data.dimensions) {
                new StringBuilder().append(entry.getKey().name()).append(" ").append(entry.getValue());
                // The index is the ordinal plus one, so the first TagKey constant gives 1 and the
                // fourth gives 4. Reordering or inserting TagKey constants shifts every later
                // index.
                eventBuilder.a(l.a("&cd", entry.getKey().ordinal() + 1), entry.getValue());
            }
        }

        // Sent only when present. A value of 42 is sent as the string "42".
        if (data.value != null) {
            eventBuilder.a("&ev", "" + data.value);
        }

        gaTracker.a(eventBuilder.a());
    }

    @Override
    public void addDisplayTag(EventTracker.TrackingData data) {
        new StringBuilder("addDisplayTag :: ").append(data.label);
        gaTracker.a("&cd", data.label);
        f_2.d_2 screenViewBuilder = new f_2.d_2();
        gaTracker.a(screenViewBuilder.a());
    }

    @Override
    public void onLanguageChanged(String language) {
        // This is the same key the constructor sets from its language argument.
        gaTracker.a("&ul", language);
    }

    @Override
    public void onUgoContextMayHaveChanged(com.ixdavel.ife.model.Context context) {
        gaTracker.a("&cd9", context.getServerType());
    }
}
