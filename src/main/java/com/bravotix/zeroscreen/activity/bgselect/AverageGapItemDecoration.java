package com.bravotix.zeroscreen.activity.bgselect;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.DeviceUtil;

/**
 * Spaces the cells of a grid evenly: the same gap between columns, the same gap between rows, and
 * a margin at both sides, so every column gets the same width. Sizes are in dp.
 */
public class AverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalGap;
    private final int verticalGap;
    private final int edgeMargin;

    public AverageGapItemDecoration(Context context, float horizontalGapDp, int verticalGapDp, int edgeMarginDp) {
        horizontalGap = DeviceUtil.dp2px(context, horizontalGapDp);
        verticalGap = DeviceUtil.dp2px(context, verticalGapDp);
        edgeMargin = DeviceUtil.dp2px(context, edgeMarginDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        // Each cell gives up the same width: both edges and the gaps between them, shared out.
        int total = edgeMargin * 2 + horizontalGap * (spanCount - 1);
        int perCell = total / spanCount;
        outRect.left = edgeMargin + column * (horizontalGap - perCell);
        outRect.right = perCell - outRect.left;
        outRect.top = position < spanCount ? 0 : verticalGap;
    }
}
