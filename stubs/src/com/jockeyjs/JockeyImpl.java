package com.jockeyjs;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for JockeyJS's WebView implementation. A page's event is a URL
 * {@code <scheme>://event/<type>?<URL-encoded JSON object>} whose scheme is not http(s); it is
 * never loaded. It reaches the handler of its type when the validate listener (if any) accepts the
 * URL; every other URL goes to the client set with setWebViewClient.
 */
public class JockeyImpl implements Jockey {

    private static final String EVENT_HOST = "event";

    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private WebViewClient client = new WebViewClient();
    private OnValidateListener validateListener;

    /** A new instance, with its own handlers. */
    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isEvent(url)) {
                    return client.shouldOverrideUrlLoading(view, url);
                }
                if (validateListener == null || validateListener.validate(url)) {
                    dispatch(Uri.parse(url));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public void setOnValidateListener(OnValidateListener listener) {
        validateListener = listener;
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        handlers.put(type, handler);
    }

    @Override
    public void off(String type) {
        handlers.remove(type);
    }

    @Override
    public void send(String type, WebView webView, Object payload) {
        JSONObject json = payload == null ? new JSONObject() : new JSONObject((Map<?, ?>) payload);
        webView.evaluateJavascript("Jockey.trigger(" + JSONObject.quote(type) + ", " + json + ");", null);
    }

    private static boolean isEvent(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() != null && !uri.getScheme().startsWith("http") && EVENT_HOST.equals(uri.getAuthority());
    }

    private void dispatch(Uri uri) {
        String type = uri.getLastPathSegment();
        JockeyHandler handler = type == null ? null : handlers.get(type);
        if (handler == null) {
            return;
        }
        Map<Object, Object> payload = new HashMap<>();
        String query = uri.getEncodedQuery();
        try {
            JSONObject json = new JSONObject(query == null ? "{}" : Uri.decode(query));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // not a JSON object: the event has no payload
        }
        handler.perform(payload);
    }
}
