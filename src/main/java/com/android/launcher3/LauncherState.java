package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.statemanager.BaseState;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state.OverviewState;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state.PageAlphaProvider;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state.ScaleAndTranslation;

/**
 * A state of the home screen: the normal workspace, spring-loaded while dragging, all apps, an
 * open folder, and the recents (overview) states. The state decides which elements show and how
 * the workspace and the recents view are scaled.
 */
public class LauncherState implements BaseState<LauncherState> {

    /** Visible elements, as returned by {@link #getStateFlags(Launcher)}. */
    public static final int HOTSEAT_ICONS = 1;
    public static final int HOTSEAT_SEARCH_BOX = 1 << 1;
    public static final int ALL_APPS_HEADER = 1 << 2;
    public static final int ALL_APPS_HEADER_EXTRA = 1 << 3;
    public static final int ALL_APPS_CONTENT = 1 << 4;
    public static final int VERTICAL_SWIPE_INDICATOR = 1 << 5;
    public static final int RECENTS_CLEAR_ALL_BUTTON = 1 << 6;

    /** State flags, held in {@link #stateFlags}. */
    public static final int FLAG_NON_INTERACTIVE = 1;
    public static final int FLAG_OVERVIEW_UI = 1 << 1;
    public static final int FLAG_DISABLE_RESTORE = 1 << 2;
    public static final int FLAG_INPUT_PROXY = 1 << 3;
    public static final int FLAG_DISPLAY_OVERVIEW = 1 << 4;
    public static final int FLAG_HAS_SYS_UI_SCRIM = 1 << 5;
    public static final int FLAG_WORKSPACE_ICONS_CAN_BE_DRAGGED = 1 << 6;
    public static final int FLAG_MULTI_PAGE = 1 << 7;

    /** Where the state shows its content. */
    public static final int CONTAINER_WORKSPACE = 1;
    public static final int CONTAINER_ALL_APPS = 4;
    public static final int CONTAINER_FOLDER = 3;

    private static final LauncherState[] ALL_STATES = new LauncherState[14];

    public static final LauncherState NORMAL = new LauncherState(0, CONTAINER_WORKSPACE,
            FLAG_DISABLE_RESTORE | FLAG_WORKSPACE_ICONS_CAN_BE_DRAGGED | FLAG_MULTI_PAGE | FLAG_HAS_SYS_UI_SCRIM);
    public static final LauncherState SPRING_LOADED = new LauncherState(1, CONTAINER_WORKSPACE,
            FLAG_MULTI_PAGE | FLAG_DISABLE_RESTORE | FLAG_WORKSPACE_ICONS_CAN_BE_DRAGGED) {
        @Override
        public float getWorkspaceScale(Launcher launcher) {
            return 0.9f;
        }
    };
    public static final LauncherState OVERVIEW = new OverviewState(2);
    public static final LauncherState OVERVIEW_MODAL_TASK = OverviewState.createModalState(3);
    public static final LauncherState ALL_APPS = new LauncherState(5, CONTAINER_ALL_APPS, FLAG_DISABLE_RESTORE) {
        @Override
        public int getStateFlags(Launcher launcher) {
            return ALL_APPS_HEADER | ALL_APPS_HEADER_EXTRA | ALL_APPS_CONTENT;
        }
    };
    public static final LauncherState BACKGROUND_APP = OverviewState.createBackgroundState(6);
    public static final LauncherState HINT_STATE = new LauncherState(7, CONTAINER_WORKSPACE, FLAG_DISABLE_RESTORE) {
        @Override
        public float getWorkspaceScale(Launcher launcher) {
            return 0.92f;
        }
    };
    public static final LauncherState OVERVIEW_PEEK = OverviewState.createPeekState(8);
    public static final LauncherState OVERVIEW_MODAL = OverviewState.createFullscreenState(9);
    public static final LauncherState FIXED_SEARCH = new LauncherState(10, CONTAINER_WORKSPACE,
            FLAG_DISABLE_RESTORE | FLAG_INPUT_PROXY | FLAG_HAS_SYS_UI_SCRIM);
    public static final LauncherState MULTITASK = new OverviewState(11);
    public static final LauncherState FOLDER = new LauncherState(12, CONTAINER_FOLDER, FLAG_DISABLE_RESTORE);
    public static final LauncherState FOLDER_DRAG = new LauncherState(13, CONTAINER_FOLDER,
            FLAG_DISABLE_RESTORE | FLAG_WORKSPACE_ICONS_CAN_BE_DRAGGED);

