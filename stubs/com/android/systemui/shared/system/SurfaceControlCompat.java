/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * a holder of a framework SurfaceControl.
 */
package com.android.systemui.shared.system;

import android.view.SurfaceControl;

public class SurfaceControlCompat {

    final SurfaceControl mSurfaceControl;

    public SurfaceControlCompat(SurfaceControl surfaceControl) {
        mSurfaceControl = surfaceControl;
    }

    public boolean isValid() {
        return mSurfaceControl != null && mSurfaceControl.isValid();
    }

    public SurfaceControl getSurfaceControl() {
        return mSurfaceControl;
    }
}
