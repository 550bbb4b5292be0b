/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * the ad placement config of a scene. With no config server there is
 * none: no position (-1) and no interval (0), so the app keeps its own.
 */
package com.max.mediation.ads;

public final class MediationAdUtil {
    private MediationAdUtil() {
    }

    public static int getAdPosition(String scene) {
        return -1;
    }

    public static int getAdInterval(String scene) {
        return 0;
    }

    public static void log(String message) {
        AdLog.log(message);
    }
}
