/*
 * Spaces a grid so that items in the second column get a column gap on their leading side, and
 * items after the first row get a row gap on top.
 */
package com.bravotix.zeroscreen.adpter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.Utils;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mRowSpacing;
    private int mColumnSpacing;


    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = rowSpacing;
        this.mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Only positions whose remainder is 1 get the column gap. With mSpanCount 2, positions 1,
        // 3 and 5 get it, which places one gap between the two columns. With wider grids only the
        // second column gets it.
        if (position % mSpanCount == 1) {
            if (Utils.isRtl()) {
                rect.right = mColumnSpacing;
            } else {
                rect.left = mColumnSpacing;
            }
        }

        // Items in the first row, positions 0 to mSpanCount - 1, get no top gap. With a span of 2,
        // positions 0 and 1 get none, and positions 2 and above get mRowSpacing.
        if (position >= mSpanCount) {
            rect.top = mRowSpacing;
        }
    }
}
