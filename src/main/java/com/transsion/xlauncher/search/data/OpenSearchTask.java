/*
 * Opens the custom search activity with a query. When storage is low it shows only a short warning
 * toast and starts nothing.
 */
package com.transsion.xlauncher.search.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.android.launcher3.searchbox.CustomSearchActivity;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

public final class OpenSearchTask implements Runnable {
    public final Activity activity;
    public final String query;

    @Override
    public final void run() {
        int stateIdle = SearchDataManager.DEFAULT_TYPE;
        if (!ItelUtils.hasEnoughStorage()) {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.space_warning), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = CommonUtils.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(activity, CustomSearchActivity.class));
        // NEW_TASK starts the search activity as the root of its own task, or brings that task
        // forward if it already runs, rather than placing it on the caller's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The query travels as the ARG_QUERY string extra, passed as given even when null or
        // empty.
        intent.putExtra("ARG_QUERY", query);
        activity.startActivity(intent);
    }

    public OpenSearchTask(Activity activity, String query) {
        this.activity = activity;
        this.query = query;
    }
}
