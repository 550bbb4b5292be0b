/*
 * Stand-in for the vendor's TUDC sign-in SDK (not served): which of its servers to use. The
 * stand-in keeps its accounts in this process, so the choice is only kept.
 */
package com.afmobi.tudcsdk.constant;

public class BuildApkConfig {

    private static boolean newServer;

    public static void setNewServer(boolean useNewServer) {
        newServer = useNewServer;
    }

    public static boolean isNewServer() {
        return newServer;
    }
}
