/*
 * Opens the resource-type popup below the tapped type button through SearchActivity.showTypePopup.
 */
package com.transsion.theme.search.view;

import android.view.View;

class PopupClickListener implements View.OnClickListener {

    final SearchActivity activity;

    PopupClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.showTypePopup(activity, v);
    }
}
