package com.transsion.xlauncher.palette;

/**
 * The home screen's label shadow as it is published (as JSON) to the global settings for other
 * apps: blur radius, offset and color.
 */
public class LauncherTextShadowBean {
    public final float radius;
    public final float dx;
    public final float dy;
    public final int color;

    public LauncherTextShadowBean(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
