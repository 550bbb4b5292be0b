/*
 * Icon drawable that shows the current wallpaper and spins while a new one is applied.
 * startRotation marks the widget enabled and runs a 500 ms linear 0 to 360 animation that repeats
 * once. It also starts a WallpaperSwitcher whose result reaches WallpaperLoadCallback, which may
 * show SwitchOptionsDialog and calls finishIfElapsed. The update and lifecycle listeners share
 * state with this class through the package-visible fields listener, switching and startTime.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.Launcher;
import com.android.launcher3.widget.BaseDrawable;

import app.launcher.common.LauncherUtils;

public class RotatingWallpaperDrawable extends BaseDrawable {
    private WallpaperSwitcher loader;
    private ValueAnimator animator;
    private float rotation;
    private int width;
    private int height;
    private float centerX;
    private float centerY;
    private int alpha;
    private Drawable icon;
    private Context context;
    RotatingWallpaperDrawable.RotateOwner listener;
    boolean switching = false;
    private long lastTime;
    private long elapsed;
    long startTime;
    private ColorMatrixColorFilter colorFilter;

    public RotatingWallpaperDrawable(Context context) {
        this.context = context;
        icon = LauncherUtils.getWallpaperDrawable(context);
        // A repeat count of 1 means two passes, so a full spin takes 1000 ms, the same threshold
        // finishIfElapsed uses.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(1);
        animator.addUpdateListener(new RotateUpdateListener(this));
        animator.addListener(new RotateAnimatorListener(this));
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 is the identity matrix, so the filter leaves the wallpaper colors
        // unchanged.
        colorMatrix.setSaturation(1);
        alpha = 255;
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Called when loading finishes; it ends a still-running animator only when at least 1000 ms
     * have passed since the spin started. E.g. started at t, a result at t+1200 ends it, while a
     * result at t+300 leaves it to finish on its own at t+1000.
     */
    static void finishIfElapsed(RotatingWallpaperDrawable owner) {
        owner.lastTime = System.currentTimeMillis();
        owner.elapsed = owner.lastTime - owner.startTime;
        if (owner.elapsed >= 1000) {
            if (owner.animator != null && owner.animator.isRunning()) {
                owner.animator.end();
            }
        }
    }

    static void showPermissionDialog(RotatingWallpaperDrawable owner, boolean result) {
        // The dialog appears only when the context is a Launcher in the foreground; the load
        // result becomes its cancel mode.
        if (owner.context instanceof Launcher && ((Launcher) owner.context).isForeground()) {
            SwitchOptionsDialog dialog = new SwitchOptionsDialog(owner.context);
            dialog.setCancelMode(result);
            dialog.show();
        }
    }

    /**
     * Alpha and filter requests from callers are ignored; draw always applies the fixed alpha of
     * 255 and the filter built in the constructor.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Only a running animator is ended and dropped. Once it is null, startRotation no longer spins
     * the icon, though it still starts loading.
     */
    @Override
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        icon.setBounds(left, top, right, bottom);
        // The pivot is half the bounds size in canvas coordinates; e.g. bounds 0,0,96,96 give a
        // pivot of 48,48.
        width = right - left;
        height = bottom - top;
        centerX = ((float) width) / 2;
        centerY = ((float) height) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore confine the rotation to this draw, so the canvas is returned unrotated
        // to the caller.
        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        if (icon != null && colorFilter != null) {
            icon.setColorFilter(colorFilter);
        }
        icon.setAlpha(alpha);
        icon.draw(canvas);
        canvas.restore();
    }

    public void startRotation(RotateOwner listener) {
        // The cast requires a SwitchWallpaperWidget.WallpaperRotateOwner; any other RotateOwner
        // throws ClassCastException.
        this.listener = listener;
        ((SwitchWallpaperWidget.WallpaperRotateOwner) listener).widget.enabled = true;
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
        // A new switcher is created on each call, so every tap starts its own load even while an
        // earlier one is running.
        loader = new WallpaperSwitcher(context, new WallpaperLoadCallback(this));
        loader.startLoading();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public void reloadIcon() {
        // Fetches the wallpaper drawable again so later draws show the current wallpaper; it does
        // not invalidate by itself.
        icon = LauncherUtils.getWallpaperDrawable(context);
    }

    /**
     * Marker interface with no methods; code here casts it to WallpaperRotateOwner to reach the
     * widget.
     */
    public interface RotateOwner {

    }
}
