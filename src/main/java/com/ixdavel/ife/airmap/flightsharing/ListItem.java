/*
 * Pairs a row's ItemType with the data that row shows.
 */
package com.ixdavel.ife.airmap.flightsharing;

public final class ListItem {
    FlightShareAdapter.ItemType type;
    Object payload;

    public ListItem(FlightShareAdapter.ItemType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
