/*
 * Moves a floating copy of a workspace icon along the spring animation that carries the closing
 * app window home. The rectangle given when the icon view was created is reported as the window
 * target. setAnimation links the spring and the icon so the icon can listen to it, retarget it and
 * end it early. Each frame, update forwards the current rect and progress to the icon. On the
 * non-interruptible path it stores the result in the handler's lastIconUpdate. On the
 * interruptible path it blends toward the end alpha that captureHotSeatAlpha records.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.Launcher;
import com.android.launcher3.views.FloatingIconView;
import com.android.launcher3.views.FloatingView;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.transsion.itel.launcher.R;

import app.config.DeviceUtils;

class FloatingIconAnimationFactory extends LauncherSwipeHandlerV2.FloatingViewAnimationFactory {
    final LauncherSwipeHandlerV2 ThemeItem;
    final View targetView;
    final RectF startRect;
    final FloatingIconView iconView;
    /**
     * alphaStart stays 1. captureHotSeatAlpha may change alphaEnd, and update blends
     * between the two.
     */
    float alphaStart = 1.0F;
    float alphaEnd = 1.0F;

    FloatingIconAnimationFactory(LauncherSwipeHandlerV2 ThemeItem, FloatingView floatingView, BaseQuickstepLauncher mLauncher, View targetView, RectF location, FloatingIconView iconView, float minAlpha) {
        // FloatingViewAnimationFactory is an inner class of LauncherSwipeHandlerV2, so its
        // constructor needs an enclosing handler, given here by qualifying super with ThemeItem.
        ThemeItem.super(floatingView, mLauncher);
        this.ThemeItem = ThemeItem;
        this.targetView = targetView;
        this.startRect = location;
        this.iconView = iconView;
    }

    @NonNull
    @Override
    public RectF getWindowTargetRect() {
        return startRect;
    }

    @Override
    public void setAnimation(RectFSpringAnim rectfSpringAnim) {
        rectfSpringAnim.addAnimatorListener(iconView);
        // Target moves reported by the icon are forwarded to the spring's onTargetPositionChanged,
        // and a fast finish request ends the spring at once.
        iconView.setOnTargetChangeListener(() -> rectfSpringAnim.onTargetPositionChanged());
        iconView.setFastFinishRunnable(() -> rectfSpringAnim.end());
    }

    @Override
    public void update(RectF toRect, float fromRect, float toProgress) {
        if (iconView != null) {
            Handler handler = DeviceUtils.mainHandler;
            float progress = 1f;
            if (FeatureFlags.appLaunchInterruptSupported) {
                if (Launcher.parallelExitAnimEnabled && DeviceUtils.useAppCloseTransition) {
                    // Blends linearly from alphaStart toward alphaEnd by fromRect. With alphaEnd
                    // 0.4 and fromRect 0.5 this gives (0.4 - 1) * 0.5 + 1 = 0.7. Without both
                    // flags, progress stays 1.
                    progress = (alphaEnd - alphaStart) * fromRect + alphaStart;
                }
                iconView.updateInterruptible(toRect, progress, fromRect, 0.9f, toProgress, false);
            } else {
                // Below RectFSpringAnim.MIN_VISIBLE_PROGRESS the icon gets 0 instead of 1 for this
                // argument.
                if (fromRect < RectFSpringAnim.MIN_VISIBLE_PROGRESS) progress = 0F;
                ThemeItem.lastIconUpdate = iconView.update(toRect, progress, fromRect, 0.9f, toProgress, false);
            }
        }
    }

    @Override
    public void captureHotSeatAlpha() {
        // The hotseat takes precedence. When it exists but its tag holds no Float, alphaEnd keeps
        // its old value and the cell layout is not read. update sees a new alphaEnd only after
        // this has run.
        if (Launcher.parallelExitAnimEnabled && DeviceUtils.useAppCloseTransition) {
            iconView.findParallelViews(ThemeItem.mActivity);
            View mCellLayout = iconView.getCellLayout();
            View hotSeat = iconView.getHotSeat();
            if (hotSeat != null) {
                Object tag = hotSeat.getTag(R.id.app_exit_parallel_alpha);
                if (tag instanceof Float) {
                    this.alphaEnd = (Float) tag;
                }
            } else if (mCellLayout != null) {
                this.alphaEnd = mCellLayout.getAlpha();
            }
        }
    }

    @Override
    @Nullable
    protected View getTargetView() {
        return targetView;
    }
}
