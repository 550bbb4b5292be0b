/*
 * Calls SearchBoxView.showKeyboard when the search field is clicked, but only if the clicked view
 * already holds focus; showKeyboard then also checks that search is enabled.
 */
package com.transsion.xlauncher.search.view;

import android.view.View;

import java.util.Objects;

/**
 * 功能:搜索框的点击事件
 */
public final class SearchBoxClickListener implements View.OnClickListener {
    public final SearchBoxView searchBoxView;

    @Override
    public final void onClick(View v) {
        SearchBoxView searchBoxView = this.searchBoxView;
        Objects.requireNonNull(searchBoxView);
        if (v.hasFocus()) {
            searchBoxView.showKeyboard();
        }
    }

    public SearchBoxClickListener(SearchBoxView searchBoxView) {
        this.searchBoxView = searchBoxView;
    }
}
