/*
 * One dot of a particle effect, with one of two modes chosen at construction. An outward particle
 * starts at a fixed origin and flies along its angle to a target half the extent away, moved by
 * moveTowardTarget. An inward particle has a fixed target and starts at a random point a sixth of
 * the extent away, moved by advance and respawned by reset while looping. The caller must set
 * extent, scale, speed, startRadius and, for outward mode, angle before calling reset, since reset
 * derives the path from them.
 */
package com.transsion.xlauncher.clean;

import java.util.Random;

class Particle {
    public float angle = 180;
    public int color;
    public boolean looping = true;
    public boolean outward;
    public float radius;
    public float scale;
    public float speed = 0;
    public float startRadius;
    public float x;
    public float y;
    public float extent = 0;
    private float originX;
    private float originY;
    private float orbitRadius;
    private float targetX;
    private float targetY;
    private Random random = new Random();

    /**
     * The start point becomes the origin in outward mode and the target in inward mode; reset
     * fills in the other end.
     */
    public Particle(float startX, float startY, boolean outward) {
        this.outward = outward;
        if (outward) {
            this.originX = startX;
            this.originY = startY;
        } else {
            this.targetX = startX;
            this.targetY = startY;
        }
    }

    public void moveTowardTarget() {
        // Shrinks startRadius, not the drawn radius, so the smaller size only shows after the next
        // reset.
        if (this.x != this.originX && this.y != this.originY) {
            this.startRadius -= 0.15f;
        }
        // orbitRadius is the origin-to-target distance, so these are the |cos| and |sin| of the
        // travel direction; e.g. angle 0 gives 1 and 0.
        float stepX = Math.abs(this.originX - this.targetX) / this.orbitRadius;
        float stepY = Math.abs((this.originY - this.targetY) / this.orbitRadius);
        float currentX = this.x;
        float currentY = this.y;
        // At exactly the target the position is pushed one step in +x and +y instead of staying
        // still.
        if (currentX == this.targetX && currentY == this.targetY) {
            this.x = currentX + stepX;
            this.y = currentY + stepY;
            return;
        }
        float speed = this.speed;
        // Each quadrant branch moves speed times the step fraction along each axis, but snaps an
        // axis to the target once a full speed-sized move would pass it, so the particle cannot
        // overshoot.
        if (currentX >= this.targetX && currentY >= this.targetY) {
            if (currentX - speed >= this.targetX) {
                this.x = currentX - stepX * speed;
            } else {
                this.x = this.targetX;
            }
            if (currentY - speed >= this.targetY) {
                this.y = currentY - speed * stepY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX >= this.targetX && currentY <= this.targetY) {
            if (currentX - speed >= this.targetX) {
                this.x = currentX - stepX * speed;
            } else {
                this.x = this.targetX;
            }
            if (currentY + speed <= this.targetY) {
                this.y = speed * stepY + currentY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX <= this.targetX && currentY >= this.targetY) {
            if (currentX + speed <= this.targetX) {
                this.x = stepX * speed + currentX;
            } else {
                this.x = this.targetX;
            }
            if (currentY - speed >= this.targetY) {
                this.y = currentY - speed * stepY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX <= this.targetX && currentY <= this.targetY) {
            if (currentX + speed <= this.targetX) {
                this.x = stepX * speed + currentX;
            } else {
                this.x = this.targetX;
            }
            if (currentY + speed <= this.targetY) {
                this.y = speed * stepY + currentY;
            } else {
                this.y = this.targetY;
            }
        }
    }

    /**
     * Recomputes the direction from the current position on every call, so the path keeps pointing
     * at the target even after one axis has been clamped.
     */
    public void advance() {
        double dxSquared = Math.pow(this.x - this.targetX, 2.0);
        float distance = (float) Math.sqrt(Math.pow(this.y - this.targetY, 2.0) + dxSquared);
        float stepX = Math.abs(this.x - this.targetX) / distance;
        float stepY = Math.abs(this.y - this.targetY) / distance;
        float currentX = this.x;
        // Restart from a new position once the target has been reached
        if (currentX == this.targetX && this.y == this.targetY && this.looping) {
            reset();
            return;
        }
        // Shrinks by 0.5 per call and stops once the radius is 3 or less; e.g. 8 reaches 3 after
        // ten calls.
        if (this.radius > 3.0f) {
            this.radius -= 0.5f;
        }
        float currentY = this.y;
        float speed = this.speed;
        // When not looping and already at the target the steps are NaN, but with a positive speed
        // each branch snaps both axes to the target, so the particle stays put.
        if (currentX >= this.targetX && currentY >= this.targetY) {
            if (currentX - speed >= this.targetX) {
                this.x = currentX - stepX * speed;
            } else {
                this.x = this.targetX;
            }
            if (currentY - speed >= this.targetY) {
                this.y = currentY - speed * stepY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX >= this.targetX && currentY <= this.targetY) {
            if (currentX - speed >= this.targetX) {
                this.x = currentX - stepX * speed;
            } else {
                this.x = this.targetX;
            }
            if (currentY + speed <= this.targetY) {
                this.y = speed * stepY + currentY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX <= this.targetX && currentY >= this.targetY) {
            if (currentX + speed <= this.targetX) {
                this.x = stepX * speed + currentX;
            } else {
                this.x = this.targetX;
            }
            if (currentY - speed >= this.targetY) {
                this.y = currentY - speed * stepY;
            } else {
                this.y = this.targetY;
            }
            return;
        }
        if (currentX <= this.targetX && currentY <= this.targetY) {
            if (currentX + speed <= this.targetX) {
                this.x = stepX * speed + currentX;
            } else {
                this.x = this.targetX;
            }
            if (currentY + speed <= this.targetY) {
                this.y = speed * stepY + currentY;
            } else {
                this.y = this.targetY;
            }
        }
    }

    /**
     * Outward particles reuse their fixed angle, while inward ones pick a random whole degree from
     * 0 to 359.
     */
    public void reset() {
        double degrees;
        if (this.outward) {
            degrees = (double) this.angle;
        } else {
            degrees = (double) this.random.nextInt(360);
        }
        double radians = (degrees * Math.PI) / 180.0d;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        if (this.outward) {
            // e.g. extent 300 and scale 1 put an outward target 150 from the origin, and an inward
            // start 50 from its target.
            float distance = this.extent / 2.0f * this.scale;
            float startX = this.originX;
            this.x = startX;
            this.y = this.originY;
            this.targetX = cos * distance + startX;
            this.targetY = distance * sin + this.y;
            double dxSquared = Math.pow(startX - this.targetX, 2.0d);
            this.orbitRadius = (float) Math.sqrt(Math.pow(this.y - this.targetY, 2.0d) + dxSquared);
        } else {
            float distance = this.extent / 6.0f * this.scale;
            this.originX = cos * distance + this.targetX;
            this.originY = distance * sin + this.targetY;
            this.x = this.originX;
            this.y = this.originY;
        }
        // Restores the drawn size from startRadius, which moveTowardTarget may have lowered since
        // the last reset.
        this.radius = this.startRadius;
    }
}
