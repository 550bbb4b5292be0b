/*
 * On any broadcast, starts this app's own home activity with an extra asking it to show the
 * freezer. If the start throws, it retries once with new-task flags.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.transsion.launcher.LauncherLog;

public class ShowFreezerReceiver extends BroadcastReceiver {
    private void startFreezer(Context context, boolean addFlag) {
        try {
            Intent freezerIntent = new Intent();
            freezerIntent.setAction(Intent.ACTION_MAIN);
            freezerIntent.addCategory(Intent.CATEGORY_HOME);
            freezerIntent.setPackage(context.getPackageName());
            // A receiver's context is not an activity, so a start without FLAG_ACTIVITY_NEW_TASK
            // may throw; the catch then retries with the flags set.
            if (addFlag) {
                freezerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            freezerIntent.putExtra("XOSLauncher.ACTION_SHOW_FREEZER", true);
            context.startActivity(freezerIntent);
        } catch (Exception e) {
            LauncherLog.logError("callFreezer:" + e);
            // The retry passes true, so recursion stops after one extra attempt.
            if (!addFlag) {
                startFreezer(context, true);
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent data) {
        // The intent's action and extras are not read; every broadcast delivered here starts the
        // activity.
        startFreezer(context, false);
    }
}
