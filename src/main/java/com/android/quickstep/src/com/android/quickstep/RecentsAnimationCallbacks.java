package com.android.quickstep.src.com.android.quickstep;

import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The listeners of one recents animation. A listener attached after the animation started is
 * told at once; the start, cancel and finish go to every listener in the order they came.
 */
public class RecentsAnimationCallbacks {

    public interface RecentsAnimationListener {
        default void onRecentsAnimationStart(AnimationController controller, RemoteAnimationRects targets) {
        }

        default void onRecentsAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        }

        default void onRecentsAnimationFinished(AnimationController controller) {
        }

        /** Tasks came up during the animation (e.g. the one a gesture switched to). */
        default void onTasksAppeared(RemoteAnimationTargetCompat[] appearedTaskTargets) {
        }

        default void onTasksAppeared(RemoteAnimationTarget[] appearedTaskTargets) {
        }
    }

    private final ArrayList<RecentsAnimationListener> listeners = new ArrayList<>();
    private AnimationController controller;
    private RemoteAnimationRects targets;
    private boolean cancelled;

    public void addListener(RecentsAnimationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RecentsAnimationListener listener) {
        listeners.remove(listener);
    }

    /** Hands the animation to this listener alone (the one that drives it now). */
    public void updateListener(RecentsAnimationListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /** Adds the listener; when the animation has already started it is told so now. */
    public void attach(RecentsAnimationListener listener) {
        addListener(listener);
        if (controller != null && !cancelled) {
            listener.onRecentsAnimationStart(controller, targets);
        }
    }

    public boolean isStarted() {
        return controller != null;
    }

    public void onAnimationStart(AnimationController controller, RemoteAnimationRects targets) {
        this.controller = controller;
        this.targets = targets;
        for (RecentsAnimationListener l : new ArrayList<>(listeners)) {
            l.onRecentsAnimationStart(controller, targets);
        }
    }

    public void onAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        cancelled = true;
        for (RecentsAnimationListener l : new ArrayList<>(listeners)) {
            l.onRecentsAnimationCanceled(thumbnailDatas);
        }
    }

    public void onAnimationFinished(AnimationController controller) {
        for (RecentsAnimationListener l : new ArrayList<>(listeners)) {
            l.onRecentsAnimationFinished(controller);
        }
    }
}
