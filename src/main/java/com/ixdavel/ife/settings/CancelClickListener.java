/*
 * Negative-button handler for the account-removal confirmation dialog built in
 * ParameterInputView.onClick. It only dismisses the dialog and leaves the account as it is.
 */
package com.ixdavel.ife.settings;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ParameterInputView parameterInputView;

    CancelClickListener(ParameterInputView parameterInputView) {
        this.parameterInputView = parameterInputView;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
