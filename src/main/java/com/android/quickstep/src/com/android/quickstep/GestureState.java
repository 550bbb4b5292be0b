package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.Intent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What one swipe from the bottom knows: the task that ran when it started, where it ends (home,
 * recents, another task or back to the same one), and the steps it has reached. Steps are bits;
 * a runnable waits until all the bits it asks for are set.
 */
public class GestureState {

    public enum GestureEndTarget {
        HOME(true, false),
        RECENTS(true, true),
        NEW_TASK(false, true),
        LAST_TASK(false, true);

        /** Whether the gesture ends in the launcher. */
        public final boolean isLauncher;
        /** Whether recents stays attached to the app's window on the way there. */
        public final boolean recentsAttachedToAppWindow;

        GestureEndTarget(boolean isLauncher, boolean recentsAttachedToAppWindow) {
            this.isLauncher = isLauncher;
            this.recentsAttachedToAppWindow = recentsAttachedToAppWindow;
        }
    }

    public static final int STATE_END_TARGET_SET = 1;
    public static final int STATE_END_TARGET_ANIMATION_FINISHED = 1 << 1;
    public static final int STATE_RECENTS_SCROLLING_FINISHED = 1 << 2;
    public static final int STATE_RECENTS_ANIMATION_INITIALIZED = 1 << 3;
    public static final int STATE_RECENTS_ANIMATION_ENDED = 1 << 4;
    /** Set while the end animation of the gesture runs. */
    public static final int ANIMATION_STATE = 1 << 5;

    /** The state before any gesture. */
    public static final GestureState DEFAULT_STATE = new GestureState();

    private final RecentsIntentProvider overviewComponent;
    private final int gestureId;
    private int state;
    private final ArrayList<Integer> pendingMasks = new ArrayList<>();
    private final ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    private ActivityManager.RunningTaskInfo runningTask;
    private ActivityManager.RunningTaskInfo secondTask;
    private GestureEndTarget endTarget;
    private boolean handlingAtomicEvent;
    private boolean forceToHome;
    private boolean recentsCancelled;
    private boolean canceled;
    private long swipeUpStartTimeMs;
    private int lastStartedTaskId = -1;
    private Set<Integer> previouslyAppearedTaskIds = new HashSet<>();

    public GestureState(RecentsIntentProvider overviewComponent, int gestureId) {
        this.overviewComponent = overviewComponent;
        this.gestureId = gestureId;
    }

    /** A copy of the other gesture's facts; its waiting runnables stay with it. */
    public GestureState(GestureState other) {
        this.overviewComponent = other.overviewComponent;
        this.gestureId = other.gestureId;
        this.state = other.state;
        this.runningTask = other.runningTask;
        this.secondTask = other.secondTask;
        this.endTarget = other.endTarget;
        this.handlingAtomicEvent = other.handlingAtomicEvent;
        this.forceToHome = other.forceToHome;
        this.swipeUpStartTimeMs = other.swipeUpStartTimeMs;
        this.lastStartedTaskId = other.lastStartedTaskId;
        this.previouslyAppearedTaskIds = new HashSet<>(other.previouslyAppearedTaskIds);
    }

    private GestureState() {
        this.overviewComponent = null;
        this.gestureId = -1;
    }

    // ---- steps ----

    public boolean hasState(int stateMask) {
        return (state & stateMask) == stateMask;
    }

    /** Sets the bits; each runnable whose bits are all set now runs, once. */
    public void setState(int stateFlag) {
        state |= stateFlag;
        for (int i = 0; i < pendingMasks.size(); i++) {
            if (hasState(pendingMasks.get(i))) {
                Runnable r = pendingRunnables.remove(i);
                pendingMasks.remove(i);
                i--;
                r.run();
            }
        }
    }

    public void clearState(int stateFlag) {
        state &= ~stateFlag;
    }

    /** Runs the runnable once all the bits are set: now, or when they come. */
    public void runOnceAtState(int stateMask, Runnable runnable) {
        if (hasState(stateMask)) {
            runnable.run();
        } else {
            pendingMasks.add(stateMask);
            pendingRunnables.add(runnable);
        }
    }

    // ---- the end of the gesture ----

    public GestureEndTarget getEndTarget() {
        return endTarget;
    }

    public void setEndTarget(GestureEndTarget target) {
        setEndTarget(target, true);
    }

