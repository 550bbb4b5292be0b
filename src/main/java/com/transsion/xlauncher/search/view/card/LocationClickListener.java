/*
 * Click handler for an app search result. It posts a count event, then asks the launcher's model
 * callbacks to locate that app and hides the soft keyboard.
 */
package com.transsion.xlauncher.search.view.card;

import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.transsion.theme.common.ThemeUtils;
import com.transsion.xlauncher.search.bean.AppSearchInfo;
import com.transsion.launcher.Logger;

import analytics.AthenaTracker;

public final class LocationClickListener implements View.OnClickListener {
    public final SearchAppResultView resultView;
    public final AppSearchInfo appInfo;

    public LocationClickListener(SearchAppResultView resultView, AppSearchInfo appInfo) {
        this.resultView = resultView;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        AthenaTracker.postCountEvent("loc_click");
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        // If the app state, app info, model or callbacks are absent, the click does nothing beyond
        // the count event posted above.
        if (app != null) {
            LauncherModel model = app.getModel();
            if (appInfo != null && model != null) {
                Logger.logDebug("saAppInfo.getItemInfo() = " + appInfo.getItemInfo()
                        + " >> saAppInfo.getComponentKey() = " + appInfo.getComponentKey());
                LauncherModel.Callbacks callbacks = model.getCallbacks();
                if (callbacks != null) {
                    // Show the app's position in the launcher
                    callbacks.locateApp(appInfo);
                    // The keyboard is hidden only when the locate call was actually made.
                    ThemeUtils.hideKeyboard(resultView.getContext());
                }
            }
        }
    }
}
