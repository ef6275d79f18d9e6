package com.ixdavel.ife.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable recipient of an email share: an address and the recipient's names. EmailData parcels
 * a list of these.
 */
public class ShareRecipient implements Parcelable {
    public String mail;
    public String lastName;
    public String firstName;

    /**
     * No-arg constructor for building a recipient and setting its public fields directly.
     */
    public ShareRecipient() {

    }

    /**
     * Reads mail, lastName, firstName in the same order writeToParcel writes them.
     */
    protected ShareRecipient(Parcel in) {
        mail = in.readString();
        lastName = in.readString();
        firstName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mail);
        dest.writeString(lastName);
        dest.writeString(firstName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareRecipient> CREATOR = new Creator<ShareRecipient>() {
        @Override
        public ShareRecipient createFromParcel(Parcel in) {
            return new ShareRecipient(in);
        }

        @Override
        public ShareRecipient[] newArray(int size) {
            return new ShareRecipient[size];
        }
    };
}
