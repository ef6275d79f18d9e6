/*
 * Destroys the privacy web view presenter whenever the privacy dialog is dismissed, reaching it
 * through the page runnable that registered this listener.
 */
package com.ixdavel.ife.settings;

import android.content.DialogInterface;

final class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    final ShowPrivacyPageRunnable showPage;

    PrivacyDismissListener(ShowPrivacyPageRunnable showPage) {
        this.showPage = showPage;
    }

    public final void onDismiss(DialogInterface dialog) {
        showPage.loader.parameterInputView.privacyPolicyController.destroy();
    }
}
