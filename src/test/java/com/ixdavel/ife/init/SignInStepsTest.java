/*
 * Checks how the sign-in steps accept, refuse and submit values through the widgets of the step
 * shown. Helpers build on each other: signInStarted launches the screen and gets past the EULA,
 * enterFirstName moves on to the e-mail step, and codeStep skips ahead to the access code. Some
 * checks are local patterns and others are server queries run in AsyncTasks, so tests idle until
 * an error or the validate button appears. The last test orders AsyncTask's serial executor to
 * show that a stale check result cannot enable validation.
 */
package com.ixdavel.ife.init;

import static com.ixdavel.ife.init.StartScreen.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The sign-in steps the stand-in's register defines (first name, e-mail, username, access code,
 * travel class, CRM login), as InitFlow shows them and TextAuthView and SpinnerAuthView check them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInStepsTest {

    /** Before the application builds its HTTP clients, which read the stand-in's address. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.server();
    }

    @After
    public void tearDown() throws Exception {
        StartScreen.reset();
    }

    /**
     * Returns the screen on the first_name step, the first step after the EULA.
     */
    private static InitActivity signInStarted() throws Exception {
        InitActivity activity = StartScreen.launch().get();
        StartScreen.acceptEula(activity);
        StartScreen.awaitStep(activity, "first_name");
        return activity;
    }

    /**
     * "Ada" fits the server's first-name pattern, so validating moves on to the e-mail step.
     */
    private static void enterFirstName(InitActivity activity) throws Exception {
        StartScreen.type(activity, "Ada");
        StartScreen.click(activity, R.id.button_validate);
        StartScreen.awaitStep(activity, "email");
    }

    /**
     * The keys are looked up in the server's translations, the same source the screen uses for its
     * texts.
     */
    private static String translate(String key) {
        return provider().translate(key);
    }

    @Test
    public void aValueIsTakenOnlyWhenItFitsItsStep() throws Exception {
        InitActivity activity = signInStarted();
        // the first name is required: no skipping, and nothing to validate while empty
        assertFalse(StartScreen.shown(activity, R.id.button_skip_all));
        assertFalse(StartScreen.shown(StartScreen.step(activity), R.id.button_skip));
        assertFalse(StartScreen.canValidate(activity));
        // An empty field gives no error; it only keeps validate hidden.
        assertNull(StartScreen.error(activity));
        // the server's pattern for first names
        StartScreen.type(activity, "R2D2");
        // Digits break the pattern: an error shows and validate stays hidden.
        assertEquals(translate("common_field_not_valid"), StartScreen.error(activity));
        assertFalse(StartScreen.canValidate(activity));
        // Clearing the text clears the error instead of marking empty as invalid.
        StartScreen.type(activity, "");
        assertNull(StartScreen.error(activity));
        enterFirstName(activity);

        // no server pattern for e-mails: the app's own
        StartScreen.type(activity, "ada@example");
        // The app's own check refuses this address.
        assertEquals(translate("common_field_not_valid"), StartScreen.error(activity));
        assertFalse(StartScreen.canValidate(activity));
        // Unlike the first name, the e-mail step can be skipped.
        assertTrue(StartScreen.shown(StartScreen.step(activity), R.id.button_skip));
    }

    @Test
    public void aTakenEmailOrUsernameIsRefused() throws Exception {
        InitActivity activity = signInStarted();
        enterFirstName(activity);

        StartScreen.type(activity, "jane@example.com");
        StartScreen.click(activity, R.id.button_validate);
        // The e-mail is checked against the server after the click, so the test idles until an
        // error appears.
        StartScreen.idleUntil("the e-mail checked", () -> StartScreen.error(activity) != null);
        // This address already exists on the server, and validating stays on the e-mail step.
        assertEquals(translate("common_already_exists"), StartScreen.error(activity));
        StartScreen.type(activity, "ada@example.com");
        StartScreen.click(activity, R.id.button_validate);
        // A free address moves on to the username step.
        StartScreen.awaitStep(activity, "username");

        StartScreen.type(activity, "jdoe");
        StartScreen.click(activity, R.id.button_validate);
        // Usernames are checked against the server in the same way as e-mails.
        StartScreen.idleUntil("the username checked", () -> StartScreen.error(activity) != null);
        assertEquals(translate("common_already_exists"), StartScreen.error(activity));
        StartScreen.type(activity, "ada_l");
        StartScreen.click(activity, R.id.button_validate);
        StartScreen.awaitStep(activity, "code");
    }

    /** The access code step, reached with a first name and the username skipped. */
    private static InitActivity codeStep() throws Exception {
        InitActivity activity = signInStarted();
        enterFirstName(activity);
        // Skips the e-mail step that enterFirstName leads to.
        StartScreen.click(activity, R.id.button_skip);
        StartScreen.awaitStep(activity, "username");
        StartScreen.click(activity, R.id.button_skip);
        StartScreen.awaitStep(activity, "code");
        return activity;
    }

    @Test
    public void anAccessCodeIsCheckedAndSentWithTheChosenTravelClass() throws Exception {
        InitActivity activity = codeStep();

        StartScreen.type(activity, "NOPE1234");
        // The code is checked as it is typed, with no click; the result arrives asynchronously.
        StartScreen.idleUntil("the code checked", () -> StartScreen.error(activity) != null);
        assertEquals(translate("common_code_not_valid"), StartScreen.error(activity));
        assertFalse(StartScreen.canValidate(activity));
        StartScreen.type(activity, "WELCOME1");
        // A code the server accepts shows validate once its check returns, with no error.
        StartScreen.idleUntil("the code checked", () -> StartScreen.canValidate(activity));
        assertNull(StartScreen.error(activity));
        StartScreen.click(activity, R.id.button_validate);

        StartScreen.awaitStep(activity, "travel_class");
        Spinner classes = (Spinner) StartScreen.step(activity).findViewById(R.id.spinner);
        // Picks the second travel class; its id is what the final assertion expects on the user.
        classes.setSelection(1);
        StartScreen.idleUntil("the class chosen", () -> StartScreen.canValidate(activity));
        StartScreen.click(activity, R.id.button_validate);
        StartScreen.awaitStep(activity, "crm");
        // The CRM step is skipped along with anything after it.
        StartScreen.skipToEnd(activity);

        assertEquals(WelcomeActivity.class.getName(), StartScreen.awaitStarted(activity).getComponent().getClassName());
        User me = provider().fetchCurrentUser();
        // The stored user carries both the checked code and the chosen class id.
        assertEquals("WELCOME1", me.getCode());
        assertEquals(provider().getTravelClasses().get(1).getId(), (long) me.getTravelClassId());
    }

    @Test
    public void aCodeEditedSoItNoLongerFitsWhileItIsCheckedCannotBeValidated() throws Exception {
        InitActivity activity = codeStep();

        // typed and edited before the check of the valid code can return to the main looper
        EditText code = (EditText) StartScreen.step(activity).findViewById(R.id.edit_text);
        code.setText("WELCOME1");
        // "AB" replaces the valid code before the valid code's check can deliver its result.
        code.setText("AB");
        // the checks run one after the other on AsyncTask's serial executor: this one runs once
        // the check of WELCOME1 is over, and its result is then delivered by idling
        CountDownLatch checked = new CountDownLatch(1);
        AsyncTask.execute(checked::countDown);
        // Waits until the marker task has run, which means the earlier checks have finished.
        assertTrue(checked.await(30, TimeUnit.SECONDS));
        // A condition that is always true idles just one round, delivering the queued check
        // results.
        StartScreen.idleUntil("the check's result", () -> true);

        // The late result for the valid code does not override the state of the text now shown.
        assertEquals(translate("common_field_not_valid"), StartScreen.error(activity));
        assertFalse(StartScreen.canValidate(activity));
    }
}
