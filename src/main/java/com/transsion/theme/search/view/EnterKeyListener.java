/*
 * Turns an Enter key release in the search box into a click on the go button, so Enter behaves
 * exactly like tapping it.
 */
package com.transsion.theme.search.view;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {

    final SearchActivity activity;

    EnterKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.goButton.performClick();
        }
        // Returning false leaves the event unconsumed, so the text field's own key handling still
        // runs.
        return false;
    }
}
