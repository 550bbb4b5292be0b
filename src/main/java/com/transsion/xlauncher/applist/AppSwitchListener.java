/*
 * Switch listener that runs on each checked change. It sets the switch's state description to the
 * app name combined with the checked or unchecked description through
 * CommonUtils.appendTwoStrings. It then writes the checked state as the package's protected flag
 * through ActivityManagerProxy. It updates the stored button rather than the buttonView argument,
 * and bindAppList attaches it to that same switch.
 */
package com.transsion.xlauncher.applist;

import android.widget.CompoundButton;

import app.util.CommonUtils;

import com.android.quickstep.src.com.transsion.reflect.ActivityManagerProxy;
import com.transsion.xlauncher.applist.loader.AppListItem;

public final class AppSwitchListener implements CompoundButton.OnCheckedChangeListener {

  public final CompoundButton button;
  public final AppListItem item;
  public final String checkedDescription;
  public final String uncheckedDescription;

  @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    CompoundButton button = this.button;
    AppListItem item = this.item;
    String checkedDescription = this.checkedDescription;
    String uncheckedDescription = this.uncheckedDescription;
    int sentinel = AppListActivity.SENTINEL;
    button.setStateDescription(isChecked ? CommonUtils.appendTwoStrings(new StringBuilder(),
        item.name, checkedDescription) : CommonUtils.appendTwoStrings(new StringBuilder(),
        item.name, uncheckedDescription));
    ActivityManagerProxy.getInstance().setProtected(item.packageName, isChecked);
  }

  public AppSwitchListener(CompoundButton button, AppListItem item, String checkedDescription,
      String uncheckedDescription) {
    this.button = button;
    this.item = item;
    this.checkedDescription = checkedDescription;
    this.uncheckedDescription = uncheckedDescription;
  }
}
