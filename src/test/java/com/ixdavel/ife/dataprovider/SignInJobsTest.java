/*
 * Exercises the sign-in path as the app runs it: server status polling, the context, the register
 * with its steps and signature, the EULA checksum, authentication with RegistrationParams, user
 * lookup, access codes, translations and profile updates. setUp builds a provider that is not
 * signed in, and most tests go through register(), which fetches the context before reading the
 * register. One test swaps in a signed-in provider instead. tearDown resets the app's singletons
 * after each test.
 */
package com.ixdavel.ife.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.dataprovider.deserializers.TranslationList;
import com.ixdavel.ife.model.Translation;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/** Server status, context, registration steps, EULA, sign-in, user and access code, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInJobsTest {
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        // StandIn.provider rather than signedIn: the tests here do the sign-in steps themselves.
        provider = StandIn.provider(RuntimeEnvironment.getApplication());
    }

    /** The next test class may host the app itself: it needs none of this one's singletons. */
    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    /**
     * Fetches the context first, then reads the register from the provider; every test that needs
     * a signature goes through this order.
     */
    private Register register() throws Exception {
        provider.fetchContext(true);
        return provider.getRegister();
    }

    @Test
    public void serverStatusIsPolledUntilReady() {
        // Passes when waitForServer returns true within the wait given.
        assertTrue(new ServerStatusHelper(RuntimeEnvironment.getApplication()).waitForServer(5000));
    }

    @Test
    public void contextHandsOutTheStandInsUrls() throws Exception {
        com.ixdavel.ife.model.Context context = provider.fetchContext(true);
        String base = StandIn.server().baseUrl();
        // The context's API URL must share the StandIn base URL's part before "/api/".
        assertTrue(context.getCompleteApiUrl().startsWith(base.substring(0, base.indexOf("/api/"))));
        // The version state is worked out from the app's own resources.
        assertEquals(com.ixdavel.ife.model.Context.AppVersionState.UpToDate,
                context.getAppVersionState(RuntimeEnvironment.getApplication().getResources()));
        // fetchContext also caches the context, and the cached copy carries the same id.
        assertEquals(context.getId(), provider.getCachedContext().getId());
    }

    @Test
    public void registrationStepsComeWithTheirParameters() throws Exception {
        Register register = register();
        assertNotNull(register.getSignature());
        // The cached register's auth step must list parameters to fill.
        assertFalse(provider.getCachedRegister().getAuth().getParameters().isEmpty());
    }

    @Test
    public void eulaChecksumIsKeptPerLocale() throws Exception {
        register();
        Eula eula = provider.getEula("en");
        assertNotNull(eula.getChecksum());
        // Fetching the EULA stores its checksum, and getEulaChecksum returns that same value.
        assertEquals(eula.getChecksum(), provider.getEulaChecksum());
    }

    @Test
    public void aNewPassengerSignsInAndReadsHisProfile() throws Exception {
        // Every RegistrationParams starts from the register's signature.
        RegistrationParams params = new RegistrationParams(register().getSignature());
        params.firstName = "Ada";
        params.email = "ada@example.com";
        // With the first name and email filled, the required steps are met and authenticate
        // returns a token.
        assertNotNull(provider.authenticate(params).getToken());
        User me = provider.fetchCurrentUser();
        assertEquals("ada@example.com", me.getEmail());
        // checkUser uses the plain serverApi through executeWithRetry; the address just registered
        // must now exist.
        Response<Map<String, Boolean>> exists = provider.executeWithRetry(
                provider.serverApi.checkUser(params.signature, "ada@example.com", null));
        assertTrue(exists.body().get("exists"));
    }

    @Test
    public void aMissingRequiredStepRefusesTheSignInAndWipesTheData() throws Exception {
        // Only the signature is set, so the required first name is missing.
        RegistrationParams params = new RegistrationParams(register().getSignature());
        try {
            provider.authenticate(params);
            // Reached only if authenticate did not throw ResponseException.
            fail();
        } catch (ResponseException expected) {
            // the register asks for a first name
        }
        // After the refusal, the cached context is gone as well.
        assertEquals(null, provider.getCachedContext());
    }

    @Test
    public void anAccessCodeIsCheckedAndAWrongOneRefused() throws Exception {
        register();
        // One code is accepted and the other refused; both return a boolean.
        assertTrue(provider.checkAccessCode("WELCOME1"));
        assertFalse(provider.checkAccessCode("NOPE1234"));
    }

    @Test
    public void translationsFollowTheAppLanguageWithPluralsAndParameters() throws Exception {
        // The translations are fetched by hand: first the list of language codes, then each
        // language's list.
        register();
        List<Translation> translations = new ArrayList<>();
        for (String language : provider.executeWithRetry(provider.serverApi.getTranslations()).body()) {
            TranslationList list = provider.executeWithRetry(provider.serverApi.getTranslation(language)).body();
            // Each list gets its language code before its entries are collected.
            list.setLanguageCode(language);
            translations.addAll(list.translations);
        }
        // All languages are stored in one transaction, so getLanguages and translate read them
        // from the database.
        provider.writeSession.getTranslationDao().insertInTx(translations);
        assertTrue(provider.getLanguages().containsAll(java.util.Arrays.asList("en", "fr")));
        // With no language set yet, the English text is returned.
        assertEquals("Cancel", provider.translate("common_cancel"));
        Map<String, String> pages = new HashMap<>();
        pages.put("current_page", "2");
        pages.put("total_pages", "3");
        // translatePlural picks the form for a count of 3 and fills current_page and total_pages
        // from the map, giving "Page 2 of 3".
        assertEquals("Page 2 of 3", provider.translatePlural("common_menu_item_pdf_pages", pages, 3));
        // After the app language is switched to French, the same key gives the French text, so
        // translate follows the current language.
        LocaleHelper.setLanguage(RuntimeEnvironment.getApplication(), "fr");
        assertEquals("Annuler", provider.translate("common_cancel"));
    }

    @Test
    public void theProfileIsUpdatedOnTheServer() throws Exception {
        // Replaces setUp's provider with a signed-in one, since the profile update needs a user.
        provider = StandIn.signedIn(RuntimeEnvironment.getApplication());
        RegistrationParams params = new RegistrationParams(provider.getCachedRegister().getSignature());
        // Starts from the current user's data, so only the seat differs in what updateUserParams
        // sends.
        params.fillFrom(provider.fetchCurrentUser());
        params.seat = "12A";
        provider.updateUserParams(params);
        assertEquals("12A", provider.fetchCurrentUser().getSeat());
    }
}
