/*
 * Checks a voucher code against the server on a background thread and reports back to the
 * VoucherCodeView that started it, whose widgets it reads and changes directly. The background
 * step yields TRUE for an accepted code, FALSE for any other status, or null after an I/O or
 * response error. onPostExecute and onCancelled both put the button and progress view back the way
 * onClick found them. A response error goes through onCancelled because the task cancels itself.
 */
package com.ixdavel.ife.catalog.voucher;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;

import java.io.IOException;

final class CodeValidationTask extends AsyncTask<String, Void, Boolean> {
    final VoucherCodeView view;

    CodeValidationTask(VoucherCodeView view) {
        this.view = view;
    }

    @Override
    protected final Boolean doInBackground(String[] params) {
        return validateCode(params);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        Log.d(VoucherCodeView.TAG, "onPostExecute result=" + result);
        if (result == null) {
            ActivityUtils.setLoading(view.activity, false);
        } else {
            // The hosting activity must implement OnVoucherValidListener, otherwise this cast
            // fails at runtime.
            if (result)
                ((VoucherCodeView.OnVoucherValidListener) view.activity).onVoucherValid();
            else
                ViewVisibilityAnimator.animateVisibility(view.errorText, View.VISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
        }

        view.validateButton.setEnabled(true);
        view.validateButton.setVisibility(View.VISIBLE);
        view.progressView.setVisibility(View.GONE);
    }

    @Override
    protected final void onCancelled(Boolean result) {
        Log.d(VoucherCodeView.TAG, "onCancelled");
        ActivityUtils.setLoading(view.activity, false);
        view.validateButton.setEnabled(true);
        view.validateButton.setVisibility(View.VISIBLE);
        view.progressView.setVisibility(View.GONE);
    }

    private Boolean validateCode(String[] code) {
        try {
            ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(view.activity);
            // The Register check runs before any network call; its IllegalStateException is not
            // one of the caught types, so it leaves doInBackground.
            long id = view.voucher.getId();
            // Authenticated calls need a cached Register
            if (serverDataProvider.readSession.getRegisterDao().load(1L) == null)
                throw new IllegalStateException("No Register in cache: cannot proceed with authentication. Call getRegister() first");

            // Only the first argument is sent, together with the voucher id. The status code alone
            // decides the result: 201 to 299 count as valid, and any other code, 200 included,
            // returns false.
            int statusCode = serverDataProvider.executeAuthenticated(serverDataProvider.authServerApi.checkVoucherCode(id, code[0])).code();
            return statusCode > 200 && statusCode < 300;
        }
        catch (ResponseException e) {
            // Cancelling here routes the result to onCancelled instead of onPostExecute, so the
            // button and progress view are restored there for this case.
            cancel(true);
            Log.e(VoucherCodeView.TAG, "Response error while validating voucher code");
        }
        catch (IOException e) {
            Log.e(VoucherCodeView.TAG, "IOException while validating voucher code");
        }

        return null;
    }
}
