/*
 * Asks the server whether a typed personal code is accepted and hands a true or false answer to
 * CodeCheckResultRunnable. A failed request becomes null, which shows a connection error instead
 * of marking the code.
 */
package com.ixdavel.ife.settings;

import android.os.AsyncTask;

import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class CodeCheckTask extends AsyncTask<String, Void, Boolean> {
    final ParameterInputView parameterInputView;
    final String code;

    CodeCheckTask(ParameterInputView parameterInputView, String code) {
        this.parameterInputView = parameterInputView;
        this.code = code;
    }

    @Override
    protected final Boolean doInBackground(String... ignored) {
        // The execute arguments are ignored; the code captured in the constructor is the one
        // checked.
        return checkCode();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        if (result != null) {
            // resetInput is false, so a valid code only reveals the save action; the widget update
            // waits 300 ms.
            parameterInputView.container.postDelayed(new CodeCheckResultRunnable(parameterInputView, result, false), 300);
        } else {
            ActivityUtils.showConnectionError(parameterInputView.activity, false);
        }
    }

    private Boolean checkCode() {
        try {
            ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(parameterInputView.activity);
            return serverDataProvider.checkAccessCode(this.code);
        } catch (IOException e) {
            return null;
        } catch (ResponseException e) {
            return null;
        }
    }
}
