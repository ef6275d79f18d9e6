/*
 * Wraps a row view together with its activity and looks up the child with id separator once, at
 * construction. The separator is null when the row has no such child.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.view.View;

import com.ixdavel.ife.R;
public class SeparatorHolder {
    public final View itemView;
    protected final View separator;
    protected final Activity activity;

    public SeparatorHolder(final Activity activity, final View itemView) {
        this.activity = activity;
        this.itemView = itemView;
        this.separator = itemView.findViewById(R.id.separator);
    }

    public final View getSeparator() {
        return separator;
    }
}
