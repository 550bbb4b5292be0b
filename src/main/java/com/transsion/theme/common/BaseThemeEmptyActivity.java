/*
 * Minimal theme base activity: onCreate only fixes orientation, portrait on ordinary devices and
 * system-chosen on folding screens, without theme, status-bar or title setup.
 */
package com.transsion.theme.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.launcher.util.FoldableScreenUtils;

public class BaseThemeEmptyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested after super.onCreate, on every creation.
        if (!FoldableScreenUtils.isFoldingScreen(getApplicationContext())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
