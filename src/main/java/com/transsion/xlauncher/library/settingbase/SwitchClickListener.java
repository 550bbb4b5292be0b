/*
 * Turns a click anywhere in a switch row's widget frame into an item click reported on the switch
 * button itself. The listener therefore sees the same view whichever part was tapped, along with
 * the holder's layout position.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final View switchButton;
    final PreferenceAdapter.PreferenceViewHolder holder;

    SwitchClickListener(PreferenceAdapter adapter, View view, PreferenceAdapter.PreferenceViewHolder preferenceviewholder) {
        this.adapter = adapter;
        switchButton = view;
        holder = preferenceviewholder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(switchButton, holder.getLayoutPosition(), holder);
        }
    }
}
