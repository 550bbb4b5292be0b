package com.android.launcher3;

import com.android.launcher3.icons.BitmapInfo;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * An icon drawn from a bitmap, which darkens while pressed and turns grey while its app is
 * disabled.
 */
public class FastBitmapDrawable extends Drawable {

    /**
     * The look of the icon.
     */
    public enum State {
        NORMAL(0f, 0f),
        PRESSED(0f, 0.1f),
        FAST_SCROLL_HIGHLIGHTED(0f, 0.05f),
        FAST_SCROLL_UNHIGHLIGHTED(0f, 0f),
        DISABLED(1f, 0.25f);

        public final float desaturation;
        public final float darkness;

        State(float desaturation, float darkness) {
            this.desaturation = desaturation;
            this.darkness = darkness;
        }
    }

    /** How long the press darkening takes, in milliseconds. */
    public static int pressDuration = 100;

    private static final Property<FastBitmapDrawable, Float> DARKNESS =
            new Property<FastBitmapDrawable, Float>(Float.class, "darkness") {
                @Override
                public Float get(FastBitmapDrawable d) {
                    return d.darkness;
                }

                @Override
                public void set(FastBitmapDrawable d, Float value) {
                    d.darkness = value;
                    d.updateFilter();
                }
            };

    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    protected Bitmap bitmap;
    private State state = State.NORMAL;
    private boolean isDisabled;
    private boolean pressed;
    private float darkness;
    private int alpha = 255;
    private ObjectAnimator darknessAnimator;

    public FastBitmapDrawable() {
        this((Bitmap) null);
    }

    public FastBitmapDrawable(Bitmap b) {
        bitmap = b;
        setFilterBitmap(true);
    }

    public FastBitmapDrawable(BitmapInfo info) {
        this(info.icon);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect r = getBounds();
        canvas.drawBitmap(bitmap, null, r, paint);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setFilterBitmap(boolean filterBitmap) {
        paint.setFilterBitmap(filterBitmap);
        paint.setAntiAlias(filterBitmap);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return getBounds().width();
    }

    @Override
    public int getMinimumHeight() {
        return getBounds().height();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Changes the look; returns whether it changed.
     */
    public boolean setState(State newState) {
        if (state == newState) {
            return false;
        }
        state = newState;
        updateFilter();
        return true;
    }

    public boolean setIconState(State newState) {
        return setState(newState);
    }

    public State getCurrentState() {
        return state;
    }

    public void setIsDisabled(boolean disabled) {
        if (isDisabled != disabled) {
            isDisabled = disabled;
            updateFilter();
        }
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Darkens the icon over {@link #pressDuration} while pressed.
     */
    public void setPressed(boolean isPressed) {
        if (pressed == isPressed) {
            return;
        }
        pressed = isPressed;
        if (darknessAnimator != null) {
            darknessAnimator.cancel();
        }
        darknessAnimator = ObjectAnimator.ofFloat(this, DARKNESS, isPressed ? State.PRESSED.darkness : 0f);
        darknessAnimator.setDuration(pressDuration);
        darknessAnimator.start();
    }

    public boolean isPressed() {
        return pressed;
    }

    private void updateFilter() {
        float desaturation = isDisabled ? State.DISABLED.desaturation : state.desaturation;
        float dark = Math.max(darkness, isDisabled ? State.DISABLED.darkness : state.darkness);
        if (desaturation == 0f && dark == 0f) {
            paint.setColorFilter(null);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(1f - desaturation);
            if (dark > 0f) {
                float scale = 1f - dark;
                ColorMatrix darken = new ColorMatrix();
                darken.setScale(scale, scale, scale, 1f);
                matrix.postConcat(darken);
            }
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        invalidateSelf();
    }
}
