/*
 * Base overview launcher state and factory for its background, fullscreen, modal and peek
 * variants. getStateFlags picks bits from the navigation mode, orientation, layout and whether a
 * QSB container exists, and other methods branch on those bits. Bit 1 selects a transform based on
 * task height, and bit 8 switches task scale progress to a swipe-height offset. Without bit 1, the
 * default transform of scale 0.9 is used. Transition time depends on the navigation mode, and the
 * page alpha provider returns 0 for any argument.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ScreenPage;
import com.android.launcher3.anim.Interpolators;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.src.com.android.quickstep.util.LayoutUtils;

public class OverviewState extends LauncherState {

    /**
     * Shared static scratch rectangle, and each getDefaultTransformParams call overwrites its
     * contents.
     */
    protected static final Rect tempRect = new Rect();
    private static final int DEFAULT_FLAGS = LauncherState.FLAG_DISABLE_RESTORE | 2
    | LauncherState.FLAG_INPUT_PROXY | LauncherState.FLAG_DISPLAY_OVERVIEW | LauncherState.FLAG_HAS_SYS_UI_SCRIM;

    /**
     * Constructor chain: DEFAULT_FLAGS and container type 12 apply unless a subclass passes its
     * own values.
     */
    public OverviewState(int id) {
        this(id, DEFAULT_FLAGS);
    }

    protected OverviewState(int id, int flags) {
        this(id, 12, flags);
    }

    protected OverviewState(int id, int containerType, int flags) {
        super(id, containerType, flags);
    }

    public static OverviewState createBackgroundState(int id) {
        return new com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state.OverviewBackgroundState(id);
    }

    public static OverviewState createFullscreenState(int id) {
        return new OverviewFullscreenState(id);
    }

    public static OverviewState createModalState(int id) {
        return new OverviewModalState(id);
    }

    public static OverviewState createPeekState(int id) {
        return new OverviewPeekState(id);
    }

    @Override
    public int getTransitionDuration(Context context) {
        // 300 ms with no-button gesture navigation and 350 ms with any other navigation mode.
        return SysUINavigationMode.INSTANCE.get(context).getNavMode()
                == SysUINavigationMode.Mode.NO_BUTTON ? 300 : 350;
    }

    @Override
    protected float getDefaultScale(Context context) {
        return 1;
    }

    @Override
    public float getDefaultProgress(Launcher launcher) {
        return 0.5f;
    }

    @Override
    public ScaleAndTranslation getTransformParams(Launcher launcher) {
        if ((getStateFlags(launcher) & 1) != 0) {
            DeviceProfile dp = launcher.getDeviceProfile();

            int currentPage = dp.overviewTaskHeightPx;
            int taskPageCount = dp.overviewAvailableHeightPx;
            // When the overview task height reaches the available height, no scaling is applied.
            // Otherwise the scale is their ratio, and translationY is the remaining fraction of
            // half the screen minus the bottom inset. For example, 800 of 1000 px on a 2000 px
            // screen with a 100 px inset gives scale 0.8 and translationY 0.2 × 900 = 180. Note
            // that dp.heightPx / 2 is integer division.
            if (currentPage >= taskPageCount) {
                return new ScaleAndTranslation(1f, 0f, 0f);
            } else {
                float offscreenProgress = (float) currentPage / taskPageCount;
                float halfPageOffset = (1f - offscreenProgress) *
                        (dp.heightPx / 2 - dp.getInsets().bottom);
                return new ScaleAndTranslation(offscreenProgress, 0f, halfPageOffset);
            }
        } else {
            return getDefaultTransformParams(launcher);
        }
    }

    @Override
    public float[] getScales(Launcher launcher) {
        return new float[] {1, 0};
    }

    public static float getScaleOffset(Launcher launcher) {
        return 1 - getTaskOffset(launcher) / launcher.getDeviceProfile().heightPx;
    }

    @Override
    public int getStateFlags(Launcher launcher) {
        RecentsView recentsView = (RecentsView) launcher.getOverviewPanel();
        // Shelf bits are set only when the shelf stays in overview and is not hidden for
        // two-button landscape; a null recents view skips that second check.
        if (!SysUINavigationMode.removeShelfFromOverview(launcher)
                && (recentsView == null || !SysUINavigationMode.hideShelfInTwoButtonLandscape(
                        launcher, recentsView.getPagedOrientationHandler()))) {
            if (launcher.getDeviceProfile().isVerticalBarLayout()) {
                // Vertical bar layouts get 96 (0x60). Otherwise the base is 0x62, plus bit 8 when
                // a QSB container exists or bit 1 when it does not, giving 0x6A or 0x63. Without
                // the shelf the result is 64.
                return 96;
            }
            boolean qsbCanSlideAway = (launcher.getQsbContainer() != null);
            return (qsbCanSlideAway ? 8 : 1) | 0x62;
        }
        return 64;
    }

    @Override
    public float getTaskScaleProgress(Launcher launcher) {
        // Without bit 8 the base progress is used. With bit 8 the progress is getScaleOffset, so a
        // 300 px swipe height on a 2000 px screen gives 1 - 0.15 = 0.85.
        if ((getStateFlags(launcher) & 8) == 0) {
            return super.getTaskScaleProgress(launcher);
        }
        return getScaleOffset(launcher);
    }

    public static float getTaskOffset(Launcher launcher) {
        return LayoutUtils.getDefaultSwipeHeight(launcher,
                launcher.getDeviceProfile());
    }

    @Override
    public PageAlphaProvider createAnimationConfig(Launcher launcher) {
        return new PageAlphaProvider(Interpolators.DEACCEL_2) {
            @Override
            public float getPageAlpha(int property) {
                return 0;
            }
        };
    }

    @Override
    public ScaleAndTranslation getDefaultTransformParams(Launcher launcher) {
        RecentsView recentsView = (RecentsView) launcher.getOverviewPanel();
        ScreenPage whichScreen = launcher.getWorkspace();
        View child = whichScreen.getPageAt(whichScreen.getCurrentPage());
        int representativeWidth = (child != null && child.getWidth() != 0) ?
                child.getWidth() : launcher.getDeviceProfile().availableWidthPx;

        recentsView.computePageBounds(tempRect);
        // The returned transform is a fixed scale of 0.9 with translationY at minus half the swipe
        // height, for example -150 for a 300 px swipe height.
        float recentTaskNeedScale = 0.9f;
        float recentTaskDistanceY = - getTaskOffset(launcher) * 0.5f;

        return new ScaleAndTranslation(recentTaskNeedScale, 0, recentTaskDistanceY);
    }

    @Override
    public void launchRunningTask(Launcher launcher) {
        TaskView tv = ((RecentsView)launcher.getOverviewPanel()).getRunningTaskView();
        // Falls back to the superclass when there is no running task view; getOverviewPanel must
        // return a RecentsView here, since its result is dereferenced.
        if (tv != null) {
            tv.launchTask(true);
        } else {
            super.launchRunningTask(launcher);
        }
    }

}
