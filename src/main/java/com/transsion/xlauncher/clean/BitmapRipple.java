/*
 * Animates a ripple over a bitmap. setBitmap lays a 21 × 21 vertex grid over the image. updateMesh
 * displaces the vertices that lie within waveWidth of wavePosition. draw renders the warped bitmap
 * with drawBitmapMesh and then a translucent white radial-gradient ring. Only draw moves the
 * animation on: wavePosition grows by waveStep and waveRadius by an accelerating waveSpeed, but
 * meshDst changes only when updateMesh runs.
 */
package com.transsion.xlauncher.clean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class BitmapRipple {
    private float waveRadius;
    private int centerX, centerY;
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    private Paint paint;
    /**
     * Scratch result of displacePoint, overwritten on every call, so callers copy the values out
     * before calling again.
     */
    private float[] tmpPoint;
    /**
     * Interleaved x,y pairs of the undisturbed grid; meshDst holds the displaced copy that draw
     * renders.
     */
    private float[] meshSrc;
    private float[] meshDst;
    private int meshCount;
    private float waveWidth = 100f;
    private int[] colors;
    private float[] stops;
    private float waveAcceleration;
    private float maxWaveSpeed;
    private float waveSpeed;
    private float wavePosition;
    private float waveStep = 65F;

    public BitmapRipple(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        paint = new Paint();
        tmpPoint = new float[2];
        colors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), Color.argb(63, 255, 255, 255), Color.argb(47, 255, 255, 255), Color.argb(0, 255, 255, 255)};
        stops = new float[]{0.56f, 0.55f, 0.75f, 0.74f, 1.0f};
    }

    private float distance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Shifts one vertex by 10·cos((d − wavePosition)/waveWidth) pixels, where d is its distance
     * from the touch point. For points that updateMesh passes in, the cosine argument stays in
     * (-1, 1), so the shift is about 5.4 to 10 pixels. Points beyond wavePosition are pushed away
     * from the touch point and the others are pulled toward it.
     */
    private float[] displacePoint(float touchX, float touchY, float pointX, float pointY) {
        float distX = pointX - touchX;
        float distY = pointY - touchY;
        float distFromTouch = distance(distX, distY); //距离

        // The angle lies in [0, π/2], so cos and sin give only magnitudes and the comparisons
        // below supply the signs; with distX = 0 the quotient is infinite and the whole shift goes
        // to y.
        float angle = (float) Math.atan(Math.abs(distY / distX));//角度
        float pull = 10.0f * (float) Math.cos((distFromTouch - wavePosition) / waveWidth);
        float shiftX = pull * (float) Math.cos(angle);//x偏移
        float shiftY = pull * (float) Math.sin(angle);//y偏移

        if (distFromTouch < wavePosition + waveWidth && distFromTouch > wavePosition) {
            pointX = pointX > touchX ? pointX + shiftX : pointX - shiftX;
            pointY = pointY > touchY ? pointY + shiftY : pointY - shiftY;
        } else {
            pointX = pointX > touchX ? pointX - shiftX : pointX + shiftX;
            pointY = pointY > touchY ? pointY - shiftY : pointY + shiftY;
        }
        tmpPoint[0] = pointX;
        tmpPoint[1] = pointY;

        return tmpPoint;
    }

    public void updateMesh() {
        if (null == bitmap) {
            return;
        }
        for (int i = 0, max = meshCount * 2; i < max; i += 2) {
            float pointX = meshSrc[i];
            float pointY = meshSrc[i + 1];
            float distFromTouch = distance(pointX - centerX, pointY - centerY); //当前点到中心的距离

            // Vertices outside the band go back to their source position, so no displacement from
            // an earlier frame lingers.
            if (distFromTouch > (wavePosition - waveWidth) && distFromTouch < (wavePosition + waveWidth)) { //在变量[wavePosition-waveWidth,wavePosition+waveWidth]之间
                float[] dp = displacePoint(centerX, centerY, pointX, pointY);
                meshDst[i] = dp[0];
                meshDst[i + 1] = dp[1];
            } else { //不在变量[wavePosition-waveWidth,wavePosition+waveWidth]之间
                meshDst[i] = meshSrc[i];
                meshDst[i + 1] = meshSrc[i + 1];
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        final int column = 20;
        final int row = 20;
        // 441 vertices make a 20 × 20 cell mesh, which matches the counts passed to
        // drawBitmapMesh.
        meshCount = 441;
        meshDst = new float[2 * meshCount];
        meshSrc = new float[2 * meshCount];

        // These use integer division: a width of 1080 gives radius 180, top speed 108 and
        // acceleration 10, while widths under 100 give zero acceleration, so the ring never grows.
        waveRadius = bitmapWidth / 6;
        maxWaveSpeed = bitmapWidth / 10;
        waveAcceleration = bitmapWidth / 100;

        int index = 0;
        float y, x;
        for (int curr_row = 0; curr_row <= row; ++curr_row) {
            y = (bitmapHeight * curr_row) / row; //y坐标
            for (int curr_col = 0; curr_col <= column; curr_col++) {
                x = (bitmapWidth * curr_col) / column; //x坐标
                meshDst[2 * index] = x;
                meshDst[2 * index + 1] = y;
                meshSrc[2 * index] = meshDst[2 * index];
                meshSrc[2 * index + 1] = meshDst[2 * index + 1]; //偶数索是x, 奇数索是y
                index++;
            }
        }
    }

    public void draw(Canvas canvas, boolean running) {
        if (!running || null == bitmap) {
            return;
        }
        canvas.drawBitmapMesh(bitmap, 20, 20, meshDst, 0, null, 0, null);
        wavePosition += waveStep;

        canvas.save();
        // With stops, the ring at 1.5 × waveRadius is transparent out to about 55%, translucent
        // white near 75% and transparent again at the edge.
        float waveMaxR = waveRadius + (waveRadius / 2);
        RadialGradient rg = new RadialGradient(centerX, centerY, waveMaxR, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(rg);
        canvas.drawCircle(centerX, centerY, waveMaxR, paint);
        canvas.restore();

        waveRadius += waveSpeed;
        // The speed can pass maxWaveSpeed by one step: with acceleration 10 and a maximum of 108
        // it ends at 110.
        if (waveSpeed < maxWaveSpeed) {
            waveSpeed += waveAcceleration;
        }
    }

    /**
     * Recycles the bitmap given to setBitmap, so the caller must not use it afterwards; draw and
     * updateMesh then return early because bitmap is null.
     */
    public void release() {
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
        meshDst = null;
        meshSrc = null;
        colors = null;
        stops = null;
        tmpPoint = null;
    }
}
