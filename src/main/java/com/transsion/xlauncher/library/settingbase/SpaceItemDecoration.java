/*
 * Adds a fixed gap above every row whose PreferenceViewHolder has its selected flag set, except
 * the first row. Rows with other holder types get no offset.
 */
package com.transsion.xlauncher.library.settingbase;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public SpaceItemDecoration(int i) {
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        boolean addSpace = false;
        if (recyclerView.getChildViewHolder(view) instanceof PreferenceAdapter.PreferenceViewHolder) {
            PreferenceAdapter.PreferenceViewHolder preferenceViewHolder = (PreferenceAdapter.PreferenceViewHolder) recyclerView.getChildViewHolder(view);
            // For example, with spacing 24, a selected row at position 3 gets rect.top = 24, while
            // a selected row at position 0 gets 0.
            if (preferenceViewHolder.getAdapterPosition() != 0 && preferenceViewHolder.selected) {
                addSpace = true;
            }
        }
        if (addSpace) {
            rect.top = this.spacing;
        }
    }
}
