/*
 * Holds one particle's position, size and straight-line motion. The constructor stores the spawn
 * point as target or origin, and reset places the particle relative to a circle around that point.
 * toTarget particles start at the spawn point and moveToTarget walks them out to originX/originY;
 * the others start on the circle and moveToOrigin walks them back. Each step moves by speed times
 * the unit direction components.
 */
package com.transsion.xlauncher.clean;

import java.util.Random;

class NewsTemplateProvider {
    public float x;
    public float y;
    public float radius;
    public float baseRadius;
    public float speed = 0;
    public int color;
    public float extent = 0;
    public float angle = 180;
    public float scale;
    public boolean loop = true;
    private float originX;
    private float originY;
    private float targetX;
    private float targetY;
    private float travelLength;
    private Random random = new Random();
    public boolean towardTarget;


    public NewsTemplateProvider(float x, float y, boolean toTarget) {
        this.towardTarget = toTarget;

        if (toTarget) {
            targetX = x;
            targetY = y;
        } else {
            originX = x;
            originY = y;
        }
    }

    public void moveToTarget() {
        // This lowers baseRadius rather than radius, so the drawn size changes only when reset
        // copies it over.
        if (x != targetX && y != targetY) {
            baseRadius -= 0.15f;
        }
        // travelLength is the start-to-end distance from reset, so these are the |cos| and |sin|
        // of the travel angle and stay fixed for the whole trip.
        float speedX = Math.abs(targetX - originX) / travelLength;
        float speedY = Math.abs(targetY - originY) / travelLength;

        if (x == originX && y == originY) {
            x += speedX;
            y += speedY;
        } else if (x >= originX && y >= originY) {
            // The test uses the full speed while the move uses speedX × speed, so an axis snaps to
            // its end point once it is within speed: with speed 30, x = 100 and originX = 80, the
            // test gives 70 < 80 and x becomes 80.
            if ((x - speed) >= originX) {
                x -= (speedX * speed);
            } else {
                x = originX;
            }

            if ((y - speed) >= originY) {
                y -= (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x >= originX && y <= originY) {
            if ((x - speed) >= originX) {
                x -= (speedX * speed);
            } else {
                x = originX;
            }

            if ((y + speed) <= originY) {
                y += (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x <= originX && y >= originY) {
            if ((x + speed) <= originX) {
                x += (speedX * speed);
            } else {
                x = originX;
            }

            if ((y - speed) >= originY) {
                y -= (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x <= originX && y <= originY) {
            if ((x + speed) <= originX) {
                x += (speedX * speed);
            } else {
                x = originX;
            }

            if ((y + speed) <= originY) {
                y += (speedY * speed);
            } else {
                y = originY;
            }
        }
    }

    public void moveToOrigin() {
        // This is recomputed every frame, so speedX and speedY form the unit direction from the
        // current position to the origin.
        float distance = (float) Math.sqrt(Math.pow((x - originX), 2) + Math.pow((y - originY), 2));
        float speedX = Math.abs(x - originX) / distance;
        float speedY = Math.abs(y - originY) / distance;

        // With loop set, arrival restarts the particle at a new random point on the circle; with
        // loop cleared it stays at the origin.
        if (x == originX && y == originY && loop) {
            reset();
            return;
        }
        // The radius settles between 2.5 and 3: 7 ends at 3.0 and 3.2 ends at 2.7.
        if (radius > 3) {
            radius -= 0.5f;
        }

        if (x >= originX && y >= originY) {
            if ((x - speed) >= originX) {
                x -= (speedX * speed);
            } else {
                x = originX;
            }

            if ((y - speed) >= originY) {
                y -= (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x >= originX && y <= originY) {
            if ((x - speed) >= originX) {
                x -= (speedX * speed);
            } else {
                x = originX;
            }

            if ((y + speed) <= originY) {
                y += (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x <= originX && y >= originY) {
            if ((x + speed) <= originX) {
                x += (speedX * speed);
            } else {
                x = originX;
            }

            if ((y - speed) >= originY) {
                y -= (speedY * speed);
            } else {
                y = originY;
            }
        } else if (x <= originX && y <= originY) {
            if ((x + speed) <= originX) {
                x += (speedX * speed);
            } else {
                x = originX;
            }

            if ((y + speed) <= originY) {
                y += (speedY * speed);
            } else {
                y = originY;
            }
        }
    }

    public void reset() {
        // toTarget particles keep the angle that spawn assigned, while the others get a new
        // whole-degree angle in [0, 360) on every reset.
        float randomAngle = towardTarget ? angle : random.nextInt(360);
        double angle = randomAngle * Math.PI / 180;
        // These locals shadow the fields, which is why the position below is written through this.
        float x = (float) Math.cos(angle);
        float y = (float) Math.sin(angle);

        if (towardTarget) {
            // With extent 300 and scale 1, the end point lies 150 pixels out, and travelLength
            // equals n.
            float n = extent / 2 * scale; //移动范围

            this.x = targetX;
            this.y = targetY;

            originX = targetX + n * x;
            originY = targetY + n * y;
            travelLength = (float) Math.sqrt(Math.pow((targetX - originX), 2) + Math.pow((targetY - originY), 2));
        } else {
            // For extent 300 and scale 1, the start point lies 50 pixels from the origin.
            float n = (extent / 6 * scale); //移动范围

            this.targetX = originX + n * x;
            this.targetY = originY + n * y;
            this.x = targetX;
            this.y = targetY;
        }
        radius = baseRadius;
    }
}
