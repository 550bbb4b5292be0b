package lib.spring.animation;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the running animations of one thread frame by frame (with the Choreographer of the
 * thread that created it) until each reports it is done.
 */
public class AnimationHandler {

    private final Choreographer choreographer = Choreographer.getInstance();
    private final List<AnimationBase> animations = new ArrayList<>();
    private long lastFrameNanos;
    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            long deltaMs = lastFrameNanos == 0 ? 16 : Math.max(1, (frameTimeNanos - lastFrameNanos) / 1_000_000);
            lastFrameNanos = frameTimeNanos;
            for (AnimationBase animation : new ArrayList<>(animations)) {
                if (animation.doAnimationFrame(deltaMs)) {
                    animations.remove(animation);
                }
            }
            if (animations.isEmpty()) {
                lastFrameNanos = 0;
            } else {
                choreographer.postFrameCallback(this);
            }
        }
    };

    void add(AnimationBase animation) {
        if (!animations.contains(animation)) {
            animations.add(animation);
            if (animations.size() == 1) {
                choreographer.removeFrameCallback(frame);
                lastFrameNanos = 0;
                choreographer.postFrameCallback(frame);
            }
        }
    }

    void remove(AnimationBase animation) {
        animations.remove(animation);
    }
}
