package com.transsion.xlauncher.base;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's navigation button: goes back as the back key does.
 */
class SearchAppResultClickListener implements View.OnClickListener {
    private final Activity activity;

    SearchAppResultClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
