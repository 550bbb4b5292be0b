/*
 * Base for the hidden-apps pages; initToolbar builds the window content from the subclass's
 * getLayoutId. By default it wraps that layout in a HideAppsRootView with transparent system bars
 * and, where blur is supported, a darkened blurred-wallpaper background. Subclasses can turn off
 * the root view, which instead sets a status-bar mode from the palette theme, or the blur through
 * useRootView and supportsBackgroundBlur. Creation is intercepted while LauncherAppState does not
 * exist.
 */
package com.transsion.xlauncher.hide;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.BaseCompatActivity;

import app.launcher.util.SystemBarUtils;
import com.transsion.xlauncher.palette.PaletteControls;

import java.io.File;

public abstract class HideAppsBaseActivity extends BaseCompatActivity {

    private HideAppsRootView rootView;
    protected View contentView;
    protected Toolbar toolbar2;

    /**
     * Uses the blurred wallpaper file only when the blur setting is on and the file decodes to a
     * bitmap that is not recycled. It layers that bitmap under translucent black; in every other
     * case the image view keeps its background.
     */
    private void applyBackgroundImage(HideAppsRootView rootView) {
        if (shouldInterceptCreate()) {
            return;
        }
        ImageView imageView = rootView.findViewById(R.id.hide_apps_gaosi_bg);
        File wallpaperCache = null;
        if (LauncherAppState.getInstance().getSettings().blurBgEnabled) {
            wallpaperCache = WallpaperUtils.getBlurredWallpaperFile(HideAppsBaseActivity.this);
        }

        Bitmap bitmap = null;
        if (wallpaperCache != null) {
            bitmap = BitmapFactory.decodeFile(wallpaperCache.getAbsolutePath());
            if (bitmap != null && !bitmap.isRecycled()) {
                Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                ColorDrawable colorDrawable = new ColorDrawable(0x55000000);
                LayerDrawable layerDrawable = new LayerDrawable (new Drawable[]
                        {bitmapDrawable,colorDrawable});
                imageView.setBackground(layerDrawable);
            }
        }
    }

    /**
     * The layout flags let content extend under the status and navigation bars. The translucent
     * flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which the transparent bar
     * colours need to take effect.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransparentStatusBar() {
        if (!Utilities.ATLEAST_LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean shouldInterceptCreate() {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        return app == null;
    }

    /**
     * The root view is inflated without a parent; blur is applied only when the page supports it.
     */
    protected HideAppsRootView createRootView() {
        HideAppsRootView hideAppsRootView = (HideAppsRootView) LayoutInflater.from(this)
                .inflate(R.layout.x_hide_root_dark_bg, null);
        if (supportsBackgroundBlur()) {
            applyBackgroundImage(hideAppsRootView);
        }
        return hideAppsRootView;
    }

    protected boolean useRootView() {
        return true;
    }

    public void setToolbarTitleColor(int color) {
        if (toolbar2 != null) {
            toolbar2.setTitleTextColor(color);
        }
    }

    /**
     * HideAppsActivity overrides this with a resource flag; it gates both the blurred root
     * background and that page's window background.
     */
    protected boolean supportsBackgroundBlur() {
        return true;
    }

    /** Whether this page sits behind the lock pattern; HideAppsNavigator checks it before the list. */
    protected boolean needCheckLock() {
        return true;
    }

    @Override
    protected void initToolbar() {
        // The root view is built before the content is inflated so the content can be added into
        // it. A layout id of zero or less sets no content at all. super.initToolbar runs only
        // after the content view is set, and the toolbar colour is applied last.
        boolean useRootView = useRootView();
        if (useRootView) {
            setTransparentStatusBar();
            rootView = createRootView();
        } else {
            SystemBarUtils.setDarkMode(this, PaletteControls.getInstance(this).isLightTheme());
        }
        int contentViewId = getLayoutId();
        if (contentViewId > 0) {
            contentView = LayoutInflater.from(this).inflate(contentViewId, null);
            if (rootView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.addView(contentView, params);
                setContentView(rootView);
                // Sets the full-screen layout flags again on the decor view once the root view is
                // the content.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                        .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                setContentView(contentView);
            }
        }
        super.initToolbar();
        setToolbarBackground(getResources().getColor(R.color.hide_apps_action_bar_back));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