    public final int ordinal;
    public final int containerType;
    public final int stateFlags;
    /** Whether the recents view is shown in this state. */
    public final boolean overviewUi;

    public LauncherState(int id, int containerType, int flags) {
        this.ordinal = id;
        this.containerType = containerType;
        this.stateFlags = flags;
        this.overviewUi = (flags & FLAG_OVERVIEW_UI) != 0;
        ALL_STATES[id] = this;
    }

    public static LauncherState values(int ordinal) {
        return ordinal >= 0 && ordinal < ALL_STATES.length ? ALL_STATES[ordinal] : null;
    }

    public final boolean hasFlag(int mask) {
        return (stateFlags & mask) != 0;
    }

    /** How far the launcher's content is pushed back over the wallpaper: 1 where recents shows. */
    public float getDepth(Context context) {
        return overviewUi ? 1f : 0f;
    }

    public int getTransitionDuration(Context context) {
        return 150;
    }

    /**
     * The elements that show in this state.
     */
    public int getStateFlags(Launcher launcher) {
        return HOTSEAT_ICONS | HOTSEAT_SEARCH_BOX | VERTICAL_SWIPE_INDICATOR;
    }

    /**
     * The scale of the workspace in this state.
     */
    public float getWorkspaceScale(Launcher launcher) {
        return 1f;
    }

    protected float getDefaultScale(Context context) {
        return 1f;
    }

    /**
     * The progress (0 for the home screen, 1 for the app) that this state sits at.
     */
    public float getDefaultProgress(Launcher launcher) {
        return 0f;
    }

    public float getTargetValue(Context context) {
        return getDefaultScale(context);
    }

    /**
     * The scale and vertical translation of the recents view in this state.
     */
    public ScaleAndTranslation getTransformParams(Launcher launcher) {
        return getDefaultTransformParams(launcher);
    }

    public ScaleAndTranslation getDefaultTransformParams(Launcher launcher) {
        return new ScaleAndTranslation(1.1f, 0f, 0f);
    }

    public float[] getScales(Launcher launcher) {
        return new float[]{getWorkspaceScale(launcher), 0f};
    }

    /**
     * The progress of the task's scale towards full screen.
     */
    public float getTaskScaleProgress(Launcher launcher) {
        return 1f;
    }

    public float getPagedScale(Launcher launcher) {
        return getDefaultScale(launcher);
    }

    /**
     * The scrim progresses of the fake search bar and the recents scrim.
     */
    public float[] getFakeRatios(Launcher launcher) {
        return new float[]{0f, overviewUi ? 1f : 0f};
    }

    public float getFullscreenProgress() {
        return 0f;
    }

    public float getProgressMultiplier() {
        return 1f;
    }

    public float getModalProgressMultiplier() {
        return 0f;
    }

    public float getAdjacentPageHorizontalOffset() {
        return 0f;
    }

    public boolean showsSplitTranslation(DeviceProfile dp) {
        return overviewUi && dp.isTablet;
    }

    @Override
    public boolean displayOverviewTasksAsGrid(DeviceProfile dp) {
        return overviewUi && dp.isTablet;
    }

    public PageAlphaProvider createAnimationConfig(Launcher launcher) {
        return null;
    }

    /**
     * Goes back to the running app, or to the home screen when there is none.
     */
    public void launchRunningTask(Launcher launcher) {
        launcher.getStateManager().goToState(NORMAL);
    }

    public LauncherState getHistoryForState(LauncherState previousState) {
        return (stateFlags & FLAG_DISABLE_RESTORE) != 0 ? NORMAL : this;
    }

    @Override
    public String toString() {
        return "LauncherState(" + ordinal + ")";
    }
}
