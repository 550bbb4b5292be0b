/*
 * Empties the search box when tapped; SearchActivity's text watcher then reacts as for any emptied
 * box and shows the history view.
 */
package com.transsion.theme.search.view;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchText.setText("");
    }
}
