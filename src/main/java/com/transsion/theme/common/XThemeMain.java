/*
 * Entry activity that starts SplashActivity and then finishes itself. If the start fails, the
 * error is logged only when debug logging is on, and the activity still finishes.
 */
package com.transsion.theme.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.theme.SplashActivity;
import com.transsion.theme.common.util2.DebugConfig;

import app.util.CommonUtils;

public class XThemeMain extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(this, SplashActivity.class));
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("start activity error = ", e, "XThemeMain");
            }
        }
        finish();
    }
}
