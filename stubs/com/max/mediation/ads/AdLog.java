/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * the SDK's log.
 */
package com.max.mediation.ads;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void log(String message) {
        Log.d("MediationAd", message);
    }
}
