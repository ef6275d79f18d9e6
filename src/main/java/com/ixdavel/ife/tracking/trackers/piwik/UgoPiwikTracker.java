/*
 * Sends analytics events and screen views to a Piwik server, but only once the app context
 * supplies a non-empty Piwik URL. The constructor builds a tracker for that URL and the site id
 * resource. setupTracker then stamps the language, application domain and four visit-scope custom
 * variables onto the default query parameters that later hits inherit. addEventTag and
 * addDisplayTag build hits with TrackHelper and send them through the current tracker, and do
 * nothing while no tracker exists. onLanguageChanged updates the language.
 * onUgoContextMayHaveChanged replaces the tracker when the URL differs, then reapplies the setup.
 */
package com.ixdavel.ife.tracking.trackers.piwik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.extra.CustomVariables;
import org.piwik.sdk.extra.TrackHelper;

import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.trackers.Tracker;

public class UgoPiwikTracker implements Tracker {
    private static final String TAG = "UgoPiwikTracker";

    private final Piwik piwik;

    private String piwikUrl;
    private final int piwikSiteId;

    /**
     * Stays null until a non-empty URL is seen. addEventTag, addDisplayTag and onLanguageChanged
     * return early while it is null.
     */
    private org.piwik.sdk.Tracker mPiwikTracker;
    /**
     * Rebuilt by each setupTracker call. It is also attached to every screen hit as visit
     * variables.
     */
    private CustomVariables customVariables;

    /**
     * Not final because onLanguageChanged replaces it, and setupTracker reapplies whatever value
     * it holds at that point.
     */
    private String language;
    private final boolean dryRun;
    private final String hostname;
    private final String appVersionName;

    /**
     * Setup Piwik if the context provides a Piwik URL.
     *
     * @param context     a valid view context
     * @param ugoContext  Piwik context
     * @param language    language used by tags
     * @param dryRun      if true events are stored in memory instead of being dispatched to Piwik, it can
     *                    be used for tests
     */
    public UgoPiwikTracker(final Context context, final com.ixdavel.ife.model.Context ugoContext, final String hostname, final String template, final String language, boolean dryRun) throws InstantiationException {
        this.piwik = Piwik.getInstance(context);
        this.language = language;
        this.dryRun = dryRun;
        this.piwikUrl = ugoContext.getPiwikUrl();
        piwikSiteId = context.getResources().getInteger(ResourceIds.Config.PiwikSiteID);
        this.hostname = hostname;
        this.appVersionName = getAppVersionName(context);

        // The only place the constructor creates a tracker. With a null or empty URL, every tag is
        // dropped until onUgoContextMayHaveChanged receives a URL.
        if (!TextUtils.isEmpty(ugoContext.getPiwikUrl())) {
            mPiwikTracker = piwik.newTracker(TrackerConfig.createDefault(piwikUrl, piwikSiteId));
            setupTracker(ugoContext);
        }
    }

    /**
     * Returns the installed package's versionName, or "Unknown" if the package manager cannot find
     * this package.
     */
    private static String getAppVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    private void setupTracker(com.ixdavel.ife.model.Context ugoContext) {
        // When dryRun is set, each setup installs a new list, so a second setup replaces the list
        // that held earlier requests. synchronizedList serializes concurrent adds and reads.
        mPiwikTracker.setDryRunTarget(dryRun ? Collections.synchronizedList(new ArrayList<>()) : null);

        mPiwikTracker.setApplicationDomain(hostname);

        // Pass on current language to Piwik
        mPiwikTracker.getDefaultTrackMe().set(QueryParams.LANGUAGE, language);

        customVariables = new CustomVariables();
        // Slots 1 to 4 are filled, then written as a string into the default parameters under
        // visit scope so each request carries them.
        customVariables.put(1, "Platform", Build.DEVICE);
        customVariables.put(2, "OS version", String.valueOf(Build.VERSION.SDK_INT));
        customVariables.put(3, "App version", appVersionName);
        customVariables.put(4, "Server type", ugoContext.getServerType());
        mPiwikTracker.getDefaultTrackMe().set(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables.toString());
    }

    @Override
    public void addEventTag(EventTracker.TrackingData trackingData) {
        new StringBuilder("addEventTag :: ").append(trackingData.category).append(" ").append(trackingData.action).append(" ").append(trackingData.name).append(" ")
                .append(trackingData.extra);
        if (mPiwikTracker == null) {
            return;
        }

        String eventName = trackingData.name == null ? "" : trackingData.name;

        // Category and action are always sent, while name and value are added only when they are
        // non-null.
        TrackHelper.EventBuilder eventBuilder = TrackHelper.track().event(trackingData.category, trackingData.action);
        if (trackingData.name != null) {
            eventBuilder.name(eventName);
        }

        if (trackingData.value != null) {
            eventBuilder.value((float) trackingData.value);
        }

        eventBuilder.with(mPiwikTracker);
    }

    @Override
    public void addDisplayTag(EventTracker.TrackingData trackingData) {
        new StringBuilder("addDisplayTag :: ").append(trackingData.name);
        if (mPiwikTracker == null) {
            return;
        }

        // The tracking name is used directly as the screen path.
        String pageUrl = trackingData.name;
        TrackHelper.track().visitVariables(customVariables).screen(pageUrl).with(mPiwikTracker);
    }

    @Override
    public void onLanguageChanged(String language) {
        // Stored even when no tracker exists, so a tracker set up later by setupTracker sends the
        // new language.
        this.language = language;
        if (mPiwikTracker == null) {
            return;
        }
        // Pass on new language to Piwik
        mPiwikTracker.getDefaultTrackMe().set(QueryParams.LANGUAGE, language);
    }

    @Override
    public void onUgoContextMayHaveChanged(com.ixdavel.ife.model.Context ugoContext) {
        // An empty or null URL leaves the current tracker and its settings exactly as they were.
        if (TextUtils.isEmpty(ugoContext.getPiwikUrl())) {
            return;
        }

        // For example, a change from URL a to URL b builds a new tracker for b with the same site
        // id, and the tracker for a is no longer referenced.
        if (!Objects.equals(piwikUrl, ugoContext.getPiwikUrl())) {
            new StringBuilder("onUgoContextMayHaveChanged piwik url changed from ").append(piwikUrl).append(" to ")
                    .append(ugoContext.getPiwikUrl());
            piwikUrl = ugoContext.getPiwikUrl();
            if (piwikUrl != null) {
                mPiwikTracker = piwik.newTracker(TrackerConfig.createDefault(piwikUrl, piwikSiteId));
            }
        }

        // Runs even when the URL is unchanged. It reapplies the language, domain and custom
        // variables, so a changed server type reaches later hits.
        setupTracker(ugoContext);
    }
}
