package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ScreenPageDefaults;

/**
 * The orientation that recents lays out its tasks in: the display's rotation, whether the user
 * locked rotation, and the device profile of the activity that shows recents.
 */
public class RecentsOrientedState {

    private final Context context;
    private boolean multiWindowMode;
    private int displayRotation = Surface.ROTATION_0;
    private int touchRotation = Surface.ROTATION_0;
    private final Matrix tmpMatrix = new Matrix();
    private ContentObserver rotationLockObserver;
    private OrientationEventListener orientationListener;

    public RecentsOrientedState(Context context) {
        this.context = context;
    }

    /** The profile of the activity that shows recents; outside one (the gesture service), the grid's. */
    public DeviceProfile getDeviceProfile() {
        BaseActivity activity = BaseActivity.fromContext(context);
        return activity != null ? activity.getDeviceProfile()
                : InvariantDeviceProfile.INSTANCE.get(context).getDeviceProfile(context);
    }

    public DeviceProfile getLauncherDeviceProfile() {
        return getDeviceProfile();
    }

    public int getDisplayRotation() {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }

    /** The rotation recents is shown in: the display's, unless the user locked rotation. */
    public int getRecentsActivityRotation() {
        return isRotationLocked() ? Surface.ROTATION_0 : getDisplayRotation();
    }

    public boolean isRotationLocked() {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    public void setMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowMode = multiWindowMode;
    }

    /** Lays the tasks out across the long side in landscape, unless in multi-window. */
    public ScreenPageDefaults getOrientationHandler() {
        int rotation = getRecentsActivityRotation();
        boolean landscape = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return landscape && !multiWindowMode ? ScreenPageDefaults.LANDSCAPE : ScreenPageDefaults.PORTRAIT;
    }

    /** Whether recents may turn with the device (the user left auto-rotate on). */
    public boolean isRecentsActivityRotationAllowed() {
        return !isRotationLocked();
    }

    /** Whether the screen can be shown both upright and turned. */
    public boolean isMultipleOrientationSupportedByDevice() {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)
                && pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
    }

    /** The rotation touches arrive in. */
    public int getTouchRotation() {
        return touchRotation;
    }

    /** The rotation the launcher is shown in. */
    public int getLauncherRotation() {
        return displayRotation;
    }

    /** Puts recents back upright: the launcher and the touches count as unrotated. */
    public void resetRotation() {
        update(Surface.ROTATION_0, Surface.ROTATION_0);
    }

    /** Takes the display's and the touches' rotation; returns whether either changed. */
    public boolean update(int displayRotation, int touchRotation) {
        boolean changed = this.displayRotation != displayRotation || this.touchRotation != touchRotation;
        this.displayRotation = displayRotation;
        this.touchRotation = touchRotation;
        return changed;
    }

    /**
     * The scale that grows the task rect to the screen inside the insets, and (in outPivot) the
     * point that stays put while it grows, so the task lands on the screen exactly.
     */
    public float getFullScreenScaleAndPivot(Rect taskView, DeviceProfile dp, PointF outPivot) {
        Rect insets = dp.getInsets();
        float fullWidth = dp.widthPx - insets.left - insets.right;
        float scale = taskView.width() == 0 ? 1f : fullWidth / taskView.width();
        if (Math.abs(scale - 1f) < 1e-4f) {
            outPivot.set(taskView.exactCenterX(), taskView.exactCenterY());
        } else {
            // p + (start - p) * scale = target gives p = (target - start * scale) / (1 - scale).
            outPivot.set((insets.left - taskView.left * scale) / (1f - scale),
                    (insets.top - taskView.top * scale) / (1f - scale));
        }
        return scale;
    }

    /** Mirrors the event top to bottom; a second call undoes it. */
    public void flipVertical(MotionEvent ev) {
        tmpMatrix.setScale(1, -1);
        ev.transform(tmpMatrix);
    }

    /** Turns the event by the degrees, or back by them when not forward. */
    public void transformEvent(float degrees, MotionEvent ev, boolean forward) {
        tmpMatrix.setRotate(forward ? degrees : -degrees);
        ev.transform(tmpMatrix);
    }

    /** Follows the user's auto-rotate setting while recents is attached. */
    public void initListeners() {
        if (rotationLockObserver != null) {
            return;
        }
        rotationLockObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                update(getDisplayRotation(), touchRotation);
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                rotationLockObserver);
        update(getDisplayRotation(), touchRotation);
    }

    public void destroyListeners() {
        if (rotationLockObserver != null) {
            context.getContentResolver().unregisterContentObserver(rotationLockObserver);
            rotationLockObserver = null;
        }
        setRotationWatcherEnabled(false);
    }

    /** While enabled, touches are taken in the rotation the device is held in. */
    public void setRotationWatcherEnabled(boolean enabled) {
        if (enabled && orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (degrees == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // The nearest quarter turn, counted the way display rotations are.
                    int quarter = ((degrees + 45) / 90) % 4;
                    int rotation = (4 - quarter) % 4;
                    update(displayRotation, rotation);
                }
            };
            orientationListener.enable();
        } else if (!enabled && orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }
}
