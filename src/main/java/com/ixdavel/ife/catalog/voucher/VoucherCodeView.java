/*
 * Drives the manual voucher code panel: it shows the voucher's price and description, filters
 * typing to letters and digits, and enables the validate button only while the field is non-empty.
 * A click, or Done or Enter on the keyboard, hides the button, shows the progress view and starts
 * a CodeValidationTask. That task reads the package-visible fields below and restores them when it
 * ends. At most one validation task is kept; starting a new one or calling destroy cancels the
 * previous one.
 */
package com.ixdavel.ife.catalog.voucher;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Currency;
import com.ixdavel.ife.model.Price;
import com.ixdavel.ife.model.Voucher;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PriceUtils;
import com.ixdavel.ife.util.ViewUtils;

import java.util.List;

public class VoucherCodeView implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, Destroyable {
    static final String TAG = "a";

    /**
     * These fields stay package-visible because CodeValidationTask reads and updates them.
     */
    final View codePanel;
    final Activity activity;
    final Voucher voucher;

    final TextView errorText;
    final TextView validateButton;
    private final EditText codeInput;
    final View progressView;
    private AsyncTask<String, Void, Boolean> validationTask;
    /**
     * Holds the last accepted field content, used to undo a keystroke that adds a character other
     * than a letter or digit.
     */
    private String lastCode;

    /**
     *
     * @param codePanel Voucher code panel, that presents code input field for manual entry
     * @param voucher The voucher for which the code is to be entered
     * @param activity The activity
     */
    public VoucherCodeView(View codePanel, Voucher voucher, Activity activity) {
        this.codePanel = codePanel;
        this.activity = activity;
        this.voucher = voucher;

        // Set price of voucher
        final List<Price> prices = this.voucher.getPrices();
        // The price line is filled only when a currency resolves and the voucher has a price in
        // it; otherwise the price view keeps its layout content.
        final Currency currency = PriceUtils.resolveCurrency(ServerDataProvider.getInstance(this.activity), prices);
        if (currency != null) {
            final Price priceByCurrencyId = PriceUtils.findPriceByCurrency(prices, currency);
            if (priceByCurrencyId != null) {
                final String voucherPriceText = PriceUtils.createCurrencyFormat(currency.getSymbol(), this.activity).format(priceByCurrencyId.getValue());
                ((TextView) codePanel.findViewById(R.id.price)).setText(voucherPriceText);
            }
        }

        ((TextView) codePanel.findViewById(R.id.description))
                .setText(MediaUtils.findLocalizedItem(voucher.getMedia().getLocales(), activity).getDescription());

        // Set validation button
        errorText = ((TextView) codePanel.findViewById(R.id.error));
        validateButton = ((TextView) codePanel.findViewById(R.id.validate));
        validateButton.setOnClickListener(this);
        // The button stays disabled until afterTextChanged sees non-empty input.
        validateButton.setEnabled(false);

        // Register listener for entry validation
        codeInput = ((EditText) codePanel.findViewById(R.id.input_voucher_code));
        codeInput.setHint(ServerDataProvider.getInstance(codePanel.getContext()).translate("navigation_voucher_code_placeholder"));
        codeInput.addTextChangedListener(this);
        codeInput.setOnEditorActionListener(this);
        progressView = codePanel.findViewById(R.id.progress);

        lastCode = codeInput.getText().toString();
    }

    /**
     * Handles the click of the validation button for manual entry.
     *
     * @param v The clicked view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.validate) {
            ViewUtils.hideKeyboard(v);
            if (errorText.getVisibility() == View.VISIBLE)
                errorText.setVisibility(View.INVISIBLE);
            validateButton.setEnabled(false);
            validateButton.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            // Cancels any earlier task so only the newest code's result reaches the views.
            cancelValidation();
            validationTask = new CodeValidationTask(this);
            validationTask.execute(codeInput.getText().toString());
        }
        else
            throw new IllegalArgumentException("Unknown view clicked");
    }

    private void cancelValidation() {
        if (validationTask != null) {
            validationTask.cancel(true);
            validationTask = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean valid = true;
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            // Enter or Done acts like a click only when the button is visible and enabled, so
            // nothing happens while a check is running or while the field is empty. Those two
            // actions are consumed; all others return false.
            if (validateButton.getVisibility() == View.VISIBLE && validateButton.isEnabled())
                validateButton.performClick();
        }
        else
            valid = false;
        return valid;
    }

    @Override
    public void destroy() {
        cancelValidation();
    }

    /**
     * This interface is invoked when a voucher code is validated successfully.
     */
    public interface OnVoucherValidListener {
        void onVoucherValid();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        errorText.setVisibility(View.INVISIBLE);
        // This value is computed before the filter runs. If the text is reverted, setText calls
        // this method again and the nested call recomputes it from the restored text.
        validateButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));
        // Only alphanumeric codes are accepted: revert to the last valid input
        if (!codeInput.getText().toString().matches("[a-zA-Z0-9]*")) {
            // Example: with lastCode "AB12", typing "-" gives "AB12-", which fails the pattern.
            // The field is reset to "AB12" with the cursor at 4, and lastCode keeps "AB12".
            codeInput.setText(lastCode);
            codeInput.setSelection(lastCode.length());
        }

        lastCode = codeInput.getText().toString();
    }
}
