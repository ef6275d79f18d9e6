/*
 * Drives an e-mail share form inside a given container. The constructor looks up views that may or
 * may not be present, fills the title and preview image from the intent or a bitmap, and wires
 * contact picking and recipient chips. bindShareData stores the share object and pre-fills the
 * sender fields; collectShareData writes the edited fields and the parsed recipient chips back
 * into that same object. Each edit in the name, e-mail or recipient fields, and each validation
 * change reported by the auth-field watchers, reruns updateSendButton, which enables sending only
 * when all input is complete and well formed.
 */
package com.ixdavel.ife.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.settings.AuthFieldWatcher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main class of a share view email
 *
 * @param <T> a type specific to the share scenario
 */
public class EmailShareView<T extends CommonShare> implements View.OnClickListener, AuthFieldWatcher.AuthFieldListener {
    private static final String TAG = "b";

    protected final ViewGroup container;
    protected final Activity activity;

    /**
     * The request code to use for contact picker
     */
    protected final int requestCode;

    /**
     * An interpreted share data
     */
    protected T shareData;

    private final TextView warningText;
    private final ImageView shareImage;

    private final View pickContactButton;
    /**
     * Null when the layout has no recipients view; recipients are then neither validated in
     * updateSendButton nor collected.
     */
    RecipientEditTextView recipientsField;
    private View sendButton;
    private TextView emailText;
    private TextInputLayout emailLayout;
    private TextView firstNameText;
    private TextInputLayout firstNameLayout;
    private TextView lastNameText;
    private TextInputLayout lastNameLayout;
    private final PermissionCallback listener;
    /**
     * Holds the ShareRecipient objects that the last collectShareData call appended to
     * shareData.emailData.to, so the next call can take exactly those out again.
     */
    private final List<ShareRecipient> addedRecipients = new ArrayList<>();

    /**
     * Callback interface for permission denied
     */
    public interface PermissionCallback {
        /**
         * Called upon permission denied
         */
        void onPermissionDenied();
    }

    /**
     * Constructor
     *
     * @param activity the current context
     */
    public EmailShareView(Activity activity, ViewGroup container, Intent intent, Bitmap image, int startForResultCode,
            PermissionCallback permissionCallback) {
        this.activity = activity;
        this.container = container;
        this.listener = permissionCallback;
        this.requestCode = startForResultCode;

        // The send button and the three input layouts are looked up together; setupTextWatchers
        // and updateSendButton use the layouts without their own null checks and run only when the
        // send button exists.
        this.sendButton = container.findViewById(R.id.button_send);
        this.emailText = container.findViewById(R.id.text_email);
        this.emailLayout = container.findViewById(R.id.til_email);
        this.firstNameText = container.findViewById(R.id.text_firstname);
        this.firstNameLayout = container.findViewById(R.id.til_firstname);
        this.lastNameText = container.findViewById(R.id.text_lastname);
        this.lastNameLayout = container.findViewById(R.id.til_lastname);

        // Both extras are read only when an intent is given; with a null intent the title view is
        // hidden and the image falls back to the bitmap.
        String shareImageUrl = (null != intent) ? intent.getStringExtra(EmailSharingActivity.ShareExtraKey.ShareImagePath.name()) : null;
        String sharingTitle = (null != intent) ? intent.getStringExtra(EmailSharingActivity.ShareExtraKey.ShareTitle.name()) : null;
        // An empty or missing title hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(sharingTitle)) {
            ((TextView) container.findViewById(R.id.text_share_title)).setText(sharingTitle);
        } else if (null != container.findViewById(R.id.text_share_title)) {
            container.findViewById(R.id.text_share_title).setVisibility(View.GONE);
        }

        this.warningText = container.findViewById(R.id.text_warning);
        this.shareImage = container.findViewById(R.id.image_share);

        pickContactButton = container.findViewById(R.id.button_pick_contact);
        if (null != pickContactButton) {
            pickContactButton.setOnClickListener(this);
        }

        recipientsField = container.findViewById(R.id.text_recipients);
        if(null != recipientsField) {
            // The tokenizer splits typed text into RFC 822 address tokens that become chips, which
            // getRecipientAddresses later parses.
            recipientsField.setTokenizer(new Rfc822Tokenizer());
            recipientsField.setAdapter(new com.android.ex.chips.BaseRecipientAdapter(activity));
        }

        // Image source order: a URL extra is loaded with Picasso, otherwise the given bitmap is
        // shown, otherwise the image view is hidden.
        if (shareImageUrl != null) {
            Picasso.with(activity).load(shareImageUrl).into(shareImage);
        } else if (image != null) {
            shareImage.setImageBitmap(image);
        } else if (shareImage != null){
            shareImage.setVisibility(View.GONE);
        }

