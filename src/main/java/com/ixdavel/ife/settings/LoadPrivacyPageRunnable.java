/*
 * Looks up the privacy page path for the current language and hands it to ShowPrivacyPageRunnable
 * on the UI thread. The group is the layout inflated into the privacy dialog that will host the
 * web view.
 */
package com.ixdavel.ife.settings;

import android.view.ViewGroup;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class LoadPrivacyPageRunnable implements Runnable {
    final ViewGroup group;
    final ParameterInputView parameterInputView;

    LoadPrivacyPageRunnable(ParameterInputView parameterInputView, ViewGroup group) {
        this.parameterInputView = parameterInputView;
        this.group = group;
    }

    public final void run() {
            final ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(parameterInputView.activity);
            try {
                // getEula takes the locale's language code; only the profile page path is used
                // here.
                String pageUrl = serverDataProvider.getEula(LocaleHelper.getLanguageCode(parameterInputView.activity)).getPageUserProfile();

                // Nothing is shown if the activity is finishing or the user already closed the
                // dialog while the request ran.
                if (!ActivityUtils.isActivityFinishing(parameterInputView.activity) && parameterInputView.privacyDialog.isShowing()) {
                    parameterInputView.activity.runOnUiThread(new ShowPrivacyPageRunnable(this, serverDataProvider, pageUrl));
            }
            } catch (IOException e) {
                // On a network failure the still-empty dialog is closed before the connection
                // error appears.
                if (parameterInputView.privacyDialog.isShowing()) parameterInputView.privacyDialog.dismiss();
                ActivityUtils.showConnectionError(parameterInputView.activity, false);
            }
        }
}
