/*
 * Sends the user straight to this app's home screen. It starts a HOME intent limited to its own
 * package in a new task, then finishes every activity of its affinity so none of them stays
 * behind.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.launcher.LauncherLog;

public class DynamicVirtualEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setPackage(getPackageName());
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures of either the launch or the finish are logged and swallowed, so onCreate still
        // completes.
        try {
            startActivity(homeIntent);
        } catch (Exception e) {
            LauncherLog.exception("DynamicVirtualEntryActivity startActivity error ",e);
        }
        super.onCreate(savedInstanceState);
        try {
            finishAffinity();
        } catch (Exception e) {
            LauncherLog.exception("DynamicVirtualEntryActivity finishAffinity error ",e);
        }
    }
}
