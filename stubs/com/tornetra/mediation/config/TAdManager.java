/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the SDK's set-up with the app's id. There is no ad network to set up; the config is kept.
 */
package com.tornetra.mediation.config;

import android.content.Context;

public final class TAdManager {
    private static AdConfig config;

    private TAdManager() {
    }

    public static void init(Context context, AdConfig adConfig) {
        config = adConfig;
    }

    public static boolean isInit() {
        return config != null;
    }

    /** The app's id on the ad network and the test flags. */
    public static class AdConfig {
        private final String appId;
        private final boolean testDevice;
        private final boolean debug;

        AdConfig(String appId, boolean testDevice, boolean debug) {
            this.appId = appId;
            this.testDevice = testDevice;
            this.debug = debug;
        }

        public String getAppId() {
            return appId;
        }
    }

    /** Builds the config. */
    public static class AdConfigBuilder {
        private String appId;
        private boolean testDevice;
        private boolean debug;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder testDevice(boolean testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId, testDevice, debug);
        }
    }
}
