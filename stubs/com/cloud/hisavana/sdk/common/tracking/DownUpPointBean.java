/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * where a click on an ad went down and up, with the size of the clicked view.
 */
package com.cloud.hisavana.sdk.common.tracking;

public class DownUpPointBean {
    private final float downX;
    private final float downY;
    private final float upX;
    private final float upY;
    private final int height;
    private final int width;

    public DownUpPointBean(float downX, float downY, float upX, float upY, int height, int width) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.height = height;
        this.width = width;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
