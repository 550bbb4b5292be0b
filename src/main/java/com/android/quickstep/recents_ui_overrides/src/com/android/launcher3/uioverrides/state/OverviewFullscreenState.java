/*
 * Overview state with scale 1 and progress multiplier 1, using container type 12 unless a subclass
 * passes its own. Its state flags are OverviewState's flags with bits 0x40 and 0x20 cleared. When
 * bit 1 survives, the shelf tracking distance is added to the base transform's translationY, and
 * in non-vertical layouts a distance-based fraction is always added to the task scale progress.
 * Its scales come from the recents view's maximum full-screen scale.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import android.content.Context;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.util.LayoutUtils;

public class OverviewFullscreenState extends OverviewState {

    private static final int FULLSCREEN_FLAGS = LauncherState.FLAG_INPUT_PROXY |
            2 |
            LauncherState.FLAG_DISPLAY_OVERVIEW |
            1 |
            LauncherState.FLAG_HAS_SYS_UI_SCRIM;


    public OverviewFullscreenState(int id) {
        this(id, 12);
    }

    protected OverviewFullscreenState(int id, int containerType) {
        super(id, containerType, FULLSCREEN_FLAGS);
    }

    /**
     * Returns the scales used when in this state
     */
    public static float[] getFullscreenScales(BaseDraggingActivity  activity) {
        // The first entry is the recents view's maximum full-screen scale, and the second is fixed
        // at 0.
        float quickScrubScale =
                ((RecentsView) activity.getOverviewPanel()).getMaxScaleForFullScreen();
        return new float[] { quickScrubScale, 0f };
    }

    @Override
    protected float getDefaultScale(Context context) {
        return 1f;
    }

    @Override
    public ScaleAndTranslation getTransformParams(Launcher launcher) {
        // Clearing 0x40 and 0x20 leaves bit 1 as OverviewState set it: 0x63 becomes 0x03 and takes
        // this branch, while 0x6A becomes 0x0A and does not.
        if ((getStateFlags(launcher) & 1) != 0) {
            RecentsView recentsView = (RecentsView) launcher.getOverviewPanel();
            ScaleAndTranslation params = super.getTransformParams(launcher);
            // The shelf tracking distance is added on top of whatever translationY the base
            // computed.
            params.translationY +=
                    LayoutUtils.getShelfTrackingDistance(launcher, launcher.getDeviceProfile(),
                            recentsView.getPagedOrientationHandler());
            return params;
        }
        return super.getTransformParams(launcher);
    }

    @Override
    public float[] getScales(Launcher launcher) {
        return getFullscreenScales(launcher);
    }

    @Override
    public float getTaskScaleProgress(Launcher launcher) {
        DeviceProfile dp = launcher.getDeviceProfile();
        // Vertical bar layouts use the base progress unchanged.
        if (dp.isVerticalBarLayout()) {
            return super.getTaskScaleProgress(launcher);
        } else {
            RecentsView recentsView = (RecentsView) launcher.getOverviewPanel();
            float taskBottomMargin =
                    LayoutUtils.getShelfTrackingDistance(launcher,  dp,
                            recentsView.getPagedOrientationHandler());
            // Math.max avoids dividing by a zero height. For example, a 200 px margin on a 2000 px
            // screen adds 0.1 to the base progress.
            float dragFraction = taskBottomMargin / Math.max(dp.heightPx, 1);
            return super.getTaskScaleProgress(launcher) + dragFraction;
        }
    }

    @Override
    public int getStateFlags(Launcher launcher) {
        return super.getStateFlags(launcher) & ~0x40 & ~0x20;
    }

    @Override
    public float getProgressMultiplier() {
        return 1;
    }

}
