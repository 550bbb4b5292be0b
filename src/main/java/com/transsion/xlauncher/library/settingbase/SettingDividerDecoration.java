/*
 * Reserves space for, and draws, one shared divider drawable above and below list rows as each
 * row's SettingViewHolder requests. A top divider follows showTopDivider; a bottom divider needs
 * showBottomDivider and either the row being the last attached child or the next child showing a
 * top divider. getItemOffsets and onDrawOver use the same checks, so the space reserved matches
 * what is painted. Every child holder is cast straight to SettingViewHolder.
 */
package com.transsion.xlauncher.library.settingbase;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SettingDividerDecoration extends RecyclerView.ItemDecoration {
    private int dividerPadding = 0;
    private Drawable divider;
    private int dividerHeight;

    public SettingDividerDecoration(int padding) {
        dividerPadding = padding;
    }

    private boolean hasTopDivider(View v, RecyclerView parent) {
        SettingViewHolder holder = (SettingViewHolder) parent.getChildViewHolder(v);
        return holder.showTopDivider();
    }

    private boolean hasBottomDivider(View v, RecyclerView parent) {
        SettingViewHolder holder = (SettingViewHolder) parent.getChildViewHolder(v);
        if (!holder.showBottomDivider()) {
            return false;
        }
        // This is the index among attached child views, not the adapter position, so the last
        // visible row counts as last.
        int position = parent.indexOfChild(v);
        //If it is the last item,draw bottom divider
        boolean isLastChild = true;
        // Example: for rows A then B, A gets a bottom divider only if B shows a top divider; if B
        // doesn't, A gets none.
        if (position < parent.getChildCount() - 1) {
            SettingViewHolder nextH = (SettingViewHolder) parent.getChildViewHolder(parent.getChildAt(position + 1));
            isLastChild = nextH.showTopDivider();
        }
        return isLastChild && holder.showBottomDivider();
    }

    /**
     * The reserved height is the drawable's intrinsic height; null gives zero space and onDrawOver
     * then draws nothing.
     */
    public void setDivider(Drawable drawable) {
        if (drawable != null) {
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerHeight = 0;
        }
        divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasTopDivider(view, parent)) {
            outRect.top = dividerHeight;
        }
        if (hasBottomDivider(view, parent)) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider != null) {
            int childCount = parent.getChildCount();
            int width = parent.getWidth();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (hasTopDivider(child, parent)) {
                    int top = (int) child.getY();
                    // The divider spans the width minus dividerPadding on each side, starting at
                    // the child's current top edge and extending dividerHeight down.
                    divider.setBounds(dividerPadding, top, width - dividerPadding, top + dividerHeight);
                    divider.draw(c);
                }
                if (hasBottomDivider(child, parent)) {
                    // The bottom divider starts at the child's bottom edge, inside the space
                    // reserved by outRect.bottom.
                    int top = (int) child.getY() + child.getHeight();
                    divider.setBounds(dividerPadding, top, width - dividerPadding, top + dividerHeight);
                    divider.draw(c);
                }
            }
        }
    }
}
