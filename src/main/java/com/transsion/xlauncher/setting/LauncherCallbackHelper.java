/*
 * Static helpers that push one kind of change notification to every callback registered with the
 * launcher model. Each notify method looks up the model's callback dispatcher and does nothing
 * when the app state or model is not yet available. Any exception raised while dispatching is
 * logged rather than rethrown, so callers need no null or error checks.
 */
package com.transsion.xlauncher.setting;

import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;

import app.util.CommonUtils;

public class LauncherCallbackHelper {

	/**
	 * Returns null when LauncherAppState has no instance yet or it has no model; otherwise casts
	 * the model's callbacks list to CallbackDispatcher.
	 */
	private static CallbackDispatcher getLauncherCallbacks() {
		CallbackDispatcher callbacks = null;
		LauncherAppState appState = LauncherAppState.getInstanceOrNull();
		if (appState != null && appState.getModel() != null) {
			callbacks = (CallbackDispatcher) appState.getModel().getCallbacksList();
		}
		return callbacks;
	}

	public static void notifyAppsViewChanged() {
		try {
			CallbackDispatcher callbacks = getLauncherCallbacks();
			if (callbacks != null) {
				// Invokes mayChangeAppsView on each callback registered with the dispatcher.
				callbacks.dispatch(LauncherModel.Callbacks::mayChangeAppsView);
			}
		} catch (Exception e) {
			CommonUtils.logError("loadInAdvanceLauncherModel.Callbacks::mayChangeAppsView fail:", e);
		}
	}

	public static void notifyFolderScrolling() {
		try {
			CallbackDispatcher callbacks = getLauncherCallbacks();
			if (callbacks != null) {
				callbacks.dispatch(LauncherModel.Callbacks::updateFolderScrolling);
			}
		} catch (Exception e) {
			CommonUtils.logError("LauncherModel.Callbacks::updateFolderScrolling fail:", e);
		}
	}

	public static void notifyPrimaryColorChanged() {
		try {
			CallbackDispatcher callbacks = getLauncherCallbacks();
			if (callbacks != null) {
				callbacks.dispatch(LauncherModel.Callbacks::mayUpdatePrimaryColor);
			}
		} catch (Exception e) {
			CommonUtils.logError("loadInAdvanceLauncherModel.Callbacks::mayUpdatePrimaryColor fail:", e);
		}
	}

	public static void notifyLauncherReload() {
		try {
			CallbackDispatcher callbacks = getLauncherCallbacks();
			if (callbacks != null) {
				callbacks.dispatch(LauncherModel.Callbacks::mayReloadLauncher);
			}
		} catch (Exception e) {
			CommonUtils.logError("loadInAdvanceLauncherModel.Callbacks::mayReloadLauncher fail:", e);
		}
	}
}
