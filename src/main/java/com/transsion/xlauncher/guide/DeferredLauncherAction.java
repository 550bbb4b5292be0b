/*
 * Runnable that ends the guide hand-off on one LauncherAppState. When the flag is set it calls
 * prepareAfterGuide first, and it then calls resumeAfterGuide in every case.
 */
package com.transsion.xlauncher.guide;

import com.android.launcher3.LauncherAppState;

public final class  DeferredLauncherAction implements Runnable {

    public final boolean flag; public final LauncherAppState manager;

    @Override
    public final void  run() {
        boolean flag = this.flag; LauncherAppState manager = this.manager; int my = Guide.ZERO;
        if (flag) {
            manager.prepareAfterGuide();
        }
        manager.resumeAfterGuide();
    }


    public DeferredLauncherAction(boolean flag, LauncherAppState manager) {
        this.flag = flag;
        this.manager = manager;
    }
}
