package com.ixdavel.ife.airmap.map;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;

import com.ixdavel.ife.R;
/**
 * Binds SlideshowActivity's fields by resource id and routes clicks on the switcher to
 * onViewSwitcherClick.
 */
public class SlideshowActivity_ViewBinding implements Unbinder {
    private SlideshowActivity target;

    private View switcherClickView;

    public SlideshowActivity_ViewBinding(SlideshowActivity target, View source) {
        this.target = target;
        // The same view fills the viewSwitcher field and receives the click listener. Its
        // reference is kept in switcherClickView.
        View view = butterknife.a.b_2.a(source, R.id.viewswitcher, "field 'viewSwitcher' and method 'onViewSwitcherClick'");
        target.viewSwitcher = butterknife.a.b_2.c(view, R.id.viewswitcher, "field 'viewSwitcher'", ViewSwitcher.class);
        switcherClickView = view;
        switcherClickView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a() {
                target.onViewSwitcherClick();
            }
        });
        target.drawer = butterknife.a.b_2.a(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.bannerView = butterknife.a.b_2.b(source, R.id.banner, "field 'bannerView'", TextView.class);
        target.textViewOwner = butterknife.a.b_2.b(source, R.id.text_slideshow_owner, "field 'textViewOwner'", TextView.class);
        target.bgNoFlightImages = butterknife.a.b_2.a(source, R.id.image_no_flight_images, "field 'bgNoFlightImages'");
        target.progressBar = butterknife.a.b_2.a(source, R.id.progress, "field 'progressBar'");
        target.miniminimap = butterknife.a.b_2.a(source, R.id.miniminimap, "field 'miniminimap'");
        target.textSlideshowTitle = butterknife.a.b_2.b(source, R.id.text_slideshow_title, "field 'textSlideshowTitle'", TextView.class);
    }
}
