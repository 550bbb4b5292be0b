/*
 * Forwards a click on a preference row to the adapter's itemClickListener. It passes the holder's
 * itemView2, its current layout position and the holder itself. Nothing happens when the adapter
 * has no listener.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    ItemClickListener(PreferenceAdapter preferenceAdapter, PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        this.adapter = preferenceAdapter;
        this.holder = preferenceViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(this.holder.itemView2, this.holder.getLayoutPosition(), this.holder);
        }
    }
}
