package com.transsion.athena.utils;

/**
 * A tid (event type id) is an app id followed by a four-digit version: 10209999 is app 1020,
 * version 9999.
 */
public class TidUtil {

    /** How tids are mapped to delivery urls: 0, each tid by its own entry or the default url. */
    public static int mode = 0;

    public static int getVersion(long tid) {
        return (int) (tid % 10000);
    }
}
