/*
 * Runnable that opens CustomSearchActivity with the query in the ARG_QUERY extra, in a new task or
 * its existing task reset if needed; SearchHelper.startSearch hands it to the analytics dialog as
 * a callback. When ItelUtils.hasEnoughStorage reports too little space, it shows a space-warning
 * toast and starts nothing.
 */
package com.transsion.xlauncher.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.launcher3.searchbox.CustomSearchActivity;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;

public final class StartCustomSearchTask implements Runnable {

    public final Activity activity;

    public final String query;

    public final void run() {
        Intent intent;
        Activity activity = this.activity;
        String query = this.query;
        // The storage check comes first, so no intent is built when space is short.
        if (!ItelUtils.hasEnoughStorage()) {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.space_warning), Toast.LENGTH_SHORT);
            return;
        }

        Log.d("SaUtils", "startCustomSearch callback begin");
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(activity, CustomSearchActivity.class));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

        // setFlags replaces any existing flags, so only these two apply.
        intent.setFlags(flags);
        intent.putExtra("ARG_QUERY", query);
        activity.startActivity(intent);
        Log.d("SaUtils", "startCustomSearch callback end");
    }

    public StartCustomSearchTask(Activity activity, String query) {
        this.activity = activity;
        this.query = query;
    }
}
