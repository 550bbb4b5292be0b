/*
 * Runnable that ThemeListAdapter passes to its TaskRunner when the settings cell is clicked. It
 * opens ThemeSettingsActivity inside the app's own package with the "internal_jump" extra and then
 * reports list exposure; any Throwable is logged instead of being thrown.
 */
package com.transsion.xlauncher.themewidget;

import android.content.Context;
import android.content.Intent;

import com.transsion.theme.local.view.ThemeSettingsActivity;

import app.util.CommonUtils;

class ThemeSettingsJumpTask implements Runnable {
  final ThemeListAdapter owner;

  ThemeSettingsJumpTask(ThemeListAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    final ThemeListAdapter owner = this.owner;
    Context context = owner.context;
    try {
      Intent intent = new Intent(context, ThemeSettingsActivity.class);
      // Limits the intent to the app's own package.
      intent.setPackage(context.getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // CLEAR_TOP together with RESET_TASK_IF_NEEDED brings an existing settings screen forward
      // instead of stacking a new one on top of it.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.putExtra("internal_jump", true);
      context.startActivity(intent, null);
      // Exposure is reported only if startActivity returns without throwing.
      owner.reportExposure();
    } catch (Throwable e) {
      CommonUtils.logThrowable("jumpLocalThemeActivity error:", e);
    }
  }

}
