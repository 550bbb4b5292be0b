/*
 * Base for the overlay guide windows. The constructor calls the subclass's buildView and
 * buildLayoutParams, then sets the window type for the API level, the animation, portrait
 * orientation and transparent format. Those builders run before the subclass constructor body, so
 * they may use only context and resources, which are assigned first.
 */
package app.defaultlauncher.guide;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;

abstract public class GuideWindow {

    public View view;
    public WindowManager.LayoutParams layoutParams;
    protected Context context;
    protected Resources resources;

    public GuideWindow(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.view = buildView();
        WindowManager.LayoutParams params = buildLayoutParams();
        // Example: API 24 gets TYPE_TOAST, API 25 fails the first test but passes the second and
        // gets TYPE_PHONE, and API 26 and later get TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.windowAnimations = R.style.Animation_DefaultLauncherGuide;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.format = PixelFormat.TRANSPARENT;
        this.layoutParams = params;
    }

    protected abstract View buildView();

    protected abstract WindowManager.LayoutParams buildLayoutParams();

    public boolean isInvalid() {
        return view == null || layoutParams == null;
    }

    /**
     * Only the view is rebuilt. The layout params set up at construction, including the window
     * type, are kept.
     */
    public void refreshView() {
        view = buildView();
    }

}
