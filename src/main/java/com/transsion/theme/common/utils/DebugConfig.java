package com.transsion.theme.common.utils;

/**
 * Debug switches of the theme store. The callers read the one switch under several names; each
 * takes its value from util2's DebugConfig.debugLogEnabled.
 */
public class DebugConfig {
    public static boolean DEBUG = com.transsion.theme.common.util2.DebugConfig.debugLogEnabled;
    public static boolean debug = DEBUG;
    public static boolean debugEnabled = DEBUG;
    public static boolean enabled = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean testMode = DEBUG;
}
