package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;

import com.android.quickstep.src.com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskStack;
import com.android.quickstep.src.com.android.quickstep.util.SplitScreenListenerHelper;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;

/**
 * Holds one target holder per task that a gesture moves: one, or two while a split-screen pair
 * runs. When the recents animation starts, each holder gets the windows of its own task.
 */
public class RecentsLoader {

    private final Context context;
    private final ActiveTaskHolder activityInterface;
    private TaskAnimationTargetHolder[] targetHolders;

    public RecentsLoader(Context context, ActiveTaskHolder activityInterface) {
        this.context = context;
        this.activityInterface = activityInterface;
        int count = SplitScreenListenerHelper.INSTANCE.get(context).getRunningSplitTaskIds().length > 1
                ? 2 : 1;
        targetHolders = new TaskAnimationTargetHolder[count];
        for (int i = 0; i < count; i++) {
            targetHolders[i] = new TaskAnimationTargetHolder(
                    new RecentsLayoutState(context, new RecentsOrientedState(context)),
                    new RecentsTaskStack());
        }
    }

    public TaskAnimationTargetHolder[] getTargetHolders() {
        return targetHolders;
    }

    /**
     * Gives the holders their windows. With one holder it takes all the targets and the first
     * app; with a split pair each holder takes its task's window, sized by its share of the
     * screen. A pair that is no longer running leaves one holder.
     */
    public TaskAnimationTargetHolder[] assignTargetsForSplitScreen(RemoteAnimationTargets targets,
            int[] splitTaskIds) {
        if (splitTaskIds == null || splitTaskIds.length < 2 || targetHolders.length < 2) {
            if (targetHolders.length > 1) {
                targetHolders = new TaskAnimationTargetHolder[]{targetHolders[0]};
            }
            RemoteAnimationTargetCompat primary = targets.apps.length > 0 ? targets.apps[0] : null;
            targetHolders[0].getLayoutState().setPreview(primary, 0f);
            targetHolders[0].getTaskStack().setTargetSet(targets);
            return targetHolders;
        }
        RemoteAnimationTargetCompat first = targets.findTask(splitTaskIds[0]);
        RemoteAnimationTargetCompat second = targets.findTask(splitTaskIds[1]);
        float total = area(first) + area(second);
        RemoteAnimationTargetCompat[] pair = {first, second};
        for (int i = 0; i < 2; i++) {
            ArrayList<RemoteAnimationTargetCompat> own = new ArrayList<>();
            for (RemoteAnimationTargetCompat app : targets.unfilteredApps) {
                if (app == pair[i] || app.mode != targets.targetMode) {
                    own.add(app);
                }
            }
            RemoteAnimationTargets ownTargets = new RemoteAnimationTargets(
                    own.toArray(new RemoteAnimationTargetCompat[0]), targets.wallpapers,
                    targets.nonApps, targets.targetMode);
            targetHolders[i].getLayoutState().setPreview(pair[i],
                    total == 0 ? 0.5f : area(pair[i]) / total);
            targetHolders[i].getTaskStack().setTargetSet(ownTargets);
        }
        return targetHolders;
    }

    private static float area(RemoteAnimationTargetCompat target) {
        return target == null || target.screenSpaceBounds == null ? 0
                : (float) target.screenSpaceBounds.width() * target.screenSpaceBounds.height();
    }

    /** One task: where its window sits, its windows, and the recents animation it drives. */
    public static class TaskAnimationTargetHolder {
        private final RecentsLayoutState layoutState;
        private final RecentsTaskStack taskStack;
        private AnimatorControllerWithResistance playbackController;

        public TaskAnimationTargetHolder(RecentsLayoutState layoutState, RecentsTaskStack taskStack) {
            this.layoutState = layoutState;
            this.taskStack = taskStack;
        }

        public RecentsLayoutState getLayoutState() {
            return layoutState;
        }

        public RecentsTaskStack getTaskStack() {
            return taskStack;
        }

        public AnimatorControllerWithResistance getPlaybackController() {
            return playbackController;
        }

        public void setPlaybackController(AnimatorControllerWithResistance playbackController) {
            this.playbackController = playbackController;
        }
    }
}