    /** Sets where the gesture ends; an atomic target is set by a tap, not by the finger. */
    public void setEndTarget(GestureEndTarget target, boolean isAtomic) {
        endTarget = target;
        handlingAtomicEvent = isAtomic;
        setState(STATE_END_TARGET_SET);
        if (isAtomic) {
            setState(STATE_END_TARGET_ANIMATION_FINISHED);
        }
    }

    /** Whether the end target came from a tap, not from the finger's motion. */
    public boolean isHandlingAtomicEvent() {
        return handlingAtomicEvent;
    }

    public boolean isForceToHome() {
        return forceToHome;
    }

    public void setForceToHome(boolean forceToHome) {
        this.forceToHome = forceToHome;
    }

    public void setRecentsCancelled(boolean recentsCancelled) {
        this.recentsCancelled = recentsCancelled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /** Whether the recents animation of this gesture has started and not yet ended. */
    public boolean isRecentsAnimationRunning() {
        return hasState(STATE_RECENTS_ANIMATION_INITIALIZED)
                && !hasState(STATE_RECENTS_ANIMATION_ENDED);
    }

    /** Whether the gesture ends in the launcher and its animation still runs. */
    public boolean isRunningAnimationToLauncher() {
        return isRecentsAnimationRunning() && endTarget != null && endTarget.isLauncher;
    }

    // ---- tasks ----

    public ActivityManager.RunningTaskInfo getRunningTask() {
        return runningTask;
    }

    public int getRunningTaskId() {
        return runningTask != null ? runningTask.taskId : -1;
    }

    /** The running task, and the one beside it in split screen when there is one. */
    public ActivityManager.RunningTaskInfo[] getRunningTasks() {
        if (runningTask == null) {
            return new ActivityManager.RunningTaskInfo[0];
        }
        return secondTask == null ? new ActivityManager.RunningTaskInfo[]{runningTask}
                : new ActivityManager.RunningTaskInfo[]{runningTask, secondTask};
    }

    public int getSecondTaskId() {
        return secondTask != null ? secondTask.taskId : -1;
    }

    public void updateRunningTask(ActivityManager.RunningTaskInfo runningTask) {
        this.runningTask = runningTask;
    }

    /**
     * Takes the top task as the running one; the next task on the same display, when there is
     * one, runs beside it in split screen.
     */
    public void updateRunningTasks(RecentTasksController controller,
            ActivityManager.RunningTaskInfo[] runningTasks) {
        runningTask = runningTasks[0];
        secondTask = null;
        for (int i = 1; i < runningTasks.length; i++) {
            ActivityManager.RunningTaskInfo task = runningTasks[i];
            if (task.isVisible && task.displayId == runningTask.displayId
                    && task.taskId != controller.getPinnedTaskId()) {
                secondTask = task;
                break;
            }
        }
    }

    public int getLastStartedTaskId() {
        return lastStartedTaskId;
    }

    public void setLastStartedTaskId(int lastStartedTaskId) {
        this.lastStartedTaskId = lastStartedTaskId;
    }

    public Set<Integer> getPreviouslyAppearedTaskIds() {
        return previouslyAppearedTaskIds;
    }

    public void setPreviouslyAppearedTaskIds(Set<Integer> previouslyAppearedTaskIds) {
        this.previouslyAppearedTaskIds = previouslyAppearedTaskIds;
    }

    public void setSwipeUpStartTimeMs(long swipeUpStartTimeMs) {
        this.swipeUpStartTimeMs = swipeUpStartTimeMs;
    }

    // ---- what the gesture goes to ----

    /** The activity that shows recents for this gesture. */
    public ActiveTaskHolder getActivityInterface() {
        return overviewComponent == null ? null : overviewComponent.getActivityInterface();
    }

    public ActiveTaskHolder getActiveTaskHolder() {
        return getActivityInterface();
    }

    public Intent getIntent() {
        return overviewComponent.getOverviewIntent();
    }

    public int getLogTraceId() {
        return gestureId;
    }

    public void dump(PrintWriter pw) {
        pw.println("GestureState:");
        pw.println("  gestureID=" + gestureId);
        pw.println("  runningTask=" + runningTask);
        pw.println("  endTarget=" + endTarget);
        pw.println("  lastStartedTaskId=" + lastStartedTaskId);
        pw.println("  state=" + Integer.toBinaryString(state));
        pw.println("  recentsCancelled=" + recentsCancelled + " canceled=" + canceled
                + " swipeUpStartTimeMs=" + swipeUpStartTimeMs);
    }
}
