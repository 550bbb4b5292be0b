/*
 * Entry activity for the wallpaper section. It sets ThemeUtils.cachedPath to "wallpaper", then
 * starts MainActivity if it is already running, or SplashActivity otherwise.
 */
package com.transsion.theme.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.theme.MainActivity;
import com.transsion.theme.SplashActivity;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;

import app.util.CommonUtils;

public class WallpaperMain extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent;
            ThemeUtils.cachedPath = "wallpaper";
            if (MainActivity.isRunning) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            startActivity(intent);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("start activity error = ", e, "WallpaperMain");
            }
        }
        // Called after the try, so this screen finishes even when the start throws.
        finish();
    }
}
