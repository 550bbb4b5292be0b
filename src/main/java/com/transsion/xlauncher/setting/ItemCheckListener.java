/*
 * Keeps the restore list's selection in step with a row's checkbox. Checking adds that row's app
 * to the adapter's selected list once, and unchecking removes it. The adapter's selection listener
 * then learns whether anything is still selected.
 */
package com.transsion.xlauncher.setting;

import android.widget.CompoundButton;

import com.android.launcher3.AppInfo;

/**
 * checkbox点击监听器
 */
public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final RestoreAppListAdapter.RestoreAppViewHolder holder;

    public ItemCheckListener(RestoreAppListAdapter.RestoreAppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RestoreAppListAdapter adapter = this.holder.getAdapter();
        // The change is ignored when items is null or empty, or when the layout position is not
        // below its size.
        if (adapter.items != null && !adapter.items.isEmpty()
                && adapter.items.size() > this.holder.getLayoutPosition()) {
            AppInfo appInfo = RestoreAppListAdapter.getItem(adapter, this.holder.getLayoutPosition());
            RestoreAppListAdapter.SelectionListener selectionListener = RestoreAppListAdapter.getListener(adapter);
            if (isChecked) {
                // The contains check stops an app from being listed twice, because the row click
                // handler also adds the app after calling setChecked.
                if (!adapter.selectedItems.contains(appInfo)) {
                    adapter.selectedItems.add(appInfo);
                }
            } else {
                adapter.selectedItems.remove(appInfo);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(!adapter.selectedItems.isEmpty());
            }
        }
    }
}
