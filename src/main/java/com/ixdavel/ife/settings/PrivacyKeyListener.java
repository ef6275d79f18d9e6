/*
 * Makes the back key in the privacy dialog step back through the web view's history before the
 * dialog reacts to it.
 */
package com.ixdavel.ife.settings;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PrivacyKeyListener implements DialogInterface.OnKeyListener {
    final ShowPrivacyPageRunnable showPage;

    PrivacyKeyListener(ShowPrivacyPageRunnable showPage) {
        this.showPage = showPage;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back navigates inside the web page first
            WebViewPresenter presenter = showPage.loader.parameterInputView.privacyPolicyController;
            if (presenter.webView.canGoBack()) {
                // Key-down and key-up are both consumed so the dialog never sees the press, but
                // only key-up navigates, giving one step per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    presenter.webView.goBack();
                }
                return true;
            }
        }
        // Other keys, or back with no history left, fall through to the dialog's default handling.
        return false;
    }
}
