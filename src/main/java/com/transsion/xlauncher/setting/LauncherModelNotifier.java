/*
 * Sends launcher model callbacks from settings code without keeping a reference to the launcher.
 * Each notify method looks up the model's callback dispatcher and dispatches one callback method
 * to it. It does nothing when the app state or model does not exist yet. Any exception, including
 * a failed cast during the lookup, is caught and logged, so callers never see a failure.
 */
package com.transsion.xlauncher.setting;

import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.transsion.launcher.LauncherLog;

public class LauncherModelNotifier {

    /**
     * Returns null when LauncherAppState has no instance or its model is null. The cast needs
     * getCallbacksList to return a CallbackDispatcher; if it does not, the ClassCastException
     * lands in the calling notify method's catch block.
     */
    private static CallbackDispatcher getCallbacks() {
        LauncherAppState app = LauncherAppState.getInstanceOrNull();
        if (app != null) {
            LauncherModel model = app.getModel();
            if (model != null) {
                return (CallbackDispatcher) model.getCallbacksList();
            }
        }
        return null;
    }

    public static void notifyFolderScrolling() {
        try {
            CallbackDispatcher callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.dispatch(cb -> cb.updateFolderScrolling());
            }
        } catch (Exception err) {
            LauncherLog.log("LauncherModel.Callbacks::updateFolderScrolling fail:" + err);
        }
    }

    public static void notifyAppsViewChanged() {
        try {
            CallbackDispatcher callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.dispatch(cb -> cb.mayChangeAppsView());
            }
        } catch (Exception err) {
            LauncherLog.log("loadInAdvanceLauncherModel.Callbacks::mayChangeAppsView fail:" + err);
        }
    }

    public static void notifyPrimaryColorUpdate() {
        try {
            CallbackDispatcher callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.dispatch(cb -> cb.mayUpdatePrimaryColor());
            }
        } catch (Exception err) {
            LauncherLog.log("loadInAdvanceLauncherModel.Callbacks::mayUpdatePrimaryColor fail:" + err);
        }
    }

    public static void notifyReloadLauncher() {
        try {
            CallbackDispatcher callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.dispatch(cb -> cb.mayReloadLauncher());
            }
        } catch (Exception err) {
            LauncherLog.log("loadInAdvanceLauncherModel.Callbacks::mayReloadLauncher fail:" + err);
        }
    }
}
