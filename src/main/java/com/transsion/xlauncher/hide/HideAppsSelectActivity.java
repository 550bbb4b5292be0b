/*
 * Once its views are set up, asks the running launcher's model to reload and then finishes itself,
 * so it never shows a page of its own. It opts out of the base class's lock check and sets the
 * hide-apps toolbar title.
 */
package com.transsion.xlauncher.hide;

import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.transsion.itel.launcher.R;

public class HideAppsSelectActivity extends HideAppsBaseActivity {
    private Context context;
    private int launchState = 0;

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        context = this;
        // getInstanceNoCreate does not create the app state, so nothing reloads if the launcher
        // state or its model is absent. The activity finishes either way.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            LauncherModel model = app.getModel();
            if (model != null) {
                model.forceReload();
            }
        }
        finish();
    }

    @Override
    protected boolean needCheckLock() {
        return false;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle(getResources().getString(R.string.hide_apps_title));
    }

    @Override
    protected void onPause() {
        super.onPause();
        throw null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        throw null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchState == 0) {
            throw null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.x_hide_select_page;
    }

    @Override
    public void setUpData() {

    }
}
