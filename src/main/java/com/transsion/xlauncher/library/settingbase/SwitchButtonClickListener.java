/*
 * Passes a click on a switch row's button to the adapter's item click listener, together with the
 * clicked view and the holder's current layout position. Nothing happens while no listener is set.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;

class SwitchButtonClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final PreferenceAdapter.PreferenceViewHolder holder;

    SwitchButtonClickListener(PreferenceAdapter adapter, PreferenceAdapter.PreferenceViewHolder preferenceviewholder) {
        this.adapter = adapter;
        holder = preferenceviewholder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, holder.getLayoutPosition(), holder);
        }
    }
}
