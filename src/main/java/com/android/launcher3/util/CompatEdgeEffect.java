/*
 * Edge effect that uses the platform pull-distance API on Android S and later and emulates it with
 * plain onPull on older releases.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.widget.EdgeEffect;

import com.android.launcher3.Utilities;

/**
 * EdgeEffect that falls back to plain pulling where getDistance is unsupported (pre-S).
 */
public class CompatEdgeEffect extends EdgeEffect {
    public CompatEdgeEffect(Context context) {
        super(context);
    }

    @Override
    public float getDistance() {
        // Before S there is no stored pull distance, so 0 is always reported.
        return Utilities.ATLEAST_S ? super.getDistance() : 0f;
    }

    @Override
    public float onPullDistance(float deltaDistance, float displacement) {
        if (Utilities.ATLEAST_S) {
            return super.onPullDistance(deltaDistance, displacement);
        } else {
            // Older releases only offer onPull, so the whole delta counts as consumed: a delta of
            // 0.1 returns 0.1.
            onPull(deltaDistance, displacement);
            return deltaDistance;
        }
    }
}
