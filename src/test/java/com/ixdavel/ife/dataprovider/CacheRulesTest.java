/*
 * Checks the rules ServerDataProvider uses to decide whether a stored answer may be reused:
 * expiry, reads while offline, token renewal, register refresh and data wipes. Each test starts
 * from the provider returned by StandIn.signedIn. The tests edit rows directly through the
 * provider's writeSession DAOs and call clearCacheIds so that shouldReadFromDb decides again.
 * summaryExpiration fetches the navigation summary and reads back its HttpExpiration row. The
 * tests run under a plain Application.
 */
package com.ixdavel.ife.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.model.HttpExpiration;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Register;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The rules the data jobs rest on: cache validity, offline reads, re-login and data wipes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheRulesTest {
    /**
     * Replaced in setUp before each test.
     */
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        provider = StandIn.signedIn(RuntimeEnvironment.getApplication());
    }

    /** The next test class may host the app itself: it needs none of this one's singletons. */
    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    private HttpExpiration summaryExpiration() throws Exception {
        provider.getNavigationSummary();
        // The summary's expiration row is stored under navigationSummaryId minus one, cast to long
        // for the DAO.
        return provider.readSession.getHttpExpirationDao().load((long) (ServerDataProvider.CommonIds.navigationSummaryId - 1));
    }

    @Test
    public void aSuccessfulAnswerStaysValidForADay() throws Exception {
        HttpExpiration expiration = summaryExpiration();
        long inADay = System.currentTimeMillis() + 86400000L;
        // 86400000 ms is 24 h; the one-minute tolerance covers the time between the request and
        // this line.
        assertTrue(Math.abs(expiration.getExpirationDateMillis() - inADay) < 60000L);
        provider.clearCacheIds();
        // Clearing the cache ids makes shouldReadFromDb false even though the stored row is still
        // a day from expiring.
        assertFalse(provider.shouldReadFromDb(expiration.getId()));
    }

    @Test
    public void offlineAnyStoredAnswerIsUsedHoweverOld() throws Exception {
        HttpExpiration expiration = summaryExpiration();
        expiration.setExpirationDateMillis(System.currentTimeMillis() - 1000L);
        provider.writeSession.getHttpExpirationDao().insertOrReplace(expiration);
        provider.clearCacheIds();
        // The row is written again after clearCacheIds, so the expired row is in place whatever
        // the clear leaves behind.
        provider.writeSession.getHttpExpirationDao().insertOrReplace(expiration);
        // When online, an answer that expired a second ago is not read from the database.
        assertFalse(provider.shouldReadFromDb(expiration.getId()));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, and the same expired row is then read from the
        // database.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(provider.shouldReadFromDb(expiration.getId()));
    }

    @Test
    public void aStaleTokenIsRenewedByAnImplicitLogin() throws Exception {
        String token = provider.getCachedAuthentication().getToken();
        StandIn.server().expireTokens();
        assertNotNull(provider.fetchCurrentUser());
        assertFalse(token.equals(provider.getCachedAuthentication().getToken()));
    }

    @Test
    public void aStaleRegisterIsFetchedAgainOnRelogin() throws Exception {
        Register register = provider.getCachedRegister();
        String signature = register.getSignature();
        register.setSignature("stale");
        provider.writeSession.getRegisterDao().update(register);
        // Clearing the read session drops its cached entities, so the next read sees the stale
        // signature from the database.
        provider.readSession.clear();
        StandIn.server().expireTokens();
        assertNotNull(provider.fetchCurrentUser());
        assertEquals(signature, provider.getCachedRegister().getSignature());
    }

    @Test
    public void aNewFlightWipesTheData() throws Exception {
        NavigationSummary summary = provider.getNavigationSummary();
        // Replacing the stored summary with one whose id is one higher makes the next fetch
        // disagree with it. That is treated as new content and wipes the cached context.
        provider.writeSession.getNavigationSummaryDao().deleteAll();
        summary.setId(summary.getId() + 1);
        provider.writeSession.getNavigationSummaryDao().insert(summary);
        provider.clearCacheIds();
        try {
            provider.getNavigationSummary();
            fail();
        } catch (ResponseException expected) {
            // new content: everything is loaded again
        }
        assertNull(provider.getCachedContext());
    }

    @Test
    public void aRequestMadeWhileTheDataIsWipedIsRefused() throws Exception {
        provider.getNavigationSummary();
        boolean[] refused = new boolean[1];
        // the wipe clears the hints after the HTTP caches and before the database
        SharedPreferences.OnSharedPreferenceChangeListener request = (hints, key) -> {
            try {
                provider.getNavigationSummary();
            } catch (ResponseException expected) {
                refused[0] = true;
            } catch (Exception e) {
                // Any other failure is rethrown as an AssertionError so that it surfaces through
                // clearAll.
                throw new AssertionError(e);
            }
        };
        SharedPreferences hints = RuntimeEnvironment.getApplication().getSharedPreferences("HINT_PREF_FILE", Context.MODE_PRIVATE);
        // SharedPreferences holds listeners weakly, so the local variable request keeps this one
        // alive through the wipe.
        hints.registerOnSharedPreferenceChangeListener(request);
        provider.clearAll(true);
        // This is true only if the listener ran during the wipe and its request was refused.
        assertTrue(refused[0]);
    }
}
