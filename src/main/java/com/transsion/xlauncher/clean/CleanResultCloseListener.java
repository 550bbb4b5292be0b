/*
 * Closes the CleanResultActivity it was built with when the view it listens to is clicked.
 */
package com.transsion.xlauncher.clean;

import android.view.View;

class CleanResultCloseListener implements View.OnClickListener {

    final CleanResultActivity activity;

    CleanResultCloseListener(CleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
