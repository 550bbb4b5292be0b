/*
 * Adds a list of shortcuts to an existing work folder in list order; finalizeWorkFolder runs it
 * through a TaskExecutor.
 */
package com.android.launcher3.util;

import android.util.Log;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

class WorkFolderAddRunnable implements Runnable {
    /**
     * Not copied, so whatever the list holds at run time is what gets added; finalizeWorkFolder
     * has already sorted it.
     */
    final ArrayList workFolderApps;

    final FolderInfo folder;

    WorkFolderAddRunnable(ManagedProfileHeuristic heuristic, ArrayList workFolderApps, FolderInfo folder) {
        this.workFolderApps = workFolderApps;
        this.folder = folder;
    }

    @Override
    public void run() {
        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) workFolderApps) {
            Log.d("HomeShell", "ManagedProfileHeuristic#finalizeWorkFolder  add into workFolder  info :" + info);
            folder.add(info);
        }
    }
}
