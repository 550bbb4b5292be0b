package com.android.quickstep.src.com.android.quickstep;

import static com.android.launcher3.util.Executors.MAIN_EXECUTOR;

import android.graphics.Rect;
import android.os.Looper;
import android.view.IRecentsAnimationController;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The listeners of one recents animation. A listener attached after the animation started is
 * told at once; the start, cancel and finish go to every listener in the order they came. The
 * window manager's start and cancel arrive here (off the main thread) and go to the listeners on it.
 */
public class RecentsAnimationCallbacks
        implements com.android.systemui.shared.system.RecentsAnimationListener {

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

    public AnimationController getController() {
        return controller;
    }

    public void onAnimationStart(AnimationController controller, RemoteAnimationRects targets) {
        this.controller = controller;
        this.targets = targets;
        for (RecentsAnimationListener l : new ArrayList<>(listeners)) {
            l.onRecentsAnimationStart(controller, targets);
        }
    }

    @Override
    public void onAnimationStart(IRecentsAnimationController controller,
            RemoteAnimationTargetCompat[] apps, RemoteAnimationTargetCompat[] wallpapers,
            Rect homeContentInsets, Rect minimizedHomeBounds) {
        AnimationController animationController = new AnimationController(controller, this);
        RemoteAnimationRects rects = new RemoteAnimationRects(apps, wallpapers,
                new RemoteAnimationTargetCompat[0], homeContentInsets, minimizedHomeBounds);
        MAIN_EXECUTOR.execute(() -> onAnimationStart(animationController, rects));
    }

    @Override
    public void onTasksAppeared(RemoteAnimationTargetCompat[] apps) {
        MAIN_EXECUTOR.execute(() -> {
            for (RecentsAnimationListener l : new ArrayList<>(listeners)) {
                l.onTasksAppeared(apps);
            }
        });
    }

    @Override
    public void onAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The window manager's cancel: the listeners hear it on the main thread.
            MAIN_EXECUTOR.execute(() -> onAnimationCanceled(thumbnailDatas));
            return;
        }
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
