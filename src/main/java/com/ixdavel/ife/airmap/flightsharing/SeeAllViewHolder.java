/*
 * Sets up a "see all" row. A triangle drawable, sized from the down-arrow width and height
 * dimensions, is placed left of the text. The caller's click listener is attached to
 * button_see_all when one is given.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.util.ViewUtils;

public final class SeeAllViewHolder extends SeparatorHolder {
    public SeeAllViewHolder(Activity activity, View itemView, View.OnClickListener listener) {
        super(activity, itemView);

        ((TextView) itemView.findViewById(R.id.see_all_text)).setCompoundDrawablesWithIntrinsicBounds(
                ViewUtils.createTriangleDrawable(activity,
                        (int) activity.getResources().getDimension(R.dimen.flight_sharing_down_arrow_width),
                        (int) activity.getResources().getDimension(R.dimen.flight_sharing_down_arrow_height)), null, null, null);
        // With a null listener the button keeps no click handler.
        if (listener != null) {
            itemView.findViewById(R.id.button_see_all).setOnClickListener(listener);
        }
    }
}
