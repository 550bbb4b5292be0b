package lib.spring.animation;

/**
 * Moves a value to its spring's final position the way the spring pulls it.
 */
public class SpringAnimation extends AnimationBase {

    private SpringForce spring = new SpringForce();
    private final float[] state = new float[2];

    public SpringAnimation(AnimationHandler handler) {
        super(handler);
    }

    public SpringAnimation setSpring(SpringForce force) {
        spring = force;
        return this;
    }

    public SpringForce getSpring() {
        return spring;
    }

    @Override
    protected boolean step(long deltaMs) {
        state[0] = value;
        state[1] = velocity;
        spring.advance(state, deltaMs);
        value = state[0];
        velocity = state[1];
        if (spring.isAtRest(value, velocity, minimumVisibleChange)) {
            value = spring.getFinalPosition();
            velocity = 0;
            return true;
        }
        return false;
    }
}
