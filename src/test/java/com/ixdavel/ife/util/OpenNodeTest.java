/*
 * Exercises ActivityUtils.openNode and the broadcast permission getters against the home data
 * loaded from the StandIn server. openNode turns a cached node into a VIEW intent whose MIME type
 * is the node's content role, and the package manager resolves that type to a screen through the
 * manifest's intent filters, which screen() reads back. A node missing from the cache, or one
 * whose role no screen declares, makes openNode throw ResponseException and start nothing. The
 * last test requires all four permission getters to return one signature-level permission that the
 * app both declares and requests. It also requires that broadcasts sent with that permission
 * rebuild the home pages and show the announcement dialog.
 */
package com.ixdavel.ife.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opening a node: the intent type is the content role's, and the manifest's intent filters pick
 * the screen. The app's own broadcasts carry the permission the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenNodeTest {
    /**
     * Returned by HomeData.load; its cache decides which nodes openNode accepts.
     */
    private ServerDataProvider provider;
    private ActivityController<WelcomeActivity> home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Ui.close(home);
        StandIn.resetApp();
    }

    @Test
    public void opensTheScreenThatDeclaresTheNodesContentRole() throws Exception {
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = home.get();

        // Node 2, with no screenshot: the resulting intent is taken from the shadow's queue of
        // started activities.
        ActivityUtils.openNode(activity, null, 2L, null, false);
        Intent world = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, world.getAction());
        assertEquals("ugoservice/world", world.getType());
        assertEquals(2L, world.getLongExtra("service.node.id", 0));
        assertEquals("com.ixdavel.ife.service.world.WorldActivity", screen(world));

        // An 8 by 8 bitmap is enough to check that the screenshot is handed over by reference
        // rather than inside the intent.
        Bitmap screenshot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ActivityUtils.openNode(activity, null, 10L, screenshot, true);
        Intent catalog = Ui.nextStarted(activity);
        assertEquals("ugoservice/service.video_catalog", catalog.getType());
        assertEquals(10L, catalog.getLongExtra("service.node.id", 0));
        assertEquals("com.ixdavel.ife.catalog.CatalogActivity", screen(catalog));
        // ScreenshotProvided marks that the bitmap waits in pendingBitmap, which holds the very
        // object passed in, as assertSame checks.
        assertTrue(catalog.getBooleanExtra("ScreenshotProvided", false));
        assertSame(screenshot, ActivityUtils.pendingBitmap);
    }

    @Test
    public void refusesNodesNotCachedAndRolesNoScreenDeclares() throws Exception {
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = home.get();
        // an HTML page of a service: its role (html) has no screen of its own
        assertNotNull(provider.getNodeFromCache(403L));

        // 9999 is absent from the cache and 403 is cached but has the html role; both must throw,
        // and fail() reports any node that opens.
        for (long id : new long[]{9999L, 403L}) {
            try {
                ActivityUtils.openNode(activity, null, id, null, false);
                fail("opened node " + id);
            } catch (ResponseException expected) {
                // refused
            }
        }
        // Neither refused call may leave a started activity behind.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
    public void theAppsBroadcastsWithTheManifestsPermissionReachItsReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String permission = ActivityUtils.getBroadcastPermission(app);
        // GET_PERMISSIONS fills both the permissions the app defines and requestedPermissions.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        PermissionInfo declared = null;
        // The loop keeps the last match; if none matches, the assertion fails with the permission
        // name as its message.
        for (PermissionInfo p : info.permissions) {
            if (p.name.equals(permission)) {
                declared = p;
            }
        }
        assertNotNull(permission, declared);
        // Signature protection grants the permission only to apps signed with the same key as the
        // declaring app.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, declared.getProtection());
        // The app must also request it, since a receiver guarded by a permission accepts only
        // senders holding it.
        assertTrue(Arrays.asList(info.requestedPermissions).contains(permission));
        assertEquals(permission, ActivityUtils.getReceiverPermission(app));
        assertEquals(permission, ActivityUtils.getInternalBroadcastPermission(app));
        assertEquals(permission, ActivityUtils.getAnnounceReceiverPermission(app));

        ValueAnimator.setDurationScale(0f);
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.pager);
        // Taken before the broadcast; once the pages are rebuilt, this old view has no parent.
        View page = pager.getChildAt(0);
        // as ShortcutManager sends it: the home's shortcut receiver rebuilds the pages
        app.sendBroadcast(new Intent("SHORTCUT_CHANGED").setPackage(app.getPackageName()), permission);
        Ui.idle(200);
        assertNull(page.getParent());

        // as the socket manager sends it: the resumed screen shows the announcement
        app.sendBroadcast(new Intent("PUBLIC_ANNOUNCEMENT").setPackage(app.getPackageName())
                .putExtra("public_announce", true), ActivityUtils.getAnnounceReceiverPermission(app));
        Ui.idle(200);
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertTrue(announcement != null && announcement.isShowing());
        assertNotNull(announcement.findViewById(R.id.pulse));
    }

    /**
     * Resolves the intent as the system would and returns the class name of the chosen activity,
     * which is the one whose manifest filter matches.
     */
    private String screen(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
