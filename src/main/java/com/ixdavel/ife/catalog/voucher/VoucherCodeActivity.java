/*
 * Hosts the voucher screen. On creation it themes and skins the layout, finds the application's
 * locked voucher among the cached vouchers, and fills the banner text, banner image and code panel
 * from it. The code panel's VoucherCodeView calls back into onVoucherValid, which swaps the code
 * panel for the confirmation panel and starts a RegistrationTask; that task later posts
 * NextActivityLauncher on okPanel. onDestroy cancels both the presenter's validation and the
 * registration task.
 */
package com.ixdavel.ife.catalog.voucher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Voucher;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.squareup.picasso.Picasso;

public class VoucherCodeActivity extends TrackedActivity implements VoucherCodeView.OnVoucherValidListener {
    static final String TAG = VoucherCodeActivity.class.getSimpleName();

    private VoucherCodeView codePresenter;
    /**
     * Package-visible so RegistrationTask can post the delayed launcher on it.
     */
    View okPanel;
    /**
     * Kept so onDestroy can cancel a registration that is still running.
     */
    private AsyncTask<Void, Void, Boolean> voucherTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_voucher);
        RoleSkinManager.getInstance(this).applySkin(this, findViewById(android.R.id.content));

        // Find the voucher whose id matches the locked voucher
        final ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(this);
        final long lockedVoucherId = serverDataProvider.getApplicationNode().getApplication().getMetadata().getVoucher().getId();

        Voucher cmsVoucher = null;
        // The loop stops at the first voucher whose id matches; the code below uses cmsVoucher
        // without a null check, so the cached list must contain the locked id.
        for (Voucher voucher : serverDataProvider.getCachedCommon().getVouchers())
            if (voucher.getId() == lockedVoucherId) {
                cmsVoucher = voucher;
                break;
            }

        // Set voucher banner label
        String bannerText = MediaUtils.findLocalizedItem(cmsVoucher.getMedia().getLocales(), this).getTitle();
        ((TextView) findViewById(R.id.banner)).setText(bannerText);
        // This presenter controls the manual voucher code entry and validation
        View codePanel = findViewById(R.id.codePanel);
        codePresenter = new VoucherCodeView(codePanel, cmsVoucher, this);

        okPanel = findViewById(R.id.okPanel);
        final ImageView voucherImage = (ImageView) findViewById(R.id.image_voucher);

        // Picks a media URL for the voucher's banner using the current screen size.
        String bannerUrl = MediaUtils.getBestMediaUrl(ServerDataProvider.getInstance(this),
                cmsVoucher.getMedia(),
                ViewUtils.getScreenSize(this),
                this);
        Picasso.with(this).load(bannerUrl).into(voucherImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask delivers onCancelled instead of onPostExecute, so a cancelled
        // registration never posts the launcher to the next screen.
        codePresenter.destroy();
        if (voucherTask != null) {
            voucherTask.cancel(true);
            voucherTask = null;
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        // This is the same tag string that NextActivityLauncher passes to
        // CatalogActivity.openNode.
        return new String[] { "Voucher" };
    }

    /**
     * Called when the entered code is validated successfully. Shows the confirmation panel and
     * registers again with the server before continuing to the next activity.
     */
    @Override
    public final void onVoucherValid() {
        ViewVisibilityAnimator.animateVisibility(codePresenter.codePanel, View.GONE, ViewVisibilityAnimator.AnimType.Fade, null);
        ViewVisibilityAnimator.animateVisibility(okPanel, View.VISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
        voucherTask = new RegistrationTask(this);
        voucherTask.execute();
    }

    /**
     * Names used as intent extra keys; NextActivityLauncher reads both from the intent that opened
     * this activity.
     */
    public enum ExtraKey {
        NextActivityClass,
        ShouldSendPlayerTag
    }
}
