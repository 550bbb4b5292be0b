package com.transsion.widget.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.transsion.widget.particle.modifiers.AlphaModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Emits copies of a drawable from a view and draws them in an overlay added to the parent for as
 * long as any lives. Each particle lives timeToLive ms, moves in a straight line at a random speed
 * and angle from the set ranges, turns at a random rotation speed, keeps a random scale from the
 * scale range, and takes its alpha from the modifiers. At most maxParticles live at once.
 */
public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float dpToPx;
    private final Random random = new Random();
    private final List<AlphaModifier> modifiers = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private CircularParticleField field;

    public ParticleSystem(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        Context context = parent.getContext();
        dpToPx = context.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    /** Speeds in dp per millisecond, angles in degrees (0 is to the right, clockwise). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin * dpToPx;
        this.speedMax = speedMax * dpToPx;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) {
        rotationSpeedMin = min;
        rotationSpeedMax = max;
        return this;
    }

    public ParticleSystem addModifier(AlphaModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    public ParticleSystem setParticleField(CircularParticleField field) {
        this.field = field;
        return this;
    }

    /**
     * Emits particlesPerSecond from the emitter's centre (or its field) for emittingTime ms; the
     * overlay goes when the last particle has died.
     */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        final float centerX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        final float centerY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        final int width = emitter.getWidth();
        final int height = emitter.getHeight();

        final ParticleView overlay = new ParticleView(parent.getContext());
        final List<Particle> own = new ArrayList<>();
        overlay.drawn = own;
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) (emittingTime + timeToLive));
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        final long[] emitted = {0};
        animator.addUpdateListener(animation -> {
            long now = (int) animation.getAnimatedValue();
            long due = Math.min(now, emittingTime) * particlesPerSecond / 1000;
            for (; emitted[0] < due; emitted[0]++) {
                if (particles.size() < maxParticles) {
                    Particle p = newParticle(now, centerX, centerY, width, height);
                    particles.add(p);
                    own.add(p);
                }
            }
            Iterator<Particle> it = own.iterator();
            while (it.hasNext()) {
                Particle p = it.next();
                if (!p.update(now)) {
                    it.remove();
                    particles.remove(p);
                }
            }
            overlay.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.removeAll(own);
                own.clear();
                parent.removeView(overlay);
            }
        });
        animator.start();
    }

    private Particle newParticle(long now, float centerX, float centerY, int width, int height) {
        Particle p = new Particle();
        PointF start = field != null ? field.startPoint(random, centerX, centerY, width, height)
                : new PointF(centerX, centerY);
        p.startX = start.x;
        p.startY = start.y;
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
        p.rotationSpeed = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
        p.initialRotation = random.nextInt(360);
        p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        p.bornAt = now;
        p.update(now);
        return p;
    }

    private class Particle {
        float startX;
        float startY;
        float speedX;
        float speedY;
        float rotationSpeed;
        float initialRotation;
        float scale;
        long bornAt;
        float x;
        float y;
        float rotation;
        int alpha = 255;

        /** False once the particle has outlived timeToLive. */
        boolean update(long now) {
            long age = now - bornAt;
            if (age > timeToLive) {
                return false;
            }
            x = startX + speedX * age;
            y = startY + speedY * age;
            rotation = initialRotation + rotationSpeed * age / 1000f;
            for (AlphaModifier modifier : modifiers) {
                alpha = modifier.alphaAt(age);
            }
            return true;
        }
    }

    private class ParticleView extends View {
        List<Particle> drawn = particles;

        ParticleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            for (Particle p : drawn) {
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
                drawable.setAlpha(p.alpha);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
