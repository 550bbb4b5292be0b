/*
 * Gives every RecyclerView item the same fixed spacing, 16 dp below and 12 dp to its left,
 * converted to pixels by ScreenUtil, regardless of the item's position in the list.
 */
package app.recommend;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.core.utils.ScreenUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //趣站下方边距
        outRect.bottom = ScreenUtil.dip2px(16f);
        //item左边距
        outRect.left = ScreenUtil.dip2px(12f);
    }

}
