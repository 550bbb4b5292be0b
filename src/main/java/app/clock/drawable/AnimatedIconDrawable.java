/*
 * Base for launcher icon drawables that can animate. It keeps a square drawing area, an optional
 * animator, a scale factor and a weak link to the icon view, and leaves drawing, start and update
 * as empty hooks for subclasses. Attaching a view through setCallback immediately calls start().
 * Intrinsic size comes from the squared bounds, or from the device profile before bounds are set,
 * and snapshot and getController render the drawable at that size.
 */
package app.clock.drawable;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.popup.IconPalette;
import com.transsion.xlauncher.popup.PopupSource;
import app.launcher.common.LauncherUtils;

import java.lang.ref.WeakReference;

public class AnimatedIconDrawable extends Drawable implements Animatable, PopupSource {
    protected Animator animator = null;
    protected Rect bounds = null;
    protected float scale = 1.0F;
    protected WeakViewRef callback = null;
    protected Context context = null;
    public boolean skipAnimation = false;

    public AnimatedIconDrawable() {
        bounds = new Rect();
    }

    private int getFallbackSize() {
        LauncherAppState app = LauncherAppState.getInstanceOrNull();
        // Returns 0 while the launcher state or its device profile is unavailable, which makes
        // snapshot return null.
        return null != app && null != app.getDeviceProfile() ? app.getDeviceProfile().iconSizePx : 0;
    }

    public void prepare() {

    }

    @Override
    public IconPalette getController() {
        if (null == popupInfo) {
            // Built lazily from a downsampled bitmap of this drawable and cached in popupInfo;
            // later changes to the drawing do not rebuild it.
            popupInfo = IconPalette.fromBitmap(Utilities.sampleBitmap(Utilities.toBitmap(this), 20));
        }
        return popupInfo;
    }

    public AnimatedIconDrawable copyWith(AnimatedIconDrawable that) {
        // The base behaviour shares this instance; subclasses return a new copy.
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    public void setCallback(WeakViewRef callback) {
        this.callback = callback;
        start();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    public void setFlipped(boolean flipped) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicHeight() {
        // Uses the squared bounds from onBoundsChange; while they are empty, falls back to the
        // device icon size.
        return bounds.height() > 0 ? bounds.height() : getFallbackSize();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width() > 0 ? bounds.width() : getFallbackSize();
    }

    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isRunning() {
        return null != animator && animator.isRunning();
    }

    @Override
    public void setColorFilter(@ColorInt int i, @NonNull PorterDuff.Mode mode) {
        super.setColorFilter(i, mode);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (null != animator) {
            animator.cancel();
        }
    }

    public void update(boolean updateTime, boolean force) {

    }

    /**
     * Copies only the context and bounds; subclasses must rebuild their animator and other state.
     */
    protected AnimatedIconDrawable(AnimatedIconDrawable other) {
        context = other.context;
        if (null != other.bounds) {
            bounds = new Rect(other.bounds);
        } else {
            bounds = new Rect();
        }
    }

    public Bitmap snapshot() {
        // Cancels any running animation before rendering, and returns null when either intrinsic
        // size is 0.
        stop();
        return getIntrinsicWidth() > 0 && getIntrinsicHeight() > 0 ? LauncherUtils.drawableToBitmapSize(this, getIntrinsicWidth(), getIntrinsicHeight()) : null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps a square of side min(width, height) centred in the given bounds: 100x80 at the
        // origin gives (10, 0, 90, 80). Odd sides lose a pixel to integer division, so 81 gives
        // 80.
        this.bounds.set(new Rect(bounds.centerX() - Math.min(bounds.width(), bounds.height()) / 2,
                bounds.centerY() - Math.min(bounds.width(), bounds.height()) / 2,
                bounds.centerX() + Math.min(bounds.width(), bounds.height()) / 2,
                bounds.centerY() + Math.min(bounds.width(), bounds.height()) / 2));
    }

    public static class WeakViewRef {
        /**
         * Weak, so this reference alone does not keep the view alive; getView returns null once
         * the view is collected.
         */
        private WeakReference<BubbleTextView> view;

        public WeakViewRef(BubbleTextView view) {
            this.view = new WeakReference<>(view);
        }

        public BubbleTextView getView() {
            return view.get();
        }

        public void invalidateView(boolean resizeTexts) {
            BubbleTextView v = view.get();
            if (null != v) {
                // Does nothing once the view is gone; otherwise asks WinkManager to refresh the
                // view's entry, passing resizeTexts through.
                WinkManager.getInstance().refreshEntry(v, resizeTexts);
            }
        }
    }

    /**
     * Palette cache filled by getController.
     */
    private IconPalette popupInfo;
    public void clearCallback() {
        callback = null;
    }
}
