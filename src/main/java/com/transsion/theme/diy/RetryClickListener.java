/*
 * Retry action for the activity's error view. When online, it swaps the error view back for the
 * list and calls setRefreshing, as onCreate does to start the first load; when offline, it only
 * shows a toast.
 */
package com.transsion.theme.diy;

import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;

class RetryClickListener implements View.OnClickListener {
    final DiyOnlineThemesActivity activity;

    RetryClickListener(DiyOnlineThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (EnvironmentUtil.isNetworkConnected(activity)) {
            activity.pullToRefreshList.setVisibility(View.VISIBLE);
            activity.refreshView.setVisibility(View.GONE);
            activity.pullToRefreshList.setRefreshing();
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }
    }
}
