/*
 * Text-entry auth step, with an optional password field, that validates input as it is typed and
 * checks some values against the server. Every edit runs `afterTextChanged`, which matches the
 * input against the parameter's pattern. For the code auth type it also starts a `CodeCheckTask`,
 * whose result is kept as the status image's tag and read by `isInputValid`. The validate button
 * starts a `UserCheckTask` for email or username and a `CrmLoginTask` for crm, disabling the
 * inputs meanwhile. Each task's `onPostExecute` enables them again and either reports to the
 * listener or shows an error. Earlier tasks are cancelled before a new one starts, and `destroy`
 * cancels both.
 */
package com.ixdavel.ife.init;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.crm.CrmLoginParams;
import com.ixdavel.ife.crm.CrmLoginResult;
import com.ixdavel.ife.crm.CrmProviderFactory;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TextAuthView extends BaseAuthView implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, Destroyable {
    static final String TAG3 = "c";
    /**
     * These icon resource ids double as state: the one stored as the status image's tag tells
     * `isInputValid` whether the code passed the server check.
     */
    static final int errorIcon = R.drawable.red_cross;
    static final int okIcon = R.drawable.tick_ok;
    final ImageView statusImage;
    final EditText editText;
    final TextInputLayout inputLayout;
    final EditText passwordEditText;
    final TextInputLayout passwordInputLayout;
    private final ProgressBar progressBar;
    /**
     * Holds either a `CodeCheckTask` or a `UserCheckTask`; both share this slot so `cancelTasks`
     * stops whichever is running.
     */
    private AsyncTask<String, Void, Boolean> codeCheckTask;
    private AsyncTask<String, Void, CrmLoginResult> crmLoginTask;

    public TextAuthView(Activity activity, View rootView, AuthStepListener listener) {
        super(activity, rootView, listener);

        this.statusImage = (ImageView) rootView.findViewById(R.id.image_input);
        this.inputLayout = (TextInputLayout) rootView.findViewById(R.id.text_input_layout);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        this.editText = (EditText) rootView.findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this); // for enter button and altering between text fields

        this.passwordInputLayout = (TextInputLayout) rootView.findViewById(R.id.password_text_input_layout);
        this.passwordEditText = (EditText) rootView.findViewById(R.id.password_edit_text);
        // The password field exists only in some layouts. Its watcher runs no pattern check; it
        // only clears errors and refreshes the buttons.
        if (passwordEditText != null) {
            passwordEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Editing the password clears the login field's error too, since a failed CRM
                    // login marks both fields.
                    setLayoutError(inputLayout, null);
                    if (passwordInputLayout != null) {
                        setLayoutError(passwordInputLayout, null);
                    }
                    updateButtons();
                }
            });
            passwordEditText.setOnEditorActionListener(this);
        }
    }

    /**
     * Null both clears the message and disables the error area; any non-null text, even a single
     * space, enables it.
     */
    static void setLayoutError(TextInputLayout layout, String errorText) {
        layout.setError(errorText);
        layout.setErrorEnabled(errorText != null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (passwordInputLayout != null) {
            setLayoutError(passwordInputLayout, null);
        }
        // For the code type a pending check belongs to the old text, so it is cancelled before the
        // new text is examined.
        if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
            cancelTasks();
        }

        // Empty input is never flagged; only a non-empty mismatch shows the error. For the code
        // type the error icon also marks the code as not accepted.
        if (getPattern() != null && !getInputText().matches(getPattern()) && !getInputText().isEmpty()) {
            setLayoutError(inputLayout, ServerDataProvider.getInstance(activity).translate("common_field_not_valid"));
            if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                statusImage.setImageResource(errorIcon);
                statusImage.setTag(errorIcon);
            }
        } else {
            setLayoutError(inputLayout, null);
            if (statusImage != null) {
                statusImage.setImageResource(0);
                statusImage.setTag(null);
            }
            // A non-empty code that matches its pattern, or has none, is sent to the server on
            // every edit. The tag stays null until the result arrives, so `isInputValid` keeps
            // validate hidden meanwhile.
            if (!getInputText().isEmpty() && RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                final String text = getInputText();
                // Shows the checking hint in the input layout while the server is asked.
                inputLayout.setHint(getHintText(registerParameter.getAuthType()));
                setLayoutError(inputLayout, null);

                cancelTasks();

                codeCheckTask = new CodeCheckTask(this, text);
                codeCheckTask.execute(new String[]{text});
            }
        }
        updateButtons();
    }

    @Nullable
    private String getPattern() {
        // The first and last characters of the stored pattern are removed, e.g. "/[0-9]{6}/"
        // becomes "[0-9]{6}", so a stored pattern needs at least two characters.
        String pattern = registerParameter.getPattern() != null ?
                registerParameter.getPattern().substring(1, registerParameter.getPattern().length() - 1)
                : null;
        // Email fields without a server pattern fall back to a built-in address pattern; other
        // types without one accept any text. Because `matches` is used, the whole input must
        // match.
        if (pattern == null && RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.email)) {
            return "^[a-zA-Z0-9_.+-]+@{1}[a-zA-Z0-9-.]+[a-zA-Z0-9-]+[.]{1}[a-zA-Z]{2,6}";
        } else {
            return pattern;
        }
    }

    /**
     * `cancel(true)` may interrupt the background work. Nulling the references lets a later call
     * skip tasks that are already stopped.
     */
    private void cancelTasks() {
        if (codeCheckTask != null) {
            codeCheckTask.cancel(true);
            codeCheckTask = null;
        }

        if (crmLoginTask != null) {
            crmLoginTask.cancel(true);
            crmLoginTask = null;
        }
    }

    @Override
    public final void setRegisterParameter(RegisterParameter registerParameter, int authStep, int totalNumberOfAuthSteps) {
        new StringBuilder("setRegisterParameter:").append(registerParameter);
        // The base call must come first: it sets `registerParameter`, which the text watchers read
        // when the `setText` calls below fire them.
        super.setRegisterParameter(registerParameter, authStep, totalNumberOfAuthSteps);

        // Email-style keyboards for crm and email, visible-password input for codes, plain text
        // for usernames, and sentence capitalization for anything else.
        switch (RegisterParameter.DataType.valueOf(registerParameter.getDataType())) {
            case crm:
            case email:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case code:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case username:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
        }

        setLayoutError(inputLayout, null);
        // Re-enabled here because a task cancelled before its `onPostExecute` would otherwise
        // leave the fields disabled.
        editText.setEnabled(true);
        editText.setText(""); // trigger afterTextChanged to reset error
        editText.setHint(getPlaceholder());

        // Cleared because a new step has no check result yet; the icon is shown only for the code
        // type.
        if (statusImage != null) {
            statusImage.setImageResource(0);
            statusImage.setTag(null);
            statusImage.setVisibility(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).
                    equals(RegisterParameter.AuthType.code) ? View.VISIBLE : View.GONE);
        }

        if (passwordInputLayout != null) {
            setLayoutError(passwordInputLayout, null);
        }
        if (passwordEditText != null) {
            passwordEditText.setEnabled(true);
            passwordEditText.setText(""); // trigger afterTextChanged to reset error
            passwordEditText.setHint(ServerDataProvider.getInstance(activity).translate("navigation_settings_password_placeholder"));
            // Masks the password characters on every new step.
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        }

    }

    @Override
    protected final String getInputText() {
        return editText.getText().toString();
    }

    /**
     * The pattern check comes first, but for the code type the server result overrides it, so only
     * a tag equal to `okIcon` counts. When a password field exists, valid input also needs a
     * non-empty password.
     */
    @Override
    protected final boolean isInputValid() {
        boolean valid;
        if (getPattern() == null) {
            valid = true;
        } else {
            valid = getInputText().matches(getPattern());
        }
        if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
            if (statusImage.getTag() == null) {
                valid = false;
            } else {
                valid = statusImage.getTag().equals(okIcon);
            }
        }

        if (passwordEditText != null && valid) {
            return !passwordEditText.getText().toString().isEmpty();
        } else {
            return valid;
        }
    }

    /**
     * The progress bar and validate button alternate: `GONE` brings validate back, and any other
     * value hides it.
     */
    private void setLoading(int visibility) {
        progressBar.setVisibility(visibility);
        if (visibility == View.GONE) {
            validateButton.setVisibility(View.VISIBLE);
        } else {
            validateButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hint shown while a task runs: "common_connecting" for crm, otherwise "common_checking" with
     * the lowercased placeholder as field name.
     */
    private String getHintText(String authType) {
        if (RegisterParameter.AuthType.valueOf(authType).equals(RegisterParameter.AuthType.crm)) {
            return ServerDataProvider.getInstance(activity).translate("common_connecting");
        }
        Map<String, String> hintParams = new HashMap<>();
        hintParams.put("field_name", getPlaceholder().toLowerCase(LocaleHelper.getLocale(activity)));
        return ServerDataProvider.getInstance(activity).translateWithParams("common_checking", hintParams);
    }

    /**
     * Skip and plain validations go to the base class. Email, username and crm validations go to
     * the server first, and the listener is called only from the task's result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_skip) {
            super.onClick(v);
        } else if (v.getId() == R.id.button_validate) {
            if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(
                    RegisterParameter.AuthType.email) || RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(
                    RegisterParameter.AuthType.username)) {
                // Exactly one of email and username is non-null, matching the auth type, and both
                // are passed to the server check.
                String email = RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(
                        RegisterParameter.AuthType.email) ? editText.getText().toString() : null;

                String username = RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(
                        RegisterParameter.AuthType.username) ? editText.getText().toString() : null;

                // The fields stay disabled while the check runs, so the checked text cannot
                // change; `onPostExecute` enables them again.
                setLoading(View.VISIBLE);
                inputLayout.setHint(getHintText(registerParameter.getAuthType()));
                editText.setEnabled(false);
                validateButton.setEnabled(false);

                cancelTasks();

                codeCheckTask = new UserCheckTask(this, email, username);
                codeCheckTask.execute(new String[]{email, username});
            } else if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(
                    RegisterParameter.AuthType.crm)) {
                // The crm layout must include the password field, which is read here without a
                // null check.
                String login = editText.getText().toString();
                String password = passwordEditText.getText().toString();

                setLoading(View.VISIBLE);
                inputLayout.setHint(getHintText(registerParameter.getAuthType()));
                editText.setEnabled(false);
                passwordEditText.setEnabled(false);
                validateButton.setEnabled(false);

                cancelTasks();

                crmLoginTask = new CrmLoginTask(this, login, password);
                crmLoginTask.execute(new String[]{login, password});
            } else {
                super.onClick(v);
            }
        } else {
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done or an unspecified action acts as a validate click, but only when the button is
        // shown and enabled. The action is consumed either way, while other actions return false
        // so the system handles them.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            // Either input field
            if (validateButton.getVisibility() == View.VISIBLE && validateButton.isEnabled()) {
                validateButton.performClick();
            }
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Cancelling means `onPostExecute` is not run, so no result reaches a destroyed view.
        cancelTasks();
    }

    /**
     * Asks the server whether the access code in `value` is valid; the args given to execute are
     * not read.
     */
    final class CodeCheckTask extends AsyncTask<String, Void, Boolean> {
        final TextAuthView outer;
        final String value;

        CodeCheckTask(TextAuthView outer, String value) {
            this.outer = outer;
            this.value = value;
        }

        @Override
        protected final Boolean doInBackground(String[] args) {
            try {
                return ServerDataProvider.getInstance(outer.activity).checkAccessCode(value);
            } catch (IOException e) {
                // reported as a null result
            } catch (ResponseException e) {
                // A `ResponseException` reports `onAuthFailed` on the UI thread and cancels the
                // task, so `onPostExecute` does not run. An `IOException` falls through to a null
                // result instead.
                outer.activity.runOnUiThread(new CodeCheckFailureRunnable(this));
                cancel(true);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Boolean isCodeValid) {
            new StringBuilder("onPostExecute isCodeValid=").append(isCodeValid);
            // Null means the network call failed. The generic error handling runs, and the view is
            // still restored below.
            if (isCodeValid == null) {
                // exception
                ActivityUtils.handleError(outer.activity, false);
            }
            setLoading(View.GONE);
            editText.setEnabled(true);
            inputLayout.setHint("");
            if (isCodeValid != null) {
                // For non-code types a valid result submits the text at once; for codes it stores
                // `okIcon` as the tag. The early return skips `updateButtons`, but
                // `setLoading(View.GONE)` has already shown validate.
                if (isCodeValid) {
                    if (!RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                        listener.onStringSubmitted(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()), editText.getText().toString());
                    } else if (statusImage != null) {
                        statusImage.setImageResource(okIcon);
                        statusImage.setTag(okIcon);
                    }
                    return;
                } else {
                    // A false result shows "common_code_not_valid" for codes, otherwise
                    // "common_already_exists" with the lowercased field name.
                    if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                        setLayoutError(inputLayout, ServerDataProvider.getInstance(activity).translate("common_code_not_valid"));
                    } else {
                        Map<String, String> existsParams = new HashMap<>();
                        existsParams.put("field_name", getPlaceholder().toLowerCase(LocaleHelper.getLocale(activity)));
                        setLayoutError(inputLayout,
                                ServerDataProvider.getInstance(activity).translateWithParams("common_already_exists", existsParams));
                    }
                    if (statusImage != null) {
                        statusImage.setImageResource(errorIcon);
                        statusImage.setTag(errorIcon);
                    }
                }
            }
            // Reached on a false or null result, so validate visibility is recomputed from the new
            // error state.
            updateButtons();
        }

        /**
         * Lets `doInBackground` call the listener on the UI thread rather than the background
         * thread.
         */
        final class CodeCheckFailureRunnable implements Runnable {
            final CodeCheckTask task;

            CodeCheckFailureRunnable(CodeCheckTask task) {
                this.task = task;
            }

            public final void run() {
                task.outer.listener.onAuthFailed();
            }
        }
    }

    /**
     * Logs in with the CRM provider using the login and password captured at click time; an
     * `IOException` gives a null result.
     */
    final class CrmLoginTask extends AsyncTask<String, Void, CrmLoginResult> {
        final TextAuthView outer;
        final String login;
        final String password;

        CrmLoginTask(TextAuthView outer, String login, String password) {
            this.outer = outer;
            this.login = login;
            this.password = password;
        }

        @Override
        protected final CrmLoginResult doInBackground(String[] args) {
            try {
                CrmLoginParams crmLoginParams = new CrmLoginParams(login, password);
                return CrmProviderFactory.createCrmProvider(activity).login(crmLoginParams);
            } catch (IOException e) {
                // reported as a null result
            }
            return null;
        }

        @Override
        protected final void onPostExecute(CrmLoginResult result) {
            new StringBuilder("onPostExecute result=").append(result);
            if (result == null) {
                // exception
                ActivityUtils.handleError(outer.activity, false);
            }
            // Both fields and hints are restored before the result is inspected, so a failed login
            // can be retried at once.
            setLoading(View.GONE);
            editText.setEnabled(true);
            inputLayout.setHint("");
            if (passwordEditText != null) {
                passwordEditText.setEnabled(true);
            }
            if (passwordInputLayout != null) {
                passwordInputLayout.setHint("");
            }

            if (result != null) {
                // Success hands the whole result to the listener. Any other result gives the login
                // field a blank error, marking it without text, and puts the message under the
                // password field: a credentials message for `ErrorWrongCredentials`, a generic one
                // otherwise.
                if (result.getResult().equals(CrmLoginResult.Result.Success)) {
                    listener.onCrmResult(result);
                } else {
                    // set error
                    setLayoutError(inputLayout, " ");
                    if (passwordInputLayout != null) {
                        setLayoutError(passwordInputLayout, ServerDataProvider.getInstance(activity).translate(
                                (result.getResult().equals(CrmLoginResult.Result.ErrorWrongCredentials)) ?
                                        "error_crm_credentials" : "common_error_generic"));
                    }
                }
            }
            updateButtons();
        }
    }

    /**
     * Checks with the server whether the entered email or username is still free. `onPostExecute`
     * mirrors `CodeCheckTask`, so true submits the text and false shows the "already exists"
     * message.
     */
    final class UserCheckTask extends AsyncTask<String, Void, Boolean> {
        final TextAuthView outer;
        final String email;
        final String username;

        UserCheckTask(TextAuthView outer, String email, String username) {
            this.outer = outer;
            this.email = email;
            this.username = username;
        }

        /**
         * Returns true if no user with the given email/username exists, null on failure.
         */
        private Boolean isUserAvailable() {
            try {
                ServerDataProvider dataProvider = ServerDataProvider.getInstance(outer.activity);
                // The cached Register stored under key 1 supplies the request signature. Without
                // it an `IllegalStateException` is thrown, which the `IOException` catch does not
                // handle.
                Register register = dataProvider.readSession.getRegisterDao().load(1L);
                if (register == null) {
                    throw new IllegalStateException("No Register in cache: cannot proceed with authentication. Call getRegister() first");
                }
                // The response body is read as a map in which "exists" true means taken, so the
                // value is inverted, e.g. {exists=false} gives true. A null body or missing key
                // gives null, handled like a network failure.
                Map map = (Map) dataProvider.executeWithRetry(dataProvider.serverApi.checkUser(register.getSignature(), email, username)).body();
                if (map != null && map.containsKey("exists")) {
                    return !(Boolean) map.get("exists");
                }
                return null;
            } catch (IOException e) {
                // reported as a null result
            }
            return null;
        }

        @Override
        protected final Boolean doInBackground(String[] args) {
            return isUserAvailable();
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            new StringBuilder("onPostExecute result=").append(result);
            // Null covers both network failures and responses without an "exists" entry.
            if (result == null) {
                // exception
                ActivityUtils.handleError(outer.activity, false);
            }
            setLoading(View.GONE);
            editText.setEnabled(true);
            inputLayout.setHint("");
            if (result != null) {
                if (result.booleanValue()) {
                    if (!RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                        listener.onStringSubmitted(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()), editText.getText().toString());
                    } else if (statusImage != null) {
                        statusImage.setImageResource(okIcon);
                        statusImage.setTag(okIcon);
                    }
                    return;
                } else {
                    if (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.code)) {
                        setLayoutError(inputLayout, ServerDataProvider.getInstance(activity).translate("common_code_not_valid"));
                    } else {
                        Map<String, String> existsParams = new HashMap<>();
                        existsParams.put("field_name", getPlaceholder().toLowerCase(LocaleHelper.getLocale(activity)));
                        setLayoutError(inputLayout,
                                ServerDataProvider.getInstance(activity).translateWithParams("common_already_exists", existsParams));
                    }
                    if (statusImage != null) {
                        statusImage.setImageResource(errorIcon);
                        statusImage.setTag(errorIcon);
                    }
                }
            }
            updateButtons();
        }
    }
}
