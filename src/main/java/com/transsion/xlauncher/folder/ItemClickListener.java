/*
 * Forwards a click on a list row to the static ItemAdapter.onItemClick, passing the adapter, the
 * row's view and its current position.
 */
package com.transsion.xlauncher.folder;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FolderSelectDialog.ItemAdapter adapter;
    final FolderSelectDialog.ItemViewHolder holder;

    ItemClickListener(FolderSelectDialog.ItemAdapter adapter, FolderSelectDialog.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition is read when the click happens, so it matches the row as it is laid
        // out at that moment.
        FolderSelectDialog.ItemAdapter.onItemClick(this.adapter, this.holder.itemView, this.holder.getLayoutPosition());
    }
}
