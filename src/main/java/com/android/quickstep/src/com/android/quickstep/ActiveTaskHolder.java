package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.ScreenPageDefaults;

import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.src.com.android.quickstep.util.ActivityInitListener;
import com.android.quickstep.src.com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The activity that shows recents, as the gestures see it: whether it is there and resumed, its
 * recents view, and the callbacks a gesture leaves with it (when recents is cancelled, when an
 * activity launch was held back, when the recents animation starts).
 */
public abstract class ActiveTaskHolder<S extends BaseState<S>, T extends StatefulActivity<S>> {

    /** Told at each frame of a gesture's animation. */
    /** What the activity does along with a swipe: its own transition into recents. */
    public interface AnimationFactory {
        /** Builds the activity's transition over the given length of the swipe. */
        void createActivityInterface(long transitionLength);

        default void setRecentsAttachedToAppWindow(boolean attached, boolean animate) {
        }

        default boolean hasRecentsEverAttachedToAppWindow() {
            return false;
        }

        default void setEndTarget(GestureState.GestureEndTarget endTarget) {
        }
    }

    public interface FrameListener {
        void onFrame(long frameTime);
    }

    /** The state a gesture goes to when it ends, and the state behind it. */
    public static final class StatePair<S> {
        public final S targetState;
        public final S backgroundState;

        public StatePair(S targetState, S backgroundState) {
            this.targetState = targetState;
            this.backgroundState = backgroundState;
        }
    }

    /** A move of the activity to one of two states, settled by the gesture's progress. */
    public static final class StateTransition<S extends BaseState<S>> {
        public final StatefulActivity<S> activity;
        public final StatePair<S> holder;

        public StateTransition(StatefulActivity<S> activity, StatePair<S> holder) {
            this.activity = activity;
            this.holder = holder;
        }
    }

    private Runnable onRecentsCancelCallback;
    private Runnable onDeferredActivityLaunchCallback;
    private final ArrayList<Runnable> startCallbacks = new ArrayList<>();

    /** The activity when it is created, else null. */
    public abstract T getCreatedActivity();

    /** Hears the activity that shows recents come up; the gesture registers it when it starts. */
    public abstract ActivityInitListener createActivityInitListener(Predicate<Boolean> onInitListener);

    /**
     * The distance a swipe up runs (from the task's tile in recents to the screen's edge); the
     * tile goes into outRect.
     */
    public int getSwipeUpDestinationAndLength(DeviceProfile dp, Context context, Rect outRect,
            ScreenPageDefaults orientationHandler) {
        RecentsLayoutState.calculateTaskSize(dp, outRect);
        if (orientationHandler.getOrientation() == ScreenPageDefaults.VERTICAL) {
            return orientationHandler == ScreenPageDefaults.SEASCAPE
                    ? outRect.left : dp.widthPx - outRect.right;
        }
        return dp.heightPx - outRect.bottom;
    }

    /**
     * Readies the activity for a swipe that may end in recents: it goes to its background state,
     * and the returned factory builds its transition into recents when the swipe knows its length.
     */
    public AnimationFactory prepareRecentsUI(DeviceProfileProvider deviceState,
            boolean activityVisible, Consumer<AnimatorControllerWithResistance> callback) {
        DefaultAnimationFactory factory = new DefaultAnimationFactory(callback);
        factory.initBackgroundStateUI();
        return factory;
    }

    /**
     * The activity's transition from its background state (an app on top) to recents, played by
     * the swipe; recents fades and slides in while it is attached to the app's window.
     */
    protected class DefaultAnimationFactory implements AnimationFactory {
        private static final long RECENTS_ATTACH_DURATION = 300;

        private final T activity;
        private final Consumer<AnimatorControllerWithResistance> callback;
        private boolean isAttachedToWindow;
        private boolean hasEverAttachedToWindow;
        private GestureState.GestureEndTarget endTarget;

        DefaultAnimationFactory(Consumer<AnimatorControllerWithResistance> callback) {
            this.callback = callback;
            this.activity = getCreatedActivity();
        }

        void initBackgroundStateUI() {
            activity.getStateManager().goToState(
                    stateFromGestureEndTarget(GestureState.GestureEndTarget.LAST_TASK), false);
        }

