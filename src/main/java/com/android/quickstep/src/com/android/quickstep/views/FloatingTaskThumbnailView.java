/*
 * Draws a task thumbnail scaled to this view's width. setThumbnail builds a clamped BitmapShader
 * and puts it on the paint, and onDraw scales that shader's local matrix to the view. The drawing
 * itself is handed to the parent FloatingTaskView's drawThumbnail with the prepared paint.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FloatingTaskThumbnailView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    @Nullable
    private Bitmap thumbnail;
    @Nullable
    private BitmapShader shader;

    public FloatingTaskThumbnailView(final Context context) {
        this(context, null);
    }

    public FloatingTaskThumbnailView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingTaskThumbnailView(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Without a thumbnail nothing is drawn, which also keeps the shader access below from
        // running before one exists.
        if (thumbnail == null) {
            return;
        }
        // Uniform scale from width alone: a 540px-wide view and a 1080px bitmap give 0.5 on both
        // axes.
        final float scale = 1f * getMeasuredWidth() / thumbnail.getWidth();
        matrix.reset();
        matrix.postScale(scale, scale);
        shader.setLocalMatrix(matrix);
        ((FloatingTaskView) getParent()).drawThumbnail(canvas, paint);
    }

    /**
     * Sets the thumbnail used for drawing
     */
    public void setThumbnail(final Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        // A null bitmap clears the thumbnail but leaves the old shader on the paint; onDraw then
        // returns early.
        if (thumbnail != null) {
            shader = new BitmapShader(thumbnail, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }
}
