package com.transsion.xlauncher.folder;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FolderListPanel.FolderContentAdapter adapter;
    final FolderListPanel.FolderViewHolder holder;

    ItemClickListener(FolderListPanel.FolderContentAdapter adapter, FolderListPanel.FolderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it reflects the current layout rather than the
        // position at bind time.
        FolderListPanel.FolderContentAdapter.onItemClick(this.adapter, this.holder.itemView, this.holder.getLayoutPosition());
    }
}
