/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * what hears the window manager's recents animation, as ActivityManagerWrapper hands it on.
 */
package com.android.systemui.shared.system;

import android.graphics.Rect;
import android.view.IRecentsAnimationController;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.HashMap;

public interface RecentsAnimationListener {

    /** The animation started: the controller ends it; the targets are the windows it moves. */
    void onAnimationStart(IRecentsAnimationController controller,
            RemoteAnimationTargetCompat[] apps, RemoteAnimationTargetCompat[] wallpapers,
            Rect homeContentInsets, Rect minimizedHomeBounds);

    /** The window manager cancelled it; the snapshots of the tasks it held, by task id. */
    void onAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas);

    /** Tasks came up during the animation. */
    void onTasksAppeared(RemoteAnimationTargetCompat[] apps);
}
