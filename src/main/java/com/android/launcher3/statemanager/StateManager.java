package com.android.launcher3.statemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.RemoteAnimationRects;

import java.util.ArrayList;

/**
 * Moves an activity's UI between its states. Each state handler sets its part of the UI for a
 * state, at once or as part of one animation; listeners hear when a move starts and completes.
 */
public class StateManager<S extends BaseState<S>> {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final StatefulActivity<S> activity;
    private final ArrayList<StateListener<S>> listeners = new ArrayList<>();
    private final S baseState;

    private StateHandlerFactory stateHandlerFactory;
    private StateHandler<S>[] stateHandlers;

    private S state;
    private S lastStableState;
    private S currentStableState;
    private S restState;

    private AnimatorSet currentAnimation;
    private S currentAnimationTarget;
    private StateAnimation userControlledAnimation;
    private boolean stateFrozen;
    private boolean enabled = true;

    public StateManager(StatefulActivity<S> activity, S baseState) {
        this.activity = activity;
        this.baseState = baseState;
        this.state = this.lastStableState = this.currentStableState = baseState;
    }

    /** Where the state handlers come from; the activity hands it in once it can make them. */
    public void setStateHandlerFactory(StateHandlerFactory factory) {
        stateHandlerFactory = factory;
        stateHandlers = null;
    }

    @SuppressWarnings("unchecked")
    private StateHandler<S>[] getStateHandlers() {
        if (stateHandlers == null) {
            stateHandlers = stateHandlerFactory == null ? new StateHandler[0]
                    : stateHandlerFactory.getStateHandlers();
        }
        return stateHandlers;
    }

    public S getState() {
        return state;
    }

    public S getCurrentStableState() {
        return currentStableState;
    }

    public S getRestState() {
        return restState == null ? baseState : restState;
    }

    public boolean isInState(S state) {
        return this.state == state && !isInTransition();
    }

    public boolean isInTransition() {
        return currentAnimation != null;
    }

    /** True while a move made from a configuration, played by progress, runs. */
    public boolean isConfigAnimationRunning() {
        return currentAnimation != null && userControlledAnimation != null;
    }

    /** While frozen, the current state stays as it is and no move is made. */
    public void setStateFrozen(boolean frozen) {
        stateFrozen = frozen;
    }

    /** Turns state moves on or off; while off, goToState does nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addStateListener(StateListener<S> listener) {
        listeners.add(listener);
    }

    public void removeStateListener(StateListener<S> listener) {
        listeners.remove(listener);
    }

    public void goToState(S state) {
        goToState(state, true);
    }

    public void goToState(S state, boolean animated) {
        goToState(state, animated, null);
    }

    /**
     * Moves to the state, animated or at once. The listener hears the end of the move; when the
     * activity is already there, it hears it at once.
     */
    public void goToState(S state, boolean animated, Animator.AnimatorListener listener) {
        if (!enabled || stateFrozen) {
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        if (!animated) {
            cancelAnimation();
        }
        if (this.state == state && currentAnimation == null) {
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        if (currentAnimation != null && currentAnimationTarget == state) {
            if (listener != null) {
                currentAnimation.addListener(listener);
            }
            return;
        }
        cancelAnimation();
        if (!animated) {
            S fromState = this.state;
            onStateTransitionStart(state);
            for (StateHandler<S> handler : getStateHandlers()) {
                handler.setLauncherState(state, fromState);
            }
            onStateTransitionEnd(state);
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        StateAnimationConfig config = new StateAnimationConfig();
        config.duration = state.getTransitionDuration(activity);
        AnimatorSet animation = createAnimationToNewWorkspaceInternal(state, config);
        if (listener != null) {
            animation.addListener(listener);
        }
        uiHandler.post(new StartAnimRunnable(animation));
    }

    /** Moves to the state, animated, after delay milliseconds when delay is above 0. */
    public void goToState(S state, long delay) {
        if (delay > 0) {
            uiHandler.postDelayed(() -> goToState(state), delay);
        } else {
            goToState(state);
        }
    }

    /** Goes back to the rest state, after delay milliseconds when delay is above 0. */
    public void moveToRestState() {
        moveToRestState(0);
    }

    public void moveToRestState(long delay) {
        if (currentAnimation != null && userControlledAnimation != null) {
            // A gesture controls the move; it decides where the activity ends up.
            return;
        }
        S target = state.getHistoryForState(lastStableState);
        if (target == null) {
            target = getRestState();
        }
        S finalTarget = target;
        if (delay > 0) {
            uiHandler.postDelayed(() -> goToState(finalTarget), delay);
        } else {
            goToState(finalTarget);
        }
    }

    /**
     * Called once a swipe gesture's end target animation has finished. A gesture that ended in an
     * app leaves this activity unseen, so it goes to its rest state without animating; one that
     * ended here keeps the state the gesture animated to. The targets are the gesture's windows.
     */
    public void onEndTargetReached(GestureState.GestureEndTarget endTarget,
            RemoteAnimationRects targets) {
        if (endTarget != null && !endTarget.isLauncher) {
            goToState(getRestState(), false);
        }
    }

    public void reapplyState() {
        reapplyState(false);
    }

    /** Sets the current state again on every handler, unless a move runs and is kept. */
    public void reapplyState(boolean cancelCurrentAnimation) {
        if (cancelCurrentAnimation) {
            cancelAnimation();
        }
        if (currentAnimation == null) {
            for (StateHandler<S> handler : getStateHandlers()) {
                handler.setLauncherState(state, state);
            }
        }
    }

    /** A move to the state over duration, built but not started. */
    public StateAnimation createAnimationToState(S state, long duration) {
        return createStateAnimation(state, duration);
    }

    public StateAnimation createStateAnimation(S state, long duration) {
        StateAnimationConfig config = new StateAnimationConfig();
        config.duration = duration;
        return createConfiguredStateAnimation(state, config);
    }

    public StateAnimation createAnimationToNewWorkspace(S state, long duration,
            int animComponents) {
        StateAnimationConfig config = new StateAnimationConfig();
        config.duration = duration;
        config.flags = animComponents;
        return createConfiguredStateAnimation(state, config);
    }

    /** A move to the state as the config sets it, to be played by progress. */
    public StateAnimation createConfiguredStateAnimation(S state, StateAnimationConfig config) {
        cancelAnimation();
        AnimatorSet animation = createAnimationToNewWorkspaceInternal(state, config);
        StateAnimation controller = StateAnimation.wrap(animation, config.duration);
        userControlledAnimation = controller;
        return controller;
    }

    /** The handlers' animations from fromState to toState, as one animator; no state moves. */
    public Animator createAtomicAnimation(S fromState, S toState, StateAnimationConfig config) {
        AnimatorPlayer player = new AnimatorPlayer(config.duration);
        for (StateHandler<S> handler : getStateHandlers()) {
            handler.setStateWithAnimation(toState, config, player);
        }
        return player.buildAnim();
    }

    private AnimatorSet createAnimationToNewWorkspaceInternal(S state,
            StateAnimationConfig config) {
        AnimatorPlayer player = new AnimatorPlayer(config.duration);
        for (StateHandler<S> handler : getStateHandlers()) {
            handler.setStateWithAnimation(state, config, player);
        }
        player.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                onStateTransitionStart(state);
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                onStateTransitionEnd(state);
            }
        });
        AnimatorSet animation = player.buildAnim();
        trackAnimation(animation, state);
        return animation;
    }

