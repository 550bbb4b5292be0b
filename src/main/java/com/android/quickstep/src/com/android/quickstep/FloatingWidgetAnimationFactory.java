package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.Workspace;
import com.android.launcher3.views.FloatingView;
import com.android.launcher3.views.FloatingWidgetView;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;

/**
 * Animates the floating widget from the window into the widget's place on the workspace. The
 * widget's content fades in from widgetInitOpacity as the window closes.
 */
class FloatingWidgetAnimationFactory extends LauncherSwipeHandlerV2.FloatingViewAnimationFactory {
    final float widgetInitOpacity;
    final LauncherAppWidgetHostView widgetHostView;
    final RectF startRect;
    final FloatingWidgetView widgetView;

    FloatingWidgetAnimationFactory(LauncherSwipeHandlerV2 handler, FloatingView floatingView,
            BaseQuickstepLauncher launcher, float widgetInitOpacity,
            LauncherAppWidgetHostView widgetHostView, RectF location, FloatingWidgetView widgetView,
            boolean remoteWidget, Workspace workspace) {
        handler.super(floatingView, launcher);
        this.widgetInitOpacity = widgetInitOpacity;
        this.widgetHostView = widgetHostView;
        this.startRect = location;
        this.widgetView = widgetView;
    }

    @NonNull
    @Override
    public RectF getWindowTargetRect() {
        return startRect;
    }

    @Override
    public void setAnimation(RectFSpringAnim rectfSpringAnim) {
        rectfSpringAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                widgetView.finish();
            }
        });
        widgetView.setFastFinishRunnable(rectfSpringAnim::end);
    }

    @Override
    public void update(RectF currentRect, float progress, float radiusPx) {
        // e.g. a translucent window (opacity 0) shows the widget at 0.4 when progress is 0.4.
        float alpha = widgetInitOpacity + (1f - widgetInitOpacity) * progress;
        widgetView.update(currentRect, alpha, radiusPx);
    }

    @Override
    @Nullable
    protected View getTargetView() {
        return widgetHostView;
    }
}
