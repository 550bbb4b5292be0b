package com.transsion.athena.config;

import com.transsion.gslb.GslbSdk;

/**
 * Names and addresses of the analytics SDK. The analytics server is reached through GSLB, so the
 * "gslb.server" setting points it at another machine, such as a local stand-in.
 */
public class ConfigKeys {

    public static final String EVENT_FILES_DIR = "athena_events";
    public static final String STALE_FILES_DIR = "athena_stale";
    private static final String SERVER = "https://athena-api.example/api/v1/";

    /** The open id of the signed-in user, sent with the global config request; "" when none. */
    public static String openId = "";
    private static boolean logEnabled;
    private static volatile int limit = 500;

    public static String getServerUrl() {
        return GslbSdk.getDomain(SERVER, false);
    }

    public static String getGlobalUrl() {
        return getServerUrl() + "config";
    }

    public static String getEventsUrl() {
        return getServerUrl() + "events";
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Most events one upload file takes. */
    public static void setLimit(int max) {
        if (max > 0) {
            limit = max;
        }
    }

    public static int getLimit() {
        return limit;
    }
}
