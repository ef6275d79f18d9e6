/*
 * Binds SlideshowActivity's view fields from a layout root and routes clicks on the view switcher
 * to onViewSwitcherClick. unbind reverses this by nulling every bound field and detaching the
 * click listener, and it can run only once.
 */
package com.ixdavel.ife.airmap.map;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;

import com.ixdavel.ife.R;
public class SlideshowActivity_ViewBinding implements Unbinder {
    private SlideshowActivity target;

    private View switcherClickView;

    public SlideshowActivity_ViewBinding(SlideshowActivity target, View source) {
        this.target = target;
        // A required lookup throws with this description when the id is absent from the layout.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.viewswitcher, "field 'viewSwitcher' and method 'onViewSwitcherClick'");
        target.viewSwitcher = butterknife.internal.Utils.castView(view, R.id.viewswitcher, "field 'viewSwitcher'", ViewSwitcher.class);
        switcherClickView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach
        // onViewSwitcherClick.
        switcherClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewSwitcherClick();
            }
        });
        // Optional lookup: the drawer is null in layouts without one, which the activity's null
        // checks expect.
        target.drawer = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.bannerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", TextView.class);
        target.textViewOwner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_slideshow_owner, "field 'textViewOwner'", TextView.class);
        target.bgNoFlightImages = butterknife.internal.Utils.findRequiredView(source, R.id.image_no_flight_images, "field 'bgNoFlightImages'");
        target.progressBar = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.miniminimap = butterknife.internal.Utils.findRequiredView(source, R.id.miniminimap, "field 'miniminimap'");
        target.textSlideshowTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_slideshow_title, "field 'textSlideshowTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SlideshowActivity target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSwitcher = null;
        target.drawer = null;
        target.bannerView = null;
        target.textViewOwner = null;
        target.bgNoFlightImages = null;
        target.progressBar = null;
        target.miniminimap = null;
        target.textSlideshowTitle = null;

        // Detaching the listener stops the view from keeping the activity reachable through this
        // binding.
        switcherClickView.setOnClickListener(null);
        switcherClickView = null;
    }
}
