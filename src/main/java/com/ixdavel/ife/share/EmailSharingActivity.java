/*
 * Screen that lets the user fill in and send a share by email. onCreate reads the CommonShare from
 * the intent and binds it to an EmailShareView presenter. On Send, the share is collected and
 * posted as a Runnable: it uploads any files the share names, posts the share JSON with
 * authentication and, on success, updates the user's profile if the sender fields were edited.
 * Picking a contact, with a READ_CONTACTS permission request when needed, adds its address to the
 * recipients field.
 */
package com.ixdavel.ife.share;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class EmailSharingActivity extends TrackedActivity implements View.OnClickListener, EmailShareView.PermissionCallback {
    static final String LOG_TAG = EmailSharingActivity.class.getSimpleName();

    final ServerDataProvider dataProvider = ServerDataProvider.getInstance(this);

    private EmailShareView presenter;

    public enum ShareExtraKey {
        EmailShare,
        ShareTitle,
        ShareImagePath,
        EmailSent
    }

    private static CommonShare getShareFromIntent(Intent intent) {
        // Reads the share parcelled under the EmailShare key; callers must have put a CommonShare
        // subclass there.
        return (CommonShare) intent.getParcelableExtra(ShareExtraKey.EmailShare.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Transparent);

        final CommonShare share = getShareFromIntent(getIntent());
        setContentView(share.getLayoutId());

        // Defaults to -1 when the intent has no node id.
        Long id = getIntent().getLongExtra("service.node.id", -1L);
        // 1231 is the request code of the contact picker
        presenter = share.getEmailSharingPresenter(
                this,
                (ViewGroup) findViewById(R.id.content),
                getIntent(),
                ActivityUtils.pendingBitmap,
                1231,
                id, null,
                this);
        // The bitmap is handed over through a static field and cleared here, so each bitmap
        // reaches only one presenter.
        ActivityUtils.pendingBitmap = null;

        SkinManager.getInstance(this).applySkin(this, findViewById(android.R.id.content));

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);

        // Data is bound after the click listeners and skin are set up.
        presenter.bindShareData(share);

        ((TextView) findViewById(R.id.title)).setText(share.getShareTitle());
    }

    @Override
    public void onClick(final View v) {
        "onClick:".concat(String.valueOf(v.getId()));
        int viewId = v.getId();
        if (viewId == R.id.button_send) {
            final Dialog uploadingDlg = ActivityUtils.showProgressDialog(this);

            // Collected before posting, so the Runnable works on this snapshot and not on later
            // edits.
            final CommonShare shareData = presenter.collectShareData();
            AppBootstrap.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServerDataProvider dataProvider = EmailSharingActivity.this.dataProvider;
                        CommonShare share = shareData;
                        "share:".concat(String.valueOf(share));
                        // Reads the cached Register stored under key 1; if none is cached, the
                        // IllegalStateException is not caught by the handlers below.
                        Register serverRegister = dataProvider.readSession.getRegisterDao().load(1L);
                        if (serverRegister == null) {
                            throw new IllegalStateException("No Register in cache: cannot proceed with authentication. Call getRegister() first");
                        }

                        List<String> filesToUpload = share.getToUploadPaths();
                        boolean uploaded = true;
                        if (filesToUpload != null) {
                            // Files are uploaded in order; for example, if the second of three
                            // uploads returns null, uploaded becomes false, the loop stops and the
                            // share is not sent.
                            for (int i = 0; i < filesToUpload.size(); i++) {
                                Map<String, Object> map = dataProvider.uploadFile(filesToUpload.get(i), "image/jpeg");
                                if ((uploaded = map != null)) {
                                    share.setUploadPath(dataProvider.context, (String) map.get("file_path"), i);
                                } else {
                                    break;
                                }
                            }
                        }

                        if (uploaded) {
                            "share.toJsonString() :: ".concat(String.valueOf(share.toJsonString()));

                            Response execute = dataProvider.executeAuthenticated(
                                    dataProvider.authServerApi.share(share.toJsonString()));
                            int code = execute.code();
                            // Any status outside 200–299 counts as a failure and leads to the
                            // error branch below.
                            if (code < 200 || code >= 300) {
                                execute.body();
                                share = null;
                            }
                        } else {
                            share = null;
                        }

                        if (share != null) {
                            User user = dataProvider.fetchCurrentUser();
                            // The profile is updated only if the logged-in user differs from the
                            // sender's first name, last name or email.
                            if (user != null &&
                                    (!TextUtils.equals(share.emailData.firstName, user.getFirstName())
                                            || !TextUtils.equals(share.emailData.lastName, user.getLastName())
                                            || !TextUtils.equals(share.emailData.from, user.getEmail()))) {
                                // Only the fields that differ are set, so unchanged profile values
                                // are not sent.
                                RegistrationParams updateParams = new RegistrationParams(dataProvider.getRegister().getSignature());
                                if (!TextUtils.equals(share.emailData.firstName, user.getFirstName())) {
                                    updateParams.firstName = share.emailData.firstName;
                                }
                                if (!TextUtils.equals(share.emailData.lastName, user.getLastName())) {
                                    updateParams.lastName = share.emailData.lastName;
                                }
                                if (!TextUtils.equals(share.emailData.from, user.getEmail())) {
                                    updateParams.email = share.emailData.from;
                                }
                                dataProvider.updateUserWithAvatar(updateParams, null);
                            }
                            uploadingDlg.dismiss();

                            "setResult:".concat(String.valueOf(share));
                            Intent intent = new Intent();
                            // The caller can read EmailSent and the sent share from the result.
                            intent.putExtra(ShareExtraKey.EmailSent.name(), true);
                            intent.putExtra(ShareExtraKey.EmailShare.name(), share);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            uploadingDlg.dismiss();
                            "setResult:".concat(String.valueOf(share));
                            Intent intent = new Intent();
                            // Failure still returns RESULT_OK, but with an empty intent; the
                            // activity stays open behind the error dialog so the user can try
                            // again.
                            setResult(RESULT_OK, intent);
                            ActivityUtils.showErrorDialog(EmailSharingActivity.this, false);
                        }
                    } catch (IOException e) {
                        String str = LOG_TAG;
                        uploadingDlg.dismiss();
                        "setResult:".concat(String.valueOf((Object) null));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ActivityUtils.showErrorDialog(EmailSharingActivity.this, false);
                    } catch (ResponseException e) {
                        String str2 = LOG_TAG;
                        uploadingDlg.dismiss();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ActivityUtils.showErrorDialog(EmailSharingActivity.this, false);
                    }
                }
            });
        } else if (viewId == R.id.button_cancel) {
            finish();
        } else {
            // Only the send and cancel buttons are registered with this listener.
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1231 matches the request code passed to the presenter in onCreate.
            case 1231: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Throws if the picked URI has no matching email row.
                final ContactPicker.ContactDetails details = ContactPicker.readContact(this, data.getData());

                EmailShareView emailShareView = presenter;
                com.android.ex.chips.recipientchip.DrawableRecipientChip[] recipients = emailShareView.recipientsField.getRecipients();
                // An address that is already a recipient chip is not added again.
                for (com.android.ex.chips.recipientchip.DrawableRecipientChip existing : recipients) {
                    if (TextUtils.equals(existing.getEntry().getDestination(), details.email)) {
                        return;
                    }
                }
                // Focus is cleared before the address is appended.
                emailShareView.recipientsField.clearFocus();
                emailShareView.recipientsField.append(details.email);
                return;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        // Reads the share from the intent again instead of keeping it in a field.
        return new String[]{"Share by Email Form", getShareFromIntent(getIntent()).getDisplayTag()};
    }

    @Override
    public final void onPermissionDenied() {
        // 2414 is matched in onRequestPermissionsResult to continue the pick.
        ActivityCompat.requestPermissions(
                this,
                new String[]{"android.permission.READ_CONTACTS"},
                2414
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker is launched only if the first requested permission was granted; a denial does
        // nothing.
        if (requestCode == 2414 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.launchContactPicker();
        }
    }
}
