/*
 * Base for the guide overlay windows: the constructor asks the subclass for the view and layout
 * params, then stamps the shared window type, animation, portrait orientation and transparent
 * format onto those params. Subclasses build content from context and resources, which are
 * assigned just before the abstract calls. Subclass fields are not yet initialized at that point.
 */
package app.guide.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.transsion.itel.launcher.R;

public abstract class GuideView {
    public WindowManager.LayoutParams params;
    public View view;

    protected Context context;
    protected Resources resources;

    // 某个GuideView的构造函数
    public GuideView(Context context) {
        this.context = context;
        resources = context.getResources();

        view = buildView();
        WindowManager.LayoutParams params = createLayoutParams();
        applyWindowParams(params);
        this.params = params;
    }

    protected abstract View buildView();

    protected abstract WindowManager.LayoutParams createLayoutParams();

    public boolean isIncomplete() {
        return view == null || params == null;
    }

    /**
     * Only the view is rebuilt; params from construction are kept.
     */
    public void refreshView() {
        view = buildView();
    }

    // 给所有Guide的Params设置一些属性
    private WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
        // The overlay type follows the SDK level: up to N gives TYPE_TOAST, so SDK 25 gets
        // TYPE_PHONE and SDK 26 or later gets TYPE_APPLICATION_OVERLAY.
        int version = Build.VERSION.SDK_INT;
        if (version <= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            if (version < Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        params.windowAnimations = R.style.Animation_DefaultLauncherGuide;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }
}
