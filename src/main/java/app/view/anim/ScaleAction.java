package app.view.anim;

import android.view.View;

import app.press.card.anim.CardInterface;

/**
 * Scales a view from one scale to another, both axes alike, when started.
 */
public class ScaleAction implements CardInterface {
    private final View target;
    private final float fromScale;
    private final float toScale;

    private ScaleAction(Builder builder) {
        target = builder.target;
        fromScale = builder.fromScale;
        toScale = builder.toScale;
    }

    @Override
    public void start() {
        target.setScaleX(fromScale);
        target.setScaleY(fromScale);
        target.animate().scaleX(toScale).scaleY(toScale).start();
    }

    public static class Builder {
        private View target;
        private float fromScale = 1f;
        private float toScale = 1f;

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setFromScale(float scale) {
            fromScale = scale;
            return this;
        }

        public Builder setToScale(float scale) {
            toScale = scale;
            return this;
        }

        public ScaleAction build() {
            return new ScaleAction(this);
        }
    }
}
