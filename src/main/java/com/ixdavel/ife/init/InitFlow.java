package com.ixdavel.ife.init;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.crm.CrmLoginResult;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.model.RegisterRequirement;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;

import java.util.List;

/**
 * The panels of the start screen over the splash image: a message panel (progress, errors, with
 * a retry or an airplane mode button) and the sign-in panel, which shows the server's sign-in
 * parameters one step at a time and gathers their values.
 */
public class InitFlow implements BaseAuthView.AuthStepListener, View.OnClickListener {

    /**
     * What the start screen tells the passenger, with the texts and the button of each message.
     */
    public enum InitMessage {
        AppInit(0, R.string.common_loading_app_message, true, 0),
        AppRestart(0, R.string.wait, true, 0),
        AirplaneModeRequired(R.string.airplane_mode_required_title, R.string.airplane_mode_required_message, false, R.id.button_airplane_mode),
        UpdateRequired(R.string.app_update_required_title, R.string.app_update_required_message, false, R.id.button_retry),
        AppTooNew(R.string.app_too_new_title, 0, false, R.id.button_retry),
        NetworkError(0, R.string.error_network, false, R.id.button_retry),
        /** A restart is scheduled, so only the progress shows. */
        NetworkErrorConnecting(0, R.string.error_network, true, 0),
        ServerError(0, R.string.error_server, false, R.id.button_retry);

        /** 0 for none */
        final int titleRes;
        /** 0 for none */
        final int messageRes;
        final boolean progress;
        /** The id of the button shown, 0 for none */
        final int buttonId;

        InitMessage(int titleRes, int messageRes, boolean progress, int buttonId) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.progress = progress;
            this.buttonId = buttonId;
        }
    }

    /**
     * The passenger's choices on the start screen.
     */
    public interface InitFlowCallbacks {
        /** Start again, after an error. */
        void onRetry();

        /** Go on without the available update. */
        void onIgnoreUpdate();

        /** All sign-in steps are done or skipped; the params hold the values given. */
        void onRegistrationComplete(RegistrationParams params);

        /** The sign-in cannot go on: start again from scratch. */
        void onCancel();
    }

    private final Activity activity;
    private final InitFlowCallbacks callbacks;

    private final View messageLayout;
    private final TextView titleView;
    private final TextView messageView;
    private final View progressView;
    private final View retryButton;
    private final View airplaneModeButton;

    private final View authLayout;
    private final ViewGroup authStepLayout;

    /** The sign-in requirement whose parameters the steps ask for; set before showAuthStep. */
    RegisterRequirement auth;
    /** Receives the values given in the steps; set before showAuthStep. */
    RegistrationParams registrationParams;
    /** Skips the remaining steps. The caller hides it when a parameter is required. */
    final View skipButton;

    private int authStep;
    private BaseAuthView authView;

    public InitFlow(Activity activity, InitFlowCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;

        messageLayout = activity.findViewById(R.id.layout_message);
        titleView = (TextView) messageLayout.findViewById(R.id.text_title);
        messageView = (TextView) messageLayout.findViewById(R.id.text_message);
        progressView = messageLayout.findViewById(R.id.progress_message);
        retryButton = messageLayout.findViewById(R.id.button_retry);
        retryButton.setOnClickListener(this);
        airplaneModeButton = messageLayout.findViewById(R.id.button_airplane_mode);
        airplaneModeButton.setOnClickListener(this);

        authLayout = activity.findViewById(R.id.layout_auth);
        authStepLayout = (ViewGroup) authLayout.findViewById(R.id.layout_auth_step);
        skipButton = authLayout.findViewById(R.id.button_skip_all);
        skipButton.setOnClickListener(this);
    }

    /**
     * Shows the message panel in place of the sign-in panel.
     */
    public void showMessage(InitMessage message) {
        authLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        setText(titleView, message.titleRes);
        setText(messageView, message.messageRes);
        progressView.setVisibility(message.progress ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(message.buttonId == R.id.button_retry ? View.VISIBLE : View.GONE);
        airplaneModeButton.setVisibility(message.buttonId == R.id.button_airplane_mode ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, int textRes) {
        if (textRes == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(textRes);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the current sign-in step, or reports the registration complete after the last one.
     * @param crmLoginResult the CRM login just made at this step, which then shows the CRM
     *                       welcome; null otherwise
     */
    public void showAuthStep(CrmLoginResult crmLoginResult) {
        List<RegisterParameter> parameters = auth.getParameters();
        if (authStep >= parameters.size()) {
            showMessage(InitMessage.AppInit);
            callbacks.onRegistrationComplete(registrationParams);
            return;
        }
        RegisterParameter parameter = parameters.get(authStep);
        RegisterParameter.DataType dataType = RegisterParameter.DataType.valueOf(parameter.getDataType());

        // Each step gets its own views, so no listener of the previous step is left on them.
        destroyAuthView();
        authStepLayout.removeAllViews();
        View stepView = activity.getLayoutInflater().inflate(getStepLayout(parameter, dataType, crmLoginResult), authStepLayout, false);
        authStepLayout.addView(stepView);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, stepView);

        authView = BaseAuthView.create(dataType, activity, stepView, this, crmLoginResult);
        authView.setRegisterParameter(parameter, authStep, parameters.size());

        messageLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists get a spinner, a CRM login a password field too, and a done CRM login its welcome.
     */
    private static int getStepLayout(RegisterParameter parameter, RegisterParameter.DataType dataType, CrmLoginResult crmLoginResult) {
        if (dataType == RegisterParameter.DataType.resource) {
            return R.layout.authentication_spinner_step;
        } else if (crmLoginResult != null) {
            return R.layout.authentication_crm_register_step;
        } else if (RegisterParameter.AuthType.valueOf(parameter.getAuthType()) == RegisterParameter.AuthType.crm) {
            return R.layout.authentication_crm_login_step;
        } else {
            return R.layout.authentication_text_step;
        }
    }

    private void showNextAuthStep() {
        authStep++;
        showAuthStep(null);
    }

    private void destroyAuthView() {
        if (authView instanceof Destroyable) {
            ((Destroyable) authView).destroy();
        }
        authView = null;
    }

    @Override
    public void onSkip() {
        showNextAuthStep();
    }

    /**
     * The CRM account gives the passenger's names; the same step then shows the CRM welcome.
     */
    @Override
    public void onCrmResult(CrmLoginResult crmLoginResult) {
        registrationParams.firstName = crmLoginResult.getFirstname();
        registrationParams.lastName = crmLoginResult.getLastname();
        showAuthStep(crmLoginResult);
    }

    @Override
    public void onIntSubmitted(RegisterParameter.AuthType key, int value) {
        registrationParams.setParameter(key, value);
        showNextAuthStep();
    }

    /**
     * The CRM step's value is its welcome text: the names its login gave are already stored.
     */
    @Override
    public void onStringSubmitted(RegisterParameter.AuthType key, String text) {
        if (key != RegisterParameter.AuthType.crm) {
            registrationParams.setParameter(key, text);
        }
        showNextAuthStep();
    }

    @Override
    public void onAuthFailed() {
        callbacks.onCancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_retry) {
            callbacks.onRetry();
        } else if (v.getId() == R.id.button_airplane_mode) {
            ActivityUtils.openAirplaneSettings(activity);
        } else if (v.getId() == R.id.button_skip_all) {
            destroyAuthView();
            showMessage(InitMessage.AppInit);
            callbacks.onRegistrationComplete(registrationParams);
        } else {
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
    }

    public void destroy() {
        destroyAuthView();
    }
}
