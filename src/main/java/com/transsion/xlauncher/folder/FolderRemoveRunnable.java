package com.transsion.xlauncher.folder;

import android.util.Pair;

import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Workspace;
import com.android.launcher3.util.BackgroundExecutor;

/**
 * Makes room for a 2x2 folder. It moves the folder to a vacant cell on its current screen, or else
 * to the top-left of an empty screen. The lookup runs on the calling thread and the move runs on
 * the UI thread.
 */
class FolderRemoveRunnable implements Runnable {
    final CellLayout cellLayout;
    final FolderIcon folderIcon;
    final long folderId;
    final FolderInfo itemInfo;
    final Launcher launcher;
    final LauncherModel launcherModel;
    final Workspace workspace;

    FolderRemoveRunnable(LauncherModel launcherModel, long folderId, Workspace workspace, CellLayout cellLayout, FolderIcon folderIcon, FolderInfo itemInfo, Launcher launcher) {
        this.launcherModel = launcherModel;
        this.folderId = folderId;
        this.workspace = workspace;
        this.cellLayout = cellLayout;
        this.folderIcon = folderIcon;
        this.itemInfo = itemInfo;
        this.launcher = launcher;
    }


    @Override
    public void run() {
        final Pair<Boolean, int[]> placement = this.launcherModel.findVacantCell(this.folderId, 2, 2);
        this.launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!placement.first) {
                    // No room here: move the folder to the top-left cell of another screen
                    long id = workspace.findEmptyScreenId();
                    // -1 means there is no empty screen. The task returns with nothing changed,
                    // and the relayout is skipped.
                    if(id == -1) {
                        return;
                    }
                    // The view is removed from this layout because it moves to another screen. In
                    // the other branch only its occupied cells are cleared, since it stays here.
                    cellLayout.removeView(folderIcon);
                    itemInfo.cellX = 0;
                    itemInfo.cellY = 0;
                    itemInfo.screenId = id;

                } else {
                    cellLayout.markCellsAsUnoccupiedForView(folderIcon);
                    itemInfo.cellX = placement.second[0];
                    itemInfo.cellY = placement.second[1];
                }
                // The last argument is true exactly when the folder moved to another screen.
                FolderUtils.relayoutBigFolderIcon(launcher, workspace, cellLayout, folderIcon, itemInfo, !placement.first);
            }
        });
    }
}
