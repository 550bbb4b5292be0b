/*
 * Wraps a context with a theme and builds a transparent BackPressDialog whose window gets system
 * bar flags chosen by LauncherUtils.isFlagTwo.
 */
package com.bravotix.zeroscreen.overlay.window;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;

import app.launcher.util.LauncherUtils;

public class OverlayWindow extends ContextThemeWrapper{
    public final BackPressDialog dialog;
    public final Window window;
    public WindowManager windowManager;
    public View contentView;

    public OverlayWindow(Context base, int themeRes) {
        super(base, themeRes);
        this.dialog = new BackPressDialog(base, R.style.TransparentWindowTheme);
        this.window = dialog.getWindow();
        // When the flag is set the window draws its own system bar backgrounds; otherwise the
        // status and navigation bars are made translucent.
        if (LauncherUtils.isFlagTwo) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
