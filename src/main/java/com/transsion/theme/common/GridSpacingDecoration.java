/*
 * Adds top spacing to grid items in one chosen column, skipping the first two adapter positions;
 * items whose layout params are not GridLayoutManager's get no offset.
 */
package com.transsion.theme.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanIndex;

    public GridSpacingDecoration(int spanCount, int spacing, int includeEdge) {
        this.spacing = spacing;
        // The third argument is stored as the target column index, and spanCount is not kept.
        this.spanIndex = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (lp instanceof GridLayoutManager.LayoutParams) {
            int position = parent.getChildViewHolder(view).getLayoutPosition(); // item position
            int spanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();         // item column

            // Example: with target column 1 and spacing 8, position 3 in column 1 gets top 8,
            // while position 1 and any item in column 0 keep 0.
            if (spanIndex != this.spanIndex || position == 0 || position == 1) {
                // item not in the target column or one of the first two items, no top space
                return;
            }

            outRect.top = spacing;
        }
    }

}
