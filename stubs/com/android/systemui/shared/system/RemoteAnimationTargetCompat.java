/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * a window that a remote animation moves, taken from a framework RemoteAnimationTarget or a TransitionInfo change.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.WindowManager;
import android.window.TransitionInfo;

import java.util.ArrayList;

public class RemoteAnimationTargetCompat {

    public static final int MODE_OPENING = RemoteAnimationTarget.MODE_OPENING;
    public static final int MODE_CLOSING = RemoteAnimationTarget.MODE_CLOSING;
    public static final int MODE_CHANGING = RemoteAnimationTarget.MODE_CHANGING;

    public final int taskId;
    public final int mode;
    public final SurfaceControlCompat leash;
    public final boolean isTranslucent;
    public final Rect clipRect;
    public final Rect contentInsets;
    public final int prefixOrderIndex;
    public final Point position;
    public final Rect localBounds;
    public final Rect sourceContainerBounds;
    public final Rect screenSpaceBounds;
    public final boolean isNotInRecents;
    public final int activityType;
    public final int windowType;
    public final ActivityManager.RunningTaskInfo taskInfo;
    public final boolean allowEnterPip;
    public final int rotationChange;
    public final WindowConfiguration windowConfiguration;

    public RemoteAnimationTargetCompat(RemoteAnimationTarget app) {
        taskId = app.taskId;
        mode = app.mode;
        leash = new SurfaceControlCompat(app.leash);
        isTranslucent = app.isTranslucent;
        clipRect = app.clipRect;
        contentInsets = app.contentInsets;
        prefixOrderIndex = app.prefixOrderIndex;
        position = app.position;
        localBounds = app.localBounds;
        sourceContainerBounds = app.sourceContainerBounds;
        screenSpaceBounds = app.screenSpaceBounds;
        isNotInRecents = app.isNotInRecents;
        windowConfiguration = app.windowConfiguration;
        activityType = app.windowConfiguration.getActivityType();
        windowType = app.windowType;
        taskInfo = app.taskInfo;
        allowEnterPip = app.allowEnterPip;
        rotationChange = app.rotationChange;
    }

    /** A target for one change of a shell transition; order is its layer from the top. */
    public RemoteAnimationTargetCompat(TransitionInfo.Change change, int order, TransitionInfo info,
            SurfaceControl.Transaction t) {
        taskInfo = change.getTaskInfo();
        taskId = taskInfo != null ? taskInfo.taskId : -1;
        int changeMode = change.getMode();
        mode = changeMode == WindowManager.TRANSIT_OPEN || changeMode == WindowManager.TRANSIT_TO_FRONT
                ? MODE_OPENING
                : changeMode == WindowManager.TRANSIT_CLOSE
                        || changeMode == WindowManager.TRANSIT_TO_BACK ? MODE_CLOSING : MODE_CHANGING;
        leash = new SurfaceControlCompat(change.getLeash());
        if (t != null && change.getLeash() != null) {
            t.setLayer(change.getLeash(), info.getChanges().size() - order);
        }
        isTranslucent = change.hasFlags(TransitionInfo.FLAG_TRANSLUCENT);
        clipRect = null;
        contentInsets = new Rect(0, 0, 0, 0);
        prefixOrderIndex = order;
        position = change.getEndRelOffset() != null ? new Point(change.getEndRelOffset()) : new Point();
        localBounds = new Rect(change.getEndAbsBounds());
        localBounds.offsetTo(position.x, position.y);
        sourceContainerBounds = null;
        screenSpaceBounds = new Rect(change.getEndAbsBounds());
        isNotInRecents = taskInfo != null && !taskInfo.isRunning;
        windowConfiguration = taskInfo != null ? taskInfo.configuration.windowConfiguration
                : new WindowConfiguration();
        activityType = taskInfo != null ? windowConfiguration.getActivityType()
                : WindowConfiguration.ACTIVITY_TYPE_UNDEFINED;
        windowType = change.hasFlags(TransitionInfo.FLAG_IS_WALLPAPER)
                ? WindowManager.LayoutParams.TYPE_WALLPAPER : WindowManager.LayoutParams.INVALID_WINDOW_TYPE;
        allowEnterPip = taskInfo != null && taskInfo.pictureInPictureParams != null
                && taskInfo.pictureInPictureParams.isAutoEnterEnabled();
        rotationChange = change.getEndRotation() - change.getStartRotation();
    }

    public static RemoteAnimationTargetCompat[] wrap(RemoteAnimationTarget[] apps) {
        int length = apps != null ? apps.length : 0;
        RemoteAnimationTargetCompat[] out = new RemoteAnimationTargetCompat[length];
        for (int i = 0; i < length; i++) {
            out[i] = new RemoteAnimationTargetCompat(apps[i]);
        }
        return out;
    }

    /** The task changes of a transition. */
    public static RemoteAnimationTargetCompat[] wrapAppsCompat(TransitionInfo info,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        ArrayList<RemoteAnimationTargetCompat> out = new ArrayList<>();
        for (int i = 0; i < info.getChanges().size(); i++) {
            TransitionInfo.Change change = info.getChanges().get(i);
            if (change.getTaskInfo() != null) {
                out.add(new RemoteAnimationTargetCompat(change, i, info, t));
            }
        }
        return out.toArray(new RemoteAnimationTargetCompat[0]);
    }

    /** The wallpaper changes of a transition, or the other non-task changes. */
    public static RemoteAnimationTargetCompat[] wrapNonAppsCompat(TransitionInfo info,
            boolean wallpapers, SurfaceControl.Transaction t,
            ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        ArrayList<RemoteAnimationTargetCompat> out = new ArrayList<>();
        for (int i = 0; i < info.getChanges().size(); i++) {
            TransitionInfo.Change change = info.getChanges().get(i);
            if (change.getTaskInfo() != null) {
                continue;
            }
            if (change.hasFlags(TransitionInfo.FLAG_IS_WALLPAPER) == wallpapers) {
                out.add(new RemoteAnimationTargetCompat(change, i, info, t));
            }
        }
        return out.toArray(new RemoteAnimationTargetCompat[0]);
    }
}
