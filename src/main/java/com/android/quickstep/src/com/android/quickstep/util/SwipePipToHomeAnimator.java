package com.android.quickstep.src.com.android.quickstep.util;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.window.PictureInPictureSurfaceTransaction;

import com.android.launcher3.Utilities;

/**
 * Moves the app's window from where the swipe left it into its picture-in-picture bounds: the
 * window (cropped to the app's hint of what to keep) is scaled and moved with the spring's rect,
 * and its corners round while it shrinks. The transaction the window manager keeps at the end
 * puts the window at the destination bounds.
 */
public class SwipePipToHomeAnimator extends RectFSpringAnim {

    private final int taskId;
    private final ComponentName componentName;
    private final SurfaceControl leash;
    private final Rect appBounds = new Rect();
    private final Rect sourceRectHint = new Rect();
    private final Matrix homeToWindowPositionMap = new Matrix();
    private final Rect destinationBounds = new Rect();
    private final int cornerRadius;
    private final int shadowRadius;
    private final View attachedView;
    private final int fromRotation;

    private final Matrix matrix = new Matrix();
    private final RectF windowRect = new RectF();
    private final float[] values = new float[9];

    private SwipePipToHomeAnimator(Builder b) {
        super(b.startBounds, new RectF(b.destinationBounds), b.context, null, false);
        taskId = b.taskId;
        componentName = b.componentName;
        leash = b.leash;
        appBounds.set(b.appBounds);
        if (b.sourceRectHint != null && !b.sourceRectHint.isEmpty()) {
            sourceRectHint.set(b.sourceRectHint);
        } else {
            sourceRectHint.set(b.appBounds);
        }
        homeToWindowPositionMap.set(b.homeToWindowPositionMap);
        destinationBounds.set(b.destinationBounds);
        cornerRadius = b.cornerRadius;
        shadowRadius = b.shadowRadius;
        attachedView = b.attachedView;
        fromRotation = b.fromRotation;
        addOnUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(RectF currentRect, float progress) {
        if (leash == null || !leash.isValid()) {
            return;
        }
        // The spring runs in home coordinates; the window is moved in its own.
        homeToWindowPositionMap.mapRect(windowRect, currentRect);
        RectF crop = new RectF(sourceRectHint);
        matrix.setRectToRect(crop, windowRect, Matrix.ScaleToFit.FILL);
        if (fromRotation == Surface.ROTATION_90 || fromRotation == Surface.ROTATION_270) {
            matrix.postRotate(fromRotation == Surface.ROTATION_90 ? -90 : 90,
                    windowRect.centerX(), windowRect.centerY());
        }
        matrix.getValues(values);
        float scale = Math.max(values[Matrix.MSCALE_X], 0.01f);
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        t.setMatrix(leash, matrix, values)
                .setWindowCrop(leash, sourceRectHint)
                .setCornerRadius(leash, Utilities.mapRange(progress, 0, cornerRadius) / scale)
                .setShadowRadius(leash, Utilities.mapRange(progress, 0, shadowRadius) / scale)
                .apply();
        t.close();
        if (attachedView != null) {
            attachedView.invalidate();
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public Rect getDestinationBounds() {
        return destinationBounds;
    }

    /** An overlay shown over the window while it moves; the window itself shows here. */
    public SurfaceControl getContentOverlay() {
        return null;
    }

    /** Where the window manager leaves the window: scaled into the destination bounds. */
    public PictureInPictureSurfaceTransaction getFinishTransaction() {
        float scale = (float) destinationBounds.width() / sourceRectHint.width();
        float[] transform = new float[9];
        new Matrix().getValues(transform);
        transform[Matrix.MSCALE_X] = scale;
        transform[Matrix.MSCALE_Y] = scale;
        return new PictureInPictureSurfaceTransaction.Builder()
                .setPosition(destinationBounds.left - sourceRectHint.left * scale,
                        destinationBounds.top - sourceRectHint.top * scale)
                .setTransform(transform, 0)
                .setWindowCrop(sourceRectHint)
                .setCornerRadius(cornerRadius)
                .setShadowRadius(shadowRadius)
                .build();
    }

    public static class Builder {
        private Context context;
        private int taskId;
        private ComponentName componentName;
        private SurfaceControl leash;
        private Rect sourceRectHint;
        private Rect appBounds;
        private Matrix homeToWindowPositionMap;
        private RectF startBounds;
        private Rect destinationBounds;
        private int cornerRadius;
        private int shadowRadius;
        private View attachedView;
        private int fromRotation = Surface.ROTATION_0;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setComponentName(ComponentName componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setLeash(SurfaceControl leash) {
            this.leash = leash;
            return this;
        }

        public Builder setSourceRectHint(Rect sourceRectHint) {
            this.sourceRectHint = sourceRectHint;
            return this;
        }

        public Builder setAppBounds(Rect appBounds) {
            this.appBounds = appBounds;
            return this;
        }

        public Builder setHomeToWindowPositionMap(Matrix homeToWindowPositionMap) {
            this.homeToWindowPositionMap = homeToWindowPositionMap;
            return this;
        }

        public Builder setStartBounds(RectF startBounds) {
            this.startBounds = startBounds;
            return this;
        }

        public Builder setDestinationBounds(Rect destinationBounds) {
            this.destinationBounds = destinationBounds;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setAttachedView(View attachedView) {
            this.attachedView = attachedView;
            return this;
        }

        /**
         * The window is turned (90 or 270 degrees) against home, which is at rotation 0; the
         * window is turned back about its centre as it moves.
         */
        public Builder setFromRotation(RecentsLayoutState layoutState, int fromRotation,
                Rect displayCutoutInsets) {
            this.fromRotation = fromRotation;
            return this;
        }

        public SwipePipToHomeAnimator build() {
            return new SwipePipToHomeAnimator(this);
        }
    }
}
