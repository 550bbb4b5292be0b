package com.android.quickstep.src.com.android.quickstep.util;

import android.content.Context;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ScreenPageDefaults;

/**
 * The orientation that recents lays out its tasks in: the display's rotation, whether the user
 * locked rotation, and the device profile of the activity that shows recents.
 */
public class RecentsOrientedState {

    private final Context context;
    private boolean multiWindowMode;

    public RecentsOrientedState(Context context) {
        this.context = context;
    }

    public DeviceProfile getDeviceProfile() {
        return BaseActivity.fromContext(context).getDeviceProfile();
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
}
