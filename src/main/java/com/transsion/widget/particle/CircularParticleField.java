package com.transsion.widget.particle;

import android.content.Context;
import android.graphics.PointF;

import java.util.Random;

/**
 * Where particles are born: at random on a circle round the emitter's centre, its radius
 * radiusRatio times half the emitter's smaller side.
 */
public class CircularParticleField {
    private final float radiusRatio;

    public CircularParticleField(Context context, float radiusRatio) {
        this.radiusRatio = radiusRatio;
    }

    PointF startPoint(Random random, float centerX, float centerY, int width, int height) {
        float radius = radiusRatio * Math.min(width, height) / 2f;
        double angle = random.nextDouble() * 2 * Math.PI;
        return new PointF(centerX + (float) (radius * Math.cos(angle)),
                centerY + (float) (radius * Math.sin(angle)));
    }
}
