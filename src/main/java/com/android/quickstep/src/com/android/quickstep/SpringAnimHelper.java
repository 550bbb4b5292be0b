/*
 * Base class for gesture-driven window animations over one or more recents task targets, with one
 * holder per target loaded by RecentsLoader. initTransitionEndpoints must run before drag updates,
 * because it sets the device profile, the full drag length and each holder's playback controller.
 * updateDisplacement turns finger travel into a progress value held in animatedFloat, whose
 * changes call the subclass's applyShift. For the release animation, updateProgressForStartRect
 * gives each target's current rect and matrix. A SwipeThumbnailCallback per target then writes
 * matrix, crop, corner radius and alpha to that target's surface on each spring update, with an
 * AnimationFactory supplying the activity-side animation and fade.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.views.FloatingView;
import com.android.launcher3.views.FloatingWidgetView;
import com.android.quickstep.src.com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskStack;
import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;
import com.android.quickstep.src.com.android.quickstep.util.SplitScreenListenerHelper;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.transsion.launcher.Logger;

import app.launcher.util.FoldableScreenUtils;
import app.config.DeviceUtils;

import java.util.Arrays;
import java.util.function.Consumer;

public abstract class SpringAnimHelper implements RecentsAnimationCallbacks.RecentsAnimationListener {

    protected final Context context;
    protected final RecentsLoader recentsLoader;
    /**
     * One holder per animated task, taken from the loader. Index 0 supplies the reference
     * orientation handler and layout state, so the array must not be empty once endpoints or the
     * target rect are computed.
     */
    protected RecentsLoader.TaskAnimationTargetHolder[] targetHolders;
    // What up/down movement of 1 equals in terms of progress
    protected float progress = 1f;
    /**
     * True when split screen reports more than one running task id.
     */
    protected boolean multipleLayouts;
    protected DeviceProfile deviceProfile;

    protected final DeviceProfileProvider deviceProfileProvider;
    protected final GestureState gestureState;

    /**
     * Holds the current progress. It is built with applyShift as its callback, and both
     * updateDisplacement and updateProgressForStartRect write to it.
     */
    protected final AnimatedFloatHolder animatedFloat = new AnimatedFloatHolder((this::applyShift));
    /**
     * Scratch out-parameter for getSwipeUpDestinationAndLength; being static, it is shared by
     * every instance, and only the returned length is kept.
     */
    protected static final Rect tempRect = new Rect();
    /**
     * Full swipe length from getSwipeUpDestinationAndLength; it stays 0 until
     * initTransitionEndpoints runs.
     */
    protected int maxDisplacement;
    protected float baseScale;

    public SpringAnimHelper(Context context,
                            DeviceProfileProvider deviceProfileProvider,
                            GestureState gestureState) {
        this.context = context;
        this.deviceProfileProvider = deviceProfileProvider;
        this.gestureState = gestureState;
        multipleLayouts = SplitScreenListenerHelper.INSTANCE.get(context).getRunningSplitTaskIds().length > 1;
        recentsLoader = new RecentsLoader(context, gestureState.getActivityInterface());
        targetHolders = recentsLoader.getTargetHolders();

        // Each holder starts with its preview set to null at value 0.
        forEachTargetHolder(holder -> {
            holder.getLayoutState().setPreview(null, 0f);
        });
    }

    protected RecentsLayoutState[] getLayoutStates() {
        // Returns a new array of the holders' layout states in holder order, so index i matches
        // targetHolders[i].
        return Arrays.stream(targetHolders).map(RecentsLoader.TaskAnimationTargetHolder::getLayoutState).toArray(RecentsLayoutState[]::new);
    }

    /**
     * Sets the device profile and rebuilds the playback controller of each target holder.
     */
    protected void initTransitionEndpoints(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
        // The swipe length is measured with the first holder's orientation handler; tempRect
        // receives the destination and is not used afterwards.
        maxDisplacement = gestureState.getActivityInterface().getSwipeUpDestinationAndLength(deviceProfile, context, tempRect, targetHolders[0].getLayoutState().getOrientationState().getOrientationHandler());
        // This is the progress reached by a drag of full screen height. With heightPx 2400 and
        // maxDisplacement 1000 it is 2.4, which is the cap updateDisplacement applies.
        progress = deviceProfile.heightPx / (float) maxDisplacement;
        for (RecentsLoader.TaskAnimationTargetHolder targetHolder : targetHolders) {
            // Each holder gets its own player, built with twice the swipe length.
            AnimatorPlayer player = new AnimatorPlayer(2 * maxDisplacement);
            RecentsLayoutState layoutState = targetHolder.getLayoutState();
            layoutState.setDeviceProfile(deviceProfile);
            // As the player runs, fullScreenProgress goes linearly from 1 to 0 while
            // recentsViewScale goes from the full-screen scale to 1.
            player.addFloat(layoutState.fullScreenProgress, AnimatedFloatHolder.VALUE, 1, 0, Interpolators.LINEAR);
            player.addFloat(layoutState.recentsViewScale, AnimatedFloatHolder.VALUE, layoutState.getFullScreenScale(), 1, Interpolators.LINEAR);
            // The player's controller is wrapped with recents resistance, which drives the scale
            // and secondary translation floats, and the result is stored on the holder.
            targetHolder.setPlaybackController(AnimatorControllerWithResistance.createForRecents(player.createPlaybackController(), context, layoutState.getOrientationState(), this.deviceProfile, layoutState.recentsViewScale, AnimatedFloatHolder.VALUE, layoutState.recentsViewSecondaryTranslation, AnimatedFloatHolder.VALUE));
        }
    }

    public boolean isLandscape() {
        // False until initTransitionEndpoints sets a device profile.
        return deviceProfile != null && deviceProfile.isLandscape;
    }

    protected void forEachTargetHolder(Consumer<RecentsLoader.TaskAnimationTargetHolder> consumer) {
        for (RecentsLoader.TaskAnimationTargetHolder targetHolder : targetHolders) {
            consumer.accept(targetHolder);
        }
    }

    @UiThread
    public void updateDisplacement(float displacement) {
        Logger.logDebug("updateDisplacement displacement = " + displacement);
        float p;
        // Past the full drag length the value stays at progress
        if (!(-displacement > maxDisplacement * progress) || maxDisplacement <= 0) {
            float reverseDis = -displacement;
            p = maxDisplacement == 0 ? 0 : Math.max(reverseDis, 0) / maxDisplacement;
        } else {
            p = progress;
        }
        animatedFloat.setValue(p);
    }

    /**
     * Updates the animated progress and returns the current window rect of each target holder
     *
     * @param out      Receives the matrix of each rect
     * @param progress Progress to apply
     */
    protected RectF[] updateProgressForStartRect(Matrix[] out, float progress) {
        // The progress is written first, which calls applyShift, and then each holder's stack and
        // layout are brought to that progress.
        animatedFloat.setValue(progress);
        RectF[] rectFs = new RectF[targetHolders.length];
        // out must hold at least targetHolders.length slots, and each slot is replaced with a new
        // Matrix.
        for (int i = 0, len = targetHolders.length; i < len; i++) {
            RecentsLoader.TaskAnimationTargetHolder targetHolder = targetHolders[i];
            RecentsLayoutState layoutState = targetHolder.getLayoutState();
            RecentsTaskStack taskStack = targetHolder.getTaskStack();
            taskStack.setProgress(progress);
            layoutState.apply(taskStack);
            // The crop rect is copied before mapping, so mapRect leaves the layout state's own
            // rect unchanged. The returned rect is the crop in the current transformed space,
            // while out[i] holds only the window-to-home rotation.
            rectFs[i] = new RectF(layoutState.getCurrentCropRect());
            out[i] = new Matrix();
            layoutState.applyWindowToHomeRotation(out[i]);
            layoutState.getCurrentMatrix().mapRect(rectFs[i]);
        }
        return rectFs;
    }

    /**
     * Called when the animated progress changes
     */
    @UiThread
    public abstract void applyShift();

    /**
     * Lets callers end or cancel a running animation without knowing its type; AnimatorHandle
     * wraps a platform Animator this way.
     */
    public interface AnimationHandle {
        void end();

        void cancel();
    }

    /**
     * A non-static inner class, so its defaults read the enclosing helper's context, holders and
     * device profile. Subclasses supply createActivityAnimation and override the no-op hooks they
     * need.
     */
    public abstract class AnimationFactory {
        public boolean useAltAnimation = false;
        public FloatingView floatingView;

        public float getEndRadius(RectF targetRectF) {
            // The passed rect is not read: folding screens get 90 and all others get 60.
            return FoldableScreenUtils.isFoldingScreen(context) ? 90.0F : 60;
        }

        /**
         * Builds the {@link StateAnimation} played along with the window animation.
         */
        @NonNull
        public abstract StateAnimation createActivityAnimation();

        /**
         * Transit Radius
         */
        public void update(RectF currentRect, float progress, float radiusPx) {
        }

        /**
         * Transit Alpha
         */
        protected float getWindowAlpha(float progress) {
            // Without a floating view the window stays opaque up to 0.65 and is fully clear from
            // 0.96; with one, the fade runs from 0 to 0.7. Example without a floating view:
            // progress 0.8 sits (0.8-0.65)/0.31, about 48%, into the range, and WINDOW_FADE shapes
            // that fraction before it is mapped from 1 to 0.
            float startThreshold = floatingView != null ? 0 : 0.65f;
            float endThreshold = floatingView != null ? 0.7f : 0.96f;
            if (progress <= startThreshold) {
                return 1f;
            } else if (progress >= endThreshold) {
                return 0f;
            }
            Interpolator interpolator = floatingView != null ? Interpolators.FLOATING_VIEW_FADE : Interpolators.WINDOW_FADE;
            return Utilities.mapToRange(progress, startThreshold, endThreshold, 1f, 0f, interpolator);
        }

        public void setVelocity(float progress) {
        }

        @NonNull
        public RectF getWindowTargetRect() {
            // The first holder's orientation handler decides which available dimension counts as
            // width and which as height.
            ScreenPageDefaults targetView = targetHolders[0].getLayoutState().getOrientationState().getOrientationHandler();
            DeviceProfile dp = deviceProfile;
            int halfIconSize = dp.iconSizePx / 2;

            float inW = targetView.getPrimaryValue(dp.availableWidthPx, dp.availableHeightPx);
            float inH = targetView.getSecondaryValue(dp.availableWidthPx, dp.availableHeightPx);
            float tarCenterX;
            float tarCenterY;
            // When DeviceUtils is not enabled and a vertical handler reports a width larger than
            // the height, the centre moves to two thirds of the height value and half the width
            // value. With inW 2340 and inH 1080 the centre is (720, 1170).
            if (!DeviceUtils.getEnabled() && targetView.getOrientation() == ScreenPageDefaults.VERTICAL && inW > inH) {
                tarCenterX = inH * 2f / 3;
                tarCenterY = inW / 2f;

                inW = inW + inH;
                inH = inW - inH;
                inW = inW - inH;
            } else {
                // Otherwise the centre is at half the width and a third of the height. With inW
                // 1080, inH 2340 and iconSizePx 100 the rect is (490, 730, 590, 830).
                tarCenterX = inW / 2f;
                tarCenterY = inH / 3f;
            }

            // The result is a square one icon wide around the chosen centre; integer halving drops
            // a pixel for odd icon sizes.
            return new RectF(tarCenterX - halfIconSize, tarCenterY - halfIconSize,
                    tarCenterX + halfIconSize, tarCenterY + halfIconSize);
        }

        public void onFinish() {
        }

        public void onCancel() {
        }

        public float getOffset() {
            return 0f;
        }

        public void setAnimation(RectFSpringAnim anim) {
        }

        /** Takes the hotseat's alpha for the home animation to end at, before it starts. */
        public void captureHotSeatAlpha() {
        }
    }

    /**
     * Per-target listener for the spring animation. Each update recomputes the target's matrix,
     * corner radius and alpha and pushes surface params. It also drives the factory's state
     * animation and a short clip animator.
     */
    protected class SwipeThumbnailCallback extends AnimationSuccessListener implements RectFSpringAnim.OnUpdateListener,
            RecentsTaskStack.BuilderProxy {
        final RectF targetRect;
        final Matrix transform;
        final float baseRadius;
        final Rect startRect = new Rect();
        private final RecentsTaskStack taskStack;
        private final FloatingView floatingView;
        final Matrix matrix = new Matrix();
        final RectF currentRect = new RectF();
        RectF lastRect = new RectF();
        RectF adjustedRect = new RectF();
        /**
         * Clip animator running from 0 to 1.2. On non-folding screens it starts for 200 ms when
         * the spring starts and is ended or cancelled with it; onBuildTargetParams samples its
         * value.
         */
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.2f);
        final AnimationFactory factory;
        final StateAnimation stateAnimation;
        float currentValue;
        /**
         * 0 marks the centre task, which gets the fade, the larger end radius and the clip from
         * the remote target; all other indexes are side tasks.
         */
        private int index = 0;
        /**
         * Fraction used to shrink a side task's crop bottom in portrait; see onBuildTargetParams.
         */
        private float offset = 0f;
        ScreenPageDefaults pageDefaults;

        SwipeThumbnailCallback(AnimationFactory factory, RectF targetRect, Matrix transform,
                               RecentsTaskStack taskStack, RecentsLayoutState layoutState,
                               int id, float offset, ScreenPageDefaults pageDefaults) {
            this.factory = factory;
            // The state animation is created once per callback here. It may be null, so each use
            // checks for that.
            stateAnimation = factory.createActivityAnimation();

            this.targetRect = targetRect;
            this.transform = transform;
            this.taskStack = taskStack;
            // startRect is the target rect rounded outward to whole pixels. It is the base for
            // cropping and for the floating-view aspect ratio.
            targetRect.roundOut(startRect);
            // The corner radius at the start of the spring, which every radius interpolation
            // begins from.
            baseRadius = layoutState.getCurrentCornerRadius();
            factory.getEndRadius(targetRect);
            index = id;
            this.offset = offset;
            this.floatingView = factory.floatingView;
            this.pageDefaults = pageDefaults;

        }

        @Override
        public void onUpdate(RectF rectF, float progress) {
            if (stateAnimation != null) {
                // Keeps the activity-side animation in step with the spring's progress.
                stateAnimation.setPlayFraction(progress);
            }

            // Keeps the raw spring rect, while currentRect receives that rect mapped through the
            // target's transform.
            lastRect = rectF;
            transform.mapRect(currentRect, rectF);
            // This path applies only to the centre task when interrupt support or the alternate
            // animation is on; all other cases use the simpler path below.
            if ((FeatureFlags.appLaunchInterruptSupported || factory.useAltAnimation) && 0 == index) {
                FloatingView floatingView = factory.floatingView;
                boolean isWidget = floatingView instanceof FloatingWidgetView;
                float maxCornerRadius;
                if (floatingView != null) {
                    adjustedRect.set(currentRect);
                    // With a floating view, the rect is grown vertically so it keeps startRect's
                    // aspect ratio at the current width. Example: startRect 1000x2000 and
                    // currentRect 500x800 give ratio 0.5 and a wanted height of 1000, so 100 is
                    // added above and below, making 500x1000.
                    float ratio = currentRect.width() / startRect.width();
                    float adjustHeight = (startRect.height() * ratio - currentRect.height()) / 2f;
                    adjustedRect.top -= adjustHeight;
                    adjustedRect.bottom += adjustHeight;
                    matrix.setRectToRect(targetRect, adjustedRect, Matrix.ScaleToFit.FILL);
                } else {
                    matrix.setRectToRect(targetRect, currentRect, Matrix.ScaleToFit.FILL);
                }

                // For tasks in center, interpolate the radius
                if (index == 0) {
                    // mapRange moves from baseRadius toward 200 on folding screens, or 36
                    // elsewhere, as progress goes from 0 to 1. With baseRadius 20 at progress 0.5
                    // the result is 28.
                    maxCornerRadius = Utilities.mapRange(progress, baseRadius, FoldableScreenUtils.isFoldingScreen(context) ? 200 : 36);
                } else {
                    maxCornerRadius = Utilities.mapRange(progress, baseRadius, FoldableScreenUtils.isFoldingScreen(context) ? 90.0F : 60.0F);
                }
                if (isWidget && !factory.useAltAnimation) {
                    // Widgets without the alternate animation use a fixed 36 instead.
                    maxCornerRadius = 36.0F;
                }
                // Alpha follows getWindowAlpha unless the alternate animation replaces it below.
                float alpha = index == 0 ? factory.getWindowAlpha(progress) : 1f;
                float[] values = new float[9];
                matrix.getValues(values);
                float scaleX = values[0];
                // values[0] is the matrix's x scale. Dividing by it gives the radius in the
                // window's own space, so the visible corner equals maxCornerRadius once the
                // surface is scaled. For example, 36 at scale 0.5 is set as 72.
                float radius = maxCornerRadius / scaleX;
                if (factory.useAltAnimation) {
                    alpha = 1 - DeviceUtils.computeProgress(progress, 0.90f, 0.15f);
                }
                taskStack.setTargetAlpha(alpha);
                taskStack.setCornerRadius(radius);
                taskStack.applySurfaceParams(taskStack.createSurfaceParams(this));
                if (isWidget && !factory.useAltAnimation) {
                    factory.update(rectF, progress, maxCornerRadius);
                } else {
                    // Widgets without the alternate animation pass their radius unchanged to the
                    // factory; otherwise the factory gets the x scale times 110.
                    factory.update(rectF, progress, scaleX * 110.0F);
                }
            } else {
                // Default path: the target rect is mapped straight onto the current rect, with no
                // aspect adjustment.
                matrix.setRectToRect(targetRect, currentRect, Matrix.ScaleToFit.FILL);
                // For tasks in center, interpolate the radius
                float radius;
                if (index == 0) {
                    // The centre task's radius heads to 200 on folding screens or 110 elsewhere;
                    // side tasks head to 90 or 60.
                    radius = Utilities.mapRange(progress, baseRadius, FoldableScreenUtils.isFoldingScreen(context)
                        ? 200 : 110);
                } else {
                    radius = Utilities.mapRange(progress, baseRadius, FoldableScreenUtils.isFoldingScreen(context)
                        ? 90.0F : 60.0F);
                }
                float alpha = 1f;
                if (index == 0) {
                    // The centre task stays opaque up to 0.5, then fades linearly, and is fully
                    // clear above 0.85. At 0.675, alpha is 1 - 0.175/0.35 = 0.5. Side tasks stay
                    // at 1.
                    if (progress > 0.85f) {
                        alpha = 0f;
                    } else if (progress > 0.5f) {
                        alpha = 1f - (progress - 0.5f) / 0.35f;
                    }
                }
                // The factory gets the radius mapped through the matrix, in screen terms, while
                // the stack keeps the unmapped value.
                factory.update(rectF, progress, matrix.mapRadius(radius));
                // taskStack may be null here, in which case only the factory is updated.
                if (taskStack != null) {
                    taskStack.setTargetAlpha(alpha);
                    taskStack.setCornerRadius(radius);
                    taskStack.applySurfaceParams(taskStack.createSurfaceParams(this));
                }
            }
        }

        /**
         * Fills rect1 with rect, inset by half the size the floating-view adjustment added to
         * currentRect, converted to window space by the x scale. Example: adjusted height 1000,
         * current height 800 and scale 0.5 give an inset of (200/2)/0.5 = 200 at top and bottom.
         * Without a floating view, rect1 is left as it was.
         */
        public void adjustClipRect(Rect rect1, Rect rect) {
            FloatingView floatingView = factory.floatingView;
            boolean isWidget = floatingView instanceof FloatingWidgetView;
            if (floatingView != null) {
                boolean heightGrown = adjustedRect.height() > currentRect.height();
                boolean widthGrown = adjustedRect.width() > currentRect.width();
                float[] values = new float[9];
                matrix.getValues(values);
                float scaleX = values[0];
                rect1.set(rect);
                if (heightGrown) {
                    int verticalInset = Math.round(((adjustedRect.height() - currentRect.height()) / 2f) / scaleX);
                    rect1.top += verticalInset;
                    rect1.bottom -= verticalInset;
                } else if (widthGrown) {
                    // When only the width grew, folding screens still inset top and bottom by the
                    // height difference, while other screens inset left and right.
                    if (FoldableScreenUtils.isFoldingScreen(context)) {
                        int verticalInset = Math.round(((adjustedRect.height() - currentRect.height()) / 2f) / scaleX);
                        rect1.top += verticalInset;
                        rect1.bottom -= verticalInset;
                    } else {
                        int horizontalInset = Math.round(((adjustedRect.width() - currentRect.width()) / 2f) / scaleX);
                        rect1.left += horizontalInset;
                        rect1.right -= horizontalInset;
                    }
                }
            }
        }

        @Override
        public void onBuildTargetParams(SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder, RemoteAnimationTargetCompat wrapped,
                      RecentsTaskStack taskStack1) {
            // Starts from the rounded target rect; each branch below may narrow or replace it.
            Rect clipRect = new Rect(startRect);
            // Side tasks shift their crop with the playback progress
               if (index != 0 && stateAnimation != null) {
                // Example for a side task in portrait on a non-folding screen: startRect top 200
                // and bottom 1800, fraction 0.5 and offset 0.25 give topOffset 100, startHeight
                // 1350 and bottomOffset 675, so the crop runs from 100 to 1025.
                int topOffset = (int) (startRect.top * stateAnimation.getProgressFraction());
                if (!FoldableScreenUtils.isFoldingScreen(context) && pageDefaults == ScreenPageDefaults.PORTRAIT) {
                    float startHeight = clipRect.bottom * (1f - offset);
                    int bottomOffset = (int) (startHeight * stateAnimation.getProgressFraction());
                    clipRect.bottom -= bottomOffset + topOffset;
                }
                clipRect.top = startRect.top - topOffset;
            } else {
                if (!FoldableScreenUtils.isFoldingScreen(context)) {
                    // The remote target's bounds come from localBounds when present; otherwise
                    // they are screenSpaceBounds moved to the target's position.
                    Rect resultClipRect = new Rect(wrapped.screenSpaceBounds);
                    Rect clipLocalBounds = wrapped.localBounds;
                    if (clipLocalBounds != null) {
                        resultClipRect.set(clipLocalBounds);
                    } else {
                        Point clipPosition = wrapped.position;
                        resultClipRect.offsetTo(clipPosition.x, clipPosition.y);
                    }
                    float startWidth = lastRect.width();
                    float endWidth = resultClipRect.width();
                    // The crop is reset to an empty rect. It stays empty unless adjustClipRect
                    // fills it, which needs interrupt support or the alternate animation, plus a
                    // floating view.
                    clipRect = new Rect();
                    currentValue = (float) animator.getAnimatedValue();
                    if (FeatureFlags.appLaunchInterruptSupported || factory.useAltAnimation) {
                        adjustClipRect(
                            clipRect, resultClipRect
                        );
                    }
                } else {
                    // On folding screens the remote bounds are used only with interrupt support;
                    // otherwise the crop stays at startRect.
                    if (FoldableScreenUtils.isFoldingScreen(context) && FeatureFlags.appLaunchInterruptSupported) {
                        Rect resultClipRect = new Rect(wrapped.screenSpaceBounds);
                        Rect clipLocalBounds = wrapped.localBounds;
                        if (clipLocalBounds != null) {
                            resultClipRect.set(clipLocalBounds);
                        } else {
                            Point clipPosition = wrapped.position;
                            resultClipRect.offsetTo(clipPosition.x, clipPosition.y);
                        }
                        clipRect = new Rect();
                        currentValue = (float) animator.getAnimatedValue();
                        adjustClipRect(
                            clipRect, resultClipRect
                        );
                    }
                }
            }
            // The corner radius is read from the stack passed into this call.
            builder.withMatrix(matrix).withWindowCrop(clipRect).withCornerRadius(taskStack1.getCornerRadius());
        }

        @Override
        public void onAnimationSuccess(Animator animation) {
            if (stateAnimation != null) {
                // Ends the state animation's target so the activity side finishes along with the
                // spring.
                stateAnimation.getTarget().end();
            }
            if (!FoldableScreenUtils.isFoldingScreen(context)) {
                animator.end();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (stateAnimation != null) {
                stateAnimation.dispatchOnStart();
            }
            if (!FoldableScreenUtils.isFoldingScreen(context)) {
                // The clip animator runs for 200 ms with CLIP_ANIMATION, independent of the
                // spring's duration; folding screens skip it.
                animator.setDuration(200).setInterpolator(Interpolators.CLIP_ANIMATION);
                animator.start();
            }
        }

        @Override
        public void onCancel() {
            // A cancelled spring is passed to the factory first; the clip animator is then
            // cancelled on non-folding screens.
            factory.onCancel();

            if (!FoldableScreenUtils.isFoldingScreen(context)) {
                animator.cancel();
            }
        }
    }
}
