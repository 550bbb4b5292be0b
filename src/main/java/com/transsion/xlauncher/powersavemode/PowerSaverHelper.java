/*
 * Switches the launcher's home screen in and out of a super power saving mode, driven by the
 * secure setting "super_power_saving_mode". Entering takes audio focus and hides the launcher's
 * power-saver hidden view. It also builds a greyscale wallpaper bitmap on the worker thread and
 * adds a full-screen PowerSaverContainer to the drag layer. Exiting releases the focus, recycles
 * the held background bitmap and shows the hidden view again. It then removes the container either
 * at once or after its floating view's hide animation. Other launcher events reach the floating
 * view only while a container is attached.
 */
package com.transsion.xlauncher.powersavemode;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.systembar.BitmapUtils;
import app.systembar.ScreenUtils;

import java.util.Set;

public class PowerSaverHelper {

    private Launcher launcher;
    /**
     * Full-screen view in the drag layer while the mode is shown; null whenever it is not
     * attached, which every forwarding method below checks.
     */
    private PowerSaverContainer container;
    /**
     * Cached copy of the secure setting, written only by the constructor and
     * updatePowerSaverState.
     */
    private boolean powerSaverEnabled;
    /**
     * Set from outside through setBackgroundBitmap; this class only recycles it when it is
     * cleared.
     */
    private Bitmap backgroundBitmap;

    /**
     * Kept so that on API 26 and later resumeAudio can abandon the same request object that
     * pauseAudio made.
     */
    private AudioFocusRequest audioFocusRequest;

    public PowerSaverHelper(Launcher launcher) {
        this.launcher = launcher;
        // Reads the setting once, so a launcher created while the mode is on starts building the
        // grey wallpaper at once.
        powerSaverEnabled = Settings.Secure
                .getInt(launcher.getContentResolver(), "super_power_saving_mode",
                        0) == 1;
        initDragLayerBackground();
    }

    public void onResume() {
        // Whenever the cached flag is off, each resume runs the exit path with animation allowed.
        // This abandons audio focus, restores the hidden view and hides any leftover container.
        if (!powerSaverEnabled) {
            exitPowerSaverMode(false);
        }
    }

    /**
     * Passed to hideThenRun, so the container leaves the drag layer only once the floating view's
     * hide animation has finished.
     */
    private void onExitAnimEnd() {
        removeContainer("runExitAnim");
    }

    public void enterPowerSaverMode() {
        pauseAudio();
        launcher.prepareForPowerSaver();
        if (launcher.getPowerSaverHiddenView() != null) {
            // Both alpha and visibility are changed here, and the exit path restores both.
            ViewAlphaUtils.setAlpha(launcher.getPowerSaverHiddenView(), 0f);
            launcher.getPowerSaverHiddenView().setVisibility(View.GONE);
        }
        updateShortcutIcons(true);
        // Does nothing unless the cached flag is already true, so updatePowerSaverState must run
        // first for the grey wallpaper to be built.
        initDragLayerBackground();
        if (launcher.getDragLayer() != null) {
            // Drops any earlier container first, so repeated calls never stack two containers in
            // the drag layer.
            removeContainer("enterPowerSaverMode");
            // Inflated without a parent, so the size comes from containerLp below and not from the
            // layout's root attributes.
            container = (PowerSaverContainer) launcher.getLayoutInflater()
                    .inflate(R.layout.power_saver_container, null);
            DragLayer.LayoutParams containerLp =
                    new DragLayer.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            launcher.getDragLayer().addView(container, containerLp);
            container.invalidate();
        }
    }

