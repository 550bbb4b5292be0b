/*
 * Adapter callback that forwards SectionedAdapter's layout, binding and click requests to the
 * hooks of the owning BaseListSearchCardView.
 */
package com.transsion.xlauncher.search.view.base;

import app.ui.adapter.ItemViewHolder;
import app.ui.adapter.SectionedAdapter;

class CardAdapterDelegate extends SectionedAdapter.AdapterCallback {
    final BaseListSearchCardView cardView;

    CardAdapterDelegate(BaseListSearchCardView view) {
        this.cardView = view;
    }

    @Override
    public int getLayoutRes(int pos) {
        // The position is ignored, so every item uses the same layout.
        return this.cardView.getItemType();
    }

    @Override
    public void bindItem(Object data, ItemViewHolder holder, int position1, int position2) {
        // Only the second position is passed on; the first is dropped.
        this.cardView.bindItem(data, holder, position2);
    }

    @Override
    public void onItemClick(Object data, int position) {
        // Item clicks go to onItemBound.
        this.cardView.onItemBound(data, position);
    }
}
