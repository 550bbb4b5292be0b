/*
 * Binds one DeviceProfile, fixed at construction, to the layout state of each
 * TaskAnimationTargetHolder passed to accept. Every holder given to the same instance receives the
 * same profile reference.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.DeviceProfile;
import com.android.quickstep.src.com.android.quickstep.RecentsLoader;

import java.util.function.Consumer;

public final class LauncherStateBinder implements Consumer {
    public final DeviceProfile target;

    public LauncherStateBinder(DeviceProfile deviceProfile) {
        this.target = deviceProfile;
    }

    @Override
    public final void accept(Object targetHolder) {
        ((RecentsLoader.TaskAnimationTargetHolder) targetHolder).getLayoutState().setDeviceProfile(this.target);
    }
}
