/*
 * Base of the authentication step views. `create` picks a spinner-based or text-based subclass
 * from the parameter's data type. The constructor binds the shared title, subtitle, step counter
 * and skip/validate buttons found in rootView, and `setRegisterParameter` fills those labels from
 * server translations. Subclasses supply `getInputText` and `isInputValid` and call
 * `updateButtons` whenever their input changes, and a button click is turned into one
 * `AuthStepListener` callback. `setRegisterParameter` has to run before `updateButtons` or
 * `onClick`, because both read `registerParameter`, which is null until then.
 */
package com.ixdavel.ife.init;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.crm.CrmLoginResult;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.RegisterParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base view for authentication.
 */
abstract public class BaseAuthView implements View.OnClickListener {
    private static final String TAG = "d";
    protected final View rootView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    private final TextView stepsView;
    private final View skipButton;
    protected final View validateButton;
    protected final Activity activity;

    /**
     * Receives the outcome of each step: the base `onClick` calls `onSkip`, `onIntSubmitted` or
     * `onStringSubmitted`, and subclasses may report the other outcomes.
     */
    protected final AuthStepListener listener;
    /**
     * Set by `setRegisterParameter`. Its auth type and data type strings are passed to enum
     * `valueOf`, which throws `IllegalArgumentException` for a string with no matching constant.
     */
    protected RegisterParameter registerParameter;

    public interface AuthStepListener {
        void onSkip();

        void onCrmResult(CrmLoginResult crmLoginResult);

        void onIntSubmitted(RegisterParameter.AuthType key, int parseInt);

        void onStringSubmitted(RegisterParameter.AuthType key, String text);

        void onAuthFailed();
    }

    /**
     * Every text-like data type gets a `TextAuthView`, or a `CrmRegisterView` when a CRM login
     * result is already available. Resource gets a `SpinnerAuthView`, and any other constant
     * throws.
     */
    public static BaseAuthView create(RegisterParameter.DataType dataType, Activity activity, View rootView, AuthStepListener listener, @Nullable CrmLoginResult crmLoginResult) {
        switch (dataType) {
            case string:
            case email:
            case username:
            case code:
            case crm:
                return (crmLoginResult != null) ? new CrmRegisterView(activity, rootView, listener, crmLoginResult):
                                                  new TextAuthView(activity, rootView, listener);
            case resource:
                return new SpinnerAuthView(activity, rootView, listener);
            default:
                throw new IllegalArgumentException("unknown datatype");
        }
    }

    public BaseAuthView(Activity activity, View rootView, AuthStepListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;

        titleView = (TextView) rootView.findViewById(R.id.title);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        // The subtitle and steps views may be missing from a layout and are null-checked in
        // `setRegisterParameter`, while both buttons are dereferenced right away and so must
        // exist.
        stepsView = (TextView) rootView.findViewById(R.id.steps);

        skipButton = rootView.findViewById(R.id.button_skip);
        skipButton.setOnClickListener(this);

        validateButton = rootView.findViewById(R.id.button_validate);
        validateButton.setOnClickListener(this);
    }

    abstract protected String getInputText();

    abstract protected boolean isInputValid();

    public void setRegisterParameter(RegisterParameter registerParameter, int authStep, int totalNumberOfAuthSteps) {
        new StringBuilder("setRegisterParameter:").append(registerParameter);
        this.registerParameter = registerParameter;

        Map<String, String> titleParams = new HashMap<>();

        // For resource data the field name is the translated data type string. For other types it
        // is the placeholder lowercased in the app locale, e.g. a placeholder "Email" becomes
        // "email".
        if (RegisterParameter.DataType.valueOf(registerParameter.getDataType()).equals(RegisterParameter.DataType.resource)) {
            titleParams.put("field_name", ServerDataProvider.getInstance(activity).translate(registerParameter.getDataType()));
        } else {
            titleParams.put("field_name", getPlaceholder().toLowerCase(LocaleHelper.getLocale(activity)));
        }

        // Code and the default case insert the field name into their question text; crm uses a
        // fixed question with no parameters.
        switch (RegisterParameter.AuthType.valueOf(registerParameter.getAuthType())) {
            case code:
                titleView.setText(ServerDataProvider.getInstance(activity).translateWithParams("common_code_question", titleParams));
                break;
            case crm:
                titleView.setText(ServerDataProvider.getInstance(activity).translate("common_crm_question"));
                break;
            default:
                titleView.setText(ServerDataProvider.getInstance(activity).translateWithParams("common_text_question", titleParams));
        }

        if (subtitleView != null) {
            // The key embeds the raw auth type, so an auth type of "email" looks up
            // "common_auth_email_information".
            subtitleView.setText(ServerDataProvider.getInstance(activity).translate("common_auth_" + registerParameter.getAuthType() + "_information"));
        }

        if (stepsView != null) {
            // `INVISIBLE` keeps the view's space in the layout, and its text is still set below.
            if (totalNumberOfAuthSteps == 1) {
                // hide on single authentication
                stepsView.setVisibility(View.INVISIBLE);
            }
            Map<String, String> stepParams = new HashMap<>();
            // `authStep` is zero-based: step 0 of 3 is shown with current_step "1" and total_steps
            // "3".
            stepParams.put("current_step", String.valueOf(authStep + 1));
            stepParams.put("total_steps", String.valueOf(totalNumberOfAuthSteps));
            stepsView.setText(ServerDataProvider.getInstance(activity).translateWithParams("navigation_auth_step", stepParams));
        }
    }

    /**
     * Looks up "navigation_settings_<authType>_placeholder", so it needs `registerParameter` to be
     * set first.
     */
    protected final String getPlaceholder() {
        return ServerDataProvider.getInstance(activity).translate(
                "navigation_settings_" + registerParameter.getAuthType() + "_placeholder");
    }

    /**
     * Enables the buttons and sets them visible/invisible for the current state
     */
    protected final void updateButtons() {
        setButtonsEnabled(true); // re-enable button on any change
        // Validate shows only for valid, non-empty input; skip shows only when the parameter is
        // not required.
        validateButton.setVisibility(isInputValid() && !TextUtils.isEmpty(getInputText()) ? View.VISIBLE : View.INVISIBLE);
        skipButton.setVisibility(registerParameter.getRequired() ? View.INVISIBLE : View.VISIBLE);

        if (validateButton.getVisibility() == View.INVISIBLE || skipButton.getVisibility() == View.INVISIBLE) {
            validateButton.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons stay disabled after a click until `updateButtons` runs again, so one tap
        // cannot submit the step twice.
        setButtonsEnabled(false); // disable button on click

        if (v.getId() == R.id.button_skip) {
            listener.onSkip();
        } else if (v.getId() == R.id.button_validate) {
            // These two auth types come from the spinner, whose input text is a numeric id;
            // `parseInt` throws `NumberFormatException` for any other text.
            if(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.travel_class) ||
                    RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()).equals(RegisterParameter.AuthType.passenger_type)) {
                listener.onIntSubmitted(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()), Integer.parseInt(getInputText()));
            } else {
                listener.onStringSubmitted(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()), getInputText());
            }
        } else {
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        skipButton.setEnabled(enabled);
        validateButton.setEnabled(enabled);
    }

}
