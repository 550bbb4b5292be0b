/*
 * Sizes items in the result grid by asking ResultFragment's adapter for each position's view type
 * and its layout manager for the column count.
 */
package com.transsion.theme.search.view;

import androidx.recyclerview.widget.GridLayoutManager;

class ResultSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ResultFragment fragment;

    ResultSpanSizeLookup(ResultFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // View type 0 spans the full row
        return fragment.adapter.getItemViewType(position) ==
                0 ? fragment.layoutManager.getSpanCount() : 1;
    }
}