    public void exitPowerSaverMode(boolean activityDestroyed) {
        resumeAudio();
        // Passing null recycles the old bitmap, unless it is already recycled, before the
        // reference is dropped.
        setBackgroundBitmap(null);
        if (launcher.getPowerSaverHiddenView() != null) {
            ViewAlphaUtils.setAlpha(launcher.getPowerSaverHiddenView(), 1f);
            launcher.getPowerSaverHiddenView().setVisibility(View.VISIBLE);
        }
        updateShortcutIcons(false);
        if (container != null) {
            // When the activity is being destroyed, the container is removed at once instead of
            // waiting for the hide animation.
            if (activityDestroyed) {
                removeContainer("exitPowerSaverMode-activityDestroyed");
            } else {
                PowerSaverFloatingView floatingView = container.getFloatingView();
                if (floatingView != null) {
                    floatingView.hideThenRun(() -> onExitAnimEnd());
                } else {
                    removeContainer("PowerSaverFloatingView is null.");
                }
            }
        }
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void initDragLayerBackground() {
        if (!powerSaverEnabled) {
            LauncherLog.debug("initDragLayerBackground, not in powersaver.");
            return;
        }
        final Context context = launcher.getApplicationContext();
        // The wallpaper is fetched and decoded on the worker thread. The result goes to the model
        // through onWallpaperBitmapChanged, not into backgroundBitmap.
        LauncherModel.runOnWorker(() -> {
            try {
                WallpaperManager manager = WallpaperManager.getInstance(context);
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 turns every wallpaper colour into its grey equivalent.
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                final Drawable drawable = manager.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(filter);
                    final Point pt = DeviceProfile.getScreenSize(context);

                    // Skips the bitmap when either screen dimension is zero or negative.
                    if (pt.x > 0 && pt.y > 0) {
                        final Bitmap bitmap = BitmapUtils.scaleCrop(
                                BitmapUtils.drawableToBitmap(drawable), pt.x, pt.y, ScreenUtils.isRtlLocale());
                        LauncherModel model = LauncherAppState.getInstance().getModel();
                        if (model != null) {
                            model.onWallpaperBitmapChanged(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is only logged, so entering the mode never fails because of the
                // background.
                LauncherLog.debug("PoserSaverHelper initDragLayerBackground error:" + e);
            }
        });
    }

    private void pauseAudio() {
        try {
            AudioManager am = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
            if (Utilities.isAtLeastO()) {
                // On API 26 and later, a lasting media-focus request is built and stored. Older
                // APIs ask for transient focus on the music stream with no listener.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(
                                new AudioManager.OnAudioFocusChangeListener() {
                                    // Focus changes are ignored; focus stays held until
                                    // resumeAudio abandons it.
                                    @Override
                                    public void onAudioFocusChange(int focusChange) {

                                    }
                                })
                        .build();
                am.requestAudioFocus(audioFocusRequest);
            } else {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } catch (Exception e) {
            LauncherLog.debug("PowerSaverHelper pauseAudio error:" + e);
        }
    }

    private void resumeAudio() {
        try {
            AudioManager am = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
            if (Utilities.isAtLeastO()) {
                // The stored request is cleared after abandoning, so the next pauseAudio builds a
                // fresh one.
                am.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            } else {
                am.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            LauncherLog.debug("PowerSaverHelper resumeAudio error:" + e);
        }
    }

    private void removeContainer(String caller) {
        // A no-op when the launcher, drag layer or container is missing, so callers may call it
        // unconditionally; the caller tag only feeds the log.
        if (launcher == null || launcher.getDragLayer() == null || container == null) {
            return;
        }
        LauncherLog.debug("PowerSaverHelper remove container first." + "caller :" + caller);
        launcher.getDragLayer().removeView(container);
        container = null;
    }

    public void refreshFloatingIcon() {
        if (container != null && container.getFloatingView() != null) {
            container.getFloatingView().invalidateIcon();
        }
    }

    public boolean isPowerSaverEnabled() {
        return powerSaverEnabled;
    }

    public void updateFloatingView() {
        if (container != null) {
            // Reloads the floating view's badges; nothing happens when no container is attached.
            container.getFloatingView().loadIconBadges();
        }
    }

    public void relayoutFloatingView() {
        if (container != null) {
            container.relayoutFloatingView();
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        // Recycles only when clearing with null. Replacing one non-null bitmap with another leaves
        // the old one unrecycled.
        if (backgroundBitmap == null && this.backgroundBitmap != null
                && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
        }
        this.backgroundBitmap = backgroundBitmap;
    }

    public void onOrientationChanged() {
        if (container != null && container.getFloatingView() != null) {
            container.getFloatingView().onOrientationChanged();
        }
    }

    public void onPackageChanged(ComponentName componentName, int iconDpi, int flattenDrawable) {
        if (container != null) {
            container.getFloatingView().updateIconBadges(componentName, iconDpi, flattenDrawable);
        }
    }

    public void updatePowerSaveBadges(Set<String> mSet) {
        if (container != null) {
            container.getFloatingView().updatePowerSaveIconBadges(mSet);
        }
    }

    public boolean updatePowerSaverState() {
        final ContentResolver cr = launcher.getContentResolver();
        // For example, a cached false with the setting at 1 returns true and caches true, and a
        // second call then returns false.
        boolean enable = Settings.Secure
                .getInt(cr, "super_power_saving_mode", 0) == 1;
        boolean stateChanged = powerSaverEnabled != enable;
        powerSaverEnabled = enable;
        if (stateChanged) {
            LauncherLog.info("PowerSaverHelper updatePowerSaverState stateChanged: " + powerSaverEnabled);
        }
        return stateChanged;
    }

    /**
     * Visits each direct child of the page's shortcut-and-widget layout and matches widget host
     * views; inPowerSaver is received but no view is changed.
     */
    private void updateWidgetViews(ViewGroup group, boolean inPowerSaver) {
        int n = group.getChildCount();
        for (int pos = 0; pos < n; pos++) {
            View icon = group.getChildAt(pos);
            if (icon instanceof LauncherAppWidgetHostView) {
                // Widget views currently need no update.
            }

        }
    }

    public void updateShortcutIcons(boolean inPowerSaver) {
        try {
            Workspace workspace = launcher.getWorkspace();
            // The current page is handled first, then every other page index, so each page is
            // visited exactly once.
            int currentPage = workspace.getCurrentPage();
            CellLayout currentShortcutsContainer = (CellLayout) workspace.getPageAt(currentPage);
            if (currentShortcutsContainer != null) {
                updateWidgetViews(currentShortcutsContainer.getShortcutsAndWidgets(), inPowerSaver);
            }

            int n = workspace.getChildCount();
            for (int i = 0; i < n; i++) {
                if (i != currentPage) {
                    CellLayout cl = (CellLayout) workspace.getPageAt(i);
                    if (cl != null) {
                        updateWidgetViews(cl.getShortcutsAndWidgets(), inPowerSaver);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a page that is not a CellLayout, is logged and ends the walk
            // for the remaining pages.
            LauncherLog.debug("PowerSaverHelper updateShortcutIcon error e:" + e);
        }
    }
}
