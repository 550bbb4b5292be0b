/*
 * Sets the spacing for recommendation items. Each item gets 14dp on its left edge, the last item
 * also gets 14dp on its right, and every item gets 16dp below. In right-to-left layouts the left
 * and right sides swap.
 */
package com.bravotix.zeroscreen.adpter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.Utils;
import com.transsion.core.utils.ScreenUtil;

public class GridRecommedItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridRecommedItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totolSize = state.getItemCount();

        // -1 means the view has no adapter position, such as a view being removed. Its offsets are
        // left untouched.
        if (position == -1) {
            return;
        }

        if (Utils.isRtl()) {

            outRect.right = ScreenUtil.dip2px(14.0F);
            // Only the final item gets padding on both sides. For example, with 5 items only
            // position 4 gets 14dp right and 14dp left.
            if (totolSize > 0 && position == totolSize - 1) {
                outRect.left = ScreenUtil.dip2px(14.0F);
            }

        } else {
            outRect.left = ScreenUtil.dip2px(14.0F);
            if (totolSize > 0 && position == totolSize - 1) {
                outRect.right = ScreenUtil.dip2px(14.0F);
            }
        }

        outRect.bottom = ScreenUtil.dip2px(16.0F);
    }

}
