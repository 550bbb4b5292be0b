/*
 * Receives weekly-list responses for WeeklyFragment and writes the results straight into the
 * fragment's fields. A page-1 success is saved as JSON under week_first_page_json for the next
 * start, replaces the shown items and updates totalPages; later pages are appended. A failure
 * steps page back so the next load-more asks for the same page again. It then shows the error view
 * when nothing is listed, or a network-error toast otherwise.
 */
package com.transsion.theme.theme.view;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.net.ApiCallback;
import com.transsion.theme.net.WeeklyDetailsResponse;

class WeeklyResponseCallback implements ApiCallback {

    final WeeklyFragment owner;

    WeeklyResponseCallback(WeeklyFragment fragment) {
        owner = fragment;
    }

    @Override
    public <T> void onSuccess(T t, int requestCode) {
        // Responses that arrive after the activity is gone are dropped.
        if (!Utilities2.isActivityAlive(owner.getActivity())){
            return;
        }
        WeeklyDetailsResponse serverData = (WeeklyDetailsResponse) t;
        if (owner.page == 1) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(serverData);
                if (!TextUtils.isEmpty(json)) {
                    ThemeUtils.putPreferenceValue(owner.getActivity(),
                            "xConfig", "week_first_page_json", json);
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e("WeeklyFragment", "save jon error =" + e);
                }
            }
        }
        owner.weeklyList.setPullLoadMoreCompleted();
        if (serverData.getData() != null && serverData.getData().getWeeklyList() != null
                && serverData.getData().getWeeklyList().size() > 0) {
            owner.totalPages = EnvironmentUtil.ceilDivide(serverData.getData().getCount(), 2);
            // Clearing happens only once page 1 is known to be non-empty, so an empty first page
            // keeps the old items.
            if (owner.page == 1 && owner.weeklies.size() > 0) {
                owner.weeklies.clear();
            }
            owner.weeklies.addAll(serverData.getData().getWeeklyList());
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int requestCodeType, String msg) {
        if (!Utilities2.isActivityAlive(owner.getActivity())){
            return;
        }
        owner.page--;
        owner.weeklyList.setPullLoadMoreCompleted();
        // The error view appears only while the fragment is added and has no items.
        if (owner.weeklies != null && owner.weeklies.size() == 0 && owner.isAdded()) {
            owner.showEmptyState(requestCodeType);
        } else {
            ThemeUtils.showToastByCode(R.string.msg_net_error);
        }
    }
}
