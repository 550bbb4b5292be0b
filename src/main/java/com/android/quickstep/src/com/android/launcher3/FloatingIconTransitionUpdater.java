/*
 * Drives each frame of a transition that morphs an app window to or from a floating icon or widget
 * view. The constructor picks start values, delays and durations (taking start values from the
 * manager's transitionState on tablets) and builds a set of AnimatedFloat values. applyProgress
 * reads their current values to compute one uniform scale, offset and crop that fit the window
 * onto the icon bounds. Closing-mode targets get that transform plus per-case crop, alpha and
 * corner radius, and also push bounds to floatingIcon or floatingWidget; other targets are only
 * placed at their own position. Params for every target go out in one scheduleApply call per
 * frame.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.animation.Interpolator;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.views.FloatingIconView;
import com.android.launcher3.views.FloatingWidgetView;
import com.android.launcher3.widget.WidgetTransitionUtils;
import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import app.launcher.util.FoldableScreenUtils;

class FloatingIconTransitionUpdater extends AnimationUpdater {

    final FloatingIconView floatingIcon;
    final FloatingWidgetView floatingWidget;
    final boolean hasIcon;
    final float endAlpha;
    final Rect launcherBounds;
    final RectF startBounds;
    final boolean isRtl;
    final QuickstepAppTransitionManagerImpl manager;
    final boolean isOpening;
    final boolean isFromRecents;
    final boolean isTablet;
    final float startScale;
    final float startAlpha;
    final float startRadius;
    final boolean isCenterCrop;
    final float startTranslationX;
    final float startTranslationY;
    final float startCornerRadius;
    final boolean isFloatingIcon;
    final boolean isWidget;
    final float endRadius;
    /**
     * windowCropRect, tempBounds, transformedRect and sourceRect come from the caller;
     * applyProgress overwrites the first three on every frame and only reads sourceRect, so their
     * contents do not survive between frames.
     */
    final Rect windowCropRect;
    final RectF tempBounds;
    final RectF transformedRect;
    final RectF sourceRect;
    final int[] iconOffset;
    final RemoteAnimationTargetCompat[] remoteTargets;
    final Matrix transformMatrix;
    final SurfaceTransactionApplier applier;
    /**
     * Allocated once and reused as the window crop for floating-icon closing targets, so each
     * frame overwrites it.
     */
    final Rect cropRect;
    boolean isOpeningFlag;
    /**
     * Ratio of the mapped window's width or height to the launcher's, recomputed per floating-icon
     * closing target; starts at 1.
     */
    float scaleValue;
    float durationScale;
    Interpolator interpolator;
    AnimatedFloat boundsAnimator;
    AnimatedFloat alphaAnimator;
    AnimatedFloat radiusAnimator;
    AnimatedFloat scaleAnimator;
    AnimatedFloat cornerAnimator;
    AnimatedFloat translateAnimator;
    AnimatedFloat cornerRadiusAnimator;
    AnimatedFloat alphaAnimatorEnd;
    AnimatedFloat iconAlphaAnimator;
    AnimatedFloat widgetAlphaAnimator;

    /**
     * Integer.MAX_VALUE marks that no workspace scroll has been sampled yet; the first widget
     * frame replaces it with the current scroll, so the first offset is zero.
     */
    int scrollXStart = Integer.MAX_VALUE;
    float alphaStart;
    float radiusStart;
    float scaleStart;
    float scaleEnd;
    float cornerStart;
    float alphaEndStart;
    float translateStart;
    float centerXStart;
    float centerYStart;
    float widthStart;
    float heightStart;
    float startScaleValue;
    float iconSizeBase;
    float iconScaleBase;
    float translationDelay;
    float translationDuration;
    float cornerDelay;
    Workspace workspace;

    FloatingIconTransitionUpdater(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, boolean isOpening, boolean isFromRecents, boolean isTablet, float startScale, float duration, float startAlpha, float startRadius, boolean isCenterCrop, float startTranslationX, float startTranslationY, float startCornerRadius, boolean isFloatingIcon, boolean isWidget, float endRadius, RectF startBounds, Rect launcherBounds, boolean isRtl, float endAlpha, boolean hasIcon, FloatingIconView floatingIcon, FloatingWidgetView floatingWidget, Rect windowCropRect, RectF tempBounds, int[] iconOffset, RemoteAnimationTargetCompat[] remoteTargets, Matrix transformMatrix, RectF transformedRect, RectF sourceRect, SurfaceTransactionApplier applier) {
        this.manager = quickstepAppTransitionManagerImpl;
        this.isOpening = isOpening;
        this.isFromRecents = isFromRecents;
        this.isTablet = isTablet;
        this.startScale = startScale;
        this.startAlpha = startAlpha;
        this.startRadius = startRadius;
        this.isCenterCrop = isCenterCrop;
        this.startTranslationX = startTranslationX;
        this.startTranslationY = startTranslationY;
        this.startCornerRadius = startCornerRadius;
        this.isFloatingIcon = isFloatingIcon;
        this.isWidget = isWidget;
        this.endRadius = endRadius;
        this.startBounds = startBounds;
        this.launcherBounds = launcherBounds;
        this.isRtl = isRtl;
        this.endAlpha = endAlpha;
        this.hasIcon = hasIcon;
        this.floatingIcon = floatingIcon;
        this.floatingWidget = floatingWidget;
        this.windowCropRect = windowCropRect;
        this.tempBounds = tempBounds;
        this.iconOffset = iconOffset;
        this.remoteTargets = remoteTargets;
        this.transformMatrix = transformMatrix;
        this.transformedRect = transformedRect;
        this.sourceRect = sourceRect;
        this.applier = applier;
        this.isOpeningFlag = isOpening;
        scaleValue = 1;
        cropRect = new Rect();
        // Opening animations use durationScale as the length of the bounds, alpha and radius
        // animators: 300 when launched from recents, 400 otherwise; closing ones use the passed
        // duration.
        durationScale = isFromRecents ? 300 : 400f;
        interpolator = isFromRecents ? Interpolators.RECENTS_LAUNCH : Interpolators.APP_LAUNCH;
        // On tablets these reassignments change only the local parameters, so the animators start
        // from transitionState while the same-named final fields keep the passed values.
        if (isTablet) {
            startScale = quickstepAppTransitionManagerImpl.transitionState.startScaleValue;
        }
        startScaleValue = startScale;
        boundsAnimator = new AnimatedFloat(startScale, 0, 0, isOpeningFlag ? durationScale : duration, interpolator);
        if (isTablet) {
            startAlpha = quickstepAppTransitionManagerImpl.transitionState.alphaStart;
        }
        alphaStart = startAlpha;
        alphaAnimator = new AnimatedFloat(startAlpha, 0, 0, isOpeningFlag ? durationScale : duration, interpolator);
        if (isTablet) {
            startRadius = quickstepAppTransitionManagerImpl.transitionState.radiusStart;
        }
        radiusStart = startRadius;
        radiusAnimator = new AnimatedFloat(startRadius, 1, 0, isOpeningFlag ? durationScale : duration, interpolator);
        scaleStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.scaleStart : 1f;
        // Worked cases: a tablet gets delay 166 and duration 100; a phone closing without center
        // crop gets 166 and 200; a phone opening with center crop gets 50 and 100.
        translationDelay = isTablet ? 166f : isCenterCrop ? 50 : 166;
        translationDuration = isTablet ? 100f : isOpeningFlag ? 100 : 200;
        scaleAnimator = new AnimatedFloat(scaleStart, 0, translationDelay, translationDuration, isOpeningFlag ? Interpolators.FADE : interpolator);
        scaleEnd = isTablet ? quickstepAppTransitionManagerImpl.transitionState.scaleEnd : 1f;
        // cornerDelay is 0 on tablets, 150 on a phone that is neither center-crop nor from
        // recents, and 50 otherwise; the corner animator then runs 75 (from recents) or 50 when
        // opening and 200 when closing.
        cornerDelay = isTablet ? 0 : !isCenterCrop && !isFromRecents ? 150 : 50;
        cornerAnimator = new AnimatedFloat(scaleEnd, 1, cornerDelay, isOpeningFlag ? isFromRecents ? 75 : 50 : (float) 200, isOpeningFlag ? Interpolators.FADE : interpolator);
        if (isTablet) {
            startTranslationX = 0;
        }
        translateStart = startTranslationX;
        // When opening, this runs 150 shorter than the others unless from recents, e.g. 400 − 150
        // = 250 versus 300 from recents; closing uses 200. Its value is later cast to int and used
        // as a crop length for closing windows that are not floating icons.
        translateAnimator = new AnimatedFloat(startTranslationX, startTranslationY, 0, isOpeningFlag ? durationScale - (isFromRecents ? 0 : 150) : (float) 200, interpolator);
        if (isTablet) {
            startCornerRadius = quickstepAppTransitionManagerImpl.transitionState.cornerStart;
        }
        cornerStart = startCornerRadius;
        // Floating icons that are not widgets round toward a fixed radius of 32; widgets and all
        // other cases use endRadius.
        cornerRadiusAnimator = new AnimatedFloat(startCornerRadius, isFloatingIcon && !isWidget ? 32f : endRadius, 0, isOpeningFlag ? durationScale : (float) 200, interpolator);
        alphaEndStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.alphaEndStart : 0;
        iconScaleBase = WidgetTransitionUtils.getContentDelay(false, startBounds.width(), startBounds.height(), launcherBounds.width());
        alphaAnimatorEnd = new AnimatedFloat(alphaEndStart, 1, 0, isOpeningFlag ? durationScale - 0 : duration, interpolator);
        AnimatedFloat endAlphaAnimator = new AnimatedFloat(endAlpha, 1, 0, isOpeningFlag ? 225f : (float) 200, interpolator);
        // On tablets the center and size start values come from transitionState; on phones they
        // come from launcherBounds.
        centerXStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.centerX : launcherBounds.centerX();
        new AnimatedFloat(centerXStart, startBounds.centerX(), 0, 300, Interpolators.BOUNDS);
        centerYStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.centerY : launcherBounds.centerY();
        new AnimatedFloat(centerYStart, startBounds.centerY(), 0, 5000, Interpolators.BOUNDS);
        widthStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.width : launcherBounds.width();
        new AnimatedFloat(widthStart, startBounds.width(), 0, 300, Interpolators.BOUNDS);
        heightStart = isTablet ? quickstepAppTransitionManagerImpl.transitionState.height : launcherBounds.height();
        new AnimatedFloat(heightStart, startBounds.height(), 0, 300, Interpolators.BOUNDS);

        iconSizeBase = WidgetTransitionUtils.getContentDelay(false, startBounds.width(), startBounds.height(), launcherBounds.width());
        // Example: with an icon the fade-out starts at once and lasts 150; without one it waits
        // 133 and lasts 100 on a regular screen, or waits 33 and lasts 150 on a folding screen.
        iconAlphaAnimator = new AnimatedFloat(1, 0, hasIcon ? 0 : FoldableScreenUtils.isFoldingScreen(manager.launcher) ? 33 : 133, !hasIcon && !FoldableScreenUtils.isFoldingScreen(manager.launcher) ? 100 : 150, Interpolators.FADE);
        // The widget content fades in after a delay from WidgetTransitionUtils.getContentDelay,
        // computed from the start bounds' size and the launcher width.
        widgetAlphaAnimator = new AnimatedFloat(0, 1, iconSizeBase, 50, Interpolators.FADE);

        Launcher launcher = manager.launcher;
        // workspace stays null when the manager has no launcher; the scroll tracking in
        // applyProgress then treats the scroll as 0.
        workspace = launcher != null ? launcher.getWorkspace() : null;
    }

    @Override
    public void applyProgress(float progress) {
        manager.updateFloatingViewBounds(floatingIcon, floatingWidget, startBounds, isWidget);
        QuickstepAppTransitionManagerImpl.updateFloatingViewAlpha(manager, floatingIcon, floatingWidget, cornerAnimator, widgetAlphaAnimator);

        // Keep the start bounds in sync with the workspace scroll
        if (isWidget) {
            if (scrollXStart == Integer.MAX_VALUE) {
                scrollXStart = workspace == null ? 0 : workspace.getScrollX();
            }
            int scrollX = workspace == null ? 0 : workspace.getScrollX();
            // Example: if the workspace scrolls from 0 to 50 between frames, startBounds moves 50
            // to the left, so the bounds follow the page; startBounds is the caller's rect and is
            // shifted in place.
            startBounds.offset(scrollXStart - scrollX, 0);
            scrollXStart = scrollX;
        }

        // w and h are the start bounds scaled by radiusAnimator's current value, the size the
        // window must fit.
        float w = radiusAnimator.value * startBounds.width();
        float h = radiusAnimator.value * startBounds.height();
        int cropWidth;
        int cropHeight;
        // In landscape the width is the side that may shrink, in portrait the height;
        // translateAnimator's value is used for it only for a closing window that is not a
        // floating icon.
        if (manager.deviceProfile.isLandscape()) {
            cropWidth = (isOpening || isFloatingIcon) ? launcherBounds.width() : (int) translateAnimator.value;
            cropHeight = launcherBounds.height();
        } else {
            cropWidth = launcherBounds.width();
            cropHeight = (isOpening || isFloatingIcon) ? launcherBounds.height() : (int) translateAnimator.value;
        }
        // At any display rotation other than 0 the crop's width and height are swapped.
        if (manager.launcher.getDisplayRotation() == 0) {
            windowCropRect.set(0, 0, cropWidth, cropHeight);
        } else {
            windowCropRect.set(0, 0, cropHeight, cropWidth);
        }
        // Example: startBounds 200×200, radius value 1, portrait 1080×2340 while opening gives w =
        // 200, wScale ≈ 0.185 and hScale ≈ 0.085; scale takes wScale, so the scaled window is
        // exactly as wide as the icon. Each ratio is capped at 1, so the window is never enlarged.
        float wScale = Math.min((float) 1, w / cropWidth);
        float hScale = Math.min((float) 1, h / cropHeight);
        float scale = Math.min((float) 1, wScale);
        // On a folding screen in portrait with an icon, or in landscape without an icon and not
        // RTL, the height ratio decides the scale instead.
        if ((FoldableScreenUtils.isFoldingScreen(manager.launcher) && !manager.launcher.isLandscapeMode() && hasIcon) || (manager.launcher.isLandscapeMode() && !hasIcon && !isRtl)) {
            scale = Math.min((float) 1, hScale);
        }
        // x and y are half of what the scaled crop exceeds w and h by; in the example x = 0 and y
        // = (2340·0.185 − 200)/2 ≈ 117, so the window is centered vertically on the icon.
        float x = ((cropWidth * scale) - w) / 2;
        float y = ((cropHeight * scale) - h) / 2;
        // tempBounds is startBounds moved by iconOffset, then by the boundsAnimator and
        // alphaAnimator values along x and y, then scaled about its center by radiusAnimator; its
        // top-left minus (x, y) is where the scaled window is placed.
        tempBounds.set(startBounds);
        tempBounds.offset((float) iconOffset[0], (float) iconOffset[1]);
        tempBounds.offset(boundsAnimator.value, alphaAnimator.value);
        Utilities.scaleRectFAboutCenter(tempBounds, radiusAnimator.value);
        float tx = tempBounds.left - x;
        float ty = tempBounds.top - y;
        // These measure, in screen space, how much shorter the crop is than the launcher in height
        // and width; they trim transformedRect when a plain window closes.
        float fadeShift = (((float) launcherBounds.height()) - windowCropRect.height()) * (isCenterCrop ? hScale : scale);
        float cropShift = (((float) launcherBounds.width()) - windowCropRect.width()) * (isCenterCrop ? wScale : scale);
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[remoteTargets.length];
        // Targets are visited last to first, and each result is stored at the same index in
        // params.
        for (int i = remoteTargets.length - 1; i >= 0; i--) {
            RemoteAnimationTargetCompat target = remoteTargets[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(target.leash);
            Rect crop = null;
            float cornerRadius = 0f;
            float alpha = 1f;
            if (target.mode == RemoteAnimationTargetCompat.MODE_CLOSING) {
                if (isFloatingIcon) {
                    transformMatrix.setScale(scale, scale);
                    transformMatrix.postTranslate(tx, ty);
                    // Mapping sourceRect through scale-then-translate gives the window's on-screen
                    // rect for this frame.
                    transformMatrix.mapRect(transformedRect, sourceRect);
                    RectF widgetBounds = new RectF(transformedRect);
                    // computeCropInfo returns a Boolean that picks which axis to crop and a Float
                    // amount wd in screen space, turned into an inset below.
                    Pair transitionBound = QuickstepAppTransitionManagerImpl.computeCropInfo(manager, startBounds, transformedRect);
                    boolean isWidth = ((Boolean) transitionBound.first).booleanValue();
                    float wd = ((Float) transitionBound.second).floatValue();
                    if (isWidth) {
                        scaleValue = transformedRect.width() / launcherBounds.width();
                        // The inset is half of wd converted to window space and scaled by
                        // alphaAnimatorEnd; example: wd 400, scaleValue 0.2 and an
                        // alphaAnimatorEnd value of 0.5 give an inset of 500 in the window and 100
                        // on screen for widgetBounds.
                        float inset = wd / scaleValue / 2.0f * alphaAnimatorEnd.value;
                        cropRect.set(0, Math.round(inset), launcherBounds.width(), Math.round(launcherBounds.height() - inset));
                        float boundsInset = inset * scaleValue;
                        widgetBounds.top = widgetBounds.top + boundsInset;
                        widgetBounds.bottom = widgetBounds.bottom - boundsInset;
                    } else {
                        scaleValue = transformedRect.height() / launcherBounds.height();
                        float inset = wd / scaleValue / 2.0f * alphaAnimatorEnd.value;
                        cropRect.set(Math.round(inset), 0, Math.round(launcherBounds.width() - inset), launcherBounds.height());
                        float boundsInset = inset * scaleValue;
                        widgetBounds.left = widgetBounds.left + boundsInset;
                        widgetBounds.right = widgetBounds.right - boundsInset;
                    }
                    // The widget path takes its corner radius from cornerRadiusAnimator; otherwise
                    // 36 / scale is used, so the radius is 36 on screen once the window is scaled
                    // by scale.
                    if (isWidget) {
                        floatingWidget.updateForTelrinexAssistant(widgetBounds, widgetAlphaAnimator.value, widgetAlphaAnimator.value, 0.0f, 1.0f - progress);
                        cornerRadius = cornerRadiusAnimator.value;
                    } else {
                        floatingWidget.updateWithContentClipRect(widgetBounds, widgetAlphaAnimator.value, widgetAlphaAnimator.value, 0.0f, 1.0f - progress);
                        cornerRadius = 36.0f / scale;
                    }
                    crop = cropRect;
                    alpha = iconAlphaAnimator.value;
                } else {
                    transformMatrix.setScale(scale, scale);
                    transformMatrix.postTranslate(tx, ty);
                    crop = windowCropRect;
                    // From recents the closing window is fully transparent; otherwise
                    // scaleAnimator supplies its alpha.
                    alpha = isFromRecents ? 0.0f : scaleAnimator.value;
                    cornerRadius = cornerRadiusAnimator.value;
                    transformMatrix.mapRect(transformedRect, sourceRect);
                    // When not opening, the right or bottom edge is pulled in by cropShift or
                    // fadeShift to match the shortened crop.
                    if (!isOpening) {
                        if (manager.deviceProfile.isLandscape()) {
                            transformedRect.right = transformedRect.right - cropShift;
                        } else {
                            transformedRect.bottom = transformedRect.bottom - fadeShift;
                        }
                    }
                    if (isOpening) {
                        // In portrait, diff is half of how much taller than wide the rect is;
                        // trimming alphaAnimatorEnd.value·diff from top and bottom makes
                        // iconBounds square when that value reaches 1.
                        if (!manager.launcher.isLandscapeMode()) {
                            float scaleY = transformedRect.width() / ((float) launcherBounds.width());
                            float diff = transformedRect.height() > transformedRect.width() ? (transformedRect.height() - transformedRect.width()) / 2.0f : 0.0f;
                            float diffShift = alphaAnimatorEnd.value * diff;
                            RectF iconBounds = new RectF(transformedRect.left, transformedRect.top + diffShift, transformedRect.right, transformedRect.bottom - diffShift);
                            // cornerRadius·scale converts the window-space radius to screen space
                            // for the icon view.
                            floatingIcon.update(iconBounds, cornerAnimator.value, progress, 0.0f, cornerRadius * scale, false);
                            crop = new Rect();

                            // cropInset converts diff to window space by dividing by the
                            // screen-to-window ratio; example: a 200×433 rect on a 1080-wide
                            // launcher gives scaleY ≈ 0.185, diff 116.5 and cropInset of about
                            // 630, so at full value the window crop loses that much at top and
                            // bottom.
                            float cropInset = diff / scaleY;
                            crop.set(0, Math.round(alphaAnimatorEnd.value * cropInset), Math.round((float) launcherBounds.width()), Math.round(((float) launcherBounds.height()) - (cropInset * alphaAnimatorEnd.value)));
                        } else {
                            // Landscape mirrors the portrait case: the excess width is trimmed
                            // from left and right, and scaleX relates heights.
                            float scaleX = transformedRect.height() / ((float) launcherBounds.height());
                            float diff = transformedRect.width() > transformedRect.height() ? (transformedRect.width() - transformedRect.height()) / 2.0f : 0.0f;
                            float diffShift = alphaAnimatorEnd.value * diff;
                            RectF iconBounds = new RectF(transformedRect.left + diffShift, transformedRect.top, transformedRect.right - diffShift, transformedRect.bottom);

                            floatingIcon.update(iconBounds, cornerAnimator.value, progress, 0.0f, cornerRadius * scale, false);
                            crop = new Rect();
                            float cropInset = diff / scaleX;
                            crop.set(Math.round(alphaAnimatorEnd.value * cropInset), 0, Math.round(((float) launcherBounds.width()) - (cropInset * alphaAnimatorEnd.value)), Math.round((float) launcherBounds.height()));
                        }
                    }
                }
            } else {
                // Non-closing targets are translated to their local bounds' top-left, or to their
                // position when local bounds are absent, and keep alpha 1 and corner radius 0.
                Point position = new Point();
                if (target.localBounds != null) {
                    position.set(target.localBounds.left, target.localBounds.top);
                } else {
                    position.set(target.position.x, target.position.y);
                }
                transformMatrix.setTranslate((float) position.x, (float) position.y);
                crop = target.sourceContainerBounds;
                // The target's sourceContainerBounds is passed through adjustWindowCrop when
                // present; otherwise no crop is given.
                if (crop != null) {
                    QuickstepAppTransitionManagerImpl.adjustWindowCrop(manager, crop);
                }
            }
            // Without any floating view the corner radius is forced to 0.
            if (floatingWidget == null && floatingIcon == null) {
                cornerRadius = 0.0f;
            }
            builder.withMatrix(transformMatrix).withWindowCrop(crop).withAlpha(alpha).withCornerRadius(cornerRadius);
            params[i] = builder.build();
        }
        // All targets are applied together in a single scheduled transaction.
        applier.scheduleApply(params);
    }

}
