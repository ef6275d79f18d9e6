/*
 * Runs on the UI thread to put the privacy page into the dialog: it builds a WebViewPresenter over
 * the inflated group for the current media URL followed by the page path, then hooks dismiss and
 * back-key listeners that use that presenter.
 */
package com.ixdavel.ife.settings;

import com.ixdavel.ife.dataprovider.ServerDataProvider;

final class ShowPrivacyPageRunnable implements Runnable {
    final LoadPrivacyPageRunnable loader;
    final ServerDataProvider provider;
    final String pageUrl;

    ShowPrivacyPageRunnable(LoadPrivacyPageRunnable loader, ServerDataProvider provider, String pageUrl) {
        this.loader = loader;
        this.provider = provider;
        this.pageUrl = pageUrl;
    }

    public final void run() {
        loader.parameterInputView.privacyPolicyController = new WebViewPresenter(loader.parameterInputView.activity, provider.getCachedContext().currentMediaUrl() + pageUrl, loader.group, loader.parameterInputView);

        // The listeners are attached only after the presenter exists, because both read
        // privacyPolicyController.
        loader.parameterInputView.privacyDialog.setOnDismissListener(new PrivacyDismissListener(this));
        loader.parameterInputView.privacyDialog.setOnKeyListener(new PrivacyKeyListener(this));
    }
}
