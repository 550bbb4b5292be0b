/*
 * Draws a bitmap through a 21 by 21 vertex mesh with a ripple running outward from a center point,
 * plus a widening translucent ring. setBitmap must come first to build the rest grid and the
 * working mesh. warpMesh then displaces vertices near the current wave radius, and draw renders
 * the mesh, moves the wave 65 px and grows the ring. Both do nothing without a bitmap, and release
 * recycles it and drops the arrays.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class WaveDistortion {
    private Bitmap bitmap;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private int pointCount;
    /**
     * Working vertex positions passed to drawBitmapMesh; restPoints holds the undistorted grid
     * they are rebuilt from on each warp.
     */
    private float[] meshPoints;
    private float[] restPoints;
    private float wavePosition;
    private float ringRadius;
    /**
     * growthSpeed starts at 0 and rises by growthStep per frame until it reaches maxGrowth.
     */
    private float growthSpeed;
    private float maxGrowth;
    private float growthStep;
    private Paint paint;
    private int[] colors;
    private float[] positions;
    private float[] tempPoint;

    public WaveDistortion(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.paint = new Paint();
        this.tempPoint = new float[2];
        this.colors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), Color.argb(63, 255, 255, 255), Color.argb(47, 255, 255, 255), Color.argb(0, 255, 255, 255)};
        this.positions = new float[]{0.56f, 0.55f, 0.75f, 0.74f, 1.0f};
    }

    // Shifts the mesh points lying within 100px of the wave front
    public void warpMesh() {
        if (this.bitmap != null) {
            int count = this.pointCount * 2;
            for (int i = 0; i < count; i += 2) {
                float[] rest = this.restPoints;
                float px = rest[i];
                float py = rest[i + 1];
                float dx = px - ((float) this.centerX);
                float dy = py - ((float) this.centerY);
                float distance = (float) Math.sqrt((double) ((dy * dy) + (dx * dx)));
                // Only points in the band from wavePosition - 100 to wavePosition + 100 are
                // displaced, and every other point returns to its rest position.
                if (distance > this.wavePosition - 100.0f && distance < this.wavePosition + 100.0f) {
                    // atan of |dy/dx| gives an angle from 0 to 90 degrees, and the sign of each
                    // shift comes from comparing the point with the center. A point straight above
                    // or below the center gives pi/2, which is a purely vertical shift.
                    float angle = (float) Math.atan((double) Math.abs(dy / dx));
                    // The cosine argument stays within -1 to 1 radians, so the shift is about 5.4
                    // to 10 px, largest at the wave front; e.g. with wavePosition 200, a point 250
                    // px right of center moves 8.8 px further right.
                    float amplitude = ((float) Math.cos((double) ((distance - this.wavePosition) / 100.0f))) * 10.0f;
                    float shiftX = ((float) Math.cos((double) angle)) * amplitude;
                    float shiftY = amplitude * ((float) Math.sin((double) angle));
                    float newX;
                    float newY;
                    // Points just beyond the front are pushed away from the center, and points
                    // behind it are pulled toward it.
                    if (distance < 100.0f + this.wavePosition && distance > this.wavePosition) {
                        newX = px > ((float) this.centerX) ? px + shiftX : px - shiftX;
                        newY = py > ((float) this.centerY) ? py + shiftY : py - shiftY;
                    } else {
                        newX = px > ((float) this.centerX) ? px - shiftX : px + shiftX;
                        newY = py > ((float) this.centerY) ? py - shiftY : py + shiftY;
                    }
                    float[] point = this.tempPoint;
                    point[0] = newX;
                    point[1] = newY;
                    float[] mesh = this.meshPoints;
                    mesh[i] = point[0];
                    mesh[i + 1] = point[1];
                } else {
                    float[] mesh = this.meshPoints;
                    float[] restCopy = this.restPoints;
                    mesh[i] = restCopy[i];
                    mesh[i + 1] = restCopy[i + 1];
                }
            }
        }
    }

    public void setBitmap(Bitmap bmp) {
        if (bmp != null) {
            this.bitmap = bmp;
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
            // 441 vertices = 21 x 21, which drawBitmapMesh requires for a 20 by 20 mesh.
            this.pointCount = 441;
            this.meshPoints = new float[(this.pointCount * 2)];
            this.restPoints = new float[(this.pointCount * 2)];
            // Integer division; e.g. width 600 gives ring 100, maximum growth 60 and step 6.
            // wavePosition and growthSpeed are not reset here, so a new bitmap continues the
            // current wave.
            this.ringRadius = (float) (this.width / 6);
            this.maxGrowth = (float) (this.width / 10);
            this.growthStep = (float) (this.width / 100);
            int index = 0;
            // 21 x 21 grid of mesh vertices
            for (int i = 0; i <= 20; i++) {
                // Integer arithmetic; e.g. height 410 gives rows at 0, 20, 41 and so on.
                float fy = (float) (this.height * i / 20);
                for (int j = 0; j <= 20; j++) {
                    float fx = (float) (this.width * j / 20);
                    float[] mesh = this.meshPoints;
                    mesh[index * 2] = fx;
                    mesh[(index * 2) + 1] = fy;
                    float[] rest = this.restPoints;
                    rest[index * 2] = mesh[index * 2];
                    rest[(index * 2) + 1] = mesh[(index * 2) + 1];
                    index++;
                }
            }
        }
    }

    /**
     * With animate false nothing is drawn and no state changes.
     */
    public void draw(Canvas canvas, boolean animate) {
        if (animate && this.bitmap != null) {
            canvas.drawBitmapMesh(this.bitmap, 20, 20, this.meshPoints, 0, (int[]) null, 0, (Paint) null);
            this.wavePosition += 65.0f;
            canvas.save();
            float ring = this.ringRadius;
            // The gradient spans 1.5 times ringRadius, and its colors are clear white except for a
            // faint band around 0.55 to 0.75 of that radius.
            float radius = (ring / 2.0f) + ring;
            this.paint.setShader(new RadialGradient((float) this.centerX, (float) this.centerY, radius, this.colors, this.positions, Shader.TileMode.CLAMP));
            canvas.drawCircle((float) this.centerX, (float) this.centerY, radius, this.paint);
            canvas.restore();
            // The current speed is added before it grows; with width 600 the ring gains 0, 6, 12
            // and so on per frame, then 60 each frame once the speed reaches 60.
            float speed = this.growthSpeed;
            this.ringRadius += speed;
            if (speed < this.maxGrowth) {
                this.growthSpeed = speed + this.growthStep;
            }
        }
    }

    public void release() {
        // Skips recycling when the bitmap has already been recycled elsewhere.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        this.meshPoints = null;
        this.restPoints = null;
        this.colors = null;
        this.positions = null;
        this.tempPoint = null;
    }
}
