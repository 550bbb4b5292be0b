package com.android.quickstep.src.com.transsion;

/**
 * Switches of the recents screen.
 */
public class RecentsFeatures {

    /**
     * Whether the running task is drawn live (its window surface) in recents rather than as a
     * snapshot. That surface comes from the system's recents animation, which hands the launcher
     * only snapshots here, so it stays off.
     */
    public static final boolean LIVE_TILE_DRAWING = false;
}
