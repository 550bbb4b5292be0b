/*
 * Lets several animated float properties drive one view's scale together, each under an integer
 * key. Each ScaleFloatProperty remembers the last value it was given, and setValue combines it
 * with the other properties' stored values into one scale applied to both axes. The aggregate of
 * the other properties is cached in outer fields and recomputed only when a different key starts
 * setting values.
 */
package com.android.launcher3.util;

import android.util.ArrayMap;
import android.util.FloatProperty;
import android.view.View;

import com.android.launcher3.Utilities;

public class ScalePropertyCache<T extends View> {
    private final ArrayMap<Integer, ScaleFloatProperty> scaleProperties = new ArrayMap<>();
    private final String namePrefix;

    private float minScale = 0f;
    private float maxScale = 0f;
    private float productScale = 0f;
    private Integer activeKey = -1;

    private float currentScale = 1f;

    public ScalePropertyCache(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public ScaleFloatProperty getProperty(Integer key) {
        // Created lazily and reused, so the same key always yields the same property; its name is
        // the prefix, an underscore, then the key.
        return scaleProperties.computeIfAbsent(key, k -> new ScaleFloatProperty(key, this.namePrefix + "_" + key));
    }

    public class ScaleFloatProperty extends FloatProperty {
        private float scale = 1f;
        private final int key;

        ScaleFloatProperty(int key, String namePrefix) {
            super(namePrefix);
            this.key = key;
        }

        /**
         * Reads the view's current scale, not this property's own stored value.
         */
        @Override
        public Object get(Object obj) {
            final View view = (View)obj;
            return view.getScaleX();
        }

        @Override
        public void setValue(Object obj, float value) {
            final View view = (View)obj;
            // Switching keys rebuilds min, max and product over every other property. With no
            // other properties, min and max keep their seeds and the product stays 1, so the
            // result equals value.
            if (activeKey != key) {
                minScale = Float.MAX_VALUE;
                maxScale = Float.MIN_VALUE;
                productScale = 1f;
                scaleProperties.forEach((k, p) -> {
                    if (k != key) {
                        minScale = Math.min(minScale, p.scale);
                        maxScale = Math.max(maxScale, p.scale);
                        productScale *= p.scale;
                    }
                });
                activeKey = key;
            }
            final float min = Math.min(minScale, value);
            final float max = Math.max(maxScale, value);
            final float product = productScale * value;
            // The product of all scales, clamped between the smallest and largest single scale.
            // Example: one other property at 0.9 with value 0.9 gives a product of 0.81, clamped
            // up to 0.9; others at 0.5 and 2 with value 0.8 give 0.8.
            currentScale = Utilities.boundToRange(product, min, max);

            scale = value;
            final float scaleToApply = currentScale;
            scale(view, scaleToApply);
        }

        private void scale(View view, float scale) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        @Override
        public String toString() {
            return String.valueOf(this.scale);
        }
    }
}
