/*
 * Parcelable holder for the sender's address, names, locale, message body and recipient list of an
 * email share. The context constructor fills the sender fields from the User and the locale from
 * LocaleHelper; body and recipients are filled in later. The parcel constructor reads the fields
 * back in the order writeToParcel writes them.
 */
package com.ixdavel.ife.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.model.User;

import java.util.ArrayList;
import java.util.List;

public class EmailData implements Parcelable {
    public String from;
    public String lastName;
    public String firstName;
    public String body;
    /**
     * Created here so that readTypedList in the parcel constructor can fill it.
     */
    public List<ShareRecipient> to = new ArrayList<>();
    public String locale;

    public EmailData(Context context, User user) {
        this.locale = LocaleHelper.getLocaleTag(context);
        this.from = user.getEmail();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
    }

    /**
     * The read order must mirror writeToParcel exactly: from, lastName, firstName, body, to,
     * locale.
     */
    protected EmailData(Parcel in) {
        from = in.readString();
        lastName = in.readString();
        firstName = in.readString();
        body = in.readString();
        in.readTypedList(to, ShareRecipient.CREATOR);
        locale = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(body);
        // Written as a typed list so that ShareRecipient.CREATOR can rebuild each element.
        dest.writeTypedList(to);
        dest.writeString(locale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmailData> CREATOR = new Creator<EmailData>() {
        @Override
        public EmailData createFromParcel(Parcel in) {
            return new EmailData(in);
        }

        @Override
        public EmailData[] newArray(int size) {
            return new EmailData[size];
        }
    };
}
