package com.transsion.athena.data;

/**
 * Data settings of the analytics SDK.
 */
public class DataConfig {

    private static int dayUpAppId;

    /** A second app id that also gets the daily upload records; 0 for none. */
    public static int getDayUpAppId() {
        return dayUpAppId;
    }
}
