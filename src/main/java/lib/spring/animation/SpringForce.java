package lib.spring.animation;

/**
 * A damped spring pulling a value to its final position: stiffness sets how hard it pulls,
 * the damping ratio how fast it stops swinging (1 does not swing past the end).
 */
public class SpringForce {

    private float stiffness = 1500f;
    private float dampingRatio = 0.5f;
    private float finalPosition;

    public SpringForce setStiffness(float stiffness) {
        if (stiffness > 0) {
            this.stiffness = stiffness;
        }
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio >= 0) {
            this.dampingRatio = dampingRatio;
        }
        return this;
    }

    public SpringForce setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() {
        return finalPosition;
    }

    /** Advances state {value, velocity} by deltaMs in 1 ms steps. */
    void advance(float[] state, long deltaMs) {
        float damping = (float) (2 * dampingRatio * Math.sqrt(stiffness));
        for (long i = 0; i < deltaMs; i++) {
            float acceleration = -stiffness * (state[0] - finalPosition) - damping * state[1];
            state[1] += acceleration * 0.001f;
            state[0] += state[1] * 0.001f;
        }
    }

    boolean isAtRest(float value, float velocity, float threshold) {
        return Math.abs(value - finalPosition) < threshold && Math.abs(velocity) < threshold * 62.5f;
    }
}
