package com.ixdavel.ife.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's created activities in creation order, and which of them are resumed. Every
 * change is broadcast locally as ACTIVITY_VISIBILITY_CHANGE, with the class names of both lists.
 */
public final class ActivityVisibilityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Extras of the ACTIVITY_VISIBILITY_CHANGE broadcast: lists of activity class names.
     */
    public enum ActivityListKey {
        CreatedActivityNames,
        ResumedActivityNames
    }

    private static ActivityVisibilityTracker instance;

    private final Application application;
    private final List<Activity> createdActivities = new ArrayList<>();
    private final List<Activity> resumedActivities = new ArrayList<>();

    private ActivityVisibilityTracker(Application application) {
        this.application = application;
    }

    /**
     * Called once, by AppBootstrap in the main process. A second call throws.
     */
    public static synchronized ActivityVisibilityTracker createInstance(Application application) {
        if (instance != null) {
            throw new IllegalStateException("Already created");
        }
        instance = new ActivityVisibilityTracker(application);
        return instance;
    }

    public static synchronized ActivityVisibilityTracker getInstance() {
        return instance;
    }

    /**
     * @param evenIfNotResumed false returns only a resumed activity, true falls back to the last
     *                         created one
     * @return the activity on top, or null
     */
    public synchronized Activity getTopActivity(boolean evenIfNotResumed) {
        if (!resumedActivities.isEmpty()) {
            return resumedActivities.get(resumedActivities.size() - 1);
        }
        if (evenIfNotResumed && !createdActivities.isEmpty()) {
            return createdActivities.get(createdActivities.size() - 1);
        }
        return null;
    }

    /**
     * Finishes every created activity whose class is not the given one.
     * @return the activities finished
     */
    public synchronized List<Activity> finishActivitiesExcept(String className) {
        List<Activity> finished = new ArrayList<>();
        // A copy, as finishing may already remove an activity from the list.
        for (Activity activity : new ArrayList<>(createdActivities)) {
            if (!activity.getClass().getName().equals(className)) {
                activity.finish();
                finished.add(activity);
            }
        }
        return finished;
    }

    /**
     * Finishes the last created activity of the given class.
     * @return the activity finished, or null when none is created
     */
    public synchronized Activity finishActivity(CharSequence className) {
        for (int i = createdActivities.size() - 1; i >= 0; i--) {
            Activity activity = createdActivities.get(i);
            if (activity.getClass().getName().contentEquals(className)) {
                activity.finish();
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            createdActivities.add(activity);
        }
        notifyChange();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            resumedActivities.add(activity);
        }
        notifyChange();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (this) {
            resumedActivities.remove(activity);
        }
        notifyChange();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            createdActivities.remove(activity);
            resumedActivities.remove(activity);
        }
        notifyChange();
    }

    private void notifyChange() {
        Intent intent = new Intent("ACTIVITY_VISIBILITY_CHANGE");
        synchronized (this) {
            intent.putCharSequenceArrayListExtra(ActivityListKey.CreatedActivityNames.name(), getNames(createdActivities));
            intent.putCharSequenceArrayListExtra(ActivityListKey.ResumedActivityNames.name(), getNames(resumedActivities));
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    private static ArrayList<CharSequence> getNames(List<Activity> activities) {
        ArrayList<CharSequence> names = new ArrayList<>(activities.size());
        for (Activity activity : activities) {
            names.add(activity.getClass().getName());
        }
        return names;
    }
}
