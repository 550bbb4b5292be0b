/*
 * Shows the folder's popup menu when its menu button is clicked, anchored at anchorView. The
 * folder holds the popup so that a later click can dismiss it. Choosing the multi-thaw entry opens
 * the folder's add dialog with mode 2, unless the launcher is in simple mode. The click is ignored
 * while the folder is empty, and refused with a toast while the launcher model is still loading.
 */
package com.transsion.xlauncher.folder;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.android.launcher3.LauncherAppState;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.util.ArrayList;

class FolderMenuClickListener implements View.OnClickListener {
    final Folder folder;
    final View anchorView;

    FolderMenuClickListener(final Folder folder, final View anchorView){
        this.folder = folder;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ShortcutInfo> allContents = folder.folderInfo.contents;
        if (allContents == null || allContents.size() == 0) {
            Logger.logDebug("FOLDER_DEBUG click menuBtn return..the contents is null.");
            return;
        }
        if (folder.launcher.getModel().isLoading) {
            folder.launcher.showToast(R.string.waiting_tip);
            return;
        }
        // Dismisses any popup from an earlier click before a new one replaces it, so only one menu
        // is open at a time.
        if (folder.popupMenu != null) {
            folder.popupMenu.dismiss();
        }
        folder.popupMenu = new PopupMenu(folder.launcher, anchorView);
        // The thaw entry is added only when the folder has more than one item. Otherwise the menu
        // is shown empty.
        if (folder.hasMultipleItems()) {
            folder.popupMenu.getMenu().add(folder.launcher.getResources().getString(R.string.freezer_action_multi_thaw));
        }
        final Launcher launcher = folder.launcher;
        folder.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu items are identified by comparing their titles with localized strings, not
                // by item ids.
                if (item.getTitle().equals(folder.launcher.getResources().getString(R.string.freezer_action_multi_thaw))) {
                    if (LauncherAppState.isSimpleMode()) {
                        folder.launcher.showToast(R.string.simple_mode_edit_blocked);
                    } else {
                        folder.showAddDialog(2);
                    }
                } else if (item.getTitle().equals(folder.launcher.getResources().getString(R.string.settings_button_text))) {
                    Intent intent = new Intent("com.cyin.himgr.intent.action.APP_DISABLE_SETTINGS");
                    intent.putExtra("REQUEST_NEW_TASK",false);
                    folder.launcher.startActivitySafely(anchorView, intent, null);
                }
                return true;
            }
        });
        folder.popupMenu.show();
    }

}
