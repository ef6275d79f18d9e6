/*
 * Checks that UgoAuthentication reads the application id and permission list from the middle,
 * Base64-encoded part of a dot-separated token. It also checks that a payload which is not JSON
 * leaves the id null and the permissions empty.
 */
package com.ixdavel.ife.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// UgoApplication is not in the build yet (README), so the plain Application hosts this test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UgoAuthenticationTest {

    /**
     * Builds a three-part token whose first and last parts are fixed text. Only the middle part
     * carries the given JSON, encoded with NO_WRAP so that no line breaks enter the token.
     */
    private static String token(String payload) {
        return "header." + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP) + ".signature";
    }

    @Test
    public void readsApplicationAndPermissionsFromThePayload() {
        UgoAuthentication auth = new UgoAuthentication(1, token("{\"application_id\":7,\"permissions\":[\"p1\",\"p2\"]}"));
        assertEquals(Integer.valueOf(7), auth.getAppId());
        assertEquals(Arrays.asList("p1", "p2"), auth.getPermissions());
    }

    @Test
    public void anUnreadablePayloadGivesNoAppAndNoPermissions() {
        UgoAuthentication auth = new UgoAuthentication(1, token("not json"));
        assertNull(auth.getAppId());
        assertTrue(auth.getPermissions().isEmpty());
    }
}
