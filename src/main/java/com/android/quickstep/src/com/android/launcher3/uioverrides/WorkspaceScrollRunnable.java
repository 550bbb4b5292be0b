/*
 * Runnable that QuickstepLauncher posts to move the given workspace to its default screen, passing
 * true to moveToDefaultScreen.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import com.android.launcher3.Workspace;

public final class WorkspaceScrollRunnable implements Runnable {
        public final Workspace workspace;
        
        public WorkspaceScrollRunnable(Workspace workspacei) {
                this.workspace = workspacei;
        }

        @Override
        public final void run() {
                this.workspace.moveToDefaultScreen(true);
        }
}
