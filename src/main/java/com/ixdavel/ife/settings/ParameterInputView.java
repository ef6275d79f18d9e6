/*
 * Binds the cached user's profile to the settings screen and manages inline editing of the
 * personal access code, the privacy-policy dialog and the account-removal confirmation. The
 * constructor looks up every view, then either hides all profile sections when configuration is
 * disabled or fills the name, profile lines, completion percentage, customer card and code editor.
 * Typing a code starts a CodeCheckTask; its result, and a later save through
 * RefreshRegisterRunnable, are applied by CodeCheckResultRunnable through the package-visible
 * fields. One code check is tracked at a time, and destroy cancels it.
 */
package com.ixdavel.ife.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.model.PassengerType;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.model.TravelClass;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Handles input for User-RegisterParameters
 */
public class ParameterInputView implements Destroyable, View.OnClickListener {
    static final String TAG = "d";
    final Activity activity;
    final View container;
    @SuppressWarnings("FieldCanBeLocal")
    private final View avatarContainer;
    /**
     * Built from the cached register's signature; the save click sets the code on it and
     * RefreshRegisterRunnable fills it from the cached user before authenticating.
     */
    final RegistrationParams signer;
    /**
     * The register's definition of the code parameter; null means the register has no code field,
     * and the code section is then hidden.
     */
    private final RegisterParameter codeParameter;
    private final View.OnClickListener clickListener;
    /**
     * Null until the privacy policy text has been clicked; the load, show and removal runnables
     * read it.
     */
    Dialog privacyDialog;
    private final LinearLayout firstPartInfosContainer;
    private final View privacyPolicyContainer;
    private TextView privacyPolicyText;
    private View privacyPolicyDivider;
    private ImageView avatarImage;
    private ImageView avatarDefaultImage;
    private TextView completionUnfinishedText;
    private TextView completionFinishedText;
    private TextView nameText;
    private TextView nicknameText;
    private TextView classText;
    private TextView seatText;
    private TextView profileText;
    private TextView emailText;
    private TextView modifyProfileText;
    private View userInfosContainer;
    private TextView userInfosIntroText;
    private View customerLineDivider;
    private View crmAccountLayout;
    private TextView cardNumberText;
    private TextView cardExpirationText;
    private TextView milesCountText;
    private TextView openCustomerAccountText;
    private View codeLineDivider;
    private View personalCodeLayout;
    TextView personalCodeText;
    EditText personalCodeEdit;
    TextInputLayout personalCodeInput;
    ImageView codeImageInput;
    TextView modifyCodeText;
    TextView saveCodeText;
    TextView cancelCodeText;

    @SuppressWarnings("FieldCanBeLocal")
    private TextWatcher codeWatcher;
    /**
     * Created by ShowPrivacyPageRunnable once the page path is loaded, and destroyed by
     * PrivacyDismissListener when the dialog closes.
     */
    WebViewPresenter privacyPolicyController;
    /**
     * Stays null when configuration is disabled; RefreshRegisterRunnable replaces it after a save
     * so that bindProfileField reads the new code.
     */
    User user;
    /**
     * The code check in flight, if any; cancelCodeCheck cancels and drops it before a new check or
     * a save starts.
     */
    private AsyncTask<String, Void, Boolean> codeCheckTask;

