/*
 * Saves the personal code by filling the shared signer from the cached user, after the save click
 * set the code on it, and authenticating with it. On success it takes over the refreshed cached
 * user and posts a reset result so the code line shows the saved value; on a network failure it
 * shows a connection error.
 */
package com.ixdavel.ife.settings;

import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class RefreshRegisterRunnable implements Runnable {
    final ParameterInputView parameterInputView;

    RefreshRegisterRunnable(ParameterInputView parameterInputView) {
        this.parameterInputView = parameterInputView;
    }

    public final void run() {
            try {
            ServerDataProvider dataProvider = ServerDataProvider.getInstance(parameterInputView.activity);

                RegistrationParams signer = parameterInputView.signer;
                // fillFrom runs after setParameter in the save click, so the cached user's values
                // are added to the code already set.
                signer.fillFrom(dataProvider.getCachedUser());
                dataProvider.authenticate(signer);
                // the card's code line is rebound from the user who now has the code
                parameterInputView.user = dataProvider.getCachedUser();
                // valid and resetInput are both true: the editor collapses and the line is rebound
                // after 300 ms.
                parameterInputView.container.postDelayed(new CodeCheckResultRunnable(parameterInputView, true, true), 300);
            } catch (IOException e) {
                // The code field stays disabled here as well, since no result is posted.
                ActivityUtils.showConnectionError(parameterInputView.activity, false);
            } catch (ResponseException e) {
                // the code input stays disabled, nothing else to do
            }
        }
}
