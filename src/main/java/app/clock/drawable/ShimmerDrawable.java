/*
 * Draws a themed icon and, while its animator runs, sweeps a diagonal light band across it. The
 * constructor builds a two-second 0-to-1 animator whose listener shifts the gradient.
 * onBoundsChange must see a non-zero width before any band exists, because it creates the shader
 * and sizes the band rectangle. update starts the sweep and prepare cancels it.
 */
package app.clock.drawable;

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

public class ShimmerDrawable extends AnimatedIconDrawable {

    private Drawable icon = null;
    private Paint paint;
    private Rect clipRect;
    Matrix matrix;
    Shader shader;
    int width = 0;
    int height = 0;
    float translateX = 0.0f;
    float translateY = 0.0f;

    @Override
    public boolean isReady() {
        return false;
    }

    public ShimmerDrawable(Context context) {
        ValueAnimator shimmerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        shimmerAnimator.setDuration(2000L);
        shimmerAnimator.addUpdateListener(new WinkAnimatorListener(this));
        animator = shimmerAnimator;
        clipRect = new Rect();
        paint = new Paint();
        matrix = new Matrix();
        // The icon comes from the theme agent for a fixed component of this context's package. It
        // gets its size only in onBoundsChange.
        icon = new BitmapDrawable(
                context.getResources(),
                XThemeAgent.getInstance().getThemeIcon(context, new ComponentName(context,
                        "com.transsion.theme.common.XThemeMain")));
    }

    @Override
    public void prepare() {
        // Cancelling and then invalidating makes the next draw skip the band, because draw paints
        // it only while the animator runs.
        if (animator != null && isRunning()) {
            animator.cancel();
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        icon.draw(canvas);
        if (isRunning() && matrix != null) {
            // The SRC_ATOP mode set in onBoundsChange lets the band show only where the icon
            // already left pixels, so it never paints outside the icon's shape.
            canvas.drawRect(clipRect, paint);
        }
    }

    @Override
    public void update(boolean animate, boolean inPreview) {
        // inPreview is not used. The sweep starts only when animation is allowed and the animator
        // is not already running, so repeated calls never restart it midway.
        if (!skipAnimation && animate && animator != null) {
            if (!isRunning()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        icon.setBounds(bounds);
        // The gradient is rebuilt only on the first sizing or when the width changes; a change of
        // height alone keeps the old one. With width 0 nothing is built and shader stays null.
        if (((width != 0 && bounds != null && bounds.width() != width) || width == 0)) {
            width = bounds.width();
            height = bounds.height();
            if (width > 0) {
                // The gradient runs from the corner to the centre. Its two outer colors are 0
                // (transparent) and the middle color sits at 0.5, which gives a narrow band.
                shader = new LinearGradient(0.0f, 0.0f, (((float) width) * 1.0f) / 2.0f, (((float) height) * 1.0f) / 2.0f, new int[]{0, 620756991, 0}, new float[]{0.2f, 0.5f, 0.8f}, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // Initial offset of minus two widths across and one height down, used until the
                // first animation frame; e.g. a 100 by 100 icon gives (-200, 100).
                matrix.setTranslate(((float) width) * -2.0f, (float) height);
                shader.setLocalMatrix(matrix);
                clipRect.set(0, 0, width, height);
            }
        }
        if (skipAnimation) {
            invalidateSelf();
        }
    }
}
