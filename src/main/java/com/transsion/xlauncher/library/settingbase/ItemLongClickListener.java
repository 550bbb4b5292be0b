/*
 * Forwards a long press on a setting row to the adapter's item click listener. The listener is
 * read at press time, so one set after binding still receives it, and the press is always reported
 * as consumed.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    ItemLongClickListener(PreferenceAdapter adapter, PreferenceAdapter.PreferenceViewHolder preferenceviewholder) {
        this.adapter = adapter;
        holder = preferenceviewholder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemLongClick(holder);
        }
        return true;
    }
}
