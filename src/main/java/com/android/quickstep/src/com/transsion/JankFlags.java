/*
 * Re-exports the jank debug switch, so callers can check it without referring to the monitor
 * class.
 */
package com.android.quickstep.src.com.transsion;

public class JankFlags {
    public static final boolean DEBUG_ENABLED = LauncherJankMonitor.JANK_DEBUG_ENABLED;
}
