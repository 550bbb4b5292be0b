/*
 * Runs a fan of circular particles. spawn creates count NewsTemplateProvider instances at the
 * center and also creates paint; draw returns while paint is null, so nothing appears before the
 * first spawn or after reset. Each draw paints every particle and then steps it, outward for
 * toTarget particles and back toward the center for the others. Color, scale and the size limits
 * are copied into particles at spawn, but alpha and loop are read again on every draw.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class NewsNetworkRequest {
    private int color;
    private float centerX;
    private float centerY;
    private float width;
    private float height;
    private float maxRadius = 10;
    private float maxSize = 12;
    private float startAngle;
    private float angleStep;
    private Paint paint;
    private ArrayList<NewsTemplateProvider> particles;
    private int alpha = 255;
    private float pivotX;
    private float pivotY;
    private float scale = 1.0f;
    private boolean loop = true;

    public NewsNetworkRequest(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        if (particles != null) {
            particles.clear();
        }
        startAngle = 0;
        particles = null;
        paint = null;
    }

    public void setAlpha(int alpha){
        this.alpha=alpha;
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxRadius(float radius) {
        this.maxRadius = radius;
    }

    public void setMaxSize(float size) {
        this.maxSize = size;
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void draw(Canvas canvas, boolean async) {
        if (paint == null) {
            return;
        }

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);

        for (NewsTemplateProvider particle : particles) {
            paint.setColor(particle.color);
            // Replaces the alpha in the particle's color with the shared value, so setAlpha fades
            // every particle at once.
            paint.setAlpha(alpha);

            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);

            if (particle.towardTarget) {
                particle.moveToTarget();
            } else {
                particle.loop = loop;
                particle.moveToOrigin();
            }
        }
    }

    public void spawn(boolean toTarget, int count) {
        // Width is checked only here and height becomes each particle's extent; when the input is
        // rejected, the earlier particles are kept.
        if (count <= 0 || width <= 0 || height <= 0) {
            return;
        }
        if (particles == null) {
            particles = new ArrayList<>(count);
        } else {
            particles.clear();
        }

        // This is integer division: 7 particles get a 51° step and span 357°, and more than 360
        // particles get a step of 0, all on one angle.
        angleStep = 360 / count;

        NewsTemplateProvider particle;
        for (int i = 0; i < count; i++) {
            particle = new NewsTemplateProvider(centerX, centerY, toTarget);
            double rand = Math.random();
            particle.extent = height;

            if (toTarget) {
                particle.baseRadius = (float) (maxRadius * rand);
                // The floor applies only to speed, so with maxSize 12 the speed runs from (3 +
                // 3.6) × 3 = 19.8 to 45.
                if (rand < 0.3f) {
                    rand = 0.3f;
                }
                particle.speed = (float) (3 + (rand * maxSize)) * 3;
                particle.angle = startAngle + angleStep; //0-360度
                // startAngle keeps its last value, so the next spawn carries the fan on from here
                // unless setStartAngle or reset changes it.
                startAngle = particle.angle;
            } else {
                // Values in (0.7, 0.8] pass unchanged, so with maxSize 12 the speed stays within 3
                // to 12.6, and the clamp below keeps baseRadius within 3 to 7 for maxRadius 10.
                if (rand > 0.8f) {
                    rand = 0.7f;
                }
                particle.speed = 3 + (float) (rand * maxSize);
                if (rand > 0.4f) { //0-0.4
                    rand = 0.4f;
                }
                particle.baseRadius = 3 + (float) (rand * maxRadius); //3 - 7
            }

            particle.color = color;
            particle.scale = scale;
            particle.reset();
            particles.add(particle);
        }

        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
    }
}
