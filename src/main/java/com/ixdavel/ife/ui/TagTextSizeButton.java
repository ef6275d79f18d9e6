/*
 * Sets the expanded and collapsed text sizes of an expandable button from the role skin, looked up
 * by the button view's tag string and converted from sp to pixels. Both overrides run from the
 * ExpandableButton constructor, before this subclass is initialised, so they use only textView,
 * which is assigned first there.
 */
package com.ixdavel.ife.ui;

import android.util.TypedValue;
import android.widget.TextView;

import com.ixdavel.ife.ui.skin.RoleSkinManager;

/**
 * Expandable button whose expanded and collapsed text sizes are taken from the
 * role skin, looked up by the tag of the button view.
 */
public class TagTextSizeButton extends ExpandableButton {

    private static final String logTag = "s";

    public TagTextSizeButton(TextView button) {
        super(button);
    }

    /**
     * The skin size for the tag is in sp and is converted with the display metrics; the view must
     * have a tag, or toString throws.
     */
    @Override
    protected final float getExpandedTextSize() {
        new StringBuilder("getTextSizeExpandedPx:").append(RoleSkinManager
                .getRoleInstance(textView.getContext()).getTextSizeFromTag(textView.getTag().toString()));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                RoleSkinManager.getRoleInstance(textView.getContext()).getTextSizeFromTag(textView.getTag().toString()),
                textView.getResources().getDisplayMetrics());
    }

    /**
     * Without a text-size tag in the skin, the collapsed size falls back to the expanded size, so
     * the button keeps one text size.
     */
    @Override
    protected final float getCollapsedTextSize() {
        new StringBuilder("getTextSizeCollapsedPx:")
                .append(RoleSkinManager.getRoleInstance(textView.getContext()).hasTextSizeTag(textView)
                        ? RoleSkinManager.getRoleInstance(textView.getContext()).getCollapsedTextSize(textView.getTag().toString())
                        : getExpandedTextSize());
        return RoleSkinManager.getRoleInstance(textView.getContext()).hasTextSizeTag(textView)
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        RoleSkinManager.getRoleInstance(textView.getContext()).getCollapsedTextSize(textView.getTag().toString()),
                        textView.getResources().getDisplayMetrics())
                : getExpandedTextSize();
    }

}
