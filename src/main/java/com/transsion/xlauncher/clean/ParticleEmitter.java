/*
 * Creates and animates a burst of Particle objects around one point. emit builds count particles
 * with random speeds and sizes and creates the Paint, and draw is a no-op before that and again
 * after clear. Each draw call paints every particle at its current position and then steps it one
 * frame, outward ones with moveTowardTarget and inward ones with advance, so the animation
 * advances once per redraw.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ParticleEmitter {
    private float originY;
    private float originX;
    private float startAngle;
    private float angleStep;
    private ArrayList<Particle> particles;
    private Paint paint;
    private float width;
    private float height;
    private int color;
    /**
     * Defaults used by emit: radiusRange scales the starting dot radius and sizeRange scales the
     * speed.
     */
    private float radiusRange = 10;
    private float sizeRange = 12;
    private float targetX;
    private float targetY;
    private float scale = 1;
    private boolean looping = true;
    private int alpha = 255;

    public ParticleEmitter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Also resets startAngle, so the next outward burst starts its angles from 0 again.
     */
    public void clear() {
        if (this.particles != null) {
            this.particles.clear();
        }
        this.startAngle = 0;
        this.particles = null;
        this.paint = null;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadiusRange(float radiusRange) {
        this.radiusRange = radiusRange;
    }

    public void setSizeRange(float sizeRange) {
        this.sizeRange = sizeRange;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void draw(Canvas canvas) {
        if (this.paint == null) {
            return;
        }
        this.paint.reset();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        for (Particle particle : this.particles) {
            this.paint.setColor(particle.color);
            // The emitter alpha replaces the alpha of each particle color, so the whole burst
            // fades together.
            this.paint.setAlpha(this.alpha);
            canvas.drawCircle(particle.x, particle.y, particle.radius, this.paint);
            if (particle.outward) {
                particle.moveTowardTarget();
                continue;
            }
            // The looping flag is copied every frame, so setLooping(false) lets inward particles
            // settle at their targets instead of respawning.
            particle.looping = this.looping;
            particle.advance();
        }
    }

    public void emit(boolean outward, int count) {
        // With no particles requested or a zero size nothing changes, and existing particles are
        // kept.
        if (count > 0 && !(this.width <= 0) && !(this.height <= 0)) {
            if (this.particles == null) {
                this.particles = new ArrayList<>(count);
            } else {
                this.particles.clear();
            }
            // Integer division: 4 particles give a step of 90, so angles 90, 180, 270 and 360,
            // while 7 give 51, so the seventh lands at 357. startAngle keeps accumulating across
            // emits.
            this.angleStep = 360 / count;
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle(this.originX, this.originY, outward);
                double random = Math.random();
                particle.extent = this.height;
                if (outward) {
                    particle.startRadius = (float) (this.radiusRange * random);
                    // Values below 0.3 are raised for the speed only; e.g. with sizeRange 12 the
                    // slowest outward speed is (3.6 + 3) * 3 = 19.8.
                    if (random < 0.30000001192092896d) {
                        random = 0.30000001192092896d;
                    }
                    particle.speed = ((float) ((this.sizeRange * random) + 3)) * 3;
                    float angle = this.startAngle + this.angleStep;
                    this.startAngle = angle;
                    particle.angle = angle;
                } else {
                    // Inward values above 0.8 become 0.7, and the radius then caps the value at
                    // 0.4; e.g. 0.9 gives speed 12 * 0.7 + 3 = 11.4 and radius 10 * 0.4 + 3 = 7.
                    if (random > 0.800000011920929d) {
                        random = 0.699999988079071d;
                    }
                    particle.speed = ((float) (this.sizeRange * random)) + 3;
                    if (random > 0.4000000059604645d) {
                        random = 0.4000000059604645d;
                    }
                    particle.startRadius = ((float) (((double) this.radiusRange) * random)) + 3;
                }
                particle.color = this.color;
                particle.scale = this.scale;
                particle.reset();
                this.particles.add(particle);
            }
            if (this.paint == null) {
                this.paint = new Paint();
            } else {
                this.paint.reset();
            }
        }
    }
}
