/*
 * Serializable holder pairing an id with a blur on/off flag and a blur radius, read and written
 * through plain getters and setters; blur starts switched off with a radius of 30.
 */
package com.transsion.theme.wallpaper.detail;

import java.io.Serializable;

public class BlurInfo implements Serializable {


    /**
     * Stays null until setId is called, and toString then prints id=null.
     */
    private String id;
    private boolean blurSwitch = false;
    private int blurRadius = 30; // default radius

    public int getBlurRadius() {
        return blurRadius;
    }

    public String getId() {
        return id;
    }

    public boolean isBlurSwitch() {
        return blurSwitch;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurSwitch(boolean blurSwitch) {
        this.blurSwitch = blurSwitch;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "BlurInfo{" +
                "id=" + id +
                ", blurSwitch=" + blurSwitch +
                ", blurRadius=" + blurRadius +
                '}';
    }
}
