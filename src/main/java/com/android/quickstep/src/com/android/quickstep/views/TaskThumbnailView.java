package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.View;

import com.android.launcher3.DeviceProfile;
import com.android.quickstep.src.com.android.quickstep.TaskOverlayFactory;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;

/**
 * The snapshot of a task in recents: its last screen, scaled to fill the view and drawn with
 * rounded corners, under a black dim.
 */
public class TaskThumbnailView extends View {

    public static final FloatProperty<TaskThumbnailView> DIM_ALPHA =
            new FloatProperty<TaskThumbnailView>("dimAlpha") {
                @Override
                public void setValue(TaskThumbnailView thumbnail, float dimAlpha) {
                    thumbnail.setDimAlpha(dimAlpha);
                }

                @Override
                public Float get(TaskThumbnailView thumbnail) {
                    return thumbnail.dimAlpha;
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ThumbnailState state = new ThumbnailState();
    private final RectF drawRect = new RectF();

    private Task task;
    private ThumbnailData thumbnailData;
    private BitmapShader shader;
    private float dimAlpha;
    private float cornerRadius;
    private boolean overlayEnabled;
    private GroupedTaskView.TaskSide taskSide;
    private TaskOverlayFactory.ThumbnailHelper<ClearLayout> overlay;

    public TaskThumbnailView(Context context) {
        this(context, null);
    }

    public TaskThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.BLACK);
        dimPaint.setColor(Color.BLACK);
    }

    /** Shows the task with no snapshot yet. */
    public void bind(Task task) {
        this.task = task;
        backgroundPaint.setColor(task != null && task.colorBackground != 0
                ? task.colorBackground | 0xFF000000 : Color.BLACK);
        invalidate();
    }

    /** Shows the snapshot of the task; a null snapshot leaves the background alone. */
    public void setThumbnail(Task task, ThumbnailData thumbnailData) {
        this.task = task;
        this.thumbnailData = thumbnailData;
        Bitmap bitmap = thumbnailData != null ? thumbnailData.thumbnail : null;
        if (bitmap != null) {
            bitmap.prepareToDraw();
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            shader = null;
            paint.setShader(null);
        }
        updateMatrix();
        invalidate();
    }

    public void clearThumbnail() {
        setThumbnail(task, null);
    }

    public ThumbnailData getThumbnailData() {
        return thumbnailData;
    }

    /** Whether a snapshot with a bitmap is set. */
    public boolean hasThumbnail() {
        return getThumbnail() != null;
    }

    /** The snapshot's bitmap, or null. */
    public Bitmap getThumbnail() {
        return thumbnailData != null ? thumbnailData.thumbnail : null;
    }

    /** The system bar appearance the task had when the snapshot was taken. */
    public int getSysUiStatusNavFlags() {
        return thumbnailData != null ? thumbnailData.appearance : 0;
    }

    public TaskView getTaskView() {
        return (TaskView) getParent();
    }

    public TaskOverlayFactory.ThumbnailHelper<ClearLayout> getTaskOverlay() {
        if (overlay == null) {
            overlay = new TaskOverlayFactory.ThumbnailHelper<ClearLayout>(this) { };
        }
        return overlay;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public void setTaskSide(GroupedTaskView.TaskSide taskSide) {
        this.taskSide = taskSide;
    }

    /** Dims the snapshot: 0 shows it as it is, 1 hides it under black. */
    public void setDimAlpha(float dimAlpha) {
        this.dimAlpha = dimAlpha;
        dimPaint.setAlpha((int) (Math.max(0, Math.min(1, dimAlpha)) * 255));
        invalidate();
    }

    public float getDimAlpha() {
        return dimAlpha;
    }

    public void setFullscreenParams(TaskView.FullscreenParams params) {
        cornerRadius = params.cornerRadius;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (shader != null && getWidth() > 0 && getHeight() > 0) {
            state.setup(null, thumbnailData, getWidth(), getHeight(), null, 0);
            shader.setLocalMatrix(state.getMatrix());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRect.set(0, 0, getWidth(), getHeight());
        if (shader != null) {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, backgroundPaint);
        }
        if (dimAlpha > 0) {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, dimPaint);
        }
    }

    /**
     * How a snapshot maps into a view of a given size: scaled by the width so that it fills it,
     * with its content insets cut off.
     */
    public static class ThumbnailState {
        private final Matrix matrix = new Matrix();
        private boolean hasNotch;

        public void setHasNotch(boolean hasNotch) {
            this.hasNotch = hasNotch;
        }

        /**
         * Computes the matrix for a view of width by height. The snapshot's own insets are cut
         * off; with a notch in landscape, the notch side is cut as well.
         */
        public void setup(Rect sourceBounds, ThumbnailData data, int width, int height,
                DeviceProfile deviceProfile, int rotation) {
            matrix.reset();
            if (data == null || data.thumbnail == null) {
                return;
            }
            Rect insets = data.insets != null ? data.insets : new Rect();
            float bitmapScale = data.scale > 0 ? data.scale : 1f;
            float left = insets.left * bitmapScale;
            float top = insets.top * bitmapScale;
            if (hasNotch && (rotation == 1 || rotation == 3)) {
                left = rotation == 1 ? left : 0;
            }
            float contentWidth = data.thumbnail.getWidth() - left - insets.right * bitmapScale;
            float scale = contentWidth > 0 ? width / contentWidth : 1f;
            matrix.setTranslate(-left, -top);
            matrix.postScale(scale, scale);
        }

        public Matrix getMatrix() {
            return matrix;
        }
    }
}
