/*
 * Adds bottom space to RecyclerView items. The first item gets a header gap when the list has a
 * header, and the last item gets extra padding sized for either gesture or button navigation.
 * Every other item gets no bottom offset.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.util.ItelUtils;

public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final String  TAG = "BottomSpacingItemDecoration";
    private Context mContext;
    private boolean mHasHeaderView = false;

    public BottomSpacingItemDecoration(Context context, boolean hasHeaderView) {
        mContext = context;
        mHasHeaderView = hasHeaderView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // This holds the last adapter position: with 5 items it is 4. With a header and a single
        // item, position 0 takes the header branch first, so the navigation padding is not
        // applied.
        int itemCount = state.getItemCount() - 1;
            ZLog.d(TAG, "childLayoutPosition: " + childLayoutPosition + "itemCount: " + itemCount);
        if (childLayoutPosition == 0 && mHasHeaderView) {
            outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.zs_recyclerview_item_decoration);
        } else if (childLayoutPosition == itemCount) {
            outRect.bottom = ItelUtils.isGestureNavigation(mContext) ? mContext.getResources().getDimensionPixelSize(R.dimen.preference_recycle_view_padding_bottom_navigation)
                : mContext.getResources().getDimensionPixelSize(R.dimen.preference_recycle_view_padding_bottom);
        } else {
            outRect.bottom = 0;
        }
    }
}
