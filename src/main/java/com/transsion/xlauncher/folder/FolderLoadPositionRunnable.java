package com.transsion.xlauncher.folder;

import android.util.Pair;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Workspace;
import com.android.launcher3.util.BackgroundExecutor;

/**
 * Finds a vacant 2x2 cell for the folder, then places it through FolderUtils on the UI
 * thread.
 */
class FolderLoadPositionRunnable implements Runnable {
    final CellLayout cellLayout;
    final FolderIcon folderIcon;
    final long folderItemId;
    final Launcher launcher;
    final LauncherModel launcherModel;
    final Workspace workspace;

    FolderLoadPositionRunnable(LauncherModel launcherModel, long folderItemId, Launcher launcher, Workspace workspace, CellLayout cellLayout, FolderIcon folderIcon) {
        this.launcherModel = launcherModel;
        this.folderItemId = folderItemId;
        this.launcher = launcher;
        this.workspace = workspace;
        this.cellLayout = cellLayout;

        this.folderIcon = folderIcon;
    }

    @Override
    public void run() {
        // findVacantCell runs on the calling thread. Only the placement step is handed to the
        // UI thread, and it sees this result.
        final Pair<Boolean, int[]> placement = this.launcherModel.findVacantCell(this.folderItemId, 2, 2);
        this.launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FolderLoadPositionRunnable outer = FolderLoadPositionRunnable.this;
                Launcher launcher = outer.launcher;
                Workspace workspace = outer.workspace;
                // Unboxing throws if the model returns a null flag.
                boolean sourceInternal = placement.first;
                int[] intArray = placement.second;
                FolderLoadPositionRunnable fr = FolderLoadPositionRunnable.this;
                FolderUtils.placeFolderOnScreen(launcher, workspace, sourceInternal, intArray, fr.cellLayout, fr.folderIcon, fr.folderItemId);
            }
        });
    }
}
