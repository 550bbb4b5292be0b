/*
 * Base dialog that applies the shared look: a theme chosen by navigation-bar presence, a hidden
 * title divider, an entry animation, and a background and gravity picked by orientation, gesture
 * navigation and waterfall screen. show is gated by suppressShow and catches any Throwable from
 * the system call, so a failed show is logged instead of crashing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.navbar.NavBarUtils;

import app.systembar.ScreenUtils;

public abstract class BaseDialog extends Dialog{

    public BaseDialog(Context context) {
        // The Nav theme variant is chosen when the device reports a navigation bar.
        this(context, NavBarUtils.hasNavigationBar(context) ?
                R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);

        // 隐藏标题分割线
        View titleDividerView = findViewById(resources.getIdentifier("android:id/titleDivider", null, null));
        if (titleDividerView != null)
            titleDividerView.setVisibility(View.GONE);


        Window window = getWindow();
        if (window != null) {
            // 设置窗口动画
            window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
            boolean waterfallScreen = ScreenUtils.isWaterfallScreen(context);
            Drawable background;
            // Portrait docks the dialog at the bottom with a nav-gone background under gesture
            // navigation; landscape centres it. In both cases a waterfall screen selects the curve
            // variant, for example portrait plus gesture plus waterfall gives nav_gone_curve.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (ScreenUtils.isGestureNavigation(context)){
                    background = ContextCompat.getDrawable(context, waterfallScreen ? R.drawable.os_dialog_background_nav_gone_curve : R.drawable.os_dialog_background_nav_gone);
                } else {
                    background = ContextCompat.getDrawable(context, waterfallScreen ? R.drawable.os_dialog_background_curve : R.drawable.os_dialog_background);
                }
                window.setGravity(Gravity.BOTTOM);
            } else {
                background = ContextCompat.getDrawable(context, waterfallScreen ? R.drawable.os_dialog_background_land_curve : R.drawable.os_dialog_background_land);
                window.setGravity(Gravity.CENTER);
            }
            window.setBackgroundDrawable(background);
        }
    }

    protected Context context;
    protected Resources resources;
    protected LayoutInflater inflater;
    /**
     * Field initializers run before the constructor body, so this default is already set when the
     * body runs.
     */
    protected boolean suppressShow = false;

    @Override
    public void show() {
        if(suppressShow) return;
        try {
            super.show();
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
