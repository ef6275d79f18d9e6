/*
 * Shows the CRM welcome step of the authentication flow. Once the base view has the register
 * parameter, the title, subtitle and message are filled from translated strings and from the login
 * result's names. The skip button then hands the displayed message to the step listener under the
 * parameter's auth type.
 */
package com.ixdavel.ife.init;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.crm.CrmLoginResult;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.RegisterParameter;

public class CrmRegisterView extends BaseAuthView {

    /**
     * Supplies the first and last name that make up the subtitle.
     */
    private final CrmLoginResult loginResult;
    private final TextView messageView;

    public CrmRegisterView(final Activity activity, final View mainView, final AuthStepListener listener, final CrmLoginResult loginResult) {
        super(activity, mainView, listener);
        messageView = (TextView) mainView.findViewById(R.id.message);
        this.loginResult = loginResult;
    }

    /**
     * Calls the base method first, so that its state, including the registerParameter later read
     * by onClick, is set. Then it replaces the title and subtitle: the subtitle is the first name,
     * one space and the last name.
     */
    @Override
    public final void setRegisterParameter(final RegisterParameter registerParameter, final int index, final int size) {
        super.setRegisterParameter(registerParameter, index, size);
        titleView.setText(ServerDataProvider.getInstance(activity).translate("common_crm_welcome_message"));
        subtitleView.setText(loginResult.getFirstname() + " " + loginResult.getLastname());
        messageView.setText(ServerDataProvider.getInstance(activity).translate("common_crm_subscription_message"));
    }

    @Override
    protected final String getInputText() {
        return null;
    }

    @Override
    protected final boolean isInputValid() {
        return false;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_validate:
                break;
            case R.id.button_skip:
                // valueOf maps the auth type string to the enum and throws
                // IllegalArgumentException if the string names no constant. The submitted string
                // is whatever messageView currently shows.
                listener.onStringSubmitted(RegisterParameter.AuthType.valueOf(registerParameter.getAuthType()), messageView.getText().toString());
                break;

            default:

                // Only the validate and skip buttons are expected to route their clicks here.
                throw new IllegalArgumentException("Unknown view clicked:" + view.getId());
        }
    }
}
