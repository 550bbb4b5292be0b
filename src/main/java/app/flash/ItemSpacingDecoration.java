/*
 * Gives every RecyclerView item the same offsets, 16 dp of space below and 4 dp on its left,
 * whatever its position or span.
 */
package app.flash;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.core.utils.ScreenUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = ScreenUtil.dip2px(16.0F);
        outRect.left =  ScreenUtil.dip2px(4.0F);
    }
}
