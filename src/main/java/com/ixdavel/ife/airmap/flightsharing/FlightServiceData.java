/*
 * Parcelable service data for flight sharing that adds a trip UUID to the fields ServiceData
 * carries.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixdavel.ife.share.ServiceData;

public class FlightServiceData extends ServiceData {
    public String trip_uuid;

    public FlightServiceData(Context context) {
        super(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first and trip_uuid last, and the Parcel constructor must read
        // them back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.trip_uuid);
    }

    protected FlightServiceData(Parcel in) {
        super(in);
        this.trip_uuid = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<FlightServiceData> CREATOR = new Parcelable.Creator<FlightServiceData>() {
        @Override
        public FlightServiceData createFromParcel(Parcel source) {
            return new FlightServiceData(source);
        }

        @Override
        public FlightServiceData[] newArray(int size) {
            return new FlightServiceData[size];
        }
    };
}