    /** Tracks the animation as the current move; it ends when the animation ends. */
    public void setCurrentAnimation(AnimatorSet anim, Animator... childAnimations) {
        for (Animator child : childAnimations) {
            if (child != null && child == currentAnimation) {
                // The running move is part of the new one: keep it, only stop tracking it.
                userControlledAnimation = null;
                currentAnimation = null;
            }
        }
        cancelAnimation();
        trackAnimation(anim, null);
    }

    /** Tracks a move that plays by progress, such as one that a gesture drives. */
    public void setCurrentAnimation(StateAnimation controller) {
        setCurrentUserControlledAnimation(controller);
    }

    public void setCurrentUserControlledAnimation(StateAnimation controller) {
        if (controller.getTarget() != currentAnimation) {
            cancelAnimation();
            trackAnimation(controller.getTarget(), currentAnimationTarget);
        }
        userControlledAnimation = controller;
    }

    /** Stops the current move where it is. */
    public void cancelAnimation() {
        if (userControlledAnimation != null) {
            userControlledAnimation.getAnimationPlayer().cancel();
            userControlledAnimation = null;
        }
        if (currentAnimation != null) {
            AnimatorSet anim = currentAnimation;
            currentAnimation = null;
            currentAnimationTarget = null;
            anim.cancel();
        }
    }

    private void trackAnimation(AnimatorSet anim, S target) {
        currentAnimation = anim;
        currentAnimationTarget = target;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentAnimation == animation) {
                    currentAnimation = null;
                    currentAnimationTarget = null;
                    userControlledAnimation = null;
                }
            }
        });
    }

    private void onStateTransitionStart(S state) {
        this.state = state;
        activity.onStateSetStart(state);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onStateTransitionStart(state);
        }
    }

    private void onStateTransitionEnd(S state) {
        if (state != currentStableState) {
            lastStableState = state.getHistoryForState(currentStableState);
            currentStableState = state;
        }
        this.state = state;
        activity.onStateSetEnd(state);
        if (state == baseState) {
            restState = null;
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onStateTransitionComplete(state);
        }
    }

    private class StartAnimRunnable implements Runnable {
        private final AnimatorSet anim;

        StartAnimRunnable(AnimatorSet anim) {
            this.anim = anim;
        }

        @Override
        public void run() {
            if (currentAnimation == anim) {
                anim.start();
            }
        }
    }

    /** Sets one part of the UI for a state. */
    public interface StateHandler<S> {
        /** Sets the part for the state at once. */
        void setLauncherState(S state, S previousState);

        /** Adds the part's animations into the state to the player. */
        void setStateWithAnimation(S toState, StateAnimationConfig config, AnimatorPlayer animation);
    }

    /** Makes the handlers of an activity's states. */
    public interface StateHandlerFactory<S> {
        StateHandler<S>[] getStateHandlers();
    }

    /** Hears moves between states. */
    public interface StateListener<S> {
        default void onStateTransitionStart(S toState) {
        }

        default void onStateTransitionComplete(S finalState) {
        }
    }

    /** Makes the animations of single UI elements in a move between two states. */
    public static class AtomicAnimationFactory<S> {

        /** Sets the config's interpolators for a move from fromState to toState. */
        public void prepareForAtomicAnimation(S fromState, S toState, StateAnimationConfig config) {
        }

        /** An animation of element id through the values; none by default. */
        public Animator createAnimation(int id, float... values) {
            return null;
        }
    }
}
