package com.android.quickstep.src.com.android.quickstep;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The windows of one remote animation: the apps that open or close in the given mode (the others
 * stay in unfilteredApps), the wallpapers and the other windows. The leashes are released once
 * every animation that still draws them has said it is done.
 */
public class RemoteAnimationTargets {

    private final CopyOnWriteArrayList<ReleaseCheck> releaseChecks = new CopyOnWriteArrayList<>();

    public final RemoteAnimationTargetCompat[] unfilteredApps;
    public final RemoteAnimationTargetCompat[] apps;
    public final RemoteAnimationTargetCompat[] wallpapers;
    public final RemoteAnimationTargetCompat[] nonApps;
    public final int targetMode;

    private boolean released = false;

    public RemoteAnimationTargets(RemoteAnimationTargetCompat[] apps,
            RemoteAnimationTargetCompat[] wallpapers, RemoteAnimationTargetCompat[] nonApps,
            int targetMode) {
        ArrayList<RemoteAnimationTargetCompat> filtered = new ArrayList<>();
        if (apps != null) {
            for (RemoteAnimationTargetCompat target : apps) {
                if (target.mode == targetMode) {
                    filtered.add(target);
                }
            }
        }
        this.unfilteredApps = apps;
        this.apps = filtered.toArray(new RemoteAnimationTargetCompat[0]);
        this.wallpapers = wallpapers;
        this.nonApps = nonApps;
        this.targetMode = targetMode;
    }

    /** The app target of the task, or null. */
    public RemoteAnimationTargetCompat findTask(int taskId) {
        for (RemoteAnimationTargetCompat target : apps) {
            if (target.taskId == taskId) {
                return target;
            }
        }
        return null;
    }

    /** The leashes wait for this check before they are released. */
    public void addReleaseCheck(ReleaseCheck check) {
        releaseChecks.add(check);
    }

    /** Releases the leashes now if no check holds them, else once the last check lets go. */
    public void release() {
        if (released) {
            return;
        }
        for (ReleaseCheck check : releaseChecks) {
            if (!check.canRelease) {
                check.afterCanRelease = this::release;
                return;
            }
        }
        releaseChecks.clear();
        released = true;
        releaseAll(unfilteredApps);
        releaseAll(wallpapers);
        releaseAll(nonApps);
    }

    private static void releaseAll(RemoteAnimationTargetCompat[] targets) {
        if (targets == null) {
            return;
        }
        for (RemoteAnimationTargetCompat target : targets) {
            if (target.leash != null && target.leash.isValid()) {
                target.leash.getSurfaceControl().release();
            }
        }
    }

    /** Held by an animation that still draws the leashes. */
    public static class ReleaseCheck {
        boolean canRelease = false;
        private Runnable afterCanRelease;

        protected void setCanRelease(boolean canRelease) {
            this.canRelease = canRelease;
            if (canRelease && afterCanRelease != null) {
                Runnable r = afterCanRelease;
                afterCanRelease = null;
                r.run();
            }
        }
    }
}
