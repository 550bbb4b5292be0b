/*
 * Base for the lobby screens: it wraps the context for ViewPump, applies the theme, checks free
 * storage, inflates the subclass layout and can paint the system bars. When free space is 100 MB
 * or less, it calls onLowStorage and sets lowStorage before inflating. Subclasses therefore test
 * lowStorage right after super.onCreate and return early.
 */
package com.transsion.flashapp.lobby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.transsion.flashapp.utils.WaterfallUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import flash.launch.DeviceInfo;
import app.launcher.util.AppHelper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Returning 0 leaves the system bars as themed; any other ARGB value is used for both the
     * status bar and the navigation bar.
     */
    protected abstract int getStatusBarColor();

    protected abstract int getLayoutId();

    protected boolean lowStorage = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.applyTheme(this);
        WaterfallUtil.clearWaterfallInset(this);
        super.onCreate(savedInstanceState);
        // Available storage in MB; 100 MB or less counts as low storage
        long size = DeviceInfo.getAvailableStorage();
        // Integer division truncates: 104,857,600 bytes gives exactly 100 and counts as low, and
        // so does anything below 101 MB.
        size = size / (1024 * 1024);
        if (size <= 100) {
            onLowStorage();
            lowStorage = true;
        }
        setContentView(getLayoutId());

        int color = getStatusBarColor();
        if (color != 0){
            int statusBarColor = getStatusBarColor();
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(statusBarColor);
                window.setNavigationBarColor(statusBarColor);
                // A luminance of 0.5 or more means a light bar, so dark icons are requested: white
                // gives 1.0 and dark icons, black gives 0.0 and light icons. setSystemUiVisibility
                // replaces all earlier flags.
                boolean black = (ColorUtils.calculateLuminance(statusBarColor) >= 0.5);
                if (black) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    protected abstract void onLowStorage();
}
