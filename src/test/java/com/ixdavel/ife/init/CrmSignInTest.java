/*
 * Carries one passenger through the start to the CRM sign-in step and logs in there twice: first
 * with a password the CRM refuses, then with one it accepts. The first name is entered and every
 * later step up to the CRM is skipped, each awaited by its subtitle before the skip so that the
 * click lands on the right step. After the CRM welcome, skipping ends the steps and opens
 * WelcomeActivity. The fetched user must then carry the CRM's names, not the first name typed
 * earlier.
 */
package com.ixdavel.ife.init;

import static com.ixdavel.ife.init.StartScreen.provider;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The CRM sign-in step (crm_url is set): CrmProviderFactory loads
 * the airline's provider (stubs/src crm.CustomCrmProvider) by name and TextAuthView logs in
 * through it; CrmRegisterView then welcomes the passenger by the names the CRM gave.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrmSignInTest {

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
     * Types the login through StartScreen.type, which also idles, and then sets the password
     * directly.
     */
    private static void logIn(InitActivity activity, String login, String password) throws Exception {
        StartScreen.type(activity, login);
        ((EditText) StartScreen.step(activity).findViewById(R.id.password_edit_text)).setText(password);
        // Validate is only shown once both fields fit, so clicking before this would hit a hidden
        // button.
        StartScreen.idleUntil("the password", () -> StartScreen.canValidate(activity));
        StartScreen.click(activity, R.id.button_validate);
    }

    @Test
    public void theCrmAccountGivesThePassengersNames() throws Exception {
        InitActivity activity = StartScreen.launch().get();
        StartScreen.acceptEula(activity);
        StartScreen.awaitStep(activity, "first_name");
        StartScreen.type(activity, "Ada");
        StartScreen.click(activity, R.id.button_validate);
        // Each of these steps offers a skip; awaiting each one keeps the clicks in step with the
        // screen.
        for (String skipped : new String[]{"email", "username", "code", "travel_class"}) {
            StartScreen.awaitStep(activity, skipped);
            StartScreen.click(activity, R.id.button_skip);
        }
        StartScreen.awaitStep(activity, "crm");
        assertEquals(provider().translate("common_crm_question"), StartScreen.text(StartScreen.step(activity), R.id.title));

        logIn(activity, "jane.doe@example.org", "abc");
        String refused = provider().translate("error_crm_credentials");
        // The refusal is shown on the password's own input layout, not the default
        // text_input_layout that StartScreen.error reads.
        StartScreen.idleUntil("the login refused", () -> refused.equals(StartScreen.error(activity, R.id.password_text_input_layout)));

        logIn(activity, "jane.doe@example.org", "secret");
        // The appearance of the message view marks the switch from the login form to the welcome.
        StartScreen.idleUntil("the CRM welcome", () -> StartScreen.shown(StartScreen.step(activity), R.id.message));
        assertEquals(provider().translate("common_crm_welcome_message"), StartScreen.text(StartScreen.step(activity), R.id.title));
        // The subtitle joins the first and last names from the CRM with a space.
        assertEquals("Jane Doe", StartScreen.text(StartScreen.step(activity), R.id.subtitle));
        assertEquals(provider().translate("common_crm_subscription_message"), StartScreen.text(StartScreen.step(activity), R.id.message));
        // Skipping the subscription offer ends the sign-in steps.
        StartScreen.click(activity, R.id.button_skip);

        assertEquals(WelcomeActivity.class.getName(), StartScreen.awaitStarted(activity).getComponent().getClassName());
        User me = provider().fetchCurrentUser();
        // The names come from the CRM account and replace the first name typed at the start.
        assertEquals("Jane", me.getFirstName());
        assertEquals("Doe", me.getLastName());
    }
}
