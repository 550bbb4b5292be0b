/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * the events of one ad load.
 */
package com.max.mediation.ads;

public abstract class AdLoadListener {

    public void onStartLoad() {
    }

    public void onError(int error, String errorMsg) {
    }

    public void onLoad() {
    }
}
