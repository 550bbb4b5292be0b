/*
 * Puts a gap of space pixels above every item except the first, so gaps appear only between items.
 */
package com.bravotix.zeroscreen.adpter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SmartCardItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SmartCardItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0) {
            outRect.top = space;
        } else {
            // Zero is set explicitly for position 0, and also for views with no adapter position
            // (-1).
            outRect.top = 0;
        }
    }
}
