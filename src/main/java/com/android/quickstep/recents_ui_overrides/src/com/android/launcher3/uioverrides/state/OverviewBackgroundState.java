/*
 * Overview variant with container type 13 and state flags of 0, so
 * OverviewState.getTransformParams always falls through to the default transform defined here.
 * That transform keeps scale 1 and sets translationY to the gap between this state's task scale
 * progress and NORMAL's, times the screen height. For example, progress of 0.95 against 0.85 on a
 * 2000 px screen gives 200 px.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

public class OverviewBackgroundState extends OverviewFullscreenState {


    public OverviewBackgroundState(int id) {
        super(id, 13);
    }

    @Override
    public int getStateFlags(Launcher launcher) {
        return 0;
    }

    @Override
    public ScaleAndTranslation getDefaultTransformParams(Launcher launcher) {
        DeviceProfile dp = launcher.getDeviceProfile();
        float progressToState = getTaskScaleProgress(launcher);
        float totalScrollRange = (progressToState - LauncherState.NORMAL.getTaskScaleProgress(launcher)) * dp.heightPx;
        return new ScaleAndTranslation(1f, 0f, totalScrollRange);
    }

}
