package com.transsion.xlauncher.library.gaussian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.view.View;

/**
 * The layer that frosts what is behind a popup or panel: it blurs its wallpaper layer by a radius
 * and darkens itself by a background alpha. The blur needs Android 12 (RenderEffect).
 */
public class GaussianLayer extends View {

    /** Whether this device can blur (Android 12 and later). The other names are the same flag. */
    public static final boolean SUPPORT_GAUSSIAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean ENABLED = SUPPORT_GAUSSIAN;
    public static final boolean enabled = SUPPORT_GAUSSIAN;
    public static final boolean sEnabled = SUPPORT_GAUSSIAN;
    public static final boolean isSupported = SUPPORT_GAUSSIAN;
    public static final boolean blurSupported = SUPPORT_GAUSSIAN;
    public static final boolean blurEnabled = SUPPORT_GAUSSIAN;
    /** Darkening of a blurred screen where no blur is possible, from 0 to 1. */
    public static final float maskAlpha = 0.4f;
    public static final float DEFAULT_BACKGROUND_ALPHA = 0.3f;
    /** The radius a full blur (progress 1) reaches. */
    private static final float MAX_BLUR_RADIUS = 70f;
    /** True while some layer is shown blurred. */
    public static boolean sIsShowing;

    public static final Property<View, Float> BLUR_RADIUS = new FloatProperty<View>("blurRadius") {
        @Override
        public void setValue(View layer, float value) {
            ((GaussianLayer) layer).applyBlurFilterRadius(value, true);
        }

        @Override
        public Float get(View layer) {
            return ((GaussianLayer) layer).getBlurFilterRadius();
        }
    };

    private float blurRadius;
    private float backgroundAlpha;
    private GaussianWpLayer wpLayer;
    private boolean needCheckWpLayerDrawable = true;

    public GaussianLayer(Context context) {
        this(context, null);
    }

    public GaussianLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGaussianWpLayer(GaussianWpLayer layer) {
        wpLayer = layer;
    }

    /** When set, the blur waits until the wallpaper layer has a picture. */
    public void setIsNeedCheckWpLayerDrawable(boolean check) {
        needCheckWpLayerDrawable = check;
    }

    public float getBlurFilterRadius() {
        return blurRadius;
    }

    /** Blurs the wallpaper layer by the radius; force applies it even when the radius is unchanged. */
    public void applyBlurFilterRadius(float radius, boolean force) {
        radius = Math.max(0f, radius);
        if (!force && radius == blurRadius) {
            return;
        }
        blurRadius = radius;
        sIsShowing = radius > 0 && getVisibility() == VISIBLE;
        if (SUPPORT_GAUSSIAN && wpLayer != null
                && (!needCheckWpLayerDrawable || wpLayer.getDrawable() != null)) {
            wpLayer.setRenderEffect(radius > 0
                    ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP) : null);
        }
        invalidate();
    }

    public void setBlurRadius(float radius, boolean force) {
        applyBlurFilterRadius(radius, force);
    }

    /** progress 0 is no blur, 1 the full blur. */
    public void applyBlur(float progress, boolean force) {
        applyBlurFilterRadius(progress * MAX_BLUR_RADIUS, force);
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void applyBackgroundAlpha(float alpha) {
        backgroundAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundAlpha > 0) {
            canvas.drawColor(Color.argb(Math.round(backgroundAlpha * 255), 0, 0, 0));
        }
    }
}
