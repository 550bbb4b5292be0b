/*
 * Adds a fixed gap of space pixels below every item in a RecyclerView and leaves the left, right
 * and top offsets at zero.
 */
package com.bravotix.zeroscreen.adpter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public CardItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets this gap too, so the list ends with one trailing gap.
        outRect.bottom = space;
    }
}
