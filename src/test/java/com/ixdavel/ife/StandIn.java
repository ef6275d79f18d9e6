package com.ixdavel.ife;

import android.content.Context;

import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Common;
import com.ixdavel.ife.model.Node;

import java.io.IOException;
import java.lang.reflect.Field;

import stub.server.ContentServer;

/**
 * The content server stand-in, started once in-process, and a fresh data provider per test.
 */
public final class StandIn {
    private static ContentServer server;

    private StandIn() {
    }

    public static synchronized ContentServer server() throws IOException {
        if (server == null) {
            server = ContentServer.start(0);
        }
        return server;
    }

    /**
     * The app's provider on this test's (new) database, talking to the stand-in. The one this
     * test's application already made is kept: its socket manager holds it.
     */
    public static ServerDataProvider provider(Context context) throws Exception {
        server();
        awaitStartRefresh();
        Field instance = ServerDataProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ServerDataProvider previous = (ServerDataProvider) instance.get(null);
        if (previous != null && previous.context == context.getApplicationContext()) {
            return previous;
        }
        if (previous != null) {
            previous.readSession.getDatabase().close();
        }
        instance.set(null, null);
        return ServerDataProvider.getInstance(context);
    }

    /**
     * Waits for the context refresh that the app's start posts on AppBootstrap's thread (the
     * AppResetReceiver does it when a network is connected), so that it does not race the test.
     */
    private static void awaitStartRefresh() throws InterruptedException {
        AppBootstrap bootstrap = AppBootstrap.getInstance();
        if (bootstrap != null) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            bootstrap.post(done::countDown);
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    /** Context, registration and a new passenger signed in, as InitController does it. */
    public static ServerDataProvider signedIn(Context context) throws Exception {
        ServerDataProvider provider = provider(context);
        provider.fetchContext(true);
        RegistrationParams params = new RegistrationParams(provider.getRegister().getSignature());
        params.firstName = "Ada";
        provider.authenticate(params);
        return provider;
    }

    /** The app's common resources and application tree stored, as InitController's tree step does. */
    public static Node appTree(ServerDataProvider provider) throws Exception {
        Common common = provider.executeWithRetry(provider.serverApi.getCommon(
                ServerDataProvider.CommonIds.unusedIdE - 1, Common.AppResourcesNames.ALL_NAMES, "en")).body();
        provider.dbWriter.insertOrUpdate(provider.writeSession.getCommonDao(), common);
        Node tree = provider.executeAuthenticated(provider.authServerApi.getAppTree(
                provider.getCachedAuthentication().getAppId(), "en")).body();
        provider.dbWriter.insertOrUpdate(provider.writeSession.getNodeDao(), tree);
        provider.readSession.clear();
        return provider.getApplicationNode();
    }

    /**
     * Forgets the process-wide singletons of the app and the stand-in's new passengers, so that the
     * next test's application starts afresh (Robolectric keeps static state between the tests of a
     * class, and one stand-in serves them all).
     */
    public static void resetApp() throws Exception {
        // the work this test posted on AppBootstrap's thread (a save, a user fetch) ends on its own
        // database, not on the next test's
        awaitStartRefresh();
        disconnectSocket();
        if (server != null) {
            server.resetUsers();
        }
        Field instance = ServerDataProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ServerDataProvider previous = (ServerDataProvider) instance.get(null);
        if (previous != null) {
            previous.readSession.getDatabase().close();
        }
        forgetApp();
    }

    /**
     * Drops the app's singletons. A thread of the previous test can make them again after its
     * reset, on that test's database, so TestUgoApplication drops them again as the next app starts.
     */
    static void forgetApp() throws Exception {
        resetSingleton(ServerDataProvider.class, "instance");
        resetSingleton(AppBootstrap.class, "instance");
        resetSingleton(com.ixdavel.ife.socket.SocketManager.class, "instance");
        resetSingleton(com.ixdavel.ife.connectivity.ConnectivityMonitor.class, "instance");
        resetSingleton(com.ixdavel.ife.tracking.ActivityVisibilityTracker.class, "instance");
        resetSingleton(com.ixdavel.ife.tracking.EventTracker.class, "instance");
        resetSingleton(com.ixdavel.ife.ui.skin.SkinManager.class, "sInstance");
        resetSingleton(com.ixdavel.ife.ui.skin.RoleSkinManager.class, "sRoleInstance");
        resetSingleton(com.ixdavel.ife.ui.ActivityThemer.class, "instance");
        resetSingleton(com.squareup.picasso.Picasso.class, "singleton");
        // a local broadcast that the previous app posted and did not deliver would reach its
        // receivers, on its closed database, as this test runs the main looper
        Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        if (broadcasts.get(null) != null) {
            Field handler = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mHandler");
            handler.setAccessible(true);
            ((android.os.Handler) handler.get(broadcasts.get(null))).removeCallbacksAndMessages(null);
        }
        broadcasts.set(null, null);
    }

    /** Closes the socket.io connection the app's socket manager opened, if any. */
    private static void disconnectSocket() throws Exception {
        Field instance = com.ixdavel.ife.socket.SocketManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object manager = instance.get(null);
        if (manager == null) {
            return;
        }
        Field socket = manager.getClass().getDeclaredField("socket");
        socket.setAccessible(true);
        io.socket.client.Socket connection = (io.socket.client.Socket) socket.get(manager);
        if (connection != null) {
            connection.off();
            connection.disconnect();
        }
    }

    public static void resetSingleton(Class<?> holder, String field) throws Exception {
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
