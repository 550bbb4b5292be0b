/*
 * Spins a launcher icon in place while a wallpaper switch loads. The icon makes two 500 ms turns
 * of 0 to 360 degrees. startSwitch tells the listener, starts the animator and begins loading
 * through a WallpaperSwitcher. Each animator frame stores the angle and redraws, and draw rotates
 * the canvas about the center stored by setBounds. When the switcher reports a result, an options
 * dialog may be shown, and the animation is ended early if at least a second has passed. Animation
 * end or cancel reports back to the listener, so callers can track whether a switch is in
 * progress.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.android.launcher3.widget.WidgetIconDrawable;

public class SpinningIconDrawable extends WidgetIconDrawable {

    private Drawable icon;

    private ColorMatrixColorFilter colorFilter;

    private float centerX, centerY;

    private ValueAnimator animator;

    private float angle;

    private WallpaperSwitcher switcher;

    private Context context;

    private int width, height;

    private long startTime;

    private long currentTime;

    private long elapsed;

    private StateListener listener;

    /**
     * Last result from the switcher, passed to the options dialog as its cancel mode.
     */
    private boolean switchResult = false;

    private int alpha;

    public SpinningIconDrawable(Context context) {
        this.context = context;
        icon = WallpaperUtils.getWallpaperIcon(context);
        initAnimator();
        initColorFilter();
    }

    /**
     * Shows the dialog only when the context is a Launcher that currently allows dialogs;
     * otherwise the result produces no dialog.
     */
    private void showOptionsDialog(boolean isResuld) {
        if (context instanceof Launcher) {
            if (((Launcher) context).canShowDialog()) {
                SwitchOptionsDialog dialog = new SwitchOptionsDialog(context);
                dialog.setCancelMode(isResuld);
                dialog.show();
            }
        }
    }

    /**
     * Calls end() only once a full second has passed since onAnimationStart. With an elapsed time
     * of 400 nothing happens here, and the two 500 ms passes run on to their natural end.
     */
    private void stopIfElapsed() {
        currentTime = System.currentTimeMillis();
        elapsed = currentTime - startTime;
        if (elapsed >= 1000L) {
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
        }
    }

    @Override
    public void release() {
        // end() fires onAnimationEnd, so the listener hears the animation finished before the
        // reference is cleared.
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator = null;
        }
    }

    /**
     * Filters passed in from outside are ignored; draw applies the filter built in initColorFilter
     * instead.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The pivot is the center computed in setBounds, so the icon turns in place rather than
        // around a corner.
        canvas.rotate(angle, centerX, centerY);
        if (icon != null && colorFilter != null) {
            icon.setColorFilter(colorFilter);
        }
        icon.setAlpha(alpha);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Ignored; the alpha used in draw comes from the gray-mode check in initColorFilter.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.icon.setBounds(left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        // For bounds (0, 0, 96, 96) this gives a pivot of (48, 48).
        this.centerX = width / 2f;
        this.centerY = height / 2f;
    }

    public void initColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Gray mode drops saturation to zero and dims the icon to 178 of 255, about 70 percent
        // opacity.
        if (context instanceof Launcher && ((Launcher) context).isGrayMode()) {
            matrix.setSaturation(0);
            alpha = 178;
        } else {
            matrix.setSaturation(1);
            alpha = 255;
        }
        colorFilter = new ColorMatrixColorFilter(matrix);
    }

    public void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        // One repeat gives two 0-to-360 passes, about 1000 ms in all, the same span stopIfElapsed
        // waits for.
        animator.setRepeatCount(1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setRotationAngle(value);
            }
        });
        // Cancel and end both report onAnimationFinished, so the listener is told however the
        // animation stops.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set here so stopIfElapsed measures from the moment the animation actually
                // begins.
                startTime = System.currentTimeMillis();
            }
        });
    }

    public void startSwitch(StateListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onAnimationStarted();
        }
        // An animator that is already running is left alone, but a new wallpaper load is still
        // started below.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
        switchWallpaper();
    }

    public void setRotationAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    public void switchWallpaper() {
        // Each call builds a fresh switcher. The callback always runs stopIfElapsed, and it shows
        // the options dialog only when permission was not denied.
        switcher = new WallpaperSwitcher(context, new WallpaperSwitcher.SwitchCallback() {
            @Override
            public void onResult(boolean result, boolean deniedPermission) {
                if (!deniedPermission) {
                    switchResult = result;
                    showOptionsDialog(switchResult);
                    stopIfElapsed();
                } else {
                    stopIfElapsed();
                }
            }
        });
        switcher.startLoading();
    }

    public void reloadIcon() {
        icon = WallpaperUtils.getWallpaperIcon(context);
    }

    public interface StateListener {
        void onAnimationFinished();

        void onAnimationStarted();
    }
}
