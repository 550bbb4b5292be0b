package com.transsion.flashapp.lobby.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid, in dp: the outer edge left and right of the grid, the gap between columns,
 * and the gap between rows (no gap above the first row).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int columnSpace;
    private final int rowSpace;

    public SpaceItemDecoration(Context context, float edgeDp, float columnSpaceDp, float rowSpaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        edge = Math.round(edgeDp * density);
        columnSpace = Math.round(columnSpaceDp * density);
        rowSpace = Math.round(rowSpaceDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // Each column gets an equal share of the two edges and the gaps between them.
        int total = 2 * edge + (spanCount - 1) * columnSpace;
        int share = total / spanCount;
        int left = edge + column * (columnSpace - share);
        outRect.left = left;
        outRect.right = share - left;
        outRect.top = position < spanCount ? 0 : rowSpace;
    }
}
