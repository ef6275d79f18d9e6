/*
 * Sets up a popup view. The flight_sharing_popup element gets the caller's click listener, and the
 * view's RecyclerView gets a vertical list backed by a PopupTitleAdapter that inflates
 * flight_sharing_popup_item for each row.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavel.ife.R;
import java.util.ArrayList;

public final class FlightSharingPopup {
    final Activity activity;

    final RecyclerView recyclerView;
    ArrayList items;
    public final View view;

    public FlightSharingPopup(final Activity activity, final View view, View.OnClickListener intro) {
        this.view = view;
        this.activity = activity;

        view.findViewById(R.id.flight_sharing_popup).setOnClickListener(intro);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // The adapter is held only by the RecyclerView, so this class keeps no reference for later
        // updates.
        PopupTitleAdapter adapter = new PopupTitleAdapter(activity, R.layout.flight_sharing_popup_item);

        recyclerView.setAdapter(adapter);
    }


}
