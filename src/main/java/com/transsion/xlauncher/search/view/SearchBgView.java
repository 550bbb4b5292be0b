/*
 * Serves as the search page's root background: setGaussianBlur decodes the blurred wallpaper file,
 * lays a translucent black tint over it and applies it at most once per view. The constructor also
 * computes a full-width strip along the bottom of the screen, sized by a gesture dimension, and
 * dispatchTouchEvent swallows any down event that lands in it. The Context must be a
 * ViewModelStoreOwner, since the constructor casts it to one.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.search.data.SearchDataManager;
import app.util.CommonUtils;

import java.io.File;

/**
 * 功能:设置搜索页背景的高斯模糊
 */
public class SearchBgView extends RelativeLayout {
    /**
     * Set only after a background was applied, so a failed attempt leaves it false and the next
     * call tries again.
     */
    private boolean hasGaussianBg = false;
    /**
     * Stays null if the device profile lookup throws, which turns the bottom strip check off.
     */
    private Rect ignoreRect;

    public SearchBgView(Context context) {
        this(context, null);
    }

    public SearchBgView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final SearchDataManager viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(SearchDataManager.class);
        final Context mContext = getContext();
        try {
            Resources res = mContext.getResources();
            int gestureBottomGap = res.getDimensionPixelSize(R.dimen.gesture_ignore_bottom);
            int width = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.widthPx;
            int height = LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.heightPx;
            // Example: height 2400 px, width 1080 px and a 60 px gap give the rect (0, 2340, 1080,
            // 2400), covering the last 60 px of the screen.
            ignoreRect = new Rect(0, height - gestureBottomGap, width, height);
        } catch (Exception e) {
            CommonUtils.logErrorException(" initGestureInsets:", e);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean checkInIgnoreRect = false;
        try {
            if (ignoreRect != null) {
                final int ma = event.getActionMasked();
                // Only the down event is tested; later moves and the up of the same gesture go
                // through the normal dispatch below.
                if (ma == MotionEvent.ACTION_DOWN) {
                    checkInIgnoreRect = ignoreRect.contains((int) event.getX(), (int) event.getY());
                    if (checkInIgnoreRect) {
                        Logger.logDebug(" Touch in ignore rect.");
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("checkInIgnoreRect:", e);
        }
        if (checkInIgnoreRect) {
            // Reporting the down as handled without passing it on keeps children from starting a
            // click or scroll from that strip.
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Logs the caller's stack on every background change, including the one from
        // setGaussianBlur.
        Logger.logDebugWithThrowable("SearchBgView--setBackground(background:" + background + ")", Logger.captureStackThrowable());
    }

    public void setGaussianBlur() {
        if (hasGaussianBg) {
            Logger.logInfo("SearchBgView--setGaussianBlur(): hasGaoSiBg:" + hasGaussianBg + " return");
            return;
        }
        Drawable drawable = null;
        File wallpaperFile = WallpaperUtils.getBlurredWallpaperFile(getContext());
        if (wallpaperFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
            Logger.logInfo("SearchBgView--getGaoSiDrawable()--wallpaperFile:" + wallpaperFile.getAbsolutePath()
                    + "\n  bitmap != null is " + (bitmap != null) + ".  bitmap.isRecycled:" + (bitmap != null ? bitmap.isRecycled() : ""));
            if (bitmap != null && !bitmap.isRecycled()) {
                // The 0x55 alpha of the black layer darkens the blurred wallpaper by about one
                // third (0x55 of 0xFF).
                drawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(bitmap), new ColorDrawable(0x55000000)});
            }
        } else {
            Logger.logDebugWithThrowable("SearchBgView--getGaoSiDrawable()--wallpaperFile is null", Logger.captureStackThrowable());
        }
        if (drawable != null) {
            Logger.logInfo("SearchBgView--setGaussianBlur(): drawable != null then setBackground(drawable);");
            setBackground(drawable);
            hasGaussianBg = true;
        } else {
            Logger.logDebugWithThrowable("SearchBgView--setGaussianBlur(): drawable ==null then do noting", Logger.captureStackThrowable());
        }
    }
}
