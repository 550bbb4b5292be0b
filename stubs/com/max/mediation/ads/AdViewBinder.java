/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * which views of an ad layout show which part of the ad.
 */
package com.max.mediation.ads;

public class AdViewBinder {
    public final int layoutId;
    public int titleId;
    public int bodyId;
    public int imageId;
    public int iconId;
    public int choicesViewId;
    public int installId;

    public AdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setBodyId(int bodyId) {
        this.bodyId = bodyId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setChoicesViewId(int choicesViewId) {
        this.choicesViewId = choicesViewId;
    }

    public void setInstallId(int installId) {
        this.installId = installId;
    }
}
