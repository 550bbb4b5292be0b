/*
 * Background task that asks the system performance service for its current preload list and runs
 * the preload policy for each listed package found on the given screen or container. Both
 * reflective methods are resolved through WorkspaceLayout and checked for null before use.
 * Failures are logged, and a run that reaches the end clears WorkspaceLayout.pendingPreload.
 */
package app.layout;

import android.util.ArraySet;

import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

import java.util.Iterator;
import java.util.List;

class PreloadRunnable implements Runnable {
    /**
     * Passed straight to findAppsByScreen, where -1 turns off screen or container matching.
     */
    final long screenId;
    final long container;

    PreloadRunnable(long screenId, long container) {
        this.screenId = screenId;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            LauncherAppState.getInstance();
            // This service object is the receiver for both reflective invocations below.
            Object perModuleObj = LauncherAppState.getContext().getSystemService("performanceModule");

            WorkspaceLayout.initPreloadAppsMethod();
            if (WorkspaceLayout.preloadAppsMethod == null) {
                return;
            }
            List<String> preloadApps = (List<String>) WorkspaceLayout.preloadAppsMethod.invoke(perModuleObj);
            Logger.logDebug("executePreloadApps:" + preloadApps);
            if (preloadApps != null && !preloadApps.isEmpty()) {
                ArraySet<String> foundPkgNames = WorkspaceLayout.findAppsByScreen(this.screenId, this.container);
                // executePreloadPolicy is resolved only when at least one candidate package
                // exists.
                if (!foundPkgNames.isEmpty()) {
                    WorkspaceLayout.initExecutePolicyMethod();
                    if (WorkspaceLayout.executePolicyMethod == null) {
                        return;
                    }

                    Iterator it = foundPkgNames.iterator();
                    while (it.hasNext()) {
                        String pkgName = (String) it.next();
                        // Only packages that are both on the screen and in the preload list get
                        // the policy.
                        if (preloadApps.contains(pkgName)) {
                            WorkspaceLayout.executePolicyMethod.invoke(perModuleObj, pkgName);
                            Logger.logDebug("executePreloadPolicy:" + pkgName);
                        }
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logErrorException("executePreloadPolicy error:", e);
        }

        // Cleared so schedulePreload does not hand an already finished task to Executors.MODEL_EXECUTOR.remove.
        WorkspaceLayout.pendingPreload = null;
    }
}
