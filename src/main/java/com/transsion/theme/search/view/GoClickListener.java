/*
 * Handles the go button by storing the trimmed query, hiding the soft keyboard, then either
 * closing the activity or running a search, chosen by the button's current label. SearchActivity's
 * text watcher sets that label to the search string while the box has text and to cancel when it
 * is empty, so an empty box makes this click close the screen.
 */
package com.transsion.theme.search.view;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

/*package*/ class GoClickListener implements View.OnClickListener {

    final SearchActivity activity;

    GoClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keyword = activity.searchText.getText().toString().trim();
        // The button label, not the query text, decides which branch runs below.
        String txt = ((TextView) v).getText().toString();
        IBinder windowToken = v.getWindowToken();
        if (windowToken != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext()
                    .getSystemService("input_method");
            // A failure while hiding the keyboard is swallowed so the search or close still
            // happens.
            try {
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
            }
        }
        if (!activity.getResources().getString(R.string.text_search).equals(txt)) {
            activity.finish();
        } else {
            // Switches only when results aren't already visible, so repeated searches reuse the
            // shown fragment.
            if (!(activity.currentFragment instanceof ResultFragment)) {
                SearchActivity.switchFragment(activity, activity.currentFragment,
                        activity.resultFragment, SearchActivity.TAB_RESULT);
            }
            activity.historyFragment.addHistory(activity.keyword);
            // resType is read at click time, so a type picked in the popup applies to this search.
            activity.resultFragment.search(activity.keyword, activity.resType);
        }
    }
}
