/*
 * Builds one linear ValueAnimator that drives several view properties, each with its own start and
 * end values, delay, duration and interpolator. createAnimator runs the fraction from 0 to 1 over
 * the given duration and attaches a MultiPropertyUpdater. On each frame the updater turns the
 * fraction back into elapsed time. For each PropertyState it maps that time to a local progress,
 * interpolates between start and end, and writes the result to the view. getViewNames maps each
 * view to its property names joined with "&".
 */
package i.g.x.anim;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

//通过PropertyState组的形式来控制动画的开始值和结束值
public class PropertyAnimations {

    private static final Interpolator LINEAR = new LinearInterpolator();

    public static ValueAnimator createAnimator(long duration, final PropertyState... values) {
        ValueAnimator anim = new PropertyValueAnimator();
        // The timeline must stay linear because each PropertyState applies its own interpolator to
        // its local progress.
        anim.setFloatValues(0f, 1f);
        anim.setDuration(duration);
        anim.setInterpolator(LINEAR);
        MultiPropertyUpdater updater = new MultiPropertyUpdater(values);
        anim.addUpdateListener(updater);
        HashMap<View, String> states = updater.getViewNames();
        for (View v : states.keySet()) {
            int state = AnimatorBase.STATE_IDLE;
        }
        return anim;
    }

    public static class PropertyValueAnimator extends ValueAnimator {

    }

    /**
     * One animated property of one view. The delay and duration use the same time units as the
     * animator duration. The field named change holds the end value itself, not the difference
     * from start.
     */
    public static final class PropertyState {
        /**
         * Last value written to the view; it starts at start and is rewritten on every frame.
         */
        public float current;
        final View view;
        final Property<View, Float> property;
        private final float delay;
        private final float duration;
        private final float change;
        private final float start;
        private final Interpolator interpolator;

        public PropertyState(View view, Property<View, Float> property,
                             float start, float end, float delay, float duration,
                             Interpolator interpolator) {
            this.view = view;
            this.property = property;
            this.start = start;
            this.current = start;
            this.change = end;
            this.delay = delay;
            this.duration = duration;
            this.interpolator = interpolator;
        }//end
    }

    public static class MultiPropertyUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final ArrayList<PropertyState> properties = new ArrayList<>();
        private HashMap<View, String> viewNames = new HashMap<>();

        public MultiPropertyUpdater(PropertyState... values) {
            properties.addAll(Arrays.asList(values));
        }

        /**
         * Adds to the existing map rather than rebuilding it. For example, a view animated on
         * properties named alpha and then scaleX maps to "alpha&scaleX" after one pass.
         */
        public HashMap<View, String> getViewNames() {
            for (PropertyState state : properties) {
                View view = state.view;
                String viewName = viewNames.get(view);
                if (!TextUtils.isEmpty(viewName)) {
                    viewNames.put(view, new StringBuilder().append(viewName).append("&").append(state.property.getName()).toString());
                } else {
                    viewNames.put(view, state.property.getName());
                }
            }
            return viewNames;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // Converts the fraction back to elapsed time. For example, fraction 0.5 of a 400 ms
            // animator gives 200.
            float current = animation.getAnimatedFraction() * animation.getDuration();
            // Walks the states from last to first. When two states drive the same property of one
            // view, the earlier one in the list is written last and wins on that frame.
            for (int i = properties.size() - 1; i >= 0; i--) {
                final PropertyState pv = properties.get(i);
                // Example: with delay 100, duration 200 and elapsed 200, progress is (200-100)/200
                // = 0.5. Before the delay it clamps to 0, and after delay plus duration it clamps
                // to 1.
                final float progress =
                        Math.min(1f, Math.max(0f, current - pv.delay) / pv.duration);
                final float interpolation = pv.interpolator.getInterpolation(progress);
                //current = start * (1 - interpolation) + end * interpolation
                pv.current = (1f - interpolation) * pv.start + pv.change * interpolation;
                pv.property.set(pv.view, pv.current);
            }//end for
        }
    }//end class

}
