/*
 * Runs after registration to leave the voucher screen and continue to the target named in the
 * incoming intent. It copies the action and extras onto a new intent for the class stored under
 * NextActivityClass, then removes that key. It may tag the intent through
 * CatalogActivity.openNode, then starts it as an activity or a service and finishes the voucher
 * activity.
 */
package com.ixdavel.ife.catalog.voucher;

import android.content.Intent;
import android.os.Bundle;

import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.util.ActivityUtils;

final class NextActivityLauncher implements Runnable {
    final VoucherCodeActivity activity;

    NextActivityLauncher(VoucherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // This runs from a delayed post, so the activity may already be gone by the time it
        // executes.
        if (ActivityUtils.isActivityDestroyed(activity))
            return;

        Intent intent = activity.getIntent();
        Bundle inputExtras = intent.getExtras();

        Intent outputIntent = new Intent(
                activity,
                (Class) inputExtras.get(VoucherCodeActivity.ExtraKey.NextActivityClass.name()));
        outputIntent.setAction(intent.getAction());
        outputIntent.putExtras(intent.getExtras());
        outputIntent.removeExtra(VoucherCodeActivity.ExtraKey.NextActivityClass.name());

        // A missing ShouldSendPlayerTag extra counts as true.
        if (intent.getBooleanExtra(VoucherCodeActivity.ExtraKey.ShouldSendPlayerTag.name(), true)) {
            outputIntent.removeExtra(VoucherCodeActivity.ExtraKey.ShouldSendPlayerTag.name());
            CatalogActivity.openNode(activity, outputIntent, "Voucher");
        }

        if (ActivityUtils.isActivityIntent(outputIntent))
            activity.startActivity(outputIntent);
        else
            activity.startService(outputIntent);

        activity.finish();
    }

}
