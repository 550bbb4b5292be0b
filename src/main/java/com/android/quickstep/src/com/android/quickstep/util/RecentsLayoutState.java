package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.IntProperty;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.android.quickstep.AnimatedFloatHolder;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.util.MethodReflexUtil;

/**
 * Where the running task's window sits while a gesture moves it between full screen and its
 * tile in recents. The window (its crop) is mapped onto the task's tile; recentsViewScale then
 * scales the tile about the point that makes the full-screen scale fill the screen again, and
 * the scroll and secondary translation move it along recents. fullScreenProgress blends the
 * corner radius from the tile's to the screen's.
 */
public class RecentsLayoutState implements RecentsTaskStack.BuilderProxy {

    /** The tile of a task in recents, as a part of the available area of the screen. */
    private static final float TASK_SIZE_RATIO = 0.6f;

    public final AnimatedFloatHolder fullScreenProgress = new AnimatedFloatHolder();
    public final AnimatedFloatHolder recentsViewScale = new AnimatedFloatHolder();
    public final AnimatedFloatHolder recentsViewScroll = new AnimatedFloatHolder();
    public final AnimatedFloatHolder recentsViewSecondaryTranslation = new AnimatedFloatHolder();

    private final Context context;
    private final float windowCornerRadius;
    private float taskCornerRadius;

    private RecentsOrientedState orientationState;
    private DeviceProfile deviceProfile;
    private RemoteAnimationTargetCompat runningTarget;
    private float splitRatio;
    private int taskWidth;
    private int taskHeight;
    private float taskAlpha = 1;

    private final Rect taskRect = new Rect();
    private final RectF currentCropRect = new RectF();
    private final Matrix currentMatrix = new Matrix();
    private float currentCornerRadius;
    private boolean layoutValid = false;

    public RecentsLayoutState(Context context, RecentsOrientedState orientationState) {
        this.context = context;
        this.orientationState = orientationState;
        windowCornerRadius = MethodReflexUtil.getWindowCornerRadius(context);
        taskCornerRadius = 16 * context.getResources().getDisplayMetrics().density;
        recentsViewScale.value = 1;
    }

    public RecentsOrientedState getOrientationState() {
        return orientationState;
    }

    public void setOrientationState(RecentsOrientedState orientationState) {
        this.orientationState = orientationState;
        layoutValid = false;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
        orientationState.setMultiWindowMode(deviceProfile.isMultiWindowMode);
        layoutValid = false;
    }

    /** The window the gesture moves (null: the whole screen), and its share of a split pair. */
    public void setPreview(RemoteAnimationTargetCompat runningTarget, float splitRatio) {
        this.runningTarget = runningTarget;
        this.splitRatio = splitRatio;
        layoutValid = false;
    }

    /** Gives the tile a fixed size (0 for the size that recents lays out). */
    public void setTaskSize(int width, int height, DeviceProfile deviceProfile) {
        taskWidth = width;
        taskHeight = height;
        setDeviceProfile(deviceProfile);
    }

    /** Lays this task out like another one (the second task of a split pair). */
    public void copyLayout(int width, int height, DeviceProfile deviceProfile) {
        setTaskSize(width, height, deviceProfile);
    }

    public int getTaskWidth() {
        return taskWidth;
    }

    public int getTaskHeight() {
        return taskHeight;
    }

    public void setTaskAlpha(float taskAlpha) {
        this.taskAlpha = taskAlpha;
    }

    /** The scale at which the tile fills the screen. */
    public float getFullScreenScale() {
        if (deviceProfile == null) {
            return 1;
        }
        ensureLayout();
        return taskRect.width() == 0 ? 1 : currentCropRect.width() / taskRect.width();
    }

    private void ensureLayout() {
        if (layoutValid) {
            return;
        }
        layoutValid = true;
        if (runningTarget != null && runningTarget.screenSpaceBounds != null) {
            currentCropRect.set(runningTarget.screenSpaceBounds);
            currentCropRect.offsetTo(0, 0);
        } else {
            currentCropRect.set(0, 0, deviceProfile.widthPx, deviceProfile.heightPx);
        }
        if (splitRatio > 0 && splitRatio < 1) {
            // A task of a split pair is laid out at its share of the screen.
            if (deviceProfile.isLandscape) {
                currentCropRect.right = currentCropRect.width() * splitRatio;
            } else {
                currentCropRect.bottom = currentCropRect.height() * splitRatio;
            }
        }
        if (taskWidth > 0 && taskHeight > 0) {
            int left = (deviceProfile.widthPx - taskWidth) / 2;
            int top = (deviceProfile.heightPx - taskHeight) / 2;
            taskRect.set(left, top, left + taskWidth, top + taskHeight);
        } else {
            calculateTaskSize(deviceProfile, taskRect);
        }
    }

