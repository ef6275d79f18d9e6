/*
 * Connects the remove button to the click listener, loads the URL into the web view with cookies,
 * and skins the container. The owner must call destroy when the page goes away.
 */
package com.ixdavel.ife.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.WebViewUtils;

/**
 * Loads and applies skin
 */
public final class WebViewPresenter implements Destroyable {
    final WebView webView;

    public WebViewPresenter(final Activity activity, String url, ViewGroup container, View.OnClickListener clickListener) {
        container.findViewById(R.id.remove).setOnClickListener(clickListener);
        webView = (WebView) container.findViewById(R.id.webview);
        WebViewUtils.loadUrlWithCookies(url, webView, true);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, container);
    }

    @Override
    public final void destroy() {
        // A WebView cannot be used after destroy, so this presenter must not be used again
        // afterwards.
        webView.destroy();
    }

}
