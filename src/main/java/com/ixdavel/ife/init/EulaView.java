package com.ixdavel.ife.init;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Eula;

import java.io.IOException;

/**
 * The EULA panel of the start screen: a web view for the EULA page and an accept button. The
 * caller shows the panel and loads the page.
 */
public class EulaView implements View.OnClickListener {

    /** The panel, hidden until the caller shows it. */
    final View eulaLayout;
    private final WebView webView;
    private final Eula eula;
    private final OnEulaAcceptedListener listener;

    /**
     * @param eulaLayout the panel, holding the web view and the accept button
     */
    public EulaView(ViewGroup eulaLayout, ServerDataProvider dataProvider, OnEulaAcceptedListener listener) {
        this.eulaLayout = eulaLayout;
        this.listener = listener;
        webView = (WebView) eulaLayout.findViewById(R.id.webview);
        try {
            // The Eula step of the start-up sequence stored it for this language, so it comes
            // from the cache.
            eula = dataProvider.getEula(LocaleHelper.getLanguageCode(eulaLayout.getContext()));
        } catch (IOException e) {
            throw new IllegalStateException("The EULA is not cached", e);
        }
        eulaLayout.findViewById(R.id.button_validate).setOnClickListener(this);
    }

    public Eula getEula() {
        return eula;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        listener.onEulaAccepted(eula.getChecksum());
    }

    public void destroy() {
        eulaLayout.findViewById(R.id.button_validate).setOnClickListener(null);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