    /** The tile of a task in recents: the screen's shape, centred, at a part of the width. */
    public static void calculateTaskSize(DeviceProfile dp, Rect outRect) {
        int width = (int) (dp.availableWidthPx * TASK_SIZE_RATIO);
        int height = (int) ((float) width * dp.heightPx / dp.widthPx);
        int left = (dp.widthPx - width) / 2;
        int top = (dp.heightPx - height) / 2;
        outRect.set(left, top, left + width, top + height);
    }

    /** Recomputes the window's matrix and radius and applies them to the task's windows. */
    public void apply(RecentsTaskStack taskStack) {
        if (deviceProfile == null) {
            return;
        }
        ensureLayout();
        float progress = fullScreenProgress.value;
        currentMatrix.setRectToRect(currentCropRect, new RectF(taskRect), Matrix.ScaleToFit.FILL);
        float fullScale = getFullScreenScale();
        float scale = recentsViewScale.value;
        if (fullScale != 1) {
            // The pivot is the point that scaling the tile by the full-screen scale keeps still.
            float pivotX = (taskRect.left * fullScale - currentCropRect.left) / (fullScale - 1);
            float pivotY = (taskRect.top * fullScale - currentCropRect.top) / (fullScale - 1);
            currentMatrix.postScale(scale, scale, pivotX, pivotY);
        } else {
            currentMatrix.postScale(scale, scale);
        }
        if (orientationState.getOrientationHandler().getOrientation() == 0) {
            currentMatrix.postTranslate(recentsViewScroll.value, recentsViewSecondaryTranslation.value);
        } else {
            currentMatrix.postTranslate(recentsViewSecondaryTranslation.value, recentsViewScroll.value);
        }
        float tileScale = taskRect.width() / currentCropRect.width() * scale;
        // The radius is set in window units: the matrix scales it down with the window.
        currentCornerRadius = Utilities.mapRange(progress, taskCornerRadius, windowCornerRadius)
                / Math.max(tileScale, 0.01f);
        taskStack.setTargetAlpha(taskAlpha).setCornerRadius(currentCornerRadius)
                .setProgress(1 - progress);
        taskStack.applySurfaceParams(taskStack.createSurfaceParams(this));
    }

    @Override
    public void onBuildTargetParams(
            com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder,
            RemoteAnimationTargetCompat app, RecentsTaskStack params) {
        Rect crop = new Rect();
        currentCropRect.roundOut(crop);
        builder.withMatrix(currentMatrix).withWindowCrop(crop)
                .withCornerRadius(params.getCornerRadius());
    }

    /** The window's matrix as last applied, from window to screen coordinates. */
    public Matrix getTransformMatrix() {
        return currentMatrix;
    }

    /** The window's crop, in window coordinates. */
    public RectF getCurrentCropRect() {
        ensureLayout();
        return currentCropRect;
    }

    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    public float getCurrentCornerRadius() {
        return currentCornerRadius;
    }

    /** Adds to the matrix the move from the window's coordinates to the home screen's. */
    public void applyWindowToHomeRotation(Matrix matrix) {
        if (deviceProfile == null) {
            return;
        }
        matrix.postTranslate(deviceProfile.windowX, deviceProfile.windowY);
        int delta = (orientationState.getRecentsActivityRotation()
                - orientationState.getDisplayRotation() + 4) % 4;
        if (delta != 0) {
            matrix.postRotate(delta * 90, deviceProfile.widthPx / 2f, deviceProfile.heightPx / 2f);
        }
    }

    /** The tile's corner radius, that the window's radius starts from (in pixels). */
    public static final IntProperty<RecentsLayoutState> RADIUS =
            new IntProperty<RecentsLayoutState>("taskCornerRadius") {
                @Override
                public void setValue(RecentsLayoutState state, int radius) {
                    state.taskCornerRadius = radius;
                }

                @Override
                public Integer get(RecentsLayoutState state) {
                    return (int) state.taskCornerRadius;
                }
            };

    private boolean gridLayout;

    /** Whether the tile is laid out in the grid of recents (large screens). */
    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
    }

    /** Moves the window across recents (secondary) and along it (the scroll). */
    public void setScroll(int secondaryTranslation, int scroll) {
        recentsViewSecondaryTranslation.value = secondaryTranslation;
        recentsViewScroll.value = scroll;
    }
}
