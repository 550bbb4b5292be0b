/*
 * Styles the window's system bars for every subclass screen and adjusts the back arrow for
 * right-to-left languages. onCreate runs the theme helper and reads dark mode. For each bar it
 * then toggles the light-icon flag before setting the bar color from the info_background color
 * resource. onResume looks up the shared back-arrow view and, for right-to-left languages,
 * replaces its image with the right-pointing arrow.
 */
package com.transsion.tudcui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.tudcui.ColorRes;
import com.transsion.tudcui.DrawableRes;
import com.transsion.tudcui.TudcResourceIds;
import com.transsion.tudcui.utils.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Toggles only the light-navigation bit of the decor view's system UI flags and keeps the
     * other bits. The flag exists from API 26, so older versions return early. Example: flags 0x0
     * with lightColor true become 0x10, which gives dark navigation icons.
     */
    private void setLightNavigationBar(Window w, boolean lightColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        View view = w.getDecorView();
        if (view == null) return;
        int visibility = view.getSystemUiVisibility();
        if (lightColor) {
            // The light bar flags take effect only while the window draws the system bar
            // backgrounds itself.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        view.setSystemUiVisibility(visibility);
    }

    /**
     * Same bit logic for the status bar, whose light flag (0x2000) exists from API 23.
     */
    private void setLightStatusBar(Window w, boolean lightColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View view = w.getDecorView();
        if (view == null) return;
        int visibility = view.getSystemUiVisibility();
        if (lightColor) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(visibility);
    }

    private void applyNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        int color = getResources().getColor(ColorRes.info_background, getTheme());
        activity.getWindow().setNavigationBarColor(color);
        activity.setImmersive(true);
    }

    private void applyStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window w = activity.getWindow();
        // Resources.getColor(int, Theme) exists only from API 23, so API 21 and 22 use the
        // single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int color = getResources().getColor(ColorRes.info_background);
            w.setStatusBarColor(color);
        } else {
            int color = getResources().getColor(ColorRes.info_background, getTheme());
            w.setStatusBarColor(color);
        }
        activity.setImmersive(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setTecnoTheme(this);
        // Light bars, meaning dark icons, are requested only when dark mode is off.
        boolean isDarkTheme = AppUtils.isDarkMode(this);
        setLightStatusBar(getWindow(), !isDarkTheme);
        applyStatusBar(this);
        setLightNavigationBar(getWindow(), !isDarkTheme);
        applyNavigationBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mirror the back arrow for right-to-left layouts
        ImageView back = (ImageView) findViewById(TudcResourceIds.navigation_back);
        // Layouts that lack this id return null, which skips the swap.
        if (back != null && AppUtils.isRtlLanguage(this)) {
            back.setImageResource(DrawableRes.ic_right_arrow);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
