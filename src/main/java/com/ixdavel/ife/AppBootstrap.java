/*
 * Sets up process-wide services once per process and exposes the resulting singleton. The
 * constructor runs in every process: it reads the standalone flag from manifest meta-data, starts
 * a background handler thread used by post, and installs a disk-cached Picasso singleton. Only in
 * the main process does it also register the shortcut-change receiver, wire the socket manager to
 * local broadcasts and connectivity changes, start the socket when configured, and track activity
 * visibility. In that process init then starts AppInitializer as well.
 */
package com.ixdavel.ife;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.sydevo.download.OkHttpDownloader;
import com.ixdavel.ife.connectivity.ConnectivityMonitor;
import com.ixdavel.ife.socket.SocketManager;
import com.ixdavel.ife.tracking.ActivityVisibilityTracker;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Method;

public class AppBootstrap {
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static AppBootstrap instance;
    /**
     * True only when the manifest meta-data entry "standalone" holds Boolean.TRUE; stays false
     * when the entry is missing or the package lookup fails.
     */
    public boolean standalone;

    /**
     * Must be called at most once per process, because a second call throws. The instance is
     * assigned after the constructor finishes and before AppInitializer starts, so code started by
     * AppInitializer can reach getInstance.
     */
    final public static synchronized AppBootstrap init(Application application) {
        if (instance != null)
            throw new IllegalStateException("Already called");

        instance = new AppBootstrap(application);

        if (AppBootstrap.isMainProcess(application)) {
            new AppInitializer(application).start();
        }

        return instance;
    }

    public static synchronized AppBootstrap getInstance() {
        return instance;
    }

    private SocketManager socketService;
    private final IntentFilter shortcutChangedFilter = new IntentFilter("SHORTCUT_CHANGED");
    /**
     * On a SHORTCUT_CHANGED broadcast, drops Picasso's cached image for every shortcut that has a
     * file path, so changed shortcut images are read again from disk.
     */
    private final BroadcastReceiver shortcutReceiver = new BroadcastReceiver() {
        @Override
        final public void onReceive(Context context, Intent intent) {
            for (Shortcut sc : ShortcutManager.getShortcuts(context)) {
                if (sc.filepath != null) {
                    Picasso.with(context).invalidate(new File(sc.filepath));
                }
            }
        }
    };

    private AppBootstrap(Application application) {
        this.application = application;
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            standalone = metaData != null && metaData.get("standalone") == Boolean.TRUE;
        } catch (PackageManager.NameNotFoundException e) {
            // ommit
        }

        // prepare general purpose handler
        String threadName = AppBootstrap.class.getSimpleName();
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        // Handler on its own background looper: runnables given to post run one at a time, in
        // order, off the main thread.
        handler = new Handler(handlerThread.getLooper());

        // set picasso singleton
        Picasso.Builder builder = new Picasso.Builder(application);
        File picassoCacheDir = new File(application.getApplicationContext().getCacheDir(), "temp/picasso-cache");
        if (!picassoCacheDir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            picassoCacheDir.mkdirs();
        }
        builder.downloader(new OkHttpDownloader(picassoCacheDir));
        // Picasso accepts a singleton only once and only before any Picasso.with call, so this
        // must come before the Picasso.with call below and before the shortcut receiver can fire.
        Picasso.setSingletonInstance(builder.build());
        Picasso.with(application).setLoggingEnabled(application.getResources().getBoolean(R.bool.debug));

        if (AppBootstrap.isMainProcess(application)) {
            // The third argument is the permission a sender must hold for the broadcast to be
            // delivered; the null scheduler makes onReceive run on the main thread.
            application.registerReceiver(shortcutReceiver, shortcutChangedFilter, ActivityUtils.getBroadcastPermission(application), null);
            socketService = SocketManager.getInstance(application);

            // monitor connectivity change & socket's connection state
            LocalBroadcastManager.getInstance(socketService.context).registerReceiver(socketService, socketService.socketChangedFilter);
            ConnectivityMonitor.getInstance(socketService.context).addListener(socketService);

            // start socket if needed
            if (socketService.hasSocketConfig() && ActivityUtils.isSocketEnabled(socketService.context) && socketService.dataProvider.getCachedContext() != null) {
                socketService.startSocket();
            }

            // register
            ActivityVisibilityTracker activityVisibilityTracker = ActivityVisibilityTracker.createInstance(application);
            application.registerActivityLifecycleCallbacks(activityVisibilityTracker);
        }

        // Any exception is ignored, including ClassNotFoundException where the class does not
        // exist; getInstance is called only for its side effect, and its result is not kept.
        try {
            // Samsung's clipboard manager, looked up by reflection as it only exists on some devices
            Class clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method m = clazz.getDeclaredMethod("getInstance", Context.class);
            m.invoke(null, application);
        } catch (Exception e) {
            // omit
        }
    }

    /**
     * Android gives secondary processes declared with a leading colon names of the form
     * package:suffix, so a colon marks a non-main process; for example "app:worker" gives false
     * and "app" gives true.
     */
    private static boolean isMainProcess(Context context) {
        String procName = getCurrentProcessName(context);
        return !procName.contains(":");
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Finds this process by matching its pid among the running app processes and throws
     * IllegalStateException when no entry matches, which aborts init as well.
     */
    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        throw new IllegalStateException("Cannot find current process name");
    }

    private final Application application;
    private Handler handler;
}
