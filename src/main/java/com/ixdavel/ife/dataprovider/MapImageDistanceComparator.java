/*
 * Orders MapImage objects by their distance from a fixed point, nearest first; items that are not
 * MapImage make compare throw ClassCastException.
 */
package com.ixdavel.ife.dataprovider;

import com.ixdavel.ife.model.MapImage;

import java.util.Comparator;

/** Comparator to order map images by distance to an initial latlng value */
public final class MapImageDistanceComparator implements Comparator {
    final ServerDataProvider provider;
    final double latitude;
    final double longitude;

	public MapImageDistanceComparator(ServerDataProvider provider, double latitude, double longitude) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final int compare(Object o, Object o1) {
        MapImage first = (MapImage) o;
        MapImage second = (MapImage) o1;
        // Difference of the two distances: for example 120 and 300 give -180, so the first image
        // sorts before the second, and equal distances give 0.
        return ServerDataProvider.coordinateDistance(this.latitude, this.longitude, first.getLatitude(), first.getLongitude()) - ServerDataProvider.coordinateDistance(this.latitude, this.longitude, second.getLatitude(), second.getLongitude());
    }
}
