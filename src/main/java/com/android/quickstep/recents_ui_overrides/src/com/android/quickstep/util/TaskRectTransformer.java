/*
 * Computes the matrix, window crop and corner radius that move a remote app window between its
 * window bounds and its task card in the recents page, and gives them to SurfaceAnimator as a
 * BuilderProxy. Setters for the device profile, page size, window bounds, preview target and
 * scroll clear needsRecompute or needsZoomUpdate. applyTransform lazily rebuilds the thumbnail
 * layout and page-curve scale when those flags are clear, then builds the matrix from the current
 * progressAnimation and alphaAnimation values and pushes surface params through the animator.
 * applyAnimations drives those two holders. Nothing is applied until a device profile and
 * non-empty source bounds exist.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.IntProperty;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.PageCurve;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.AnimatorBuilder;
import com.android.launcher3.rotation.RotationUtils;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.android.quickstep.AnimatedFloatHolder;
import com.android.quickstep.src.com.android.quickstep.ProgressProvider;
import com.android.quickstep.src.com.android.quickstep.orientation.LayoutHelper;
import com.android.quickstep.src.com.transsion.DisplayCutoutHelper;
import com.android.quickstep.src.com.transsion.MultiWindowInfo;
import com.android.quickstep.src.com.transsion.QuickstepDebugFlags;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.recent.Interpolators;
import app.systembar.ScreenUtils;

public class TaskRectTransformer implements SurfaceAnimator.BuilderProxy {
    /**
     * Animating this property calls setScrollOffset, which only clears the zoom cache when the
     * scroll really changes.
     */
    public static final IntProperty<TaskRectTransformer> SCROLL_PROPERTY;
    private DeviceProfile deviceProfile;
    private float startProgress;
    private final int pageSpacing;
    private final float[] unitVector;
    /**
     * Shared scroll and interpolation state: setScrollOffset writes scroll, applyTransform derives
     * screen center, interpolation and curveScale from it.
     */
    private final RecentsView.PageState pageState;
    private final Rect taskRect;
    private final PointF pivot;
    private final Context context;
    private final ProgressProvider animationHelper;
    /**
     * Rebuilt on each applyTransform and handed by reference to the surface builder and getMatrix.
     */
    private final Matrix matrix;
    private final Point thumbnailPosition;
    private final LayoutHelper matrixHelper;
    private final Rect windowCropRect;
    private final RectF transformedBounds;
    private final TaskView.Transform taskViewTransform;
    private final Rect sourceBounds;
    private final ThumbnailData thumbnailData;
    private final TaskThumbnailView.ThumbnailState thumbnailState;
    /**
     * Inverse of the thumbnail matrix; maps task-space rects and vectors back to window space for
     * the crop and corner radius.
     */
    private final Matrix inverseMatrix;
    private float curveScale;
    /**
     * Cleared by setters to request the thumbnail and page-size rebuild; true means the cached
     * values are current.
     */
    private boolean needsRecompute;
    /**
     * Cleared when scroll or layout changes so curveScale is recomputed on the next
     * applyTransform.
     */
    private boolean needsZoomUpdate;
    public final AnimatedFloatHolder progressAnimation;
    public final AnimatedFloatHolder alphaAnimation;

    private boolean isOffsetFlipped;

    public TaskRectTransformer(Context context, ProgressProvider animationHelper) {
        this.windowCropRect = new Rect();
        this.transformedBounds = new RectF();
        this.unitVector = new float[2];
        this.taskRect = new Rect();
        this.pivot = new PointF();
        this.matrix = new Matrix();
        this.thumbnailPosition = new Point();
        this.sourceBounds = new Rect();
        this.thumbnailData = new ThumbnailData();
        this.thumbnailState = new TaskThumbnailView.ThumbnailState();
        this.inverseMatrix = new Matrix();
        this.curveScale = 1.0F;
        this.progressAnimation = new AnimatedFloatHolder();
        this.alphaAnimation = new AnimatedFloatHolder();
        this.pageState = new RecentsView.PageState();
        this.needsRecompute = false;
        this.needsZoomUpdate = false;
        this.startProgress = 1.0F;
        this.isOffsetFlipped = false;
        this.context = context;
        this.animationHelper = animationHelper;
        // The notch lookup takes an Activity; other contexts pass null.
        this.thumbnailState.setHasNotch(ScreenUtils.hasNotch(context instanceof Activity ? (Activity) context : null));
        this.matrixHelper = new LayoutHelper(context, animationHelper, (i) -> {
        });
        this.taskViewTransform = new TaskView.Transform(context);
        this.pageSpacing = context.getResources().getDimensionPixelSize(R.dimen.recents_page_spacing);
    }

    public void applyAnimations(AnimatorBuilder builder, TimeInterpolator interpolator) {
        // Alpha runs 1 to 0 while progress runs from the full-screen scale of computeProgress to
        // 1, with one shared interpolator.
        builder.addFloat(this.alphaAnimation, AnimatedFloatHolder.VALUE, 1.0F, 0.0F, interpolator);
        builder.addFloat(this.progressAnimation, AnimatedFloatHolder.VALUE, this.computeProgress(), 1.0F, interpolator);
    }

    public void applyTransform(SurfaceAnimator animator) {
        if (this.deviceProfile != null && !this.sourceBounds.isEmpty()) {
            // Runs once per input change: takes startProgress, lays out the thumbnail for the task
            // rect size and inverts its matrix, then resets the zoom cache so it is rebuilt from
            // the new page sizes.
            if (!needsRecompute) {
                this.needsRecompute = true;
                // Also refreshes taskRect and pivot through computeProgress, which the steps below
                // read.
                this.startProgress = computeProgress();
                this.thumbnailData.rotation = this.matrixHelper.getTouchRotation();
                // Landscape task rects use the touch rotation, others the display rotation.
                this.thumbnailState.setup(this.sourceBounds, this.thumbnailData, this.taskRect.width(), this.taskRect.height(), this.deviceProfile, DisplayCutoutHelper.isLandscape(this.taskRect) ? this.matrixHelper.getTouchRotation() : this.matrixHelper.getDisplayRotation());
                this.thumbnailState.getMatrix().invert(this.inverseMatrix);

                PageCurve curve = this.matrixHelper.getPageCurve();
                int pageSize = curve.getPrimaryValue(this.taskRect.width(), this.taskRect.height());
                // Integer halving: a primary value of 601 gives 300.
                this.pageState.halfPageSize = pageSize / 2;
                if (!DisplayCutoutHelper.isLandscape(this.taskRect)) {
                    pageState.halfScreenSize = curve.getPrimaryValue(deviceProfile.widthPx, deviceProfile.heightPx) / 2;
                } else {
                    pageState.halfScreenSize = deviceProfile.heightPx / 2;
                }

                // Page sizes changed, so the zoom block below must run again in this same call.
                this.needsZoomUpdate = false;
            }

            if (!needsZoomUpdate) {
                needsZoomUpdate = true;
                PageCurve curve = this.matrixHelper.getPageCurve();
                int pageOffset = curve.getPrimaryValue(this.taskRect.left, this.taskRect.top);
                RecentsView.PageState state = this.pageState;
                int scroll = state.scroll;
                // Example: scroll 0, page offset 100 and half page 300 give a screen center of
                // 400.
                state.screenCenter = scroll + pageOffset + state.halfPageSize;
                state.updateInterpolation(pageOffset, this.pageSpacing);
                float zoomScale = TaskView.getCurveScaleForInterpolation(this.pageState.interpolation);
                this.curveScale = zoomScale;
            }

            // Only the alpha holder is clamped; the progress value goes to the transform
            // unclamped.
            float clampedProgress = Utilities.boundToRange(this.alphaAnimation.value, 0.0F, 1.0F);
            this.taskViewTransform.update(clampedProgress, this.progressAnimation.value, this.taskRect.width(), this.deviceProfile, this.thumbnailState, this.startProgress);
            TaskView.Transform transform = this.taskViewTransform;
            RectF insets = transform.currentDrawnInsets;
            float scale = transform.scale;
            float width = (float) this.taskRect.width();
            float height = (float) this.taskRect.height();
            // Each post operation applies after the previous one: thumbnail matrix, inset shift,
            // task scale, move to the task rect origin, then curve scale about half the task
            // rect's width and height.
            matrix.set(thumbnailState.getMatrix());
            matrix.postTranslate(insets.left, insets.top);
            matrix.postScale(scale, scale);
            matrix.postTranslate(this.taskRect.left, taskRect.top);
            matrix.postScale(curveScale, curveScale, width / 2, height / 2);

            matrixHelper.getPageCurve().applyScroll(this.matrix, PageCurve.SCROLL_TRANSLATE, pageState.scroll);

            PointF pivot = this.pivot;
            float pivotX = pivot.x;
            // The pivot's y is lifted by a progress-dependent offset before the progress scale, so
            // the window does not scale about a fixed point.
            float pivotY = pivot.y - Interpolators.getOffsetForProgress(taskRect, progressAnimation.value, pivot.y);

            matrix.postScale(this.progressAnimation.value, this.progressAnimation.value, pivotX, pivotY);
            int offset = 0;
            // Landscape task rects get an optional cutout inset and an explicit shift to
            // surface-local coordinates; others go through transformMatrix.
            if (DisplayCutoutHelper.isLandscape(this.taskRect)) {
                if (DisplayCutoutHelper.shouldAvoidCutout()) {
                    offset = DisplayCutoutHelper.getCutoutInset(context);
                }
                int rotation = matrixHelper.getTouchRotation();
                // Subtracting the target position turns screen coordinates into coordinates
                // relative to the window's surface.
                matrix.postTranslate(-this.thumbnailPosition.x, -this.thumbnailPosition.y);
                if (this.deviceProfile.isMultiWindowMode) {
                    matrix.postTranslate(
                            (float) this.deviceProfile.heightPx - MultiWindowInfo.INSTANCE.widthPx - ((rotation == 3) ? offset : 0),
                            0);
                } else {
                    // The cutout offset is skipped when flipped or for touch rotation 3.
                    matrix.postTranslate(isOffsetFlipped || rotation == 3 ? 0 : offset, 0);
                }
            } else {
                if (this.deviceProfile.isMultiWindowMode) {
                    // In multi-window, flipped uses the multi-window height as the vertical shift;
                    // otherwise the profile height minus it.
                    matrix.postTranslate(0,
                            isOffsetFlipped ? MultiWindowInfo.INSTANCE.heightPx : (deviceProfile.heightPx - MultiWindowInfo.INSTANCE.heightPx));
                }
                transformMatrix(matrix);
            }

            // Crop is the task rect grown by the drawn insets, mapped back to window space and
            // rounded outward to whole pixels.
            this.transformedBounds.set(-insets.left, -insets.top, width + insets.right, height + insets.bottom);
            this.inverseMatrix.mapRect(this.transformedBounds);
            this.transformedBounds.roundOut(this.windowCropRect);
            // Built last so applyToBuilder reads the matrix and crop just computed in this call.
            animator.applySurfaceParams(animator.buildSurfaceParams(this));

        }
    }

    public void transformMatrix(Matrix matrix) {
        // Rotates by the difference between display and touch rotation, using the profile's pixel
        // size, before the surface-local shift.
        int rotateTo = RotationUtils.deltaRotation(matrixHelper.getDisplayRotation(), matrixHelper.getTouchRotation());
        LayoutHelper.postDisplayRotation(rotateTo, deviceProfile.widthPx, deviceProfile.heightPx, matrix);
        matrix.postTranslate(-this.thumbnailPosition.x, -this.thumbnailPosition.y);
    }

    /**
     * Maps the vector (radius, 0) through the inverse matrix and keeps its larger component, so a
     * 90 degree rotation still yields the length; example: inverse scale 2 and radius 10 give 20.
     */
    public float getScale() {
        float radius = this.taskViewTransform.cornerRadius;
        this.unitVector[0] = radius;
        this.unitVector[1] = 0.0F;
        this.inverseMatrix.mapVectors(this.unitVector);
        return Math.max(Math.abs(this.unitVector[0]), Math.abs(this.unitVector[1]));
    }

    /**
     * Same bounds as the crop before rounding; returns the shared RectF, which the next call or
     * applyTransform overwrites.
     */
    public RectF getTransformedBounds() {
        RectF insets = this.taskViewTransform.currentDrawnInsets;
        this.transformedBounds.set(-insets.left, -insets.top, insets.right + (float) this.taskRect.width(), insets.bottom + (float) this.taskRect.height());
        this.inverseMatrix.mapRect(this.transformedBounds);
        return this.transformedBounds;
    }

    @Override
    public void applyToBuilder(SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder, RemoteAnimationTargetCompat target, SurfaceAnimator animator) {
        // Applied to every target routed to this proxy, reading whatever applyTransform last
        // computed.
        builder.withMatrix(this.matrix).withWindowCrop(this.windowCropRect).withCornerRadius(this.getScale());
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public float computeProgress() {
        // Without a device profile, 1 is returned and taskRect and pivot are left as they were.
        if (this.deviceProfile == null) {
            return 1.0F;
        } else {
            this.animationHelper.computeTaskRect(this.context, this.deviceProfile, this.taskRect, this.matrixHelper.getPageCurve());
            // Returns the full-screen scale and writes pivot as a side effect.
            return this.matrixHelper.getFullScreenScale(this.taskRect, this.deviceProfile, this.pivot);
        }
    }

    public LayoutHelper getMatrixHelper() {
        return this.matrixHelper;
    }

    /**
     * Must be non-null since its multi-window flag is read at once; forces a layout rebuild.
     */
    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
        this.matrixHelper.setMultiWindowMode(deviceProfile.isMultiWindowMode);
        this.needsRecompute = false;
    }

    /**
     * Changes the landscape cutout offset and the portrait multi-window shift.
     */
    public void setOffsetFlipped(boolean isOffsetFlipped) {
        this.isOffsetFlipped = isOffsetFlipped;
    }

    /**
     * New page size forces a layout rebuild on the next applyTransform.
     */
    public void setPageSize(int width, int height) {
        this.matrixHelper.update(width, height);
        this.needsRecompute = false;
    }

    public void setPreview(RemoteAnimationTargetCompat target) {
        this.setWindowBounds(target.screenSpaceBounds, target.contentInsets);
        this.thumbnailPosition.set(target.position.x, target.position.y);
        // Reads deviceProfile, so setDeviceProfile must run first.
        if (target.position.x == 0 && deviceProfile.isMultiWindowMode &&
                (matrixHelper.getTouchRotation() == 1 || matrixHelper.getTouchRotation() == 3)) {
            // For a target at x 0 in multi-window with touch rotation 1 or 3, the left bound is
            // added as the x position.
            this.thumbnailPosition.offset(target.screenSpaceBounds.left, 0);
        }

        LauncherLog.log(QuickstepDebugFlags.TOUCH_INTERACTION_LOG
                + String.format(" setPreview: mThumbnailPosition = %s , contentInsets = %s ",
                target.screenSpaceBounds, target.contentInsets));
    }

    public void setWindowBounds(Rect bounds, Rect insets) {
        this.thumbnailData.insets.set(insets);
        // Fullscreen windowing mode
        this.thumbnailData.windowingMode = 1;
        // A non-empty rect here is one of the two conditions applyTransform needs before it does
        // anything.
        this.sourceBounds.set(bounds);
        this.needsRecompute = false;
    }

    public void setScrollOffset(int scroll) {
        PageCurve.State state = this.pageState;
        // Equal values keep the cached curveScale; the scroll translation itself is reapplied on
        // every applyTransform.
        if (state.scroll != scroll) {
            state.scroll = scroll;
            this.needsZoomUpdate = false;
        }
    }

    static {
        // Created in a static block; reads scroll straight from pageState.
        SCROLL_PROPERTY = new IntProperty<TaskRectTransformer>("scroll") {
            @Override
            public Integer get(TaskRectTransformer transformer) {
                return transformer.pageState.scroll;
            }

            @Override
            public void setValue(TaskRectTransformer transformer, int scroll) {
                transformer.setScrollOffset(scroll);
            }
        };
    }
}
