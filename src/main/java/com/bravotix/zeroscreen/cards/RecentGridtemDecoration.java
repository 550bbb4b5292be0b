/*
 * Adds a 3 dp vertical gap around the first row of a grid: the items in the first row get bottom
 * padding and all later items get top padding.
 */
package com.bravotix.zeroscreen.cards;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.core.utils.ScreenUtil;

public class RecentGridtemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    public RecentGridtemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division gives the row. With spanCount 4, positions 0-3 are row 0 and get a
        // bottom offset, while position 4 onward gets a top offset, so rows 0 and 1 end up 6 dp
        // apart.
        if (parent.getChildAdapterPosition(view) / spanCount == 0) {
            outRect.bottom = ScreenUtil.dip2px(3);
        } else {
            outRect.top = ScreenUtil.dip2px(3);
        }
    }
}
