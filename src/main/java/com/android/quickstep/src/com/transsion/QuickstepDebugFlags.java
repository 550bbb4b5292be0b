/*
 * Debug logging switches, fixed at class load by whether the touch_interaction and recent_task log
 * tags are loggable at DEBUG level.
 */
package com.android.quickstep.src.com.transsion;

import android.util.Log;

public class QuickstepDebugFlags {

    public static final boolean TOUCH_INTERACTION_LOG =
            Log.isLoggable("touch_interaction", Log.DEBUG);
    public static final boolean RECENT_TASK_LOG =
            Log.isLoggable("recent_task", Log.DEBUG);
}
