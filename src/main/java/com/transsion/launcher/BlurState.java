/*
 * Chooses the background drawn behind launcher screens such as the zero screen, folders, the A-Z
 * list, recents, the freezer and search, and shows it in one ImageView. It tracks the state now
 * shown and a remembered state to return to. getStateDrawable maps a State to a drawable, mostly
 * through getBlurDrawable, which layers a blurred wallpaper under a translucent black mask.
 * onBlurStateChanged swaps the drawable in and fades the view in or out, and onExitToOldBlurState
 * goes back to the remembered state. updateProgress drives the desktop/zero-screen switch and the
 * view's alpha from a scroll progress, while cachedBitmap is shared by every state that draws the
 * wallpaper.
 */
package com.transsion.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.widgetslib.widget.timepicker.wheel.CubicBezierInterpolator;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.io.File;

import app.launcher.common.LauncherUtils;
import org.jetbrains.annotations.NotNull;

public class BlurState {
    private final Launcher launcher;
    private final ImageView imageView;
    private State currentState;
    /**
     * The state onExitToOldBlurState returns to; it starts as DESKTOP like currentState, and
     * onBlurStateChanged and updateProgress can reset it to DESKTOP.
     */
    private State oldState;
    private Drawable currentDrawable;
    /**
     * Maps the progress given to updateProgress to the view's alpha.
     */
    private final CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.2F, 0.0F, 0.1F, 1.0F);
    /**
     * Last value passed to updateProgress, kept so the next call can tell whether progress is
     * rising.
     */
    private float progress;

    public final static State zeroState = State.ZERO;

    /**
     * Blurred wallpaper reused by getBlurDrawable; it is filled by decoding the wallpaper file or
     * replaced through updateBlurBitmap.
     */
    private Bitmap cachedBitmap;
    /**
     * Masks laid over the wallpaper bitmap: 0x66 is 102/255, about 40% black, and 0x4D is 77/255,
     * about 30% black.
     */
    private final Drawable lightMaskDrawable = new ColorDrawable(0x66000000);
    private final Drawable darkMaskDrawable = new ColorDrawable(0x4D000000);

    public BlurState(Launcher launcher, ImageView imageView) {
        this.launcher = launcher;
        this.imageView = imageView;
        currentState = State.DESKTOP;
        oldState = currentState;
    }

    @NotNull
    private Drawable getBlurDrawable(boolean enableSystemBg, Drawable maskColor) {
        if (launcher == null) {
            return maskColor;
        }
        boolean isDarkTheme = com.android.launcher3.Utilities.isDarkMode(launcher);
        // In dark mode a request for the system background falls through to the wallpaper path.
        if (enableSystemBg && !isDarkTheme) {
            Logger.logDebug("BlurState-getBlurDrawable return darkDrawable.");
            Drawable darkDrawable = ContextCompat.getDrawable(launcher, R.drawable.quantum_panel_shape_dark);
            if (darkDrawable != null) return darkDrawable;
            return maskColor;
        }
        if (!LauncherUtils.anyBitmapInvalid(this.cachedBitmap)) {
            Logger.logDebug("BlurState-getBlurDrawable return cache.");
            return new LayerDrawable(new Drawable[]{new BitmapDrawable(launcher.getResources(), cachedBitmap), maskColor});
        }
        File wallpaperFile = WallpaperUtils.getBlurredWallpaperFile(launcher);
        if (wallpaperFile != null) {
            // The decode result replaces the cache before it is checked, so when it fails the
            // check the next call decodes the file again.
            cachedBitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
            if (!LauncherUtils.anyBitmapInvalid(cachedBitmap)) {
                return new LayerDrawable(new Drawable[]{new BitmapDrawable(launcher.getResources(), cachedBitmap), maskColor});
            } else {
                Logger.logDebug("getBlurDrawable #show file decode error");
            }
        }
        Logger.logDebug("BlurState-getBlurDrawable wallpaperFile not exit return maskColor.");
        return maskColor;
    }

    /**
     * Returns null for DESKTOP, and for FREEZER when neither image is found, which
     * onBlurStateChanged treats as having no background.
     */
    private Drawable getStateDrawable(State state) {
        if (launcher == null) {
            return null;
        }
        switch (state) {
            case DESKTOP:
                break;
            case ZERO:
            case FOLDER:
                return getBlurDrawable(false, lightMaskDrawable);
            case ZERO_CUSTOM:
                // A new plain 40% black drawable each time, with no wallpaper behind it.
                return new ColorDrawable(0x66000000);
            case AZ:
            case FOLDER_CHECKSTATUS:
                return getBlurDrawable(true, lightMaskDrawable);
            case RECENT:
                return getBlurDrawable(false, darkMaskDrawable);
            case FREEZER: {
                // The freezer uses the theme's bitmap first and otherwise a drawable looked up by
                // the name x_freezer_top in the launcher's package; a zero id means the lookup
                // found nothing.
                Bitmap freezerTopBmp = XThemeAgent.getInstance().getFreezerBg(launcher);
                Resources r = launcher.getResources();
                Drawable d = freezerTopBmp != null ? new BitmapDrawable(r, freezerTopBmp) : null;
                if (d == null) {
                    int resId = r.getIdentifier("x_freezer_top", "drawable", launcher.getPackageName());
                    if (resId != 0) {
                        d = ContextCompat.getDrawable(launcher, resId);
                    }
                }
                return d;
            }
            case CUSTOMER_SEARCH:
                return getBlurDrawable(false, lightMaskDrawable);
        }
        return null;
    }

    /**
     * Repeating the current state does nothing, so animations are not restarted.
     */
    public void onBlurStateChanged(State state, boolean isAnimation) {
        if (currentState == state) {
            Logger.logDebug("BlurState-onBlurStateChanged No state changed:" + currentState);
            return;
        }
        boolean isToDesktop = state == State.DESKTOP;
        // Going to DESKTOP makes the remembered state DESKTOP too, so a later onExitToOldBlurState
        // has nothing to restore; otherwise the state being left is remembered.
        oldState = isToDesktop ? state : currentState;
        Logger.logDebug("BlurState-onBlurStateChanged newState:" + state + ",1 oldState:" + currentState);
        // ZERO_CUSTOM's stored path lives on the enum constant, so it is cleared when that state
        // is left.
        if (oldState.type == State.ZERO_CUSTOM.type) {
            oldState.resetValue();
        }
        currentState = state;
        currentDrawable = getStateDrawable(currentState);
        // The state and drawable are stored before this check, so later calls see the new state
        // even when the view is not touched.
        if (imageView == null || launcher.isDestroyed() || launcher.isFinishing()) return;
        // A drawable is shown directly, as is a null one when leaving DESKTOP for a state without
        // one. Otherwise the view fades out and is then cleared: for example, going from RECENT to
        // DESKTOP gives a null drawable with isToDesktop true, so the fade-out branch runs.
        if (currentDrawable != null || (oldState.type == State.DESKTOP.type && !isToDesktop)) {
            AnimatorFactory.cancelVisibilityAnimation();
            imageView.setImageDrawable(currentDrawable);
            Logger.logDebug("BlurState-setImageDrawable:" + currentDrawable + "---mState = " + currentState);
            if (currentDrawable != null) {
                Interpolator interpolator = null;
                if (currentState == State.AZ) {
                    interpolator = Interpolators.FADE_IN;
                } else if (currentState == State.RECENT || (currentState == State.DESKTOP && oldState == State.RECENT)) {
                    interpolator = Interpolators.RECENTS_LAUNCH;
                }
                // Recents fades in over 300 ms and every other state over 400 ms; AZ uses the
                // FADE_IN curve.
                AnimatorFactory.animateVisibility(imageView, true, isAnimation, interpolator, currentState == State.RECENT ? 300 : 400);
            }
        } else {
            AnimatorFactory.animateVisibilityWithEndAction(imageView, false, isAnimation, new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("BlurState-mGaoSiBg.setImageDrawable(null);");
                    imageView.setImageDrawable(null);
                }
            }, false);
        }

    }

    /**
     * Restores the remembered state unless a guard applies. A remembered CUSTOMER_SEARCH is turned
     * into DESKTOP without redrawing. Nothing happens when the caller's state equals the
     * remembered one, when the current state already is that state, or when recents asks but is
     * not showing.
     */
    public void onExitToOldBlurState(boolean isAnimation, State state) {
        Logger.logDebug("onExitToOldBlurState callState:" + state + ",mState:" + currentState + ",mOldState:" + oldState);
        if (oldState == State.CUSTOMER_SEARCH) {
            oldState = State.DESKTOP;
            Logger.logDebug("BlurState- onExitToOldBlurState  mOldState == State.CUSTOMER_SEARCH --> mOldState = State.DESKTOP then  return;");
            return;
        }
        if (state == oldState) {
            Logger.logDebug("BlurState- onExitToOldBlurState  callState == mOldState:" + oldState + " then return;");
            return;
        } else if (currentState == oldState) {
            Logger.logDebug("BlurState-onExitToOldBlurState resetToOldState.No state changed:" + currentState);
            return;
        } else if (state == State.RECENT && currentState != State.RECENT) {
            Logger.logDebug("BlurState-onExitToOldBlurState resetToOldState. No state changed : callState is Recent and State is Recent.");
            return;
        } else if (state == State.RECENT && oldState == zeroState && !launcher.isZeroScreenShowing()) {
            Logger.logDebug("BlurState-onExitToOldBlurState resetToOldState State.DESKTOP");
            oldState = State.DESKTOP;
        }
        onBlurStateChanged(oldState, isAnimation);
    }

    /**
     * Changes only the return target; the displayed background is not touched.
     */
    public void onlyUpdateOldBlurState(State state) {
        Logger.logDebug("BlurState-onlyUpdateOldBlurState, change oldState from :" + oldState + " to " + state);
        oldState = state;
    }

    public void updateBlurBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
        Logger.logDebug("BlurState-updateGaoSiBg state:" + currentState);
        // Only wallpaper-based types are redrawn: type 2 covers ZERO, FOLDER and CUSTOMER_SEARCH,
        // type 6 covers FOLDER_CHECKSTATUS and AZ, and type 7 is RECENT.
        if (currentState.type == State.ZERO.type || currentState.type == State.FOLDER_CHECKSTATUS.type ||
                currentState.type == State.RECENT.type) {
            currentDrawable = getStateDrawable(currentState);
            if (imageView != null) {
                imageView.setImageDrawable(currentDrawable);
            }
        }
    }


    public void updateProgress(float progress) {
        if (imageView == null) return;
        // Rising positive progress while on DESKTOP switches to the zero state without animation.
        // Progress at or below zero switches the zero state back to DESKTOP, or otherwise drops
        // the remembered state to DESKTOP.
        if (progress > 0) {
            if (currentState == State.DESKTOP) {
                float diff = progress - this.progress;
                if (diff > 0) {
                    onBlurStateChanged(zeroState, false);
                }
            }
        } else {
            if (currentState == zeroState) {
                onBlurStateChanged(State.DESKTOP, false);
            } else {
                Logger.logDebug("BlurState-updateGaoSiProgress oldState is :" + oldState + ",reset to DESKTOP.");
                oldState = State.DESKTOP;
            }
        }
        this.progress = progress;
        // Alpha follows progress only for the desktop and zero-screen states, so other backgrounds
        // keep whatever alpha they had.
        if (currentState == State.DESKTOP || currentState == zeroState || currentState == State.ZERO_CUSTOM) {
            float alpha = interpolator.getInterpolation(progress);
            imageView.setAlpha(alpha);
        }

    }

    /**
     * Rebuilds the drawable only while ZERO_CUSTOM is shown, so its current look is picked up.
     */
    public void refreshZeroCustom() {
        if (currentState == State.ZERO_CUSTOM) {
            currentDrawable = getStateDrawable(currentState);
            if (imageView != null) {
                imageView.setImageDrawable(currentDrawable);
            }
        }
    }

    // type: kind of background; states with the same type share the same background
    public enum State {
        DESKTOP(1), ZERO(2), ZERO_CUSTOM(5), FOLDER(2), FOLDER_CHECKSTATUS(6), RECENT(7),
        AZ(6), FREEZER(4), CUSTOMER_SEARCH(2);
        /**
         * Per-constant value shared by every user of that constant; resetValue sets it to an empty
         * string.
         */
        private String zeroBgPath;
        private final int type;

        State(int type) {
            this.type = type;
        }

        void resetValue() {
            zeroBgPath = "";
        }
    }
}