    /**
     * @param clickListener will be notified for clicks on the events
     */
    public ParameterInputView(Activity activity, View.OnClickListener clickListener, ViewGroup container) {
        this.clickListener = clickListener;
        this.container = container;
        this.activity = activity;
        // The cached register supplies both the signature used for signing and the code parameter
        // definition.
        Register register = ServerDataProvider.getInstance(activity).getCachedRegister();
        this.signer = new RegistrationParams(register.getSignature());
        codeParameter = register.getRegisterParameterForAuthType(RegisterParameter.AuthType.code);

        firstPartInfosContainer = (LinearLayout) container.findViewById(R.id.first_part_infos_container);

        privacyPolicyContainer = container.findViewById(R.id.privacy_policy_container);
        privacyPolicyText = (TextView) privacyPolicyContainer.findViewById(R.id.text_privacy_policy);
        privacyPolicyDivider = container.findViewById(R.id.privacy_policy_line_divider);

        avatarContainer = container.findViewById(R.id.avatar_container);
        avatarImage = (ImageView) container.findViewById(R.id.image_avatar);
        avatarDefaultImage = (ImageView) container.findViewById(R.id.image_avatar_default);
        avatarDefaultImage.setEnabled(false);
        container.findViewById(R.id.image_avatar_overlay).setEnabled(false);

        completionUnfinishedText = (TextView) container.findViewById(R.id.text_completion_unfinished);
        completionFinishedText = (TextView) container.findViewById(R.id.text_completion_finished);
        nameText = (TextView) container.findViewById(R.id.text_name);
        nicknameText = (TextView) container.findViewById(R.id.text_nickname);
        classText = (TextView) container.findViewById(R.id.text_class);
        seatText = (TextView) container.findViewById(R.id.text_seat);
        profileText = (TextView) container.findViewById(R.id.text_profile);
        emailText = (TextView) container.findViewById(R.id.text_email);
        modifyProfileText = (TextView) container.findViewById(R.id.modify_general_profile);

        userInfosContainer = container.findViewById(R.id.user_infos_container);
        userInfosIntroText = (TextView) container.findViewById(R.id.user_infos_introduction);
        userInfosContainer = container.findViewById(R.id.user_infos_container);
        userInfosIntroText = (TextView) container.findViewById(R.id.user_infos_introduction);

        customerLineDivider = container.findViewById(R.id.customer_line_divider);
        crmAccountLayout = container.findViewById(R.id.layout_crm_account);
        cardNumberText = (TextView) container.findViewById(R.id.text_card_number);
        cardExpirationText = (TextView) container.findViewById(R.id.text_card_expiration_date);
        milesCountText = (TextView) container.findViewById(R.id.text_miles_count);
        openCustomerAccountText = (TextView) container.findViewById(R.id.open_customer_account);

        codeLineDivider = container.findViewById(R.id.code_line_divider);
        personalCodeLayout = container.findViewById(R.id.layout_personal_code);
        personalCodeText = (TextView) container.findViewById(R.id.text_personal_code);
        personalCodeEdit = (EditText) container.findViewById(R.id.input_personal_code);
        personalCodeInput = (TextInputLayout) container.findViewById(R.id.input_container_personal_code);
        codeImageInput = (ImageView) container.findViewById(R.id.code_image_input);
        modifyCodeText = (TextView) container.findViewById(R.id.modify_personal_code);
        saveCodeText = (TextView) container.findViewById(R.id.save_personal_code);
        cancelCodeText = (TextView) container.findViewById(R.id.cancel_personal_code);

        // The privacy section appears only when a real EULA is known, judged by comparing its
        // checksum with the no-EULA marker's checksum.
        if (!ServerDataProvider.getInstance(activity).getEulaChecksum().equals(Eula.NO_EULA.getChecksum())) {
            privacyPolicyContainer.setVisibility(View.VISIBLE);
            // The divider under the privacy text shows only when the profile sections below it
            // also show.
            if (ServerDataProvider.getInstance(activity).isConfigurationEnabled())
                privacyPolicyDivider.setVisibility(View.VISIBLE);

            // A boolean resource picks the large-screen icon variant.
            int privacyPolicyDrawableLayer = activity.getResources().getBoolean(R.bool.large_screen) ? R.drawable.drw_gdpr_tab : R.drawable.drw_gdpr_sma;
            Drawable privacyPolicyDrawable = ViewUtils.getDrawableCompat(activity.getResources(), privacyPolicyDrawableLayer);
            // the icon goes before the text, on the right side for right-to-left layouts
            privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.isLayoutRtl(activity.getResources()) ? null : privacyPolicyDrawable, null, ViewUtils.isLayoutRtl(activity.getResources()) ? privacyPolicyDrawable : null, null);
            privacyPolicyText.setOnClickListener(this);
        }
        // With configuration disabled every profile section is hidden and the constructor returns
        // early, so user stays null and no code listeners are attached.
        if (!ServerDataProvider.getInstance(activity).isConfigurationEnabled()) {
            // These views are null-checked because findViewById returns null when the inflated
            // layout lacks them.
            if (userInfosIntroText != null)
            userInfosIntroText.setVisibility(View.GONE);
            userInfosContainer.setVisibility(View.GONE);
            if (completionFinishedText != null)
            completionFinishedText.setVisibility(View.GONE);
            if (completionUnfinishedText != null)
            completionUnfinishedText.setVisibility(View.GONE);
            if (modifyProfileText != null)
            modifyProfileText.setVisibility(View.GONE);
            if (customerLineDivider != null)
            customerLineDivider.setVisibility(View.GONE);
            crmAccountLayout.setVisibility(View.GONE);
            if (codeLineDivider != null)
            codeLineDivider.setVisibility(View.GONE);
            personalCodeLayout.setVisibility(View.GONE);
            return;
        }

        user = ServerDataProvider.getInstance(activity).getCachedUser();

