package lib.ui.widget.anim;

/**
 * A value that follows a target step by step: each update moves it by a fraction of the distance
 * left (the fraction kept between the min and max speed factors when they are set), and it stops
 * once it is within half a unit of the target.
 */
public class FocusableView {

    private float value;
    private float target;
    private boolean running;
    private float minSpeedFactor;
    private float maxSpeedFactor;

    public void set(float value) {
        this.value = value;
    }

    public void setTargValue(float target) {
        this.target = target;
        running = value != target;
    }

    public float getTargValue() {
        return target;
    }

    public float getAnimatedValue() {
        return value;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void setMinSpeedFractor(float factor) {
        minSpeedFactor = factor;
    }

    public void setMaxSpeedFractor(float factor) {
        maxSpeedFactor = factor;
    }

    /** One step; true while the value has not yet reached the target. */
    public boolean update(float fraction) {
        if (!running) {
            return false;
        }
        if (minSpeedFactor > 0) {
            fraction = Math.max(fraction, minSpeedFactor);
        }
        if (maxSpeedFactor > 0) {
            fraction = Math.min(fraction, maxSpeedFactor);
        }
        value += (target - value) * fraction;
        if (Math.abs(target - value) < 0.5f) {
            value = target;
            running = false;
        }
        return running;
    }
}
