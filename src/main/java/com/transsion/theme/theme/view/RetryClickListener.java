/*
 * Retry button handler for the detail activity. When the network is connected, it asks the
 * activity's presenter to reload. Otherwise it only shows the no-network toast.
 */
package com.transsion.theme.theme.view;

import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;

class RetryClickListener implements View.OnClickListener {
    final ThemeDetailActivity activity;

    RetryClickListener(ThemeDetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        boolean connected = EnvironmentUtil.isNetworkConnected(activity);
        if (connected) {
            activity.detailPresenter.reload();
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }
    }
}
