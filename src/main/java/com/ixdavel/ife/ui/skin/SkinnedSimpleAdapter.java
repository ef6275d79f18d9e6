/*
 * A SimpleAdapter that passes each row view and drop-down view through the role skin manager
 * before returning it, so the view is styled, translated and sized from its tag.
 */
package com.ixdavel.ife.ui.skin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public final class SkinnedSimpleAdapter extends SimpleAdapter {

    private final Activity activity;

    public SkinnedSimpleAdapter(Activity activity, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(activity, data, resource, from, to);
        this.activity = activity;
    }

    public SkinnedSimpleAdapter(Activity activity, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int dropDownViewResource) {
        super(activity, data, resource, from, to);
        this.activity = activity;
        setDropDownViewResource(dropDownViewResource);
    }

    /**
     * Skinning runs on every call, including recycled convertViews, so reused rows are styled and
     * translated again; no suffix is used.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);
        return view;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View dropDownView = super.getDropDownView(position, convertView, parent);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, dropDownView);
        return dropDownView;
    }
}
