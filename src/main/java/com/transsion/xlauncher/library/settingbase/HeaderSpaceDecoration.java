/*
 * Adds a fixed top gap above each list row whose holder is a
 * PreferenceAdapter.PreferenceViewHolder reporting isMovable(); every other row keeps the
 * superclass offsets.
 */
package com.transsion.xlauncher.library.settingbase;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderSpaceDecoration extends RecyclerView.ItemDecoration {
    private int headerSpace = 0;

    public HeaderSpaceDecoration(int space) {
        headerSpace = space;
    }

    private boolean needsTopSpace(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof PreferenceAdapter.PreferenceViewHolder) {
            return ((PreferenceAdapter.PreferenceViewHolder) holder).isMovable();
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The superclass call sets outRect to all zeros, so rows that don't qualify end up with no
        // extra space.
        super.getItemOffsets(outRect, view, parent, state);
        if (needsTopSpace(view, parent)) {
            outRect.top = headerSpace;
        }
    }
}
