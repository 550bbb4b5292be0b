/*
 * Base activity for theme screens. In onCreate it applies the app theme, pins orientation to
 * portrait except on folding screens, colors the status bar and, in immersive mode, applies an
 * OLED background. Subclasses get a back listener that finishes the activity and title helpers.
 * The title helpers look up the title-bar views by id, so they must run after a content view
 * containing those ids is set. They keep the found views in the protected fields for later use.
 */
package com.transsion.theme.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.SystemUiConfig;

import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;

public class BaseThemeActivity extends Activity {
    /**
     * This flag is read inside onCreate, so a subclass must change it before calling
     * super.onCreate for the change to take effect.
     */
    protected boolean immersive = true;
    protected TextView titleLeftText;
    protected TextView titleRightText;
    protected PermissionHelper permissionHelper;
    protected ImageView titleLeftIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the framework's
        // creation work and any view inflation.
        AppHelper.initTheme(this);
        super.onCreate(savedInstanceState);

        // Ordinary devices are locked to portrait; on folding screens the system chooses the
        // orientation.
        if (!FoldableScreenUtils.isFoldingScreen(getApplicationContext())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // A new helper is created on every onCreate, including recreation after a configuration
        // change.
        this.permissionHelper = new PermissionHelper();
        SystemBarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.theme_status_bar_color));
        if (immersive) {
            int statusBarMode = SystemUiConfig.statusBarMode;
            ItelUtils.applyOledBackground(this, true,true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared listener that subclasses can attach to a back button; it simply closes this activity.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    protected void adjustTitleBar() {
        if (BuildFlags.isAndroid11) {
            // Padding is applied only when the Android 11 flag is set, and only to the view with
            // id theme_title.
            ItelUtils.applyWaterfallPadding(findViewById(R.id.theme_title));
        }
    }

    protected void showTitle(@DrawableRes int icon, @StringRes int text) {
        titleLeftIcon = (ImageView) findViewById(R.id.theme_title_left_iv);
        titleLeftText = (TextView) findViewById(R.id.theme_title_left_tv);
        titleLeftIcon.setImageResource(icon);
        // The icon is always set, but a text id of 0 leaves the current left text unchanged.
        if (text != 0) {
            titleLeftText.setText(text);
        }
    }

    protected void showTitleWithRight(@DrawableRes int icon,@StringRes int text,
                                      @StringRes int right_text) {
        titleLeftIcon = (ImageView) findViewById(R.id.theme_title_left_iv);
        titleLeftText = (TextView) findViewById(R.id.theme_title_left_tv);
        titleRightText = (TextView) findViewById(R.id.theme_title_right_tv);
        titleLeftIcon.setImageResource(icon);
        // Unlike showTitle, both texts are set unconditionally, so each id passed must be a valid
        // string resource.
        titleLeftText.setText(text);
        titleRightText.setText(right_text);
    }
}
