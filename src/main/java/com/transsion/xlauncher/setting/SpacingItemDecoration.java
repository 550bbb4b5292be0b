package com.transsion.xlauncher.setting;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid (sizes in dp): a gap between columns, a gap between rows, and a
 * margin at the grid's left and right edges.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int columnGap;
    private final int rowGap;
    private final int edge;

    public SpacingItemDecoration(Context context, float columnGapDp, float rowGapDp, float edgeDp) {
        float density = context.getResources().getDisplayMetrics().density;
        columnGap = Math.round(columnGapDp * density);
        rowGap = Math.round(rowGapDp * density);
        edge = Math.round(edgeDp * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % columns;
        // Each cell takes its share of the edges and gaps, so all columns stay the same width.
        int total = 2 * edge + (columns - 1) * columnGap;
        int left = edge + column * columnGap - column * total / columns;
        outRect.left = left;
        outRect.right = total / columns - left;
        outRect.top = position < columns ? 0 : rowGap;
    }
}
