package com.transsion.xlauncher.library.gaussian;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The wallpaper picture behind a blurred layer (GaussianLayer blurs it). It shows only when its
 * host says the blur is supported.
 */
public class GaussianWpLayer extends ImageView {

    /** Whether the layer is made fully opaque again when it shows a new wallpaper. */
    public static final boolean ENABLE_ALPHA_RESET = true;

    /** Asked before the layer shows whether its host can show the blurred wallpaper now. */
    public interface CheckSupportCallback {
        boolean supportGaussianWpLayer();
    }

    /** A screen that blurs its window asks whether the blur is on. */
    public interface Callback {
        boolean isGaussianEnabled();
        int getBackgroundType();
    }

    private CheckSupportCallback checkSupportCallback;
    private boolean multiWindowMode;

    public GaussianWpLayer(Context context) {
        this(context, null);
    }

    public GaussianWpLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCheckSupportCallback(CheckSupportCallback callback) {
        checkSupportCallback = callback;
    }

    /** In multi-window the wallpaper picture does not fit the window, so the layer stays hidden. */
    public void setMultiWindowMode(boolean multiWindow) {
        multiWindowMode = multiWindow;
        if (multiWindow) {
            setVisibility(View.GONE);
        }
    }

    public void setImageWallpaper(Bitmap wallpaper) {
        setImageBitmap(wallpaper);
        if (ENABLE_ALPHA_RESET) {
            setAlpha(1f);
        }
    }

    public void clearWallpaper() {
        setImageDrawable(null);
    }

    public void setLayerVisible(boolean visible) {
        boolean supported = checkSupportCallback == null || checkSupportCallback.supportGaussianWpLayer();
        setVisibility(visible && supported && !multiWindowMode && getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    public void release() {
        clearWallpaper();
        setVisibility(View.GONE);
    }
}
