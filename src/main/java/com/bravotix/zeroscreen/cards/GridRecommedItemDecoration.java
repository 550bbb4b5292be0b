/*
 * Adds fixed gaps around the items of a horizontal list, mirrored for right-to-left layouts: 14 dp
 * before the first item, 7 dp before each later one, 14 dp after the last one, and 16 dp below
 * each positioned item.
 */
package com.bravotix.zeroscreen.cards;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.Utils;
import com.transsion.core.utils.ScreenUtil;

/**
 * recycleview Item Decoration
 */
public class GridRecommedItemDecoration extends RecyclerView.ItemDecoration{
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
        int totalItem = state.getItemCount();
        // Items without an adapter position get no offsets at all.
        if (position == -1){
            return;
        }

        if(Utils.isRtl()){
            if(position == 0){
                outRect.right = ScreenUtil.dip2px(14);
            }else {
                outRect.right = ScreenUtil.dip2px(7);
            }

            // For three items in left-to-right order, item 0 gets 14 dp on the left, item 1 gets 7
            // dp on the left, and item 2 gets 7 dp on the left and 14 dp on the right; a single
            // item gets 14 dp on both sides.
            if(totalItem > 0 && position == totalItem-1){
                outRect.left = ScreenUtil.dip2px(14);
            }
        }else {
            if(position == 0){
                outRect.left = ScreenUtil.dip2px(14);
            }else {
                outRect.left = ScreenUtil.dip2px(7);
            }

            if(totalItem > 0 && position == totalItem-1){
                outRect.right = ScreenUtil.dip2px(14);
            }
        }

        outRect.bottom =ScreenUtil.dip2px(16);
    }
}
