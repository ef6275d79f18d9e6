/*
 * Shifts chosen views inward by the space the window's visible display frame leaves at the screen
 * edges. The constructor snapshots each view's margins and padding once; applyOffsets reads the
 * visible frame and, when it differs from the last one seen, computes each view's top, bottom and,
 * in landscape, left and right offsets, then sets its margins or padding to the snapshot value
 * plus the offset. Because offsets are always added to the snapshot, repeated calls don't pile up.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offsets the margins or padding of the given views by the insets of the window's visible display frame.
 */
public class ViewInsetsApplier {

    private static final String TAG = "g";
    /**
     * AdjustedView does not override equals, so each wrapper is its own key even if two wrap the
     * same view.
     */
    private final Map<AdjustedView, ViewSnapshot> viewSnapshots = new HashMap<>();
    private final Context context;
    /**
     * Last visible frame applied; starts empty so the first call with a non-empty frame goes
     * through.
     */
    private final Rect windowFrame = new Rect();

    public ViewInsetsApplier(Context context, List<AdjustedView> viewsToDecorate) {
        this.context = context;
        for (AdjustedView viewToDecorate : viewsToDecorate) {
            viewSnapshots.put(viewToDecorate, new ViewSnapshot(viewToDecorate.view));
        }
    }

    /**
     * Applies the insets to the views' margins/padding according to this visible window display frame
     *
     * @param activity activity instance whose windows visible display frame will be examined
     */
    public final void applyOffsets(Activity activity) {
        final Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        new StringBuilder().append("setViewParams:").append(visibleFrame).toString();
        // An unchanged frame means the views already hold the right offsets.
        if (visibleFrame.equals(windowFrame)) {
            return;
        }
        final boolean isLandscape = ViewUtils.isLandscape(activity);
        windowFrame.set(visibleFrame);
        final Point screenRealSize = ViewUtils.getRealScreenSize(context);
        final Point screenNoTopBarSize = ViewUtils.getScreenSize(context);

        for (Map.Entry<AdjustedView, ViewSnapshot> entry : viewSnapshots.entrySet()) {
            final ViewSnapshot snapshot = entry.getValue();

            final View decoratedView = snapshot.view;
            // Horizontal offsets only apply in landscape
            final int leftOffset = (entry.getKey().offsetTypes.contains(OffsetType.MarginLeftOrRight) || entry.getKey().offsetTypes.contains(OffsetType.PaddingLeftOrRight))
                    && isLandscape ? visibleFrame.left : 0;
            // Right offset is the gap between the frame's right edge and the real screen width; a
            // 1920 px screen with the frame ending at 1800 gives 120.
            final int rightOffset = (entry.getKey().offsetTypes.contains(OffsetType.MarginLeftOrRight) || entry.getKey().offsetTypes.contains(OffsetType.PaddingLeftOrRight))
                    && isLandscape ? screenRealSize.x - visibleFrame.right : 0;
            // Top offset is the space above the visible frame.
            final int topOffset = entry.getKey().offsetTypes.contains(OffsetType.MarginTop) || entry.getKey().offsetTypes.contains(OffsetType.PaddingTop)
                    ? visibleFrame.top : 0;

            // Bottom offset is the real screen height minus the frame's bottom; a 1920 px tall
            // screen with the frame ending at 1776 gives 144.
            int bottomOffset = entry.getKey().offsetTypes.contains(OffsetType.MarginBottom) || entry.getKey().offsetTypes.contains(OffsetType.PaddingBottom)
                    ? screenRealSize.y - visibleFrame.bottom : 0;
            new StringBuilder().append("other offsetBottom would be ").append(screenRealSize.y - screenNoTopBarSize.y - topOffset).toString();
            new StringBuilder().append("offsets top=").append(topOffset).append(", bottom=").append(bottomOffset)
                    .append(", left=").append(leftOffset).append(", right=").append(rightOffset)
                    .append(" for offsetTypes=").append(entry.getKey().offsetTypes).toString();

            // If any margin type is requested, all four margins take the offsets and padding is
            // untouched; otherwise padding takes them. A view asking for MarginTop and
            // PaddingBottom therefore gets its bottom offset as margin too.
            if (entry.getKey().offsetTypes.contains(OffsetType.MarginLeftOrRight) || entry.getKey().offsetTypes.contains(OffsetType.MarginTop) || entry.getKey().offsetTypes.contains(OffsetType.MarginBottom)) {
                // The snapshot constructor already checked that these params were
                // MarginLayoutParams when the view was registered.
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) decoratedView.getLayoutParams();
                params.setMargins(
                        snapshot.leftMargin + leftOffset,
                        snapshot.topMargin + topOffset,
                        snapshot.rightMargin + rightOffset,
                        snapshot.bottomMargin + bottomOffset);
                decoratedView.setLayoutParams(params);
            } else {
                // Absolute rather than relative padding, so the left offset always lands on the
                // left side.
                decoratedView.setPadding(
                        snapshot.paddingLeft + leftOffset,
                        snapshot.paddingTop + topOffset,
                        snapshot.paddingRight + rightOffset,
                        snapshot.paddingBottom + bottomOffset);
            }
        }
    }

    public static final class AdjustedView {

        final View view;
        final List<OffsetType> offsetTypes = new ArrayList<>();

        /**
         * With no offset types, all offsets stay 0 and applyOffsets writes the snapshot padding
         * back unchanged.
         */
        public AdjustedView(View view, OffsetType... offsetTypes) {
            this.view = view;
            Collections.addAll(this.offsetTypes, offsetTypes);
        }
    }

    public enum OffsetType {
        MarginLeftOrRight, PaddingLeftOrRight, MarginTop, MarginBottom, PaddingTop, PaddingBottom
    }

    private static final class ViewSnapshot {

        final View view;
        final int width;
        final int height;
        final int bottomMargin;
        final int rightMargin;
        final int leftMargin;
        final int topMargin;

        final int paddingBottom;
        final int paddingRight;
        final int paddingLeft;
        final int paddingTop;

        ViewSnapshot(View view) {
            this.width = view.getWidth();
            this.height = view.getHeight();
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Views without margin params are rejected when registered, so applyOffsets casts
            // without checking.
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                throw new IllegalArgumentException("This view's layout params are not an instance of ViewGroup.MarginLayoutParams");
            }
            final ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) layoutParams;

            this.view = view;

            this.bottomMargin = viewParams.bottomMargin;
            this.rightMargin = viewParams.rightMargin;
            this.leftMargin = viewParams.leftMargin;
            this.topMargin = viewParams.topMargin;

            this.paddingBottom = view.getPaddingBottom();
            this.paddingRight = view.getPaddingRight();
            this.paddingLeft = view.getPaddingLeft();
            this.paddingTop = view.getPaddingTop();
        }
    }
}
