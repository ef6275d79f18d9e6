/*
 * Deactivates the current account by sending the cached user's parameters with active set to
 * false, signed with the cached register's signature. Whatever the outcome, the progress dialog,
 * the confirmation dialog and the privacy dialog are dismissed in the finally block; a network
 * failure also shows a connection error.
 */
package com.ixdavel.ife.settings;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class RemoveAccountRunnable implements Runnable {
    final RemoveConfirmListener listener;
    final Dialog dialog;
    final DialogInterface dialogInterface;

    RemoveAccountRunnable(RemoveConfirmListener listener, Dialog dialog, DialogInterface dialogInterface) {
        this.listener = listener;
        this.dialog = dialog;
        this.dialogInterface = dialogInterface;
    }

    public final void run() {
            try {
                ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(listener.parameterInputView.activity);
                Register register = serverDataProvider.getCachedRegister();

                // A fresh parameter set is used, so the view's shared signer and any code set on
                // it are left untouched.
                RegistrationParams params = new RegistrationParams(register.getSignature());
                params.fillFrom(serverDataProvider.getCachedUser());
                // The flag is cleared after fillFrom so that the copied user values cannot set it
                // back.
                params.active = false;
                serverDataProvider.updateUserParams(params);
            } catch (IOException e) {
                ActivityUtils.showConnectionError(listener.parameterInputView.activity, false);
            } catch (ResponseException e) {
                // dialogs are closed below in any case
            } finally {
                dialog.dismiss();
                dialogInterface.dismiss();
                listener.parameterInputView.privacyDialog.dismiss();
            }
        }
}
