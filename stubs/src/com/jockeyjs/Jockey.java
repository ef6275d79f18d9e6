package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JockeyJS (not served by a registry): events between a WebView's page and the app.
 * The page (res/raw/jockey.js) sends an event by loading {@code <scheme>://event/<type>?<JSON>};
 * the app answers with {@code Jockey.trigger(type, payload)} in the page.
 */
public interface Jockey {

    /** Decides whether a page's event URL may reach the handlers. */
    interface OnValidateListener {
        boolean validate(String url);
    }

    /** Takes over the WebView's client, so that the page's event URLs reach the handlers. */
    void configure(WebView webView);

    /** The client that gets every other call of the WebView. */
    void setWebViewClient(WebViewClient client);

    void setOnValidateListener(OnValidateListener listener);

    void on(String type, JockeyHandler handler);

    void off(String type);

    /** Triggers the page's handlers of the event, with the payload (a map, or null for none) as JSON. */
    void send(String type, WebView webView, Object payload);
}
