/*
 * Drives each frame of an app-launch animation from a launcher icon or widget. The constructor
 * builds a set of AnimatedFloat values for offsets, scale, alphas, corner radius, fade, centre and
 * size, and onUpdate reads their current values to place the window surfaces and the floating
 * view. Each frame it scales the launching window to cover the animated source rect, positions it
 * through a shared Matrix, crops it to the source's shape, and applies the same rect to the
 * floating widget or icon view. The frame's values are then published to the manager's
 * transitionState, and all surface changes are handed to the applier in one batch.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.view.animation.Interpolator;

import com.android.launcher3.Utilities;
import com.android.launcher3.views.FloatingIconView;
import com.android.launcher3.views.FloatingWidgetView;
import app.launcher.common.device.util.DeviceUtils;
import app.launcher.util.FoldableScreenUtils;
import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

class LaunchAnimationUpdater extends AnimationUpdater {

    final QuickstepAppTransitionManagerImpl manager;
    final float startX;
    final long duration;
    final Interpolator interpolator;
    final float startY;
    final float scaleStart;
    final float scaleEnd;
    final boolean isFadingIn;
    final float alphaStart;
    final float alphaDuration;
    final float cropStartX;
    final float cropStartY;
    final float cornerRadiusStart;
    final RectF startRect;
    final Rect endRect;
    final Rect clipRect;
    final boolean isLargeScreen;
    final RectF currentRect;
    final int[] windowOffset;
    final RectF targetRect;
    final RemoteAnimationTargetCompat[] targets;
    final FloatingWidgetView widgetView;
    final Matrix matrix;
    final RectF scaledRect;
    final RectF sourceRect;
    final boolean isAssistant;
    final FloatingIconView iconView;
    final Point iconPosition;
    final ValueAnimator animator;
    final View view;
    final SurfaceTransactionApplier applier;
    /**
     * Window-to-screen ratio for the widget crop, recomputed on each widget frame as scaledRect
     * width over endRect width; it is separate from the local scale in onUpdate, which drives the
     * matrix.
     */
    float scale = 1.0f;
    /**
     * Crop for opening windows, in window pixels; reused across frames and rewritten by the widget
     * or icon branch.
     */
    final Rect clipBounds = new Rect();
    AnimatedFloat offsetX;
    AnimatedFloat offsetY;
    AnimatedFloat scaleAnim;
    AnimatedFloat alphaAnim;
    AnimatedFloat contentAlpha;
    final AnimatedFloat centerXAnim;
    final AnimatedFloat centerYAnim;
    final AnimatedFloat widthAnim;
    final AnimatedFloat heightAnim;
    AnimatedFloat cornerRadius;
    AnimatedFloat fadeAlpha;
    AnimatedFloat windowAlpha;

    /**
     * Stores the caller's geometry and reusable objects; currentRect, targetRect, scaledRect,
     * clipRect, matrix and iconPosition are overwritten during onUpdate, so their contents change
     * while the animation runs, and windowOffset needs at least two entries.
     */
    LaunchAnimationUpdater(QuickstepAppTransitionManagerImpl manager, float startX, long duration, Interpolator interpolator, float startY, float scaleStart, float scaleEnd, boolean isFadingIn, float alphaStart, float alphaDuration, float cropStartX, float cropStartY, float cornerRadiusStart, RectF startRect, Rect endRect, Rect clipRect, boolean isLargeScreen, RectF currentRect, int[] windowOffset, RectF targetRect, RemoteAnimationTargetCompat[] targets, FloatingWidgetView widgetView, Matrix matrix, RectF scaledRect, RectF sourceRect, boolean isAssistant, FloatingIconView iconView, Point iconPosition, ValueAnimator animator, View view, SurfaceTransactionApplier applier) {
        this.manager = manager;
        this.startX = startX;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startY = startY;
        this.scaleStart = scaleStart;
        this.scaleEnd = scaleEnd;
        this.isFadingIn = isFadingIn;
        this.alphaStart = alphaStart;
        this.alphaDuration = alphaDuration;
        this.cropStartX = cropStartX;
        this.cropStartY = cropStartY;
        this.cornerRadiusStart = cornerRadiusStart;
        this.startRect = startRect;
        this.endRect = endRect;
        this.clipRect = clipRect;
        this.isLargeScreen = isLargeScreen;
        this.currentRect = currentRect;
        this.windowOffset = windowOffset;
        this.targetRect = targetRect;
        this.targets = targets;
        this.widgetView = widgetView;
        this.matrix = matrix;
        this.scaledRect = scaledRect;
        this.sourceRect = sourceRect;
        this.isAssistant = isAssistant;
        this.iconView = iconView;
        this.iconPosition = iconPosition;
        this.animator = animator;
        this.view = view;
        this.applier = applier;
        // Offsets run from 0 to startX and startY over the full duration and are added to
        // startRect each frame.
        this.offsetX = new AnimatedFloat(0f, startX, 0f, duration, interpolator);
        this.offsetY = new AnimatedFloat(0f, startY, 0f, duration, interpolator);
        this.scaleAnim = new AnimatedFloat(scaleStart, scaleEnd, 0f, duration, interpolator);

        // When fading in, this value starts at 0 instead of alphaStart; it ends at 0 either way
        // and shares the 40 and alphaDuration arguments with contentAlpha and windowAlpha.
        this.alphaAnim = new AnimatedFloat(
                isFadingIn ? 0.0f : alphaStart, 0.0f, 40f, alphaDuration, interpolator);
        this.contentAlpha = new AnimatedFloat(1, 0.0f, 40f, alphaDuration, interpolator);
        AnimatedFloat cropAnim = new AnimatedFloat(cropStartX, cropStartY,
                0.0f, duration, interpolator);
        // Corner radius starts from a screen-dependent size converted to pixels: 200 dp on a
        // folding screen, 110 dp on other foldables, 64 dp otherwise; it moves to
        // cornerRadiusStart.
        this.cornerRadius = new AnimatedFloat(DeviceUtils.dpToPx(this.manager.launcher, FoldableScreenUtils.isFoldingScreen(this.manager.launcher) ? 200 : FoldableScreenUtils.isFoldableScreen ? 110 : 64), cornerRadiusStart,
                0.0f, duration, interpolator);
        // fadeAlpha runs from 1 to 0 and multiplies every crop below, so shape cropping is full at
        // 1 and gone at 0; its length is duration minus 40.
        this.fadeAlpha = new AnimatedFloat(1, 0.0f, 40f, duration - 40, interpolator);
        this.windowAlpha = new AnimatedFloat(0.0f, 1, 40f, alphaDuration, interpolator);
        // centerX runs over the full duration, like centerY, width and height.
        this.centerXAnim = new AnimatedFloat(startRect.centerX(), endRect.centerX(),
                0.0f, duration, interpolator);
        this.centerYAnim = new AnimatedFloat(startRect.centerY(), endRect.centerY(),
                0.0f, duration, interpolator);
        this.widthAnim = new AnimatedFloat(startRect.width(), endRect.width(),
                0.0f, duration, interpolator);
        this.heightAnim = new AnimatedFloat(startRect.height(), endRect.height(),
                0.0f, duration, interpolator);
    }

    @Override
    public void onUpdate(float v) {
        // Source rect size at the current scale: a 200x300 source at scale 1 gives 200 and 300.
        float taskX = startRect.width() * scaleAnim.value;
        float taskY = startRect.height() * scaleAnim.value;
        int endOrAppX = endRect.width();
        int endOrAppY = endRect.height();
        if (manager.deviceProfile.isLandscape()) {
        } else {
        }
        clipRect.set(0, 0, endOrAppX, endOrAppY);
        // Takes the larger of the width and height ratios, capped at 1, so the scaled window
        // covers the task rect on both axes: for a 1000x2000 window the ratios are 0.2 and 0.15,
        // so scale is 0.2 and the window becomes 200x400.
        float scale = Math.min(1,
                Math.max(taskX / endOrAppX, taskY / endOrAppY));

        // On a large folding screen only the height ratio is used, so the window matches the task
        // height and its width may differ.
        if (isLargeScreen && FoldableScreenUtils.isFoldingScreen(this.manager.launcher)) {
            scale = Math.min(1, taskY / endOrAppY);
        }
        // Half the gap between task size and scaled window size on each axis; in the example
        // rtAdjust is 0 and upAdjust is -(300 - 400) / 2 = 50, so the window shifts up 50 to stay
        // centred on the task.
        float rtAdjust = -(taskX - (endOrAppX * scale)) / 2f;
        float upAdjust = -(taskY - (endOrAppY * scale)) / 2f;

        // currentRect is the on-screen task rect including windowOffset; left and top become the
        // scaled window's corner.
        currentRect.set(startRect);
        currentRect.offset(windowOffset[0], windowOffset[1]);
        currentRect.offset(offsetX.value, offsetY.value);
        Utilities.scaleRectAboutCenter(currentRect, scaleAnim.value);
        float left = currentRect.left - rtAdjust;
        float top = currentRect.top - upAdjust;

        // targetRect is the same rect without windowOffset, grown by the adjustments to the scaled
        // window's bounds; in the example its top moves up 50 and its bottom down 50.
        targetRect.set(startRect);
        targetRect.offset(offsetX.value, offsetY.value);
        Utilities.scaleRectAboutCenter(targetRect, scaleAnim.value);
        targetRect.left -= rtAdjust;
        targetRect.top -= upAdjust;
        targetRect.right += rtAdjust;
        targetRect.bottom += upAdjust;

        endRect.height();
        clipRect.height();
        endRect.width();
        clipRect.width();

        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[targets.length];
        // Each target fills the params entry at its own index, so the array matches targets one to
        // one.
        for (int i = targets.length - 1; i >= 0; i--) {
            RemoteAnimationTargetCompat app = targets[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                    new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(app.leash);
            if (app.mode == RemoteAnimationTargetCompat.MODE_OPENING) {
                // The matrix scales the window about its origin and moves it to left and top;
                // mapping sourceRect through it gives the window's screen rect in scaledRect.
                if (widgetView != null) {
                    scale = Math.min(1, scale);
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(left, top);
                    matrix.mapRect(scaledRect, sourceRect);
                    RectF newContentRect = new RectF(scaledRect);

                    // computeCropInfo reports whether to crop vertically and how much design
                    // height to remove.
                    Pair<Boolean, Float> landscapeResult = QuickstepAppTransitionManagerImpl.computeCropInfo(manager,
                            startRect, scaledRect);

                    boolean isLandscape = landscapeResult.first;
                    float designHight = landscapeResult.second;
                    // cropRadio is minus half that height in window pixels, times fadeAlpha: with
                    // height 100, this.scale 0.5 and fadeAlpha 1 it is -100, so the crop trims 100
                    // window pixels from top and bottom and the content rect shrinks 50 screen
                    // pixels at each end.
                    if (isLandscape) {
                        this.scale = scaledRect.width() / endRect.width();
                        float cropRadio = -((designHight / this.scale) / 2) * fadeAlpha.value;
                        clipBounds.set(0, Math.round(-cropRadio), endRect.width(), Math.round(endRect.height() + cropRadio));
                        newContentRect.top -= cropRadio * this.scale;
                        newContentRect.bottom += cropRadio * this.scale;
                    } else {
                        // This case trims left and right instead, by the same amount.
                        this.scale = scaledRect.width() / endRect.width();
                        float cropRadio = -((designHight / this.scale) / 2) * fadeAlpha.value;
                        clipBounds.set(Math.round(-cropRadio), 0, Math.round(endRect.width() + cropRadio), endRect.height());
                        newContentRect.left -= cropRadio * this.scale;
                        newContentRect.right += cropRadio * this.scale;
                    }
                    // Both widget updates pass 1 - v last; the assistant path uses fixed 1.0
                    // alphas, while the other fades the content with contentAlpha.
                    if (isAssistant) {
                        widgetView.updateForTelrinexAssistant(newContentRect, 1.0F, 1.0F, 0, 1 - v);
                    } else {
                        widgetView.updateWithContentClipRect(newContentRect, contentAlpha.value, 1.0F, 0, 1 - v);
                    }

                } else if (iconView != null) {
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(left, top);
                    matrix.mapRect(scaledRect, sourceRect);
                    // onePixel is screen pixels per window pixel, used to turn the screen-space
                    // crop back into window pixels.
                    float onePixel = scaledRect.width() / endRect.width();
                    float cropRadio = 0;
                    // When the window is taller than wide, half the excess height is cut from each
                    // end to make the icon rect square: a 200x300 scaledRect gives cropRadio 50
                    // and, at fadeAlpha 1, a 200x200 rect; with onePixel 0.2 the window crop is
                    // 250 pixels per end.
                    if (scaledRect.height() > scaledRect.width()) {
                        cropRadio = (scaledRect.height() - scaledRect.width()) / 2;
                    }
                    float cropOffset = cropRadio * fadeAlpha.value;
                    RectF tempRectF = new RectF(scaledRect.left, scaledRect.top + cropOffset, scaledRect.right, scaledRect.bottom - cropOffset);
                    // The corner radius is multiplied by scale so the icon's corners match the
                    // scaled window on screen.
                    iconView.update(tempRectF, alphaAnim.value, v, 0, cornerRadius.value * scale, true);
                    clipBounds.set(0, Math.round(cropRadio / onePixel * fadeAlpha.value),
                            Math.round(endRect.width()), Math.round(endRect.height() - cropRadio / onePixel * fadeAlpha.value));
                }
                Rect tempRect2 = new Rect(clipBounds);

                int left_edge_size = DeviceUtils.getWaterfallLeftEdgeSize(manager.launcher);
                // On a waterfall display that is not a folding screen, the window gets no crop and
                // fades by 1 - alphaAnim instead of windowAlpha.
                if (manager.launcher.hasWaterfallDisplay() && !FoldableScreenUtils.isFoldingScreen(manager.launcher)) {
                    builder.withMatrix(matrix)
                            .withAlpha(1 - alphaAnim.value)
                            .withCornerRadius(cornerRadius.value);
                } else if (widgetView != null) {
                    // For a non-assistant widget, 36 / scale is in window pixels, so once the
                    // matrix scales the window the corners show as 36 screen pixels.
                    float corner = isAssistant ? cornerRadius.value : 36f / scale;
                    builder.withMatrix(matrix).withWindowCrop(clipBounds)
                            .withAlpha(windowAlpha.value)
                            .withCornerRadius(corner);
                } else {
                    builder.withMatrix(matrix).withWindowCrop(clipBounds)
                            .withAlpha(windowAlpha.value)
                            .withCornerRadius(cornerRadius.value);
                }
            } else {
                // Other targets stay unscaled at their own position, preferring localBounds, and
                // are cropped to their own size at the origin.
                if (app.localBounds != null) {
                    iconPosition.set(app.localBounds.left, app.localBounds.top);
                } else {
                    iconPosition.set(app.position.x, app.position.y);
                }
                matrix.setTranslate(iconPosition.x, iconPosition.y);
                Rect clipRect = new Rect(app.screenSpaceBounds);
                clipRect.offsetTo(0, 0);
                builder.withMatrix(matrix).withWindowCrop(clipRect).withAlpha(1.0F);
            }
            params[i] = builder.build();
        }

        ((Float) animator.getAnimatedValue()).floatValue();
        // Publishes the view and this frame's values into the manager's shared transitionState;
        // each field holds the value assigned here, whatever its name, so radiusStart holds the
        // scale and startScaleValue holds offsetX.
        QuickstepAppTransitionManagerImpl.TransitionState transitionState = manager.transitionState;
        transitionState.targetView = view;
        transitionState.radiusStart = scaleAnim.value;
        transitionState.startScaleValue = offsetX.value;
        transitionState.alphaStart = offsetY.value;
        transitionState.scaleEnd = alphaAnim.value;
        transitionState.cornerStart = cornerRadius.value;
        transitionState.alphaEndStart = fadeAlpha.value;
        transitionState.scaleStart = windowAlpha.value;
        transitionState.centerX = centerXAnim.value;
        transitionState.centerY = centerYAnim.value;
        transitionState.width = widthAnim.value;
        transitionState.height = heightAnim.value;
        // All surfaces for this frame are applied in one scheduled batch.
        applier.scheduleApply(params);
    }
}
