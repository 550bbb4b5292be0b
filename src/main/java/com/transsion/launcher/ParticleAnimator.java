/*
 * Builds a particle burst from a bitmap. The constructor samples a 15×15 grid of the bitmap's
 * colors into particles that start near the center of the given bounds, each with a random size,
 * fade window and arched path. The animator only moves a value from 0 to 1.4 over 1024 ms on an
 * accelerating curve. Drawing happens only when drawParticles is called with a canvas; each call
 * places every particle from the current value and invalidates the view so the next frame follows.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

import com.transsion.widgetslistitemlayout.LauncherUtils;

public class ParticleAnimator extends ValueAnimator {

    public static final int NO_FLAG = 0;

    // time interpolator
    private final static Interpolator interpolator;

    static {
        interpolator = new AccelerateInterpolator(0.6f);
    }

    private final static float minRadius;

    static {
        minRadius = LauncherUtils.dpToPx(2);
    }

    private final static float smallRadius;

    static {
        smallRadius = LauncherUtils.dpToPx(1);
    }

    private final static float maxRadius;

    static {
        maxRadius = LauncherUtils.dpToPx(5);
    }

    private final static float jitterRange;

    static {
        jitterRange = LauncherUtils.dpToPx(20);
    }

    private class Particle {
        float x;
        float y;
        float startX;
        float startY;
        float alpha;
        int color;
        float radius;
        float maxRadius;
        float velocityX;
        float curvature;
        float slope;
        float peakHeight;
        float fadeInStart;
        float fadeOutStart;
    }

    private Rect bounds;

    private Particle[] particles;

    private Paint paint = new Paint();
    private View view;

    public ParticleAnimator(View view, Bitmap source, Rect r) {
        this.bounds = new Rect(r);

        // Each sampled grid point becomes one particle, 225 in all, stored row by row at index i *
        // 15 + j.
        particles = new Particle[15 * 15];
        Random rnd = new Random(System.currentTimeMillis());

        // The bitmap is split into 17 slots per axis, and only the 15 inner points are sampled, so
        // the edges are skipped. For a 170 px wide bitmap, texWidth is 10 and columns are read at
        // x = 10, 20, … 150.
        final int texWidth = source.getWidth() / (15 + 2);
        final int texHeight = source.getHeight() / (15 + 2);

        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                int color = source.getPixel(texWidth * (j + 1), texHeight * (i + 1));

                Particle p = new Particle();
                p.color = color;
                p.radius = minRadius;
                // About one particle in five ends with a radius between 2 and 5 dp. The rest end
                // between 1 and 2 dp, so they shrink from their 2 dp start.
                if (rnd.nextFloat() < .20f) {
                    p.maxRadius = minRadius + (maxRadius - minRadius) * rnd.nextFloat();
                } else {
                    p.maxRadius = smallRadius + (minRadius - smallRadius) * rnd.nextFloat();
                }

                float _95percentRandom = rnd.nextFloat();

                p.peakHeight = bounds.height() * (0.20f + 0.18f * rnd.nextFloat());
                // One shared draw picks the motion class. Below 0.2 the particle keeps its base
                // height and speed. Otherwise its arc grows up to 20% taller, and its sideways
                // speed drops to 0.6× for draws below 0.8, or 0.3× for 0.8 and above.
                if (_95percentRandom >= .20f) p.peakHeight *= (1 + rnd.nextFloat() * .20f);

                p.velocityX = ((rnd.nextFloat() - .5f) * 1.8f) * bounds.height();
                if (_95percentRandom >= .20f) p.velocityX *= _95percentRandom < .80f ? .6f : .3f;

                // Together these make the path a parabola, y offset = -slope·x·(1 - x/velocityX).
                // It rises by exactly peakHeight at x = velocityX/2, since -slope·velocityX/4 =
                // -peakHeight, and it is back at startY at x = velocityX.
                p.slope = 4 * p.peakHeight / p.velocityX;
                p.curvature = -p.slope / p.velocityX;

                p.x = p.startX = bounds.centerX() + jitterRange * (rnd.nextFloat() - 0.5f);
                p.y = p.startY = bounds.centerY() + jitterRange * (rnd.nextFloat() - 0.5f);

                // Each particle stays hidden for a random first 0–14% and last 0–40% of the run.
                p.fadeInStart = .14f * rnd.nextFloat();
                p.fadeOutStart = .40f * rnd.nextFloat();
                p.alpha = 1;

                particles[i * 15 + j] = p;
            }
        }

        this.view = view;

        // The value runs to 1.4, so after its window is rescaled a particle travels 1.4 ×
        // velocityX and drops back below its start.
        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(1024);
    }

    public boolean drawParticles(Canvas c) {
        // Returns false without drawing when the animator was never started or has already ended.
        if (!isStarted()) return false;

        for (Particle particle : particles) {
            float progress = (Float) getAnimatedValue() / 1.4f;
            float nealyFade = 0.70f;
            float dt;
            if (progress < particle.fadeInStart) {
                particle.alpha = 0;
            } else if (progress > (1.0f - particle.fadeOutStart)) {
                particle.alpha = 0;
            } else {
                // dt maps the particle's own visible window to 0..1. With fadeInStart 0.1 and
                // fadeOutStart 0.3, overall progress 0.4 gives dt = 0.3 / 0.6 = 0.5. dt is then
                // scaled back to 0..1.4 for position and radius.
                dt = (progress - particle.fadeInStart) / (1.0f - particle.fadeInStart - particle.fadeOutStart);
                progress = dt * 1.4f;

                // Opacity stays full until dt reaches 0.7, then falls linearly to zero at 1. For
                // example, dt 0.85 gives 0.5.
                particle.alpha = dt < nealyFade ? 1 : 1 - ((dt - nealyFade) / (1.0f - nealyFade));
                float offsetX = particle.velocityX * progress;
                particle.x = particle.startX + offsetX;
                particle.y = (float) (particle.startY - Math.pow(offsetX, 2.0D) * particle.curvature) - offsetX * particle.slope;

                // Radius moves linearly from 2 dp toward maxRadius and overshoots it once progress
                // passes 1.
                particle.radius = (particle.maxRadius - minRadius) * progress + minRadius;
            }

            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                // The particle's fade multiplies the sampled pixel's own alpha, so transparent
                // source pixels stay invisible.
                paint.setAlpha((int) ((float) Color.alpha(particle.color) * particle.alpha));
                c.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }

        // Invalidating on each call keeps frames coming while the animator is started. Once it
        // ends, isStarted is false and the redraw loop stops.
        this.view.invalidate();

        return true;
    }


    @Override
    public void start() {
        super.start();

        // Invalidating the bounds triggers the first draw; from then on drawParticles keeps the
        // view redrawing.
        view.invalidate(bounds);
    }
}