        // This flag decides whether the avatar and nickname show and whether username and avatar
        // count toward profile completion.
        final boolean configurationTabEnabled = ActivityUtils.isConfigurationTabEnabled(activity);

        if(firstPartInfosContainer != null) {
            // Change layout
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstPartInfosContainer.getLayoutParams();
            // The first column gets layout weight 3 with the configuration tab and 1 without.
            layoutParams.weight = configurationTabEnabled ? 3 : 1;
            firstPartInfosContainer.setLayoutParams(layoutParams);
        }

        if (configurationTabEnabled) {
            avatarContainer.setVisibility(View.VISIBLE);

            ServerDataProvider.getInstance(activity);
            final String avatarUrl = ServerDataProvider.getAvatarUrl(user);
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarDefaultImage.setVisibility(View.INVISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                // The circular crop needs the view's measured size, so loading waits for a layout
                // pass.
                avatarImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // wait until the avatar has a size to crop to
                        if (avatarImage.getMeasuredHeight() == 0 || avatarImage.getMeasuredWidth() == 0) {
                            return;
                        }

                        // The listener is removed after the first pass with a real size, so the
                        // image is requested once.
                        avatarImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Picasso.with(ParameterInputView.this.activity)
                                .load(avatarUrl)
                                .transform(new CropTransformation(avatarImage.getMeasuredWidth(), avatarImage.getMeasuredHeight(), CropTransformation.CropType.CircleCrop))
                                .into(avatarImage);
                    }
                });
            } else {
                avatarDefaultImage.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
                // Clears any image still left in the view.
                avatarImage.setImageResource(0);
            }
        }

        // First name X and last name Y give "X Y"; a null part is skipped without a stray space,
        // and both null leave an empty name.
        String name = "";
        if (user.getFirstName() != null)
            name = user.getFirstName();
        if (user.getLastName() != null) {
            if (name.length() > 0) name += " ";
            name += user.getLastName();
        }
        nameText.setText(name);

        // The nickname line is shown and bound only with the configuration tab.
        if (configurationTabEnabled) {
            nicknameText.setVisibility(View.VISIBLE);
            bindProfileField(nicknameText, RegisterParameter.AuthType.username);
        }
        bindProfileField(seatText, RegisterParameter.AuthType.seat);
        bindProfileField(emailText, RegisterParameter.AuthType.email);
        bindProfileField(classText, RegisterParameter.AuthType.travel_class);
        bindProfileField(profileText, RegisterParameter.AuthType.passenger_type);

        // Counts empty profile fields: six are always checked, and username and avatar are added
        // with the configuration tab, matching the divisor of 6 or 8 below.
        int missing = 0;
        if (TextUtils.isEmpty(user.getFirstName()))
            missing++;
        if (TextUtils.isEmpty(user.getLastName()))
            missing++;
        if (TextUtils.isEmpty(user.getUsername()) && configurationTabEnabled)
            missing++;
        if (TextUtils.isEmpty(user.getSeat()))
            missing++;
        if (TextUtils.isEmpty(user.getEmail()))
            missing++;
        if (user.getTravelClass() == null)
            missing++;
        if (user.getPassengerType() == null)
            missing++;
        if (TextUtils.isEmpty(user.getAvatarSrc()) && configurationTabEnabled)
            missing++;

        completionUnfinishedText.setVisibility(missing == 0 ? View.GONE : View.VISIBLE);
        completionFinishedText.setVisibility(missing == 0 ? View.VISIBLE : View.GONE);

        Map<String, String> translationsParams = new HashMap<>();
        // Integer arithmetic: with the tab and 3 missing, 3*100/8 = 37, giving 63; without it and
        // 1 missing, 100/6 = 16, giving 84.
        translationsParams.put("percent", String.valueOf(100 - missing * 100 / (configurationTabEnabled ? 8 : 6)));
        // Both texts get the same string; the visibility set just above decides which one shows.
        completionUnfinishedText.setText(ServerDataProvider.getInstance(activity).translateWithParams("navigation_settings_completion_text", translationsParams));
        completionFinishedText.setText(ServerDataProvider.getInstance(activity).translateWithParams("navigation_settings_completion_text", translationsParams));

        modifyProfileText.setOnClickListener(clickListener);

        // The customer card and its divider show only for a user with a customer record, and only
        // then is the open-account link wired to the caller's listener.
        crmAccountLayout.setVisibility(user.getCustomer() == null ? View.GONE : View.VISIBLE);
        if (customerLineDivider != null)
            customerLineDivider.setVisibility(crmAccountLayout.getVisibility());
        if (crmAccountLayout.getVisibility() == View.VISIBLE) {
            openCustomerAccountText.setOnClickListener(clickListener);
        }

        // The code section follows whether the register defines a code parameter.
        personalCodeLayout.setVisibility(codeParameter == null ? View.GONE : View.VISIBLE);
        if (personalCodeLayout.getVisibility() == View.VISIBLE) {
            personalCodeInput.setErrorEnabled(true);
            personalCodeEdit.setHint(ServerDataProvider.getInstance(activity).translate("navigation_settings_code_placeholder"));
            // The modify link is offered only while the user has no code; once a code is set it is
            // shown read-only.
            modifyCodeText.setVisibility(user.getCode() == null ? View.VISIBLE : View.GONE);
            personalCodeInput.setVisibility(View.GONE);
            codeImageInput.setImageLevel(0);
            saveCodeText.setVisibility(View.GONE);
            cancelCodeText.setVisibility(View.GONE);
            bindProfileField(personalCodeText, RegisterParameter.AuthType.code);

            // Only a user without a code gets the validating watcher.
            if (codeWatcher == null && user.getCode() == null) {
                codeWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // the pattern comes wrapped in delimiters, strip them
                        String pattern = null;
                        // For example a stored "/^[0-9]{6}$/" becomes "^[0-9]{6}$", and
                        // String.matches then requires the whole input to match it.
                        if (codeParameter.getPattern() != null)
                            pattern = codeParameter.getPattern().substring(1, codeParameter.getPattern().length() - 1);

                        // && binds tighter than ||: without a pattern any non-empty text goes to
                        // the server, with one only a full match does.
                        if (pattern == null && !s.toString().isEmpty() || pattern != null && s.toString().matches(pattern)) {
                            showError(personalCodeInput, null);
                            // With a pattern the field is locked until CodeCheckResultRunnable
                            // re-enables it; without one the user can keep typing during the
                            // check.
                            personalCodeEdit.setEnabled(pattern == null);
                            Map<String, String> checkingParams = new HashMap<>();
                            checkingParams.put("field_name", ServerDataProvider.getInstance(activity).translate("navigation_settings_code_placeholder").toLowerCase());
                            personalCodeInput.setHint(ServerDataProvider.getInstance(activity).translateWithParams("common_checking", checkingParams));
                            showError(personalCodeInput, null);
                            // Cancelling the earlier task keeps its onPostExecute from running, so
                            // an older answer does not follow the newer request.
                            cancelCodeCheck();
                            codeCheckTask = new CodeCheckTask(ParameterInputView.this, s.toString());
                            codeCheckTask.execute(s.toString());
                        } else if (!s.toString().isEmpty()) {
                            showError(personalCodeInput, ServerDataProvider.getInstance(activity).translate("common_field_not_valid"));
                            codeImageInput.setImageLevel(2);
                        }

                        // Any edit hides the save action until a new valid result shows it again.
                        saveCodeText.setVisibility(View.GONE);
                    }
                };

                personalCodeEdit.addTextChangedListener(codeWatcher);
            }

            personalCodeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // After a server rejection, touching the field clears that error and reopens
                    // the keyboard; the rejection is recognised by comparing the shown error with
                    // the translated not-valid text, so a local pattern error is kept.
                    if (personalCodeInput.getError() != null &&
                            Objects.equals(personalCodeInput.getError().toString(),
                                    ServerDataProvider.getInstance(activity)
                                            .translate("common_code_not_valid"))) {
                        showError(personalCodeInput, null);
                        codeImageInput.setImageLevel(0);
                        personalCodeEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(personalCodeEdit, 0);
                            }
                        }, 50);
                    }
                    // Returning false lets the EditText handle the touch as usual.
                    return false;
                }
            });

            modifyCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty code value renders the label without a value while the editor is
                    // open.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "");
                    personalCodeText.setText(Html.fromHtml(ServerDataProvider.getInstance(activity).translateWithParams("navigation_settings_profile_code", map)));
                    modifyCodeText.setVisibility(View.GONE);
                    personalCodeInput.setVisibility(View.VISIBLE);
                    cancelCodeText.setVisibility(View.VISIBLE);
                }
            });

            saveCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showError(personalCodeInput, null);
                    codeImageInput.setImageLevel(0);
                    personalCodeInput.setHint(ServerDataProvider.getInstance(activity).translate("common_saving_code"));
                    personalCodeEdit.setEnabled(false);
                    // A pending check is dropped so its result does not arrive in the middle of
                    // the save.
                    cancelCodeCheck();
                    // Only the code is set here; RefreshRegisterRunnable adds the cached user's
                    // other values before sending, and the field stays disabled until its result.
                    signer.setParameter(RegisterParameter.AuthType.code, personalCodeEdit.getText().toString());
                    AppBootstrap.getInstance().post(new RefreshRegisterRunnable(ParameterInputView.this));
                }
            });

            cancelCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel restores the read-only line from the current user and collapses the
                    // editor.
                    clearCodeInput();
                    bindProfileField(personalCodeText, RegisterParameter.AuthType.code);
                    modifyCodeText.setVisibility(View.VISIBLE);
                    personalCodeInput.setVisibility(View.GONE);
                    saveCodeText.setVisibility(View.GONE);
                    cancelCodeText.setVisibility(View.GONE);
                }
            });
        }

        // Reached only with configuration enabled; it leaves the code field empty, error-free and
        // at image level 0.
        clearCodeInput();
    }

    /**
     * A null message clears the error and also turns off the error area; a non-null one enables it
     * and shows the text.
     */
    static void showError(TextInputLayout personalCodeInput, String message) {
        personalCodeInput.setError(message);
        personalCodeInput.setErrorEnabled(message != null);
        personalCodeInput.invalidate();
    }

    /**
     * Renders one profile line by putting the user's value under the type's name into the
     * translation "navigation_settings_profile_" plus that name, parsed as HTML. Example: seat
     * "12A" gives params {seat: "12A"} and key navigation_settings_profile_seat. A null value
     * becomes empty, and a missing code shows the translated none text. user must be set, which
     * holds only on the configuration-enabled path.
     */
    final void bindProfileField(final TextView textView, RegisterParameter.AuthType type) {
        String value;

        Map<String, String> translationParams = new HashMap<>();

        switch (type) {
            case email:
                value = user.getEmail();
                break;
            case username:
                value = user.getUsername();
                break;
            case seat:
                value = user.getSeat();
                break;
            case travel_class:
                TravelClass travelClass = user.getTravelClass();
                // Class and passenger type are shown by the name of the locale entry that
                // MediaUtils picks for the activity.
                value = travelClass == null ? null : MediaUtils.findLocalizedItem(travelClass.getLocales(), activity).getName();
                break;
            case passenger_type:
                PassengerType passengerType = user.getPassengerType();
                value = passengerType == null ? null : MediaUtils.findLocalizedItem(passengerType.getLocales(), activity).getName();
                break;
            case code:
                value = user.getCode() != null ? user.getCode() : ServerDataProvider.getInstance(activity).translate("navigation_settings_none_text");
                break;
            default:
            // Only these six types are handled; any other type throws.
            throw new IllegalArgumentException("Want to fill textView for unknown authtype");
        }
        if (value == null)
            value = "";

        translationParams.put(type.name(), value);

        textView.setText(Html.fromHtml(ServerDataProvider.getInstance(activity).translateWithParams("navigation_settings_profile_" + type.name(), translationParams)));
    }

    /**
     * Setting the text fires the code watcher if one is attached; the error and image are reset
     * after that.
     */
    private void clearCodeInput() {
        personalCodeEdit.setText(null);
        showError(personalCodeInput, null);
        codeImageInput.setImageLevel(0);
    }

    /**
     * cancel(true) may interrupt the running request; nulling the field lets the next check start
     * fresh.
     */
    private void cancelCodeCheck() {
        if (codeCheckTask != null) {
            codeCheckTask.cancel(true);
            codeCheckTask = null;
        }
    }

    @Override
    public void destroy() {
        // Cancels a pending code check so its result is not applied after the screen is torn down.
        cancelCodeCheck();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_privacy_policy) {

            // create and display a dialog with the privacy policy webview
            ViewGroup privacy_policy_view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.privacy_policy, null);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setView(privacy_policy_view);
            // The dialog shows at once and stays empty until LoadPrivacyPageRunnable delivers the
            // page.
            privacyDialog = builder.show();

            AppBootstrap.getInstance().post(new LoadPrivacyPageRunnable(this, privacy_policy_view));
        } else if (id == R.id.remove) {
            // Removal asks for confirmation first: OK goes to RemoveConfirmListener, cancel only
            // closes this dialog.
            new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle(ServerDataProvider.getInstance(activity).translate("gdpr_remove_warning_title"))
                    .setMessage(ServerDataProvider.getInstance(activity).translate("gdpr_remove_warning_text"))
                    .setPositiveButton(ServerDataProvider.getInstance(activity).translate("common_ok"), new RemoveConfirmListener(this))
                    .setNegativeButton(ServerDataProvider.getInstance(activity).translate("common_cancel"), new CancelClickListener(this))
                    .show();
        }
    }
}