        // updateSendButton calls setEnabled on the send button, so watchers and the first check
        // run only when it exists; the first call sets the button state before any typing.
        if (null != sendButton) {
            setupTextWatchers();
            updateSendButton();
        }
    }

    private static void setTextIfPresent(TextView view, String value) {
        if (null != view) {
            view.setText(value);
        }
    }

    /**
     * A single TextWatcher instance is shared by all fields and reruns updateSendButton after each
     * edit; only afterTextChanged acts, so the check sees the final text.
     */
    private void setupTextWatchers() {
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing.
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing.
            }

            @Override
            public final void afterTextChanged(Editable s) {
                updateSendButton();
            }
        };

        // The cached register is handed to each AuthFieldWatcher, and the map pairs each input
        // layout with the field type it is checked as.
        final Register register = ServerDataProvider.getInstance(activity).getCachedRegister();
        final Map<TextInputLayout, RegisterParameter.AuthType> hintMap = new HashMap<>();
        hintMap.put(emailLayout, RegisterParameter.AuthType.email);
        hintMap.put(firstNameLayout, RegisterParameter.AuthType.first_name);
        hintMap.put(lastNameLayout, RegisterParameter.AuthType.last_name);

        for (Map.Entry<TextInputLayout, RegisterParameter.AuthType> entry : hintMap.entrySet()) {
            // All three map values are non-null, so each layout gets an AuthFieldWatcher with this
            // view as its listener; only the email entry passes true as the last argument. The
            // watcher object is not kept here.
            if (null != entry.getValue()) {
                new AuthFieldWatcher(
                        entry.getKey(),
                        register,
                        entry.getValue(),
                        null,
                        this,
                        RegisterParameter.AuthType.email == entry.getValue());
            }
            // Each layout's edit text also gets the shared watcher, so the button updates on every
            // keystroke and not only when a validation result changes.
            entry.getKey().getEditText().addTextChangedListener(watcher);
        }

        if(null != recipientsField) {
            recipientsField.addTextChangedListener(watcher);
        }
    }

    /**
     * Collects and returns shareData from user input
     */
    public final T collectShareData() {
        // bindShareData must run first, because shareData is only set there. These writes go
        // straight into the bound object, which is also what is returned.
        shareData.emailData.firstName = firstNameText.getText().toString();
        shareData.emailData.lastName = lastNameText.getText().toString();
        shareData.emailData.from = emailText.getText().toString();

        if(null != recipientsField) {
            recipientsField.clearFocus();
            // Recipients added by an earlier call are removed first, so calling this twice does not add them twice.
            shareData.emailData.to.removeAll(addedRecipients);
            addedRecipients.clear();
            // Each parsed address becomes a new ShareRecipient that is appended to the share and
            // remembered, so the next call can remove it.
            for (String recipient : getRecipientAddresses()) {
                ShareRecipient shareRecipient = new ShareRecipient();
                shareRecipient.mail = recipient;
                shareData.emailData.to.add(shareRecipient);
                addedRecipients.add(shareRecipient);
            }
        }

        return shareData;
    }

    /**
     * Keeps the given object for later collectShareData calls and pre-fills only the views that
     * exist. The warning text comes from the share type itself.
     */
    public final void bindShareData(T shareData) {
        this.shareData = shareData;
        setTextIfPresent(emailText, shareData.emailData.from);
        setTextIfPresent(firstNameText, shareData.emailData.firstName);
        setTextIfPresent(lastNameText, shareData.emailData.lastName);
        if (null != warningText) {
            warningText.setText(shareData.getWarningText());
        }
    }

    @Override
    public final void onValidationChanged() {
        updateSendButton();
    }

    protected final void updateSendButton() {
        // The email layout must carry no error and all three text fields must be non-empty. If a
        // recipients field exists, it needs at least one chip, and the addresses of all its chips
        // must parse and match the pattern. The null check comes before areValidAddresses because
        // that method iterates the list. For example, with two chips where one has no
        // angle-bracket address, parsing yields null and sending stays disabled.
        final boolean enable = (null == emailLayout.getError()
                && 0 != emailText.getText().length()
                && 0 != firstNameText.getText().length()
                && 0 != lastNameText.getText().length()
                && (null == recipientsField || (
                        0 != recipientsField.getRecipients().length
                        && null != getRecipientAddresses()
                        && areValidAddresses(getRecipientAddresses()))));

        sendButton.setEnabled(enable);
    }

    /**
     * Checks that every address is a well-formed e-mail address
     */
    private static boolean areValidAddresses(List<String> addresses) {
        for (String address : addresses) {
            // The local part may use letters, digits, underscore, dot, plus or hyphen, followed by
            // one @, a domain, and then a final dot with 2 to 6 letters. matches() requires the
            // whole string to fit, and an empty list passes.
            if (!address.matches("^[a-zA-Z0-9_.+-]+@{1}[a-zA-Z0-9-.]+[a-zA-Z0-9-]+[.]{1}[a-zA-Z]{2,6}")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes each chip's entry text and keeps what lies between the first '<' and the last '>', so
     * a display name followed by an address in angle brackets yields just the address. A chip with
     * empty text or no '<' makes the whole result null instead of a partial list.
     */
    private List<String> getRecipientAddresses() {
        final List<String> addressList = new ArrayList<>();

        final com.android.ex.chips.recipientchip.DrawableRecipientChip[] tokens = recipientsField.getRecipients();
        for (com.android.ex.chips.recipientchip.DrawableRecipientChip token : tokens) {
            String address = token.getEntry().toString();

            if (address.isEmpty()) {
                return null;
            }

            if (address.indexOf('<') < 0
                    || address.lastIndexOf('>') < address.indexOf('>')) {
                return null;
            }

            address = address.substring(address.indexOf('<') + 1, address.lastIndexOf('>'));
            addressList.add(address);
        }
        return addressList;
    }

    @Override
    public void onClick(View view) {
        // Only the pick-contact button registers this listener; any other view id throws
        // IllegalArgumentException.
        switch (view.getId()) {
            case R.id.button_pick_contact:
                // The picker starts only when READ_CONTACTS is already granted. Otherwise the
                // PermissionCallback is told, and this method requests nothing itself.
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    ContactPicker.startPicker(activity, requestCode);
                } else {
                    listener.onPermissionDenied();
                }
                break;
            default:
                throw new IllegalArgumentException("Undefined view clicked");
        }
    }

    /**
     * Starts the picker with the same request code but skips the READ_CONTACTS check that onClick
     * does.
     */
    public final void launchContactPicker() {
        ContactPicker.startPicker(activity, requestCode);
    }
}
