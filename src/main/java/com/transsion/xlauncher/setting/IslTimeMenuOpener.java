/*
 * Opens the popup for choosing a Hijri number on the date settings screen, replacing any popup
 * still showing and storing the new one on the activity. The chosen entry is shown in the number
 * text and saved both as its parsed integer value and as its list position.
 */
package com.transsion.xlauncher.setting;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.transsion.xlauncher.library.widget.IslSettingsManager;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

class IslTimeMenuOpener implements View.OnClickListener {
    final IslDateSettingsActivity activity;

    IslTimeMenuOpener(IslDateSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.numberSpinner != null && activity.numberSpinner.isMenuShowing()) {
            activity.numberSpinner.dismiss();
        }
        activity.numberSpinner = PopupMenuHelper.createMenu(activity.numberArrowAnchor, activity.hijriNumberLabels
                , new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String path = item.getTitle().toString();
                int index = activity.hijriNumberLabels.indexOf(path);
                activity.numberText.setText(activity.hijriNumberLabels.get(index));
                // Each label must parse as an integer, or parseInt throws NumberFormatException.
                IslSettingsManager.setTypeAndNumber(activity, Integer.parseInt(activity.hijriNumberLabels.get(index)), index);
                activity.numberSpinner.dismiss();
                return true;
            }
        });
        activity.numberSpinner.show();
    }
}
