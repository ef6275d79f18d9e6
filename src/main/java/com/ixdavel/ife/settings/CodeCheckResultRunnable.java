/*
 * Applies the result of a personal-code check or save to the code widgets of a ParameterInputView,
 * and is posted through the container view with a delay. It clears the checking or saving hint,
 * re-enables the input, then picks one of three widget states from the valid and resetInput flags.
 */
package com.ixdavel.ife.settings;

import android.view.View;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.RegisterParameter;

final class CodeCheckResultRunnable implements Runnable {
    final ParameterInputView parameterInputView;
    final boolean valid;
    final boolean resetInput;

    CodeCheckResultRunnable(ParameterInputView parameterInputView, boolean valid, boolean resetInput) {
        this.parameterInputView = parameterInputView;
        this.valid = valid;
        this.resetInput = resetInput;
    }

    public final void run() {
        parameterInputView.personalCodeInput.setHint("");
        parameterInputView.personalCodeEdit.setEnabled(true);
        if (valid) {
            // resetInput is true only when RefreshRegisterRunnable posts this after a save: the
            // code line is rebound from the refreshed user and the whole editor collapses.
            if (resetInput) {
                parameterInputView.bindProfileField(parameterInputView.personalCodeText, RegisterParameter.AuthType.code);
                parameterInputView.codeImageInput.setImageLevel(0);
                parameterInputView.modifyCodeText.setVisibility(View.GONE);
                parameterInputView.personalCodeInput.setVisibility(View.GONE);
                parameterInputView.saveCodeText.setVisibility(View.GONE);
                parameterInputView.cancelCodeText.setVisibility(View.GONE);
            } else {
                parameterInputView.codeImageInput.setImageLevel(1);
                parameterInputView.saveCodeText.setVisibility(View.VISIBLE);
            }
        } else {
            // Image level 2 marks a server rejection; the onTouch handler in ParameterInputView
            // recognises this exact translated text and clears it.
            ParameterInputView.showError(parameterInputView.personalCodeInput, ServerDataProvider.getInstance(parameterInputView.activity).translate("common_code_not_valid"));
            parameterInputView.codeImageInput.setImageLevel(2);
            parameterInputView.saveCodeText.setVisibility(View.GONE);
        }
    }
}
