/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the thumbnail that one task's transition starts from.
 */
package com.android.systemui.shared.recents.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.AppTransitionAnimationSpec;

public class AppTransitionAnimationSpecCompat {

    private final int mTaskId;
    private final Bitmap mBuffer;
    private final Rect mRect;

    public AppTransitionAnimationSpecCompat(int taskId, Bitmap buffer, Rect rect) {
        mTaskId = taskId;
        mBuffer = buffer;
        mRect = rect;
    }

    public AppTransitionAnimationSpec toAppTransitionAnimationSpec() {
        return new AppTransitionAnimationSpec(mTaskId,
                mBuffer != null ? mBuffer.getHardwareBuffer() : null, mRect);
    }
}
