package com.android.quickstep.src.com.android.quickstep.util;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The tasks that the recents list must keep while a gesture runs: the one the user put into a
 * freeform window and the one that was paused. CURRENT is empty when no gesture tracks them.
 */
public class RecentsTaskTracker {

    public static final AtomicReference<RecentsTaskTracker> CURRENT = new AtomicReference<>();

    private final int freeformTaskId;
    private final int pausedTaskId;

    public RecentsTaskTracker(int freeformTaskId, int pausedTaskId) {
        this.freeformTaskId = freeformTaskId;
        this.pausedTaskId = pausedTaskId;
    }

    public int getFreeformTaskId() {
        return freeformTaskId;
    }

    public int getPausedTaskId() {
        return pausedTaskId;
    }
}
