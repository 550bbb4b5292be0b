package com.bravotix.zeroscreen.overlay.callback;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;
import app.systembar.ScreenUtils;

/**
 * Host context that holds the overlay Dialog and its Window.
 */
public class OverlayContext extends ContextThemeWrapper {
    public final OverlayDialog dialog;
    public final Window window;
    /** decor view of the overlay window, added to the window manager */
    public View decorView;
    /** window manager obtained from the overlay window */
    public WindowManager windowManager;

    /**
     * themeId styles this context only; the dialog always uses the transparent window theme.
     */
    public OverlayContext(Context context, int themeId) {
        super(context, themeId);
        // Only the dialog's Window is used here: subclasses add its decor view to the window
        // manager themselves.
        dialog = new OverlayDialog(context, R.style.TransparentWindowTheme);
        window = dialog.getWindow();
        // draw the system bar backgrounds where supported, else use translucent bars
        if (ScreenUtils.sdkAtLeastLollipop) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
