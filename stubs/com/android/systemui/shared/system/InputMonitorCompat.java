/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * a gesture input monitor of a display, handed on to the framework's InputManagerGlobal.
 */
package com.android.systemui.shared.system;

import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.Choreographer;
import android.view.InputMonitor;

public class InputMonitorCompat {

    /** Null when the display gives no gesture monitor: then no events come. */
    private final InputMonitor mInputMonitor;

    public InputMonitorCompat(String name, int displayId) {
        mInputMonitor = InputManagerGlobal.getInstance().monitorGestureInput(name, displayId);
    }

    /** Takes the pointers of the current gesture away from the windows under them. */
    public void pilferPointers() {
        if (mInputMonitor != null) {
            mInputMonitor.pilferPointers();
        }
    }

    public void dispose() {
        if (mInputMonitor != null) {
            mInputMonitor.dispose();
        }
    }

    public InputChannelCompat.InputEventReceiver getInputReceiver(Looper looper,
            Choreographer choreographer, InputChannelCompat.InputEventListener listener) {
        return new InputChannelCompat.InputEventReceiver(
                mInputMonitor == null ? null : mInputMonitor.getInputChannel(), looper,
                choreographer, listener);
    }
}
