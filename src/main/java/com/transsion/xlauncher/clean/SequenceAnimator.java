package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

import java.util.ArrayList;

/**
 * Runs child animators one after another, like AnimatorSet.playSequentially, but chains them by
 * the end of each child, so a child that repeats forever holds the chain until it is ended.
 */
public class SequenceAnimator extends Animator {
    private final ArrayList<Animator> children = new ArrayList<>();
    private final ArrayList<ChildAnimator> links = new ArrayList<>();
    private boolean running;
    private boolean started;
    private int current = -1;

    /**
     * Links one child to the one that starts when it ends. Both join the sequence.
     */
    public class ChildAnimator extends AnimatorListenerAdapter {
        final Animator animator;
        Animator next;

        public ChildAnimator(Animator animator) {
            this.animator = animator;
            add(animator);
            links.add(this);
        }

        public void setNext(Animator next) {
            this.next = next;
            add(next);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (running && next != null) {
                current = children.indexOf(next);
                next.start();
            }
        }
    }

    void add(Animator animator) {
        if (animator != null && !children.contains(animator)) {
            children.add(animator);
        }
    }

    public void playSequentially(Animator... animators) {
        for (int i = 0; i < animators.length; i++) {
            ChildAnimator link = new ChildAnimator(animators[i]);
            if (i + 1 < animators.length) {
                link.setNext(animators[i + 1]);
            }
        }
    }

    public ArrayList<Animator> getChildAnimations() {
        return children;
    }

    /**
     * Attaches the chaining listeners and the end listener of the last child. Called before start;
     * start calls it too when it was not.
     */
    public void prepare() {
        for (Animator child : children) {
            child.removeListener(endWatcher);
            for (ChildAnimator link : links) {
                link.animator.removeListener(link);
            }
        }
        for (ChildAnimator link : links) {
            link.animator.addListener(link);
        }
        if (!children.isEmpty()) {
            children.get(children.size() - 1).addListener(endWatcher);
        }
        started = false;
    }

    private final AnimatorListenerAdapter endWatcher = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (running) {
                finish(false);
            }
        }
    };

    private void finish(boolean canceled) {
        running = false;
        current = -1;
        ArrayList<AnimatorListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (AnimatorListener l : new ArrayList<>(listeners)) {
            if (canceled) {
                l.onAnimationCancel(this);
            }
            l.onAnimationEnd(this);
        }
    }

    @Override
    public void start() {
        if (children.isEmpty()) {
            return;
        }
        if (!started) {
            prepare();
        }
        started = true;
        running = true;
        ArrayList<AnimatorListener> listeners = getListeners();
        if (listeners != null) {
            for (AnimatorListener l : new ArrayList<>(listeners)) {
                l.onAnimationStart(this);
            }
        }
        current = 0;
        children.get(0).start();
    }

    @Override
    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        if (current >= 0 && current < children.size()) {
            children.get(current).cancel();
        }
        finish(true);
    }

    /**
     * Ends the running child and every child after it, in order, so each one's end state is
     * applied.
     */
    @Override
    public void end() {
        if (!running) {
            return;
        }
        running = false;
        for (int i = Math.max(current, 0); i < children.size(); i++) {
            children.get(i).end();
        }
        finish(false);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public void setStartDelay(long startDelay) {
    }

    @Override
    public Animator setDuration(long duration) {
        return this;
    }

    @Override
    public long getDuration() {
        long total = 0;
        for (Animator child : children) {
            long d = child.getTotalDuration();
            if (d == DURATION_INFINITE) {
                return DURATION_INFINITE;
            }
            total += d;
        }
        return total;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
    }
}
