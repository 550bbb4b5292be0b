package com.transsion.theme.theme.view;

import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeToast;
import com.transsion.theme.common.utils.NetworkUtils;

/**
 * The detail screen's refresh button: loads the detail again when online.
 */
class RefreshButtonListener implements View.OnClickListener {
    private final ThemeDetailActivity activity;

    RefreshButtonListener(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            activity.reloadDetail();
        } else {
            ThemeToast.show(R.string.text_no_network);
        }
    }
}
