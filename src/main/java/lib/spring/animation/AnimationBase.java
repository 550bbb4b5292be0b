package lib.spring.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated value moved frame by frame by an AnimationHandler. Update listeners hear each new
 * value; end listeners hear whether it ended or was cancelled.
 */
public abstract class AnimationBase {

    public interface AnimationUpdateListener {
        void onAnimationUpdate(AnimationBase animation, float value, float velocity);
    }

    public interface AnimationEndListener {
        void onAnimationEnd(AnimationBase animation, boolean canceled, float value, float velocity);
    }

    protected final AnimationHandler handler;
    protected float value;
    protected float velocity;
    protected float minimumVisibleChange = 1f;
    private boolean running;
    private final List<AnimationUpdateListener> updateListeners = new ArrayList<>();
    private final List<AnimationEndListener> endListeners = new ArrayList<>();

    protected AnimationBase(AnimationHandler handler) {
        this.handler = handler != null ? handler : new AnimationHandler();
    }

    public AnimationBase setStartValue(float startValue) {
        value = startValue;
        return this;
    }

    public AnimationBase setStartVelocity(float startVelocity) {
        velocity = startVelocity;
        return this;
    }

    /** The smallest change of the value that shows; the animation settles within it. */
    public AnimationBase setMinimumVisibleChange(float change) {
        if (change > 0) {
            minimumVisibleChange = change;
        }
        return this;
    }

    public AnimationBase addUpdateListener(AnimationUpdateListener listener) {
        updateListeners.add(listener);
        return this;
    }

    public AnimationBase addEndListener(AnimationEndListener listener) {
        endListeners.add(listener);
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.add(this);
        }
    }

    public void cancel() {
        if (running) {
            handler.remove(this);
            end(true);
        }
    }

    /** Moves the value on by deltaMs; true once the animation has ended. */
    boolean doAnimationFrame(long deltaMs) {
        if (!running) {
            return true;
        }
        boolean done = step(deltaMs);
        for (AnimationUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onAnimationUpdate(this, value, velocity);
        }
        if (done && running) {
            end(false);
        }
        return !running;
    }

    private void end(boolean canceled) {
        running = false;
        for (AnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }

    /** Advances value and velocity; true when the animation has come to rest. */
    protected abstract boolean step(long deltaMs);
}
