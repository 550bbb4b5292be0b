/*
 * Dialog that consumes the back key on release and, when a listener is set, logs its screen width
 * and asks it to hide the overlay back to the launcher without animation.
 */
package com.bravotix.zeroscreen.overlay.window;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

public class BackPressDialog extends Dialog {
    private BackPressListener backPressListener;

    public BackPressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null) {
                CommonUtils.zLogIntBuilder(new StringBuilder()
                        .append("setOnBackPressed  hideOverlayToLauncherWithoutAnim() mScreenWidth="), backPressListener.screenWidth(),
                        "OVERLAY OverlayWindow");
                backPressListener.hideOverlayToLauncher(true);
            }
            // The back key is consumed even with no listener set, so Dialog's own back handling,
            // which would cancel it, is skipped.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface BackPressListener{
        void hideOverlayToLauncher(boolean withoutAnim);

        int screenWidth();
    }
}
