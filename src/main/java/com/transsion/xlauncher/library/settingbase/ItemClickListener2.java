package com.transsion.xlauncher.library.settingbase;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    ItemClickListener2(PreferenceAdapter adapter, PreferenceAdapter.PreferenceViewHolder preferenceviewholder) {
        this.adapter = adapter;
        holder = preferenceviewholder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            // The position is read at click time, so it follows the row after items shift.
            adapter.itemClickListener.onItemClick(view, holder.getLayoutPosition(), holder);
        }
    }
}
