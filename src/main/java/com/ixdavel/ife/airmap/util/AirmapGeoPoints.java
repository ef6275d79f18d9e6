/*
 * Builds an osmdroid GeoPoint from a flight context's departure latitude and longitude.
 */
package com.ixdavel.ife.airmap.util;

import com.ixdavel.ife.model.Context;

import org.osmdroid.util.GeoPoint;

final public class AirmapGeoPoints {

    final public static GeoPoint departureGeoPoint(Context context) {
        return new GeoPoint(context.getDepartureLatitude(), context.getDepartureLongitude());
    }
}
