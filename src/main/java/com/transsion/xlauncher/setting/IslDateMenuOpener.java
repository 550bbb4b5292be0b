/*
 * Opens the popup for choosing the Hijri calendar name on the date settings screen. A click first
 * dismisses any popup still showing. It then builds a new popup from the activity's name list,
 * anchored at the arrow view, and stores it on the activity so the next click and the item handler
 * can reach it. Picking entry 0 hides the number row and turns the setting switch off, and entry 1
 * shows the row and turns it on.
 */
package com.transsion.xlauncher.setting;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.transsion.xlauncher.library.widget.IslSettingsManager;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

class IslDateMenuOpener implements View.OnClickListener {
    final IslDateSettingsActivity activity;

    IslDateMenuOpener(IslDateSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.nameSpinner != null && activity.nameSpinner.isMenuShowing()) {
            activity.nameSpinner.dismiss();
        }
        activity.nameSpinner = PopupMenuHelper.createMenu(activity.nameArrowAnchor, activity.hijriNames
                , new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menu) {
                String title = menu.getTitle().toString();
                // The chosen menu item is matched back to its list position by its title text.
                int index = activity.hijriNames.indexOf(title);
                if (index == 0) {
                    activity.numberRow.setVisibility(View.GONE);
                    IslSettingsManager.setSwitch(activity, false);
                } else if (index == 1) {
                    activity.numberRow.setVisibility(View.VISIBLE);
                    IslSettingsManager.setSwitch(activity, true);
                }
                activity.nameText.setText(activity.hijriNames.get(index));
                activity.nameSpinner.dismiss();
                return true;
            }
        });
        activity.nameSpinner.show();
    }
}
