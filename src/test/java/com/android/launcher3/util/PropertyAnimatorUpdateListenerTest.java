package com.android.launcher3.util;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.util.FloatProperty;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A spring built into an animator writes its values to the target's property. */
@RunWith(RobolectricTestRunner.class)
public class PropertyAnimatorUpdateListenerTest {

    private static class Box {
        float value;
    }

    private static final FloatProperty<Box> VALUE = new FloatProperty<Box>("value") {
        @Override
        public void setValue(Box box, float value) {
            box.value = value;
        }

        @Override
        public Float get(Box box) {
            return box.value;
        }
    };

    @Test
    public void theSpringAnimatorWritesTheSpringValueToTheProperty() {
        SpringAnimBuilder spring = new SpringAnimBuilder(ApplicationProvider.getApplicationContext())
                .setStartValue(0f).setEndValue(10f);
        spring.computeParams();
        Box box = new Box();
        ValueAnimator animator = spring.build(box, VALUE);

        animator.start();
        animator.setCurrentFraction(0.1f);
        assertEquals(spring.getInterpolatedValue(0.1f), box.value, 1e-4f);

        animator.end();
        assertEquals(10f, box.value, 0f);
    }
}