        @Override
        public void createActivityInterface(long transitionLength) {
            S overviewState = stateFromGestureEndTarget(GestureState.GestureEndTarget.RECENTS);
            StateAnimation controller = activity.getStateManager()
                    .createAnimationToState(overviewState, transitionLength * 2);
            activity.getStateManager().setCurrentUserControlledAnimation(controller);
            // At its end the activity settles in the state of the swipe's end target.
            controller.getAnimationPlayer().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    S endState = endTarget != null ? stateFromGestureEndTarget(endTarget)
                            : controller.getInterpolatedProgress() > 0.5f ? overviewState
                            : stateFromGestureEndTarget(GestureState.GestureEndTarget.LAST_TASK);
                    activity.getStateManager().goToState(endState, false);
                }
            });
            View recentsView = activity.getOverviewPanel();
            callback.accept(AnimatorControllerWithResistance.createForRecents(controller, activity,
                    new RecentsOrientedState(activity), activity.getDeviceProfile(),
                    recentsView, LauncherAnimUtils.SCALE_PROPERTY,
                    recentsView, LauncherAnimUtils.VIEW_TRANSLATE_Y));
        }

        @Override
        public void setRecentsAttachedToAppWindow(boolean attached, boolean animate) {
            if (isAttachedToWindow == attached && animate) {
                return;
            }
            isAttachedToWindow = attached;
            if (attached) {
                hasEverAttachedToWindow = true;
            }
            View recentsView = activity.getOverviewPanel();
            Animator fade = ObjectAnimator.ofFloat(recentsView, LauncherAnimUtils.VIEW_ALPHA,
                    attached ? 1 : 0);
            Animator slide = ObjectAnimator.ofFloat(recentsView,
                    LauncherAnimUtils.VIEW_TRANSLATE_X, attached ? 0 : recentsView.getWidth() / 2f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(fade, slide);
            set.setDuration(animate ? RECENTS_ATTACH_DURATION : 0).start();
        }

        @Override
        public boolean hasRecentsEverAttachedToAppWindow() {
            return hasEverAttachedToWindow;
        }

        @Override
        public void setEndTarget(GestureState.GestureEndTarget endTarget) {
            this.endTarget = endTarget;
        }
    }

    /** An animation of the activity that plays along with the swipe home, or null. */
    public Animator getParallelAnimationToLauncher(GestureState.GestureEndTarget endTarget,
            long duration, RecentsAnimationCallbacks callbacks) {
        return null;
    }

    public T getActivity() {
        return getCreatedActivity();
    }

    public boolean isResumed() {
        T activity = getCreatedActivity();
        return activity != null && activity.hasBeenResumed();
    }

    public <R extends RecentsView> R getRecentsView() {
        T activity = getCreatedActivity();
        return activity == null ? null : (R) activity.getOverviewPanel();
    }

    /** The state that a gesture ending at the target settles the activity in. */
    public abstract S stateFromGestureEndTarget(GestureState.GestureEndTarget endTarget);

    /** Called when the task a gesture picked could not be started. */
    public abstract void onLaunchTaskFailed();

    public abstract void onAssistantVisibilityChanged(float visibility);

    /** Whether the touch must wait before it starts the activity (e.g. a drag is running). */
    public boolean deferStartingActivity(DeviceProfileProvider deviceState, MotionEvent ev) {
        return deviceState.shouldDeferFinalGesture(ev);
    }

    /** Whether the gesture that runs now must be cancelled. */
    public boolean shouldCancelCurrentGesture() {
        return false;
    }

    public void onSwipeUpToRecentsComplete(DeviceProfileProvider deviceState) {
        RecentsView recentsView = getRecentsView();
        if (recentsView != null) {
            recentsView.post(recentsView::refreshTaskViews);
        }
    }

    /** Where the app's window lands in recents: its bounds as the target gives them. */
    public Rect getOverviewWindowBounds(Rect homeBounds, RemoteAnimationTargetCompat target) {
        return target.screenSpaceBounds;
    }

    public void setOnRecentsCancelCallback(Runnable callback) {
        onRecentsCancelCallback = callback;
    }

    public void onRecentsCancelled() {
        if (onRecentsCancelCallback != null) {
            onRecentsCancelCallback.run();
            onRecentsCancelCallback = null;
        }
    }

    public void setOnDeferredActivityLaunchCallback(Runnable callback) {
        onDeferredActivityLaunchCallback = callback;
    }

    public void onDeferredActivityLaunch() {
        if (onDeferredActivityLaunchCallback != null) {
            onDeferredActivityLaunchCallback.run();
            onDeferredActivityLaunchCallback = null;
        }
    }

    /** Runs the callback when the recents animation next starts. */
    public void addStartCallback(Runnable callback) {
        startCallbacks.add(callback);
    }

    public void onRecentsAnimationStarted() {
        ArrayList<Runnable> callbacks = new ArrayList<>(startCallbacks);
        startCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    /**
     * The rect of a task in recents: the screen's shape at the overview task height of the
     * profile, centred across the screen and in the space above the actions bar.
     */
    public void calculateTaskSize(Context context, DeviceProfile dp, Rect outRect,
            ScreenPageDefaults orientationHandler) {
        Rect insets = dp.getInsets();
        int actionsHeight = context.getResources().getDimensionPixelSize(R.dimen.overview_actions_height);
        int spaceTop = insets.top;
        int spaceBottom = dp.heightPx - insets.bottom - actionsHeight;
        int taskHeight = Math.min(dp.overviewTaskHeightPx, Math.max(0, spaceBottom - spaceTop));
        int taskWidth = dp.heightPx == 0 ? 0 : Math.round((float) taskHeight * dp.widthPx / dp.heightPx);
        int left = (dp.widthPx - taskWidth) / 2;
        int top = spaceTop + (spaceBottom - spaceTop - taskHeight) / 2;
        outRect.set(left, top, left + taskWidth, top + taskHeight);
    }
}
