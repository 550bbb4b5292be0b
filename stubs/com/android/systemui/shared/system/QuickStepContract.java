/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the keys that SystemUI uses when it hands its interfaces to the launcher.
 */
package com.android.systemui.shared.system;

public class QuickStepContract {
    public static final String KEY_EXTRA_RECENT_TASKS = "recent_tasks";
}
