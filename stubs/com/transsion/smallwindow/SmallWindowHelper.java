/*
 * Stand-in for the system's small-window (freeform) service client. That service lives on the
 * device's system image, not in this app; there is no small window on this device: no icon
 * surface, an empty small-window rect, and launch/enter/finish notifications are dropped.
 */
package com.transsion.smallwindow;

import android.graphics.Rect;
import android.view.SurfaceControl;

public final class SmallWindowHelper {

    private SmallWindowHelper() {
    }

    /** Surface of the small-window icon; none without the service. */
    public static SurfaceControl getIconSurface() {
        return null;
    }

    /** Tells the service a task launched from recents. */
    public static void notifyTaskLaunch(Object options, String packageName) {
    }

    /** Tells the service which task enters small-window mode, and how. */
    public static void setEnterInfo(String packageName, int from, int type, int flags, int userId) {
    }

    /** Bounds of the small window on screen; empty without the service. */
    public static Rect getSmallWindowRect() {
        return new Rect();
    }

    /** Tells the service the small-window launch animation finished. */
    public static void notifyFinishState() {
    }
}
