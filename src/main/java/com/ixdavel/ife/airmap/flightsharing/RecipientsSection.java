/*
 * Adds the list of people already invited for one node to the email share view. The constructor
 * loads the node's recipient emails, shows their count as a plural title and, if there are any,
 * fills a list that shows at most two until expanded. onClick handles the expand button and passes
 * every other click to the base view.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Recipient;
import com.ixdavel.ife.share.EmailShareView;
import com.ixdavel.ife.util.ViewUtils;

import java.util.ArrayList;

public final class RecipientsSection extends EmailShareView<FlightShare> implements View.OnClickListener {
    private ArrayList<String> recipientEmails = new ArrayList<>();
    private RecyclerView recipientsList;

    public RecipientsSection(Activity activity, ViewGroup container, Intent intent, Bitmap screenshot, Long nodeId, int recipientsMaxCount, EmailShareView.PermissionCallback callback) {
        super(activity, container, intent, screenshot, recipientsMaxCount, callback);
        for (Recipient r : ServerDataProvider.getInstance(activity).getRecipients(nodeId)) {
            this.recipientEmails.add(r.getEmail());
        }
        TextView sentCount = (TextView) container.findViewById(R.id.text_invitations_sent);
        // The count title is set before the empty check, so it also shows when nobody has been
        // invited.
        sentCount.setText(ServerDataProvider.getInstance(activity).translatePlural("flightshare_sharemodule_recipient_already_sent_list_title", null, this.recipientEmails.size()));
        // With no recipients the list is hidden and recipientsList stays null. The see-all
        // listener is never set in that case, so onClick never reaches the expand branch.
        if (this.recipientEmails.isEmpty()) {
            container.findViewById(R.id.recipients_list).setVisibility(8);
            return;
        }
        container.findViewById(R.id.text_no_recipient).setVisibility(8);
        this.recipientsList = (RecyclerView) container.findViewById(R.id.recyclerview);
        this.recipientsList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        PopupTitleAdapter adapter = new PopupTitleAdapter(activity, R.layout.flight_sharing_recipient_item);
        TextView showAllBtn = (TextView) container.findViewById(R.id.see_all_text);
        // More than two recipients show the first two plus a see-all button with a down triangle,
        // e.g. 5 emails show 2 until it is clicked. The sublist is copied into a new ArrayList.
        if (this.recipientEmails.size() > 2) {
            showAllBtn.setOnClickListener(this);
            showAllBtn.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.createTriangleDrawable(activity, (int) activity.getResources().getDimension(R.dimen.flight_sharing_down_arrow_width), (int) activity.getResources().getDimension(R.dimen.flight_sharing_down_arrow_height)), null, null, null);
            adapter.setTitles(new ArrayList(this.recipientEmails.subList(0, 2)));
        } else {
            showAllBtn.setVisibility(8);
            adapter.setTitles(this.recipientEmails);
        }
        this.recipientsList.setAdapter(adapter);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.see_all_text) {
            // Expanding hides the button for good and swaps in the full email list.
            this.container.findViewById(R.id.see_all_text).setVisibility(8);
            ((PopupTitleAdapter) this.recipientsList.getAdapter()).setTitles(this.recipientEmails);
            return;
        }
        super.onClick(v);
    }
}
