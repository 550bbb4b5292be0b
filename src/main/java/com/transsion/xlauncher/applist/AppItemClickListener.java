/*
 * Row click handler that flips the row's switch and stores its new checked state as the package's
 * protected flag through ActivityManagerProxy. bindAppList also attaches an AppSwitchListener to
 * the same switch, so the toggle fires that listener too, and it makes the same setProtected call.
 */
package com.transsion.xlauncher.applist;

import android.view.View;
import android.widget.CompoundButton;

import com.android.quickstep.src.com.transsion.reflect.ActivityManagerProxy;
import com.transsion.xlauncher.applist.loader.AppListItem;

public final class AppItemClickListener implements View.OnClickListener {

  public final CompoundButton button;
  public final AppListItem item;


  @Override public final void onClick(View it) {
    CompoundButton button = this.button;
    AppListItem item = this.item;
    int sentinel = AppListActivity.SENTINEL;
    button.setChecked(!button.isChecked());
    ActivityManagerProxy.getInstance().setProtected(item.packageName, button.isChecked());
  }

  public AppItemClickListener(CompoundButton button, AppListItem item) {
    this.button = button;
    this.item = item;
  }
}
