/*
 * Share variant for flight position sharing, built on CommonShare. It fixes the service identifier
 * to "position" and owns a FlightServiceData that callers fill through getServiceData. It supplies
 * the flight email layout, uses a RecipientsSection as the email presenter, and takes its title
 * and warning text from ServerDataProvider translations. Its nested service data is parcelled
 * after CommonShare's own fields.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.share.CommonShare;
import com.ixdavel.ife.share.EmailShareView;

public class FlightShare extends CommonShare {

    private FlightServiceData serviceData;

    public FlightShare(Context context, User user) {
        super(context, user);
        // Both constructors set serviceUuid to "position", so a parcel round trip yields the same
        // value whatever CommonShare restores.
        serviceUuid = "position";
        serviceData = new FlightServiceData(context);
    }

    public FlightServiceData getServiceData() {
        return serviceData;
    }

    @Override
    public EmailShareView getEmailSharingPresenter(Activity activity, ViewGroup container, Intent intent,
                                                   Bitmap screenshot, int rotation, Long recordingOffset,
                                                   MediaArchive archiver, EmailShareView.PermissionCallback permissionCallback) {
        return new RecipientsSection(activity, container, intent, screenshot, recordingOffset, rotation, permissionCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_flight_sharing;
    }

    @Override
    public String getShareTitle() {
        // Looked up through ServerDataProvider on each call rather than cached here.
        return ServerDataProvider.getInstance(context).translate("flightshare_sharemodule_title");
    }

    @Override
    public String getWarningText() {
        return ServerDataProvider.getInstance(context).translate("flightshare_sharemodule_recipient_verification_warning");
    }

    @Override
    public String getDisplayTag() {
        return "Flight";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.serviceData, flags);
    }

    protected FlightShare(Parcel in) {
        super(in);
        serviceUuid = "position";
        // Reads the FlightServiceData written by writeToParcel, using its class loader so the
        // subclass can be found; if null was written, null is read back.
        this.serviceData = in.readParcelable(FlightServiceData.class.getClassLoader());
    }

    public static final Parcelable.Creator<FlightShare> CREATOR = new Parcelable.Creator<FlightShare>() {
        @Override
        public FlightShare createFromParcel(Parcel source) {
            return new FlightShare(source);
        }

        @Override
        public FlightShare[] newArray(int size) {
            return new FlightShare[size];
        }
    };
}
