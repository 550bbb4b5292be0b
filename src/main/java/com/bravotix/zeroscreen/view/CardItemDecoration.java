/*
 * Sets the spacing around the main cards by layout position, giving position 3 no spacing at all.
 */
package com.bravotix.zeroscreen.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SMART_SCENE_INDEX = 3;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // Position 3 gets no offsets. Positions after it get only side margins, and positions 0 to
        // 2 get side margins plus a bottom margin. The int casts truncate each dimension to whole
        // pixels.
        if(childLayoutPosition == SMART_SCENE_INDEX) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }else if(childLayoutPosition > SMART_SCENE_INDEX) {
            outRect.top = 0;
            outRect.left = (int)parent.getResources().getDimension(R.dimen.zs_main_card_margin_left);
            outRect.right = (int)parent.getResources().getDimension(R.dimen.zs_main_card_margin_right);
            outRect.bottom = 0;
        }
        else{
            outRect.set((int)parent.getResources().getDimension(R.dimen.zs_main_card_margin_left),
                    0,
                    (int)parent.getResources().getDimension(R.dimen.zs_main_card_margin_right),
                    (int)parent.getResources().getDimension(R.dimen.zs_main_card_margin_bottom));
        }
    }
}
