/*
 * Abstract Parcelable base for share requests: subclasses give the layout, title, warning text and
 * tracking tag, while this class holds the EmailData that is parcelled and serialised.
 * toJsonString builds the request body sent by EmailSharingActivity. Upload hooks default to no
 * files.
 */
package com.ixdavel.ife.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.model.User;
import com.google.gson.FieldNamingPolicy;

import java.util.List;

public abstract class CommonShare implements Parcelable {
    @SuppressWarnings("unused")
    private static final String TAG = CommonShare.class.getSimpleName();
    /**
     * Not written to the parcel, so an unparcelled copy holds "email" again.
     */
    public String serviceUuid = "email";
    public EmailData emailData;
    /**
     * Transient, so Gson leaves it out of the JSON; it is not parcelled either and is null after
     * unparcelling.
     */
    protected transient Context context;

    public CommonShare(Context context, User user) {
        this.context = context;
        this.emailData = new EmailData(context, user);
    }

    protected CommonShare(Parcel in) {
        emailData = in.readParcelable(EmailData.class.getClassLoader());
    }

    public abstract int getLayoutId();

    public abstract String getShareTitle();

    public abstract String getWarningText();

    public String toJsonString() {
        // The naming policy turns field names like emailData into email_data and serviceUuid into
        // service_uuid.
        return JsonHelper.toJson(this, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    /**
     * Called once per uploaded file, with the server's file path and the file's index in
     * getToUploadPaths.
     */
    public void setUploadPath(Context context, String s, int i) {
        //no-op
    }

    public abstract String getDisplayTag();

    /**
     * A null list makes EmailSharingActivity skip the upload step and send the share right away.
     */
    public List<String> getToUploadPaths() {
        return null;
    }

    /**
     * The default presenter does not use id or mediaArchive.
     */
    public EmailShareView getEmailSharingPresenter(Activity table, ViewGroup rootView, Intent intent, Bitmap bmp, int slideId, Long id, MediaArchive mediaArchive, EmailShareView.PermissionCallback permissionCallback) {
        return new EmailShareView<>(table, rootView, intent, bmp, slideId, permissionCallback);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(emailData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
