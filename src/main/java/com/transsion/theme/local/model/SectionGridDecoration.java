/*
 * Gives column insets to items of view type 2 in a three-column sectioned grid. It records where
 * an item of view type -100 sits, so that items after it shift back one more place. The offsets
 * are horizontal only and are swapped for right-to-left layouts.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.common.utils.EnvironmentUtil;

public class SectionGridDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int endSpacing;
    private int spanCount = 3;
    private int headerPosition = -1;
    private int singleOffset = 1;
    private int headerOffset = 2;
    private boolean isRtl;
    private boolean hasHeader;

    public SectionGridDecoration(Context context, int spacing, int endSpacing) {
        // The arguments are stored crossed: the spacing parameter goes into endSpacing and
        // endSpacing goes into spacing. The switch below reads the fields.
        this.spacing = endSpacing;
        this.endSpacing = spacing;
        isRtl = EnvironmentUtil.isRtl();
    }

    public SectionGridDecoration(Context context, int spacing, int endSpacing, boolean hasHeader) {
        this.spacing = endSpacing;
        this.endSpacing = spacing;
        isRtl = EnvironmentUtil.isRtl();
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int left = 0;
        int right = 0;
        if (parent.getAdapter() == null) {
            return;
        }
        // headerPosition persists between calls, so the correction applies only to items measured
        // after the -100 item.
        if (parent.getAdapter().getItemViewType(position) == -100) {
            headerPosition = position;
            return;
        } else if (parent.getAdapter().getItemViewType(position) != 2) {
            return; // only items of view type 2 get offsets
        }
        // Turns the adapter position into a grid index by skipping one leading item, or two when
        // hasHeader is set, and one more past the -100 item. Example: hasHeader false,
        // headerPosition 5, position 8 gives 8-1-1 = 6, which is column 0.
        int actualPosition = position - (hasHeader ? headerOffset : singleOffset);
        if (headerPosition != -1 && position > headerPosition) {
            actualPosition = actualPosition - (singleOffset);
        }
        // Total inset per item is 2*(spacing+endSpacing)/3. Outer columns take endSpacing on their
        // outer edge, and column 1 and any negative index fall to default.
        int itemSpacing = (spanCount - 1) * (spacing + endSpacing) / spanCount;
        int columnIndex = actualPosition % spanCount;
        switch (columnIndex) {
            case 0:
                left = endSpacing;
                right = itemSpacing - endSpacing;
                break;
            case 2:
                left = itemSpacing - endSpacing;
                right = endSpacing;
                break;
            default:
                left = spacing;
                right = itemSpacing - spacing;
                break;
        }
        if (isRtl) {
            int temp = left;
            left = right;
            right = temp;
        }
        outRect.set(left, 0, right, 0);
    }
}
