/*
 * Handles OK in the removal confirmation: it shows a progress dialog and posts
 * RemoveAccountRunnable through AppBootstrap, passing both dialogs so the runnable can close them
 * when the request ends.
 */
package com.ixdavel.ife.settings;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.util.ActivityUtils;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final ParameterInputView parameterInputView;

    RemoveConfirmListener(ParameterInputView parameterInputView) {
        this.parameterInputView = parameterInputView;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = ActivityUtils.showProgressDialog(parameterInputView.activity);
        AppBootstrap.getInstance().post(new RemoveAccountRunnable(this, dialog, dialogInterface));
    }
}
