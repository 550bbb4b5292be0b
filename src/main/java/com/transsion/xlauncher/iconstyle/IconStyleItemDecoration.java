/*
 * Spaces the icon style list horizontally: the first item gets startPadding on its leading side
 * and every later item gets an equal gap on its leading side, with left and right swapped in
 * right-to-left layouts.
 */
package com.transsion.xlauncher.iconstyle;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

public class IconStyleItemDecoration extends RecyclerView.ItemDecoration
{
    private float itemSpacing = 4.0f;
    private int startPadding = 0;
    private int endPadding = 0;
    public float itemSize;


    public IconStyleItemDecoration(int itemSize, float itemSpacing, int startPadding, int endPadding)
    {
        this.itemSize = itemSize;
        this.itemSpacing = itemSpacing;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {

        // Any exception, such as one from a null app context, is logged instead of breaking
        // layout.
        try {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Views not yet bound to an adapter position get no offsets.
            if (itemPosition == RecyclerView.NO_POSITION)
            {
                return;
            }

            boolean rtl = Utilities.isRtl(LauncherAppState.getAppContext().getResources());
            if (itemPosition == 0)
            {
                if (rtl)
                {
                    outRect.right = startPadding;
                    outRect.left = 0;
                }
                else
                {
                    outRect.left = startPadding;
                    outRect.right = 0;
                }
            }
            else
            {
                // The width left after both paddings and itemSpacing items of itemSize is split
                // over ceil(itemSpacing) - 1 gaps. E.g. width 1000, paddings 40 and 40, itemSize
                // 160, itemSpacing 5 give (1000 - 80 - 800) / 4 = 30 px.
                float spacing = (parent.getMeasuredWidth() - startPadding - endPadding - itemSize * itemSpacing) / ((int) (Math.ceil(itemSpacing) - 1));
                int position = (int) spacing;
                if (rtl) {
                    outRect.right = position;
                    outRect.left = 0;
                } else {
                    outRect.left = position;
                    outRect.right = 0;
                }
            }
        }
        catch(Exception e)
        {
            Log.e("ItelLauncher", "IconStyleListItemDecoration getItemOffsets error:" + e);
        }
    }
}
