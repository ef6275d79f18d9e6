/*
 * Keeps a single socket.io connection to the address and port taken from the cached server
 * context. The connection opens on start or when connectivity returns, and is rebuilt on a
 * disconnect or a SOCKET_CHANGED broadcast. Incoming state events update a SocketState persisted
 * through the ActivityInspector; when the public announce value changes, a flag is set and a
 * PublicAnnounceRunnable is posted to the main thread to broadcast it. Incoming notification
 * events are parsed with Gson and shown as system notifications. The socket field and pendingFlags
 * are shared by these paths and are reset together in restartSocket.
 */
package com.ixdavel.ife.socket;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixdavel.ife.R;
import com.ixdavel.ife.connectivity.ConnectivityListener;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.socket.model.UgoNotification;
import com.ixdavel.ife.socket.model.UgoNotificationI18n;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.LocaleUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages websocket connection with the Shop.
 */
public class SocketManager extends BroadcastReceiver implements ConnectivityListener {
    private static final String TAG = "a";

    /**
     * Shared instance
     */
    private static SocketManager instance;

    /**
     * Matches the SOCKET_CHANGED action that onReceive handles, for use when registering this
     * receiver.
     */
    public IntentFilter socketChangedFilter;
    public final Context context;
    public final ServerDataProvider dataProvider;
    private Socket socket;
    /**
     * Holds the persisted SocketState, plus the preferences and Gson used to save it.
     * PublicAnnounceRunnable reads the announce value from here.
     */
    ActivityInspector stateStore;
    /**
     * Bits of PublicAnnounceRunnable flags set by onSocketState. They accumulate and are reset
     * only when restartSocket tears down the socket, so once a flag is set, each later state event
     * and each connect posts a broadcast.
     */
    private int pendingFlags;
    /**
     * Socket.io emitter callbacks arrive off the main thread, so broadcasts are posted through
     * this handler to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * pendingFlags is read only after onSocketState returns, so a change in this event's payload
     * is already included.
     */
    private Emitter.Listener stateListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            SocketManager.this.onSocketState(args);
            int flags = pendingFlags;
            if (0 != flags) {
                mainHandler.post(new PublicAnnounceRunnable(SocketManager.this, flags));
            }
        }
    };

    private Emitter.Listener notificationListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onNotification(args);
        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onSocketError(args);
        }
    };

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onSocketConnect(args);
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onSocketDisconnect(args);
        }
    };


    /**
     * Created lazily on the first notification and reused after that.
     */
    private UgoNotificationHelper notificationFactory;

    /**
     * Gets the singleton instance of the Socket Manager
     *
     * @param context application context
     * @return singleton
     */
    public static synchronized SocketManager getInstance(Context context) {
        // Creates the one instance. A second call throws IllegalStateException instead of
        // returning the existing instance, so callers must keep the first reference.
        if (null != instance) {
            throw new IllegalStateException("An instance already exists");
        }
        instance = new SocketManager(context);
        return instance;
    }

    private SocketManager(Context context) {
        this.socketChangedFilter = new IntentFilter("SOCKET_CHANGED");
        this.context = context;
        this.dataProvider = ServerDataProvider.getInstance(context);
        this.stateStore = new ActivityInspector(context);
    }

    /**
     * True only when a cached context exists and both its socket address and port are non-empty;
     * every start path checks this first.
     */
    public final boolean hasSocketConfig() {
        final com.ixdavel.ife.model.Context ctx = dataProvider.getCachedContext();
        return null != ctx
                && !TextUtils.isEmpty(ctx.getSocketAddress())
                && !TextUtils.isEmpty(ctx.getSocketPort());
    }

    /**
     * Starts socket
     */
    public final void startSocket() {
        Log.i(TAG, "startSocket. isSocketStarted=" + (socket != null));
        if (!hasSocketConfig()) {
            return;
        }

        // A non-null socket is already open or connecting, so a repeated call does not create a
        // second connection.
        if (socket != null) {
            return;
        }

        try {
            IO.Options opts = new IO.Options();
            // The URI is the address and port joined by a colon, so address A and port P give A:P.
            // A malformed result throws URISyntaxException.
            socket = IO.socket(dataProvider.getCachedContext().getSocketAddress() + ":" + dataProvider.getCachedContext().getSocketPort(), opts);

            // connect_error, connect_timeout and error all go to the same logging handler; only
            // disconnect leads to a restart.
            socket.on("connect_error", errorListener)
                    .on("connect_timeout", errorListener)
                    .on("connect", connectListener)
                    .on("disconnect", disconnectListener)
                    .on("error", errorListener)
                    .on("state", stateListener)
                    .on("notification", notificationListener);

            socket.connect();
        } catch (URISyntaxException ex) {
            // Invalid socket address: the socket is not started
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "onReceive:" + intent.getAction());

        switch (intent.getAction()) {
            case "SOCKET_CHANGED":
                // clear() wipes every key in the state preferences, including the stored JSON
                // state, before the socket is rebuilt.
                stateStore.getPreferences().edit().clear().remove(ActivityInspector.SocketStateKey.JsonState.name()).apply();
                restartSocket();
                break;
            default:
                Log.e(TAG, "Why do we receive this intent:"+intent.getAction());
                break;
        }
    }

    private void restartSocket() {
        Log.i(TAG, "restartSocket. isNetworkAvailable:" + ActivityUtils.isNetworkAvailable(context));
        // Stop socket if it was started
        Log.i(TAG, "stopSocket. isSocketStarted=" + (socket != null));
        if (socket != null) {
            // Listeners are removed before disconnecting, so the resulting disconnect event cannot
            // reach disconnectListener and call restartSocket again.
            socket.off();
            socket.disconnect();
            socket = null;
            pendingFlags = 0;
        }

        if (!hasSocketConfig()) {
            return;
        }

        // A new socket opens only when the network is available; otherwise a later
        // onConnectivityChanged opens it.
        if (ActivityUtils.isNetworkAvailable(context) && dataProvider.getCachedContext() != null && socket == null) {
            startSocket();
        }
    }

    /**
     * Gets informed of connectivity changes
     *
     * @param isConnectivityEnabled whether network is connected or not
     */
    @Override
    public final void onConnectivityChanged(boolean isConnectivityEnabled) {

        if (! hasSocketConfig()) {
            return;
        }

        // Only regained connectivity with no socket opens one; losing connectivity leaves an
        // existing socket as it is.
        if (isConnectivityEnabled && dataProvider.getCachedContext() != null && socket == null) {
            startSocket();
        }
    }

    private void onSocketConnect(Object[] args) {
        Log.i(TAG, "onSocketConnect :: " + args.length);
        // On every connect, including reconnects, any pending flags repost the announce broadcast
        // so receivers get the current value.
        int flags = pendingFlags;
        if (0 != flags) {
            mainHandler.post(new PublicAnnounceRunnable(SocketManager.this, flags));
        }
    }

    private void onSocketError(Object[] args) {
        if (args == null) {
            Log.w(TAG, "onSocketError :: NO ARGS");
            return;
        }

        Log.w(TAG, "onSocketError :: " + args.length + ", connected=" + socket.connected());
        for (Object o : args) {
            if (o instanceof Throwable) {
                Log.d(TAG, "error arg=" + o, (Throwable) o);
            } else {
                Log.d(TAG, "error arg=" + o);
            }
        }
    }

    private void onSocketDisconnect(Object[] args) {
        Log.e(TAG, "onSocketDisconnect :: " + args.length);
        // Each argument is logged, then the socket is torn down and reopened if the config and the
        // network allow.
        for (Object o : args) {
            if (o instanceof Throwable) {
                Log.d(TAG, "error arg=" + o, (Throwable) o);
            } else {
                Log.d(TAG, "error arg=" + o);
            }
        }
        restartSocket();
    }

    /**
     * Synchronized so that concurrent state events cannot interleave reads and writes of the
     * stored SocketState. Each argument is cast to a JSONObject and handled in turn; a
     * JSONException stops the remaining arguments from being handled.
     */
    private synchronized void onSocketState(Object[] args) {
        try {
            for (Object o : args) {
                Log.v(TAG, "arg=" + o);
                JSONObject json = (JSONObject) o;
                SocketState socketState = stateStore.getSocketState();

                // A changed filtered_at turns the public announce off
                if (json.has("filtered_at")) {
                    Log.i(TAG, "comparing " + json.getString("filtered_at") + " and " + socketState.filteredAt);
                    // Only a change from a known value turns the announce off. A stored x and an
                    // incoming y switch it off and store y, while a first value with nothing
                    // stored is simply saved.
                    if (socketState.filteredAt != null && !json.getString("filtered_at").equals(socketState.filteredAt)) {
                        ActivityUtils.setPublicAnnounce(context, false);
                    }

                    socketState.filteredAt = json.getString("filtered_at");
                }

                // Process the public_announce
                if (json.has("public_announce") && socketState.publicAnnounce != json.getBoolean("public_announce")) {
                    pendingFlags = pendingFlags | PublicAnnounceRunnable.FLAG_PUBLIC_ANNOUNCE_CHANGED;
                    socketState.publicAnnounce = json.getBoolean("public_announce");
                }

                // The whole SocketState is saved as Gson JSON after each argument, whether or not
                // anything changed.
                stateStore.getPreferences().edit()
                        .putString(ActivityInspector.SocketStateKey.JsonState.name(), stateStore.getGson().toJson(socketState))
                        .apply();
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }

    }


    private void onNotification(Object[] args) {
        Log.i(TAG, "onNotification");

        // Notifications are ignored when there is no application node
        if (dataProvider.getApplicationNode() == null) {
            Log.i(TAG, "No more application id");
            return;
        }

        // The naming policy maps snake_case JSON keys onto camelCase fields of UgoNotification.
        for (Object o : args) {
            Log.i(TAG, "arg=" + o);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            if (notificationFactory == null) {
                notificationFactory = new UgoNotificationHelper(context);
            }
            UgoNotification ugoNotification = gson.fromJson(o.toString(), UgoNotification.class);
            // The title and message come from the locale entry that LocaleUtils picks using the
            // helper's context.
            UgoNotificationI18n i18n = LocaleUtils.pickLocalized(ugoNotification.getLocales(), notificationFactory.getContext());
            NotificationManagerCompat notificationManager = notificationFactory.getNotifManager();
            // The static counter gives each notification its own id, so a new notification is
            // added instead of replacing an earlier one.
            int notificationId = UgoNotificationHelper.NOTIFICATION_ID++;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationFactory.getContext(), "ugo_notif");
            builder.setContentIntent(notificationFactory.createPendingIntent(ugoNotification));
            NotificationCompat.Builder notificationBuilder = builder.setSmallIcon(R.drawable.notif_shop).setContentTitle(i18n.getTitle())
                    .setContentText(i18n.getMessage()).setStyle(new NotificationCompat.BigTextStyle().bigText(i18n.getMessage()))
                    .setAutoCancel(true);
            notificationBuilder.setColor(ViewUtils.getColorCompat(notificationFactory.getContext().getResources(), R.color.color_accent));
            // promo equals NotificationCompat.CATEGORY_PROMO.
            notificationBuilder.setCategory("promo");
            // Priority 1 equals NotificationCompat.PRIORITY_HIGH; on Android 8 and later, the
            // importance of the ugo_notif channel applies instead.
            notificationBuilder.setPriority(1);
            Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            notificationBuilder.setSound(sound);
            Notification notification = notificationBuilder.build();

            notificationManager.notify(notificationId, notification);
        }
    }

}
