package com.android.launcher3.util;

/** One place a task can take in split screen, as the task menu offers it. */
public class TaskShortcut {

    public static final int STAGE_POSITION_TOP_OR_LEFT = 0;
    public static final int STAGE_POSITION_BOTTOM_OR_RIGHT = 1;

    public final int iconRes;
    public final int labelRes;
    public final int stagePosition;

    public TaskShortcut(int iconRes, int labelRes, int stagePosition) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.stagePosition = stagePosition;
    }
}
