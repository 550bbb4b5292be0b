package com.android.quickstep.src.com.transsion;

/**
 * Switches of the swipe-up gesture.
 */
public class QuickstepFeatures {

    /**
     * Whether the scale under which a swiped-up task counts as small is the larger one (0.45
     * rather than 0.4); off, the default threshold applies.
     */
    public static final boolean LARGE_SCALE_THRESHOLD = false;

    /**
     * Whether a swipe home ends in the app's icon: the window shrinks into a floating copy of the
     * icon that lands on the workspace.
     */
    public static final boolean FLOATING_ICON_EXIT = true;
}
