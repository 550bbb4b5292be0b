package com.bravotix.zeroscreen.data_report;

/**
 * Analytics tracker ids (tid) under which the minus-one screen's events are reported.
 */
public final class ReporterConstants {
    /** Cards and screen events. */
    public static final int TID = 1070;
    /** News feeds events. */
    public static final int TID_O = 1071;
    /** Phone master card. */
    public static final int TID_PM = 1072;
    /** News notice shown. */
    public static final int TID_NTC_SHOW = 1073;
    /** News notice clicked. */
    public static final int TID_NTC_CL = 1074;

    private ReporterConstants() {
    }
}
