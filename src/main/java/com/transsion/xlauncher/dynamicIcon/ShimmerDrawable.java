/*
 * Draws a theme icon and, while its animator runs, sweeps a faint diagonal white gradient band
 * across it. onBoundsChange builds the gradient shader for the current width and places it at the
 * animator's starting position. Over 2 s the animator moves the shader's local matrix from −2w to
 * +2w horizontally and from 0 to h vertically, redrawing each step. draw paints the band with
 * SRC_ATOP only while the animator runs, onWink starts it, and reset cancels it.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class ShimmerDrawable extends BaseDynamicDrawable {

    /**
     * The theme's icon for a fixed component, wrapped as a BitmapDrawable sized in onBoundsChange.
     */
    private Drawable icon = null;

    private Shader gradientShader;
    private Rect shimmerBounds;
    private int shimmerWidth = 0;
    private int shimmerHeight = 0;
    /**
     * Pixel offsets applied to the shader matrix, not to the drawn rectangle.
     */
    private float shimmerOffsetX = 0;
    private float shimmerOffsetY = 0;

    private Matrix shimmerMatrix;
    private Paint shimmerPaint;

    public ShimmerDrawable(Context context) {
        animator = createShimmerAnimator();
        shimmerBounds = new Rect();
        shimmerPaint = new Paint();
        shimmerMatrix = new Matrix();
        icon = new BitmapDrawable(context.getResources(),XThemeAgent.getInstance().getThemeIcon(context,new ComponentName(context,"com.transsion.theme.common.XThemeMain")));
    }

    private Animator createShimmerAnimator() {
        ValueAnimator shimmerAnimator = ValueAnimator.ofFloat(0, 1);
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Example with width 144: value 0 gives x −288, 0.5 gives 0, and 1 gives 288; y
                // runs from 0 to the height.
                shimmerOffsetX = (shimmerWidth * 4) * value - (shimmerWidth * 2.0f);
                shimmerOffsetY = shimmerHeight * value;

                if (shimmerMatrix != null) {
                    shimmerMatrix.setTranslate(shimmerOffsetX, shimmerOffsetY);
                }

                if (gradientShader != null) {
                    gradientShader.setLocalMatrix(shimmerMatrix);
                }

                invalidateSelf();
            }
        });
        return shimmerAnimator;
    }

    @Override
    public void reset() {
        if(animator != null) {
            if(isRunning()) {
                animator.cancel();
                invalidateSelf();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        icon.draw(canvas);
        // No band is drawn when the animator is idle; the icon alone shows.
        if (!isRunning() || shimmerMatrix == null) {
            return;
        }
        canvas.drawRect(shimmerBounds, shimmerPaint);
    }

    @Override
    public boolean supportsOverlay() {
        return false;
    }

    @Override
    public void onWink(boolean smooth, boolean internal) {
        // Ignored while winking, and a call that isn't smooth does nothing.
        if(winking) return;

        if(smooth) {
            if(animator != null) {
                if(!isRunning()) {
                    animator.start();
                }
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        icon.setBounds(this.bounds);
        // The shader is rebuilt only at first layout or when the width changes; a change to the
        // height alone keeps the old shader.
        if (shimmerWidth == 0 || (this.bounds != null && this.bounds.width() != shimmerWidth)) {
            shimmerWidth = this.bounds.width();
            shimmerHeight = this.bounds.height();
            if (shimmerWidth > 0) {
                // Gradient runs from the origin to the half-size point: transparent, then faint
                // white at the midpoint, then transparent, clamped beyond its ends.
                gradientShader = new LinearGradient(0, 0, 1.0f * shimmerWidth / 2,
                        1.0f * shimmerHeight / 2,
                        new int[]{0x00000000, 0x24ffffff, 0x00000000},
                        new float[]{0.2f, 0.5f, 0.8f},
                        Shader.TileMode.CLAMP);
                shimmerPaint.setShader(gradientShader);
                shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

                // Matches the animator's value 0, so the first frame continues from here.
                shimmerMatrix.setTranslate(-2.0f * shimmerWidth, shimmerHeight);
                gradientShader.setLocalMatrix(shimmerMatrix);
                shimmerBounds.set(0, 0, shimmerWidth, shimmerHeight);
            }
        }

        // Redraws during a wink so the band follows the new bounds.
        if(winking) {
            invalidateSelf();
        }
    }

}
