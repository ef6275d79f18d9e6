package com.ixdavel.ife.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.google.gson.JsonObject;
import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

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

/** Settings from home: the profile card, the privacy page and deleting the account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private Application app;
    private ServerDataProvider provider;
    private long userId;
    /**
     * The controllers are kept in fields so tearDown can close whichever screens a test opened.
     */
    private ActivityController<WelcomeActivity> home;
    private ActivityController<SettingsActivity> settings;
    private ActivityController<SettingsProfileEditingActivity> editing;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
        provider.getEula("en");
        // a passenger of this test's own (the stand-in keeps those of the other tests), known by
        // his seat
        RegistrationParams params = new RegistrationParams(provider.getCachedRegister().getSignature());
        params.firstName = "Ada";
        // A seat built from System.nanoTime differs from one test to the next in the same run.
        params.seat = "S" + System.nanoTime();
        // The local user table is emptied first, so the cached user read back below comes from
        // this authenticate call.
        provider.writeSession.getUserDao().deleteAll();
        provider.authenticate(params);
        userId = provider.getCachedUser().getId();
    }

    @After
    public void tearDown() throws Exception {
        // Screens close from the topmost one down to home.
        Ui.close(editing);
        Ui.close(settings);
        Ui.close(home);
        StandIn.resetApp();
    }

    /** Home's settings button opens the settings screen. */
    private SettingsActivity openSettings() {
        // setup() runs create, start and resume, so home is laid out before its button is tapped.
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.tap(home.get().findViewById(R.id.button_settings));
        // Under Robolectric, starting an activity only records the intent, so the test builds the
        // settings activity from that intent itself.
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return settings.get();
    }

    @Test
    public void theProfileCardShowsThePassengerAndTheAccountIsDeleted() throws Exception {
        SettingsActivity activity = openSettings();
        View page = activity.findViewById(R.id.pager);
        assertEquals("Ada", text(page, R.id.text_name));
        // first name and seat, of the 8 fields counted (username and avatar included)
        assertEquals("Your profile is 25% complete", text(page, R.id.text_completion_unfinished));
        assertEquals("Access code: none", text(page, R.id.text_personal_code));

        Ui.tap(page.findViewById(R.id.text_privacy_policy));
        Dialog privacy = ShadowDialog.getLatestDialog();
        WebView policy = privacy.findViewById(R.id.webview);
        // The policy page loads asynchronously. The wait ends as soon as the web view records any
        // loaded URL, or after ten seconds.
        assertTrue(Ui.idleUntil(() -> Shadows.shadowOf(policy).getLastLoadedUrl() != null, 10000));
        assertEquals(StandIn.server().baseUrl().replace("api/", "media/eula/en/profile.html"), Shadows.shadowOf(policy).getLastLoadedUrl());

        Ui.tap(privacy.findViewById(R.id.remove));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming closes the privacy dialog. The server record is then marked inactive rather
        // than removed, since serverUser still finds it.
        Ui.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Ui.idleUntil(() -> !privacy.isShowing(), 10000));
        assertFalse(serverUser().get("active").getAsBoolean());
    }

    @Test
    public void oneBackPressOnThePrivacyPageStepsBackOnePageAndKeepsTheDialog() throws Exception {
        Ui.tap(openSettings().findViewById(R.id.pager).findViewById(R.id.text_privacy_policy));
        Dialog privacy = ShadowDialog.getLatestDialog();
        WebView policy = privacy.findViewById(R.id.webview);
        assertTrue(Ui.idleUntil(() -> Shadows.shadowOf(policy).getLastLoadedUrl() != null, 10000));
        // the passenger followed two links inside the page
        Shadows.shadowOf(policy).pushEntryToHistory("profile.html");
        Shadows.shadowOf(policy).pushEntryToHistory("terms.html");
        Shadows.shadowOf(policy).pushEntryToHistory("cookies.html");

        // one press of back: its key down, then its key up
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The assertions expect exactly one goBack for this down and up pair, with the dialog left
        // open.
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.idle(300);
        assertEquals(1, Shadows.shadowOf(policy).getGoBackInvocations());
        assertTrue(policy.canGoBack());
        assertTrue(privacy.isShowing());
    }

    @Test
    public void theProfileIsEditedWithAnAvatarFromTheGallery() throws Exception {
        SettingsProfileEditingActivity edit = openEditing();
        TextView save = edit.findViewById(R.id.save_profile_settings);
        // Save starts disabled and is expected to be enabled after the entries below.
        assertFalse(save.isEnabled());
        type(edit, R.id.text_lastname, "Lovelace");
        type(edit, R.id.text_username, "ada_l");
        type(edit, R.id.text_seat, "12A");
        type(edit, R.id.text_email, "ada@example.com");
        ((Spinner) edit.findViewById(R.id.class_selector)).setSelection(2);
        ((Spinner) edit.findViewById(R.id.profile_selector)).setSelection(1);
        // Spinner selections are delivered through the looper, so the looper runs before save is
        // checked.
        Ui.idle(300);
        assertTrue(save.isEnabled());

        // the gallery, then the crop screen
        File picture = new File(app.getCacheDir(), "me.png");
        // A 300 by 200 PNG in the cache directory stands for the picked picture. Its file Uri is
        // handed back as the gallery's result.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addDataType("image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        Ui.tap(edit.findViewById(R.id.avatar_container));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the avatar menu starts the pick intent asserted next.
        Shadows.shadowOf(menu.getListView()).performItemClick(0);
        Intent picking = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picking.getAction());
        // Hands the picture's Uri to the editing screen as the gallery's result. The crop screen
        // it then starts is run by crop.
        Shadows.shadowOf(edit).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(edit);

        Ui.tap(save);
        assertTrue(Ui.idleUntil(edit::isFinishing, 10000));
        JsonObject user = serverUser();
        assertEquals("Lovelace", user.get("last_name").getAsString());
        assertEquals("ada_l", user.get("username").getAsString());
        assertEquals("12A", user.get("seat").getAsString());
        assertEquals("ada@example.com", user.get("email").getAsString());
        // Spinner positions 2 and 1 arrive as travel_class_id 2 and passenger_type_id 1.
        assertEquals(2, user.get("travel_class_id").getAsInt());
        assertEquals(1, user.get("passenger_type_id").getAsInt());
        String avatar = user.get("avatar_src").getAsString();
        assertTrue(avatar, avatar.endsWith("temp.jpg"));
        assertTrue(StandIn.server().uploads().containsKey(avatar.substring(avatar.indexOf("uploads/"))));

        // back on the settings, the card shows the passenger in full
        settings.pause().stop().restart().start().resume();
        View page = settings.get().findViewById(R.id.pager);
        assertEquals("Ada Lovelace", text(page, R.id.text_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_completion_finished).getVisibility());
        // All 8 counted fields are now filled, against 2 of 8 (25%) at the start.
        assertEquals("Your profile is 100% complete", text(page, R.id.text_completion_finished));
    }

    @Test
    public void anAvatarTakenWithTheCameraAppIsCroppedAndSaved() throws Exception {
        SettingsProfileEditingActivity edit = openEditing();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission, a camera feature and a registered ACTION_IMAGE_CAPTURE activity
        // let the capture intent resolve.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Shoot");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, shoot);
        Ui.tap(edit.findViewById(R.id.avatar_container));
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent shooting = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shooting.getAction());
        // the camera app writes its picture where it is asked to
        try (OutputStream out = app.getContentResolver().openOutputStream(shooting.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The JPEG is written through the content resolver to the EXTRA_OUTPUT Uri. The result
            // intent below is null because the picture already sits at that Uri.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(edit).receiveResult(shooting, Activity.RESULT_OK, null);
        crop(edit);

        Ui.tap(edit.findViewById(R.id.save_profile_settings));
        assertTrue(Ui.idleUntil(edit::isFinishing, 10000));
        String avatar = serverUser().get("avatar_src").getAsString();
        assertTrue(StandIn.server().uploads().containsKey(avatar.substring(avatar.indexOf("uploads/"))));
    }

    /** The crop screen the editing screen opens, run to its end and its result handed back. */
    private static void crop(SettingsProfileEditingActivity edit) throws Exception {
        // A one-element array lets the lambda store the intent it finds, because captured locals
        // must be effectively final.
        Intent[] crop = new Intent[1];
        // The crop intent appears only later, so the wait polls for the next started intent for up
        // to ten seconds.
        assertTrue(Ui.idleUntil(() -> (crop[0] = Shadows.shadowOf(edit).getNextStartedActivity()) != null, 10000));
        ActivityController<CropImage> cropper = Robolectric.buildActivity(CropImage.class, crop[0]).setup();
        // Feeds back to the editing screen the result code and intent that the crop activity set
        // during setup.
        Shadows.shadowOf(edit).receiveResult(crop[0], Shadows.shadowOf(cropper.get()).getResultCode(), Shadows.shadowOf(cropper.get()).getResultIntent());
    }

    @Test
    public void aValueOffItsPatternOrTakenOnTheServerShowsItsFieldError() throws Exception {
        SettingsProfileEditingActivity edit = openEditing();
        TextView save = edit.findViewById(R.id.save_profile_settings);
        // A space breaks the username pattern. The error is shown right after typing, with no
        // idling.
        type(edit, R.id.text_username, "Ada L");
        assertEquals("This value is not valid", error(edit, R.id.input_username));
        assertFalse(save.isEnabled());

        // both fit their patterns, but another passenger has them
        type(edit, R.id.text_username, "jdoe");
        type(edit, R.id.text_email, "jane@example.com");
        assertNull(error(edit, R.id.input_username));
        assertTrue(save.isEnabled());
        Ui.tap(save);
        // The server's refusal arrives asynchronously, so the wait is for the username error. Both
        // fields then carry the server's text.
        assertTrue(Ui.idleUntil(() -> error(edit, R.id.input_username) != null, 10000));
        assertEquals("Already taken", error(edit, R.id.input_username));
        assertEquals("Already taken", error(edit, R.id.input_email));
        assertFalse(save.isEnabled());
        assertFalse(edit.isFinishing());
        // The refused save left no username on the server record.
        assertFalse(serverUser().has("username"));
    }

    /**
     * Looks the TextInputLayout up in the activity's whole decor view.
     */
    private static String error(Activity activity, int id) {
        return error(activity.getWindow().getDecorView(), id);
    }

    /**
     * Returns the layout's error as a String, or null when none is set, so callers can use
     * assertNull and assertEquals.
     */
    private static String error(View parent, int id) {
        CharSequence error = ((TextInputLayout) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void anAccessCodeIsCheckedThenSavedAndChangesTheGroup() throws Exception {
        View page = openSettings().findViewById(R.id.pager);
        Ui.tap(page.findViewById(R.id.modify_personal_code));
        EditText code = page.findViewById(R.id.input_personal_code);
        // The code is checked while it is typed, with no button press. A wrong code shows the
        // error and keeps the save button hidden.
        code.setText("WRONG1");
        assertTrue(Ui.idleUntil(() -> error(page, R.id.input_container_personal_code) != null, 10000));
        assertEquals("This code is not valid", error(page, R.id.input_container_personal_code));
        assertFalse(page.findViewById(R.id.save_personal_code).isShown());

        code.setText("CREW2024");
        assertTrue(Ui.idleUntil(() -> page.findViewById(R.id.save_personal_code).isShown(), 10000));
        assertNull(error(page, R.id.input_container_personal_code));
        Ui.tap(page.findViewById(R.id.save_personal_code));
        // Saving hides the input again, and the card then shows the new code.
        assertTrue(Ui.idleUntil(() -> !page.findViewById(R.id.input_container_personal_code).isShown(), 10000));
        assertEquals("Access code: CREW2024", text(page, R.id.text_personal_code));
        // the crew's group, whose token carries the premium content's permission
        assertEquals(2, serverUser().get("group_id").getAsInt());
        // Locally, the cached user now holds the code, and the cached authentication's permissions
        // include premium.
        assertEquals("CREW2024", provider.getCachedUser().getCode());
        assertTrue(provider.getCachedAuthentication().getPermissions().contains("premium"));
    }

    /** The settings' edit link opens the editing screen. */
    private SettingsProfileEditingActivity openEditing() {
        // The started intent is read from the application's shadow here, whereas openSettings
        // reads it from home's.
        Ui.tap(openSettings().findViewById(R.id.pager).findViewById(R.id.modify_general_profile));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsProfileEditingActivity.class.getName(), intent.getComponent().getClassName());
        editing = Robolectric.buildActivity(SettingsProfileEditingActivity.class, intent).setup();
        return editing.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The signed-in passenger as the stand-in keeps him. */
    private JsonObject serverUser() throws Exception {
        for (JsonObject user : StandIn.server().users()) {
            if (user.get("id").getAsLong() == userId) {
                return user;
            }
        }
        throw new AssertionError("no user");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
