/*
 * Parcelable pair of departure and destination city names. The context constructor reads them from
 * the ServerDataProvider's cached navigation summary. Both stay null when nothing is cached.
 */
package com.ixdavel.ife.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.NavigationSummary;

public class ServiceData implements Parcelable {
    public String destination;
    public String departure;

    public ServiceData(Context context) {
        NavigationSummary navigationSummary = ServerDataProvider.getInstance(context).getCachedNavigationSummary();
        if (navigationSummary != null) {
            // Takes the city name from the metadata of the summary's to and from endpoints.
            this.destination = navigationSummary.getTo().getMetadata().getCityName();
            this.departure = navigationSummary.getFrom().getMetadata().getCityName();
        }
    }

    /**
     * Reads departure first, then destination, the same order writeToParcel uses, even though the
     * fields are declared the other way round.
     */
    protected ServiceData(Parcel in) {
        departure = in.readString();
        destination = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departure);
        dest.writeString(destination);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };
}
