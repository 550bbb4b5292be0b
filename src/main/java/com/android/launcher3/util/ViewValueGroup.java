/*
 * Keeps several factors that together set a view's alpha: each GroupedValue owns one bit, and
 * setting it writes the product of all values to the host. The product of the other values is
 * cached per GroupedValue, and dirtyMask records which one's cache is current.
 */
package com.android.launcher3.util;

import android.util.FloatProperty;
import android.view.View;

import com.android.launcher3.ViewAlphaUtils;

import java.util.Arrays;

/**
 * A group of values applied to a view.
 * The final value is a product of all the values in the group.
 */
public class ViewValueGroup {

    /**
     * Lets property animators drive a GroupedValue, writing through setValue.
     */
    public static final FloatProperty<GroupedValue> VALUE_PROPERTY =
            new FloatProperty("value") {
                @Override
                public Object get(Object o) {
                    // Returns the raw factor rather than the product, matching what setValue
                    // receives.
                    return ((GroupedValue) o).value;
                }



                @Override
                public void setValue(Object object, float value) {
                    ((GroupedValue) object).setValue(value);
                }
            };

    private final View host;
    /**
     * Each entry starts at 1.0, so a fresh group leaves the host fully opaque.
     */
    private final GroupedValue[] values;
    private int dirtyMask;

    public ViewValueGroup(View host, int size) {
        this.host = host;
        values = new GroupedValue[size];

        // All bits start set because every value and every cached scale start at 1.0, which makes
        // every cache current. The mask uses 1 << i, so sizes beyond 32 share bits.
        dirtyMask = 0;
        for (int i = 0; i < size; i++) {
            int mask = (1 << i);
            dirtyMask |= mask;
            values[i] = new GroupedValue(mask);
        }
    }

    public GroupedValue getValue(int index) {
        return values[index];
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }

    public class GroupedValue {

        private float value = 1.0f;
        private float scale = 1.0f;
        private final int mask;

        GroupedValue(int mask) {
            this.mask = mask;
        }

        public float getValue() {
            return value;
        }
        public void setValue(float newValue) {
            // An unchanged value returns without touching the view or dirtyMask.
            if (value == newValue) {
                return;
            } else if ((dirtyMask & mask) == 0) {
                // We have not yet calculated scale for this. calculate it now.
                scale = 1.0f;
                // Recomputes the product of the other values only when a different GroupedValue
                // was the last one set, since that one may have changed.
                for (GroupedValue groupedValue : values) {
                    if (groupedValue != this) {
                        scale *= groupedValue.value;
                    }
                }
            }

            // Only this value's bit stays set, so repeated sets reuse the cached scale. With A at
            // 0.5, setting B to 0.4 computes scale 0.5 and alpha 0.2, and setting B to 0.8 next
            // reuses it for 0.4.
            dirtyMask = mask;
            value = newValue;

            ViewAlphaUtils.setAlpha(host, scale * value);
        }

        @Override
        public String toString() {
            return Float.toString(value);
        }
    }
}
