/*
 * Checks, under Robolectric with a paused main looper, how the app reacts to the socket events the
 * StandIn server emits. setUp loads the home data and requires the socket state to record a filter
 * time, so every test starts with the socket known to be connected. An announcement turned on must
 * show a dialog holding the pulse view and set playbackBlocked in the status. Turned off, the
 * dialog closes and the flag clears. A notification event must post one system notification whose
 * content intent opens node 10's catalog service. tearDown ends any announcement before closing
 * the home screen and resetting the app.
 */
package com.ixdavel.ife.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.List;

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
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The socket to the content server: once the context names its address, the app connects to the
 * stand-in's socket.io and follows its "state" (public announcement) and "notification" events.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocketManagerTest {
    /**
     * Robolectric's application, shared by the inspector queries and by the notification and
     * broadcast shadows.
     */
    private Application app;
    /**
     * Stays null in the notification test, which never builds the welcome screen, so tearDown
     * passes a null controller there.
     */
    private ActivityController<WelcomeActivity> home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // the context fetched while signing in names the socket: the app connects, and the
        // stand-in greets it with its state
        HomeData.load(app);
        // A non-null filteredAt is taken as proof that the greeting state arrived; the tests rely
        // on a live socket before they call announce or notify.
        assertTrue(Ui.idleUntil(() -> new ActivityInspector(app).getSocketState().filteredAt != null, 10000));
    }

    @After
    public void tearDown() throws Exception {
        // Ending the announcement first keeps an active one from carrying over into the next test.
        StandIn.server().announce(false);
        Ui.close(home);
        StandIn.resetApp();
    }

    @Test
    public void publicAnnouncementShowsOverTheResumedScreenUntilItEnds() throws Exception {
        // A zero duration scale makes animators finish at once, so the dialog's show and dismiss
        // animations do not delay the isShowing checks.
        ValueAnimator.setDurationScale(0f);
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Baseline: playback starts unblocked, so the later true value can only come from the
        // announcement.
        assertFalse(new ActivityInspector(app).getStatus().playbackBlocked);

        StandIn.server().announce(true);
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // Held in a final local so the closing check below watches this dialog even if another one
        // is created later.
        final Dialog announcement = ShadowDialog.getLatestDialog();
        assertNotNull(announcement.findViewById(R.id.pulse));
        assertTrue(new ActivityInspector(app).getStatus().playbackBlocked);

        StandIn.server().announce(false);
        assertTrue(Ui.idleUntil(() -> !announcement.isShowing(), 10000));
        assertFalse(new ActivityInspector(app).getStatus().playbackBlocked);
    }

    @Test
    public void notificationPromotesTheServiceAndOpensIt() throws Exception {
        final ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Node 10 is the catalog service; the assertions expect its name, Movies, in the title and
        // a Discover line as text.
        StandIn.server().notify(10);
        assertTrue(Ui.idleUntil(() -> notifications.getAllNotifications().size() == 1, 10000));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Movies", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Discover Movies now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PendingIntent open = notification.contentIntent;
        // The pending intent is not fired; its saved intent is read directly for the type that
        // selects the catalog screen and for the node id extra.
        Intent service = Shadows.shadowOf(open).getSavedIntent();
        assertEquals("ugoservice/service.video_catalog", service.getType());
        assertEquals(10L, service.getLongExtra("service.node.id", 0));
    }

    @Test
    public void aScreenOpenedDuringTheAnnouncementIsBlockedAtOnceAndBackDoesNotLiftIt() throws Exception {
        ValueAnimator.setDurationScale(0f);
        // The announcement starts before any screen exists, so the only evidence is the socket
        // state's publicAnnounce flag.
        StandIn.server().announce(true);
        assertTrue(Ui.idleUntil(() -> new ActivityInspector(app).getSocketState().publicAnnounce, 10000));

        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The dialog must already be showing right after setup, so the new screen takes the
        // current state without waiting for another broadcast.
        final Dialog announcement = ShadowDialog.getLatestDialog();
        assertTrue(announcement.isShowing());
        assertNotNull(announcement.findViewById(R.id.pulse));
        // the back key goes to the dialog in front
        announcement.onBackPressed();
        // Idling lets any dismissal queued by the back press run before the dialog is checked
        // again.
        Ui.idle(300);
        assertTrue(announcement.isShowing());

        StandIn.server().announce(false);
        assertTrue(Ui.idleUntil(() -> !announcement.isShowing(), 10000));
    }

    @Test
    public void anAnnouncementThatEndedWhileTheScreenWasPausedShowsAgainWhenTheNextOneStarts() throws Exception {
        ValueAnimator.setDurationScale(0f);
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        StandIn.server().announce(true);
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        final Dialog first = ShadowDialog.getLatestDialog();

        // the screen is left while the announcement shows, and it ends meanwhile
        home.pause();
        // Pausing hides the dialog, so the end broadcast that follows finds no visible dialog to
        // close.
        assertFalse(first.isShowing());
        StandIn.server().announce(false);
        // its end is broadcast while nobody on screen listens
        final List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast must be PUBLIC_ANNOUNCEMENT with public_announce false; the default
        // of true makes a missing extra fail the check.
        assertTrue(Ui.idleUntil(() -> !sent.isEmpty() && "PUBLIC_ANNOUNCEMENT".equals(sent.get(sent.size() - 1).getAction())
                && !sent.get(sent.size() - 1).getBooleanExtra("public_announce", true), 10000));
        home.resume();
        Ui.idle(300);
        // Resuming after the end shows nothing new: the latest dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == first);

        // the next announcement is shown over the resumed screen
        StandIn.server().announce(true);
        // A different dialog that is showing proves the screen builds a fresh one instead of
        // reusing the dialog closed while paused.
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pulse));
    }
}
