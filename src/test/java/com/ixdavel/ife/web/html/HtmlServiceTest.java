/*
 * Drives HtmlActivity for html service nodes through the Screens helper and the web view shadow. A
 * test opens a screen either by tapping a home tile, which yields the intent, or by building an
 * intent with a node id. It then reads the loaded URL or HTML data and which banners are visible.
 * pageSends simulates page events by handing the web view client a URL in the form jockey.js uses.
 * Their effects are read from started activities or from the last evaluated JavaScript. An event
 * from another host opens nothing, and the travel class banner saves the user's choice and reopens
 * the service without the spinner.
 */
package com.ixdavel.ife.web.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.Screens;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.ServerDataProvider;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * HTML services opened from home: the page of the service, windowed or fullscreen, and the events
 * the page sends through the Jockey bridge.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HtmlServiceTest {
    private ServerDataProvider provider;
    /**
     * Records every screen it opens so tearDown can close them all.
     */
    private final Screens screens = new Screens();
    /**
     * Base of the server's web pages, taken from the cached context; loaded URLs and the {web_url}
     * placeholder are checked against it.
     */
    private String webUrl;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
        webUrl = provider.getCachedContext().getWebUrl();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        StandIn.resetApp();
    }

    /** A page's event as jockey.js hands it over: its page's host as scheme. */
    private boolean pageSends(WebView webView, String host, String type, String json) {
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // The JSON is URI-encoded into the query; the result is whether the client handled the URL
        // itself instead of letting the web view load it.
        return client.shouldOverrideUrlLoading(webView, host + "://event/" + type + "?" + Uri.encode(json));
    }

    @Test
    public void onBoardShowsItsIndexPageAndThePagesEventsOpenTheBrowser() throws Exception {
        // Tapping the On board tile in the Discover pager yields the intent that home would start.
        Intent intent = Screens.tap(screens.homeAt("Discover"), R.id.pager, "On board");
        assertEquals("ugoservice/service.html", intent.getType());

        HtmlActivity html = screens.open(intent);
        assertEquals("On board", ((TextView) html.findViewById(R.id.banner)).getText().toString());
        assertEquals(View.VISIBLE, html.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, html.findViewById(R.id.banner_close).getVisibility());
        ShadowWebView page = Shadows.shadowOf(html.webView);
        // The index page is welcome.html under the web URL.
        assertEquals(webUrl + "welcome.html", page.getLastLoadedUrl());

        // Finishing the load by hand makes the client evaluate its bridge script, checked through
        // the JockeyBridge substring.
        page.getWebViewClient().onPageFinished(html.webView, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().contains("JockeyBridge"));
        // {web_url} in the event's URL is replaced with the context's web URL, so the browser
        // receives webUrl plus menu.html.
        assertTrue(pageSends(html.webView, Uri.parse(webUrl).getHost(), "open-browser", "{\"url\":\"{web_url}menu.html\"}"));
        Intent browser = Shadows.shadowOf(html).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(webUrl + "menu.html", browser.getDataString());
    }

    @Test
    public void thePagesHostAloneSendsEventsAndAPaymentIsAcknowledged() throws Exception {
        // Node 16 opened directly by class, without going through home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("service.node.id", 16L);
        HtmlActivity html = screens.open(intent);
        ShadowWebView page = Shadows.shadowOf(html.webView);
        String host = Uri.parse(webUrl).getHost();

        // The client still consumes a URL from a foreign host, returning true, but starts nothing.
        assertTrue(pageSends(html.webView, "elsewhere.example", "open-browser", "{\"url\":\"http://elsewhere.example/\"}"));
        assertNull(Shadows.shadowOf(html).getNextStartedActivity());

        assertTrue(pageSends(html.webView, host, "payment-success", "{\"product\":\"wifi-1h\"}"));
        // A payment success is answered by triggering success-received on the page with an empty
        // object.
        assertEquals("Jockey.trigger(\"success-received\", {});", page.getLastEvaluatedJavascript());

        assertTrue(pageSends(html.webView, host, "getAppVariable", "{\"responseEvent\":\"variable\"}"));
        // getAppVariable answers on the event named by responseEvent, here variable, with a JSON
        // object.
        assertTrue(page.getLastEvaluatedJavascript().startsWith("Jockey.trigger(\"variable\", {"));
    }

    @Test
    public void anIframeGoesFullscreenInTheSameScreenWithoutBanners() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("service.node.id", 16L);
        HtmlActivity html = screens.open(intent);

        assertTrue(pageSends(html.webView, Uri.parse(webUrl).getHost(), "iframe-fullscreen", "{\"url\":\"{web_url}menu.html\"}"));
        Intent fullscreen = Shadows.shadowOf(html).getNextStartedActivity();
        // The fullscreen intent keeps the same node, 16, and is marked RotatableFullScreen rather
        // than naming a separate page screen.
        assertTrue(fullscreen.getBooleanExtra("RotatableFullScreen", false));
        assertEquals(16L, fullscreen.getLongExtra("service.node.id", 0));

        HtmlActivity frame = screens.open(fullscreen);
        assertEquals(webUrl + "menu.html", Shadows.shadowOf(frame.webView).getLastLoadedUrl());
        // In the fullscreen frame both the title banner and the closing banner are hidden.
        assertEquals(View.GONE, frame.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.banner_close).getVisibility());
    }

    @Test
    public void aSuffixPicksThePageWhoseUrlEndsWithIt() throws Exception {
        // LinkSuffix menu.html selects the service page whose URL ends with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("service.node.id", 16L).putExtra("LinkSuffix", "menu.html");
        assertEquals(webUrl + "menu.html", Shadows.shadowOf(screens.<HtmlActivity>open(intent).webView).getLastLoadedUrl());
    }

    @Test
    public void theInternetPackIsFullscreenAsksForTheTravelClassAndAsksBeforeLeaving() throws Exception {
        Intent intent = Shadows.shadowOf(screens.homeAt("Internet pack")).getNextStartedActivity();
        // The .fullscreen role swaps the title banner for the closing banner checked below.
        assertEquals("ugoservice/service.html.fullscreen", intent.getType());

        HtmlActivity html = screens.open(intent);
        assertEquals(View.GONE, html.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, html.findViewById(R.id.banner_close).getVisibility());
        assertEquals("Internet pack", ((TextView) html.findViewById(R.id.banner_close_title)).getText().toString());
        // This page is loaded as HTML data with a base URL, not by address.
        assertTrue(Shadows.shadowOf(html.webView).getLastLoadDataWithBaseURL().data.contains("Stay connected"));
        Spinner travelClass = html.findViewById(R.id.spinner_travel_class);
        assertEquals(View.VISIBLE, travelClass.getVisibility());
        // The spinner holds one entry for each travel class the provider has.
        assertEquals(provider.getTravelClasses().size(), travelClass.getCount());

        // Back is pressed while the web view has history, yet a leave confirmation appears.
        Shadows.shadowOf(html.webView).setCanGoBack(true);
        html.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertTrue(Ui.text(leave.getWindow().getDecorView(), "Leave the internet pack?") != null);
        // button1 is the dialog's positive button; confirming finishes the screen.
        Ui.tap(leave.findViewById(android.R.id.button1));
        assertTrue(html.isFinishing());
    }

    @Test
    public void theTravelClassChosenInTheBannerIsSavedAndTheServiceOpensAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("service.node.id", 17L);
        HtmlActivity html = screens.open(intent);
        Spinner travelClass = html.findViewById(R.id.spinner_travel_class);
        // Index 1 picks the second travel class; its id must end up on the cached user.
        travelClass.setSelection(1);
        Ui.tap(html.findViewById(R.id.banner_validate));

        // The screen finishes after validation, and the saved id is read only then.
        assertTrue(Ui.idleUntil(() -> html.isFinishing(), 10000));
        assertEquals(provider.getTravelClasses().get(1).getId(), (long) provider.getCachedUser().getTravelClassId());
        Intent again = Shadows.shadowOf(html).getNextStartedActivity();
        assertEquals("ugoservice/service.html.fullscreen", again.getType());
        assertEquals(17L, again.getLongExtra("service.node.id", 0));
        // Reopened after the choice, the service no longer shows the travel class spinner.
        assertNull(screens.open(again).findViewById(R.id.spinner_travel_class));
    }
}
