/*
 * Spreads horizontal spacing evenly across the columns of a GridLayoutManager grid and puts
 * vertical spacing under every item. Left and right are swapped when the environment is right to
 * left.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.common.utils.EnvironmentUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean isRtl;

    /**
     * The right-to-left flag is read once here, so this instance does not see a later change of
     * direction.
     */
    public GridSpacingDecoration(Context context, int verticalSpacing, int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        isRtl = EnvironmentUtil.isRtl();
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 when the layout manager is not a GridLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        int left = 0;
        int right = 0;
        int vs = 0;
        // Each item's side insets add up to h*(n-1)/n, and its left inset grows by h/n per column.
        // With h = 30 and n = 3, columnWidth = 20, so columns 0, 1 and 2 get 0/20, 10/10 and 20/0,
        // and each gap between neighbours is 30.
        int columnWidth = horizontalSpacing * (spanCount - 1) / spanCount;
        int columnIndex = position % spanCount;

        left = columnIndex * (horizontalSpacing - columnWidth);
        right = columnWidth - left;
        vs = verticalSpacing;
        if (isRtl) {
            int temp = left;
            left = right;
            right = temp;
        }

        outRect.set(left, 0, right, vs);
    }
}
