/*
 * Registers with the server again once a voucher code is accepted, then schedules the move to the
 * next screen. The background step clears stored authentication and authenticates again with no
 * parameters. It yields TRUE or FALSE depending on whether that returns a value, or null on an I/O
 * error. A response error cancels the task, so only onCancelled runs.
 */
package com.ixdavel.ife.catalog.voucher;

import android.os.AsyncTask;
import android.util.Log;

import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class RegistrationTask extends AsyncTask<Void, Void, Boolean> {
    final VoucherCodeActivity activity;

    RegistrationTask(VoucherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Void[] params) {
        return loadRegistration();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        Log.d(VoucherCodeActivity.TAG, "onPostExecute result=" + result);
        // Any non-null result, FALSE included, posts NextActivityLauncher on the confirmation
        // panel to run after 3000 ms; null only clears the loading state.
        if (result == null)
            ActivityUtils.setLoading(activity, false);
        else
            activity.okPanel.postDelayed(new NextActivityLauncher(activity), 3000L);

    }

    @Override
    protected final void onCancelled(Boolean result) {
        Log.d(VoucherCodeActivity.TAG, "onCancelled");
        ActivityUtils.setLoading(activity, false);
    }

    private Boolean loadRegistration() {
        try {
            ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(activity);
            serverDataProvider.clearAuthentication(); // Clear authentication before registration
            return serverDataProvider.authenticate((RegistrationParams) null) != null;
        }
        catch (IOException e) {
            Log.e(VoucherCodeActivity.TAG, "IOException while fetching Registration from server");
        }
        catch (ResponseException e) {
            cancel(true);
            Log.e(VoucherCodeActivity.TAG, "ResponseException while fetching Registration from server");
        }

        return null;
    }
}
