/*
 * Checks one registration text field against a regular expression on every edit, shows or clears
 * the field's error, and passes the resulting value on to a RegistrationParams. The constructor
 * takes the pattern from the server Register entry for the auth type and falls back to an email
 * pattern or a non-empty pattern when the server gives none. After each edit, afterTextChanged
 * validates the text, then updateValue forwards it, and only then is the listener told that
 * validation may have changed.
 */
package com.ixdavel.ife.settings;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;

/**
 * Validates a registration field against its pattern and forwards the changed value.
 */
public final class AuthFieldWatcher implements TextWatcher {
    private final AuthFieldListener listener;
    private final TextInputLayout inputLayout;
    private final RegistrationParams authUpdater;
    private final RegisterParameter.AuthType authType;
    /**
     * Text the field held when the watcher was built; updateValue sends null instead of any value
     * equal to it.
     */
    private final String initialValue;
    private String pattern;

    public AuthFieldWatcher(TextInputLayout inputLayout,
                            Register serverRegister,
                            RegisterParameter.AuthType authType,
                            RegistrationParams authUpdater,
                            AuthFieldListener listener,
                            boolean emailButError) {
        RegisterParameter register = serverRegister.getRegisterParameterForAuthType(authType);
        this.listener = listener;
        this.inputLayout = inputLayout;
        this.inputLayout.getEditText().addTextChangedListener(this);
        // The server pattern is kept with its first and last character removed, so "/[0-9]+/"
        // becomes "[0-9]+"; a pattern shorter than two characters makes substring throw.
        this.pattern = register != null && register.getPattern() != null ? register.getPattern()
                .substring(1, register.getPattern().length() - 1) : null;

        // The email fallback is used only when the server gave no pattern and is checked before
        // the required rule, so it takes precedence over it.
        if (this.pattern == null && emailButError) {
            this.pattern = "^[a-zA-Z0-9_.+-]+@{1}[a-zA-Z0-9-.]+[a-zA-Z0-9-]+[.]{1}[a-zA-Z]{2,6}";
        }

        // A required field with no server pattern needs at least one character.
        if (this.pattern == null && register != null && register.getRequired()) {
            this.pattern = ".{1,}";
        }

        this.authUpdater = authUpdater;
        this.authType = authType;
        this.initialValue = this.inputLayout.getEditText().getText() != null ? this.inputLayout.getEditText().getText().toString() : null;
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no-op
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-op
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String v = editable.toString();

        // String.matches must match the whole text, not part of it; empty text is never flagged,
        // even under the required pattern ".{1,}".
        if (pattern != null && !v.matches(pattern) && !v.isEmpty()) {
            setErrorMessage(ServerDataProvider.getInstance(inputLayout.getContext()).translate("common_field_not_valid"));
            // Invalid text is forwarded as null, so the parameter is cleared rather than set to a
            // bad value.
            updateValue(null);
        } else {
            setErrorMessage(null);
            updateValue(v);
        }

        // Called after every edit, valid or not, once the error state and the forwarded value are
        // both up to date.
        this.listener.onValidationChanged();
    }

    private void updateValue(String value) {
        if (this.authUpdater == null) return;

        // If the field started as "Ann" and the user types it back to "Ann", null is sent, so only
        // real changes reach the parameters.
        if (TextUtils.equals(value, this.initialValue)) {
            value = null;
        }

        switch (this.authType) {
            case last_name:
                authUpdater.setParameter(RegisterParameter.AuthType.last_name, value);
                return;
            case first_name:
                authUpdater.setParameter(RegisterParameter.AuthType.first_name, value);
                return;
            case username:
                authUpdater.setParameter(RegisterParameter.AuthType.username, value);
                return;
            case seat:
                authUpdater.setParameter(RegisterParameter.AuthType.seat, value);
                return;
            case email:
                authUpdater.setParameter(RegisterParameter.AuthType.email, value);
                return;
        }
        // Reached only for AuthType constants that have no case in the switch.
        throw new IllegalStateException("Unknown auth type:" + authType);
    }

    private void setErrorMessage(String error) {
        inputLayout.setError(error);
        // The error area is turned on only while a message is shown and turned off when the
        // message is cleared.
        inputLayout.setErrorEnabled(error != null);
    }

    public interface AuthFieldListener {
        void onValidationChanged();
    }
}
