package com.transsion.theme.common.utils;

/**
 * Debug log switches, read under two names; both follow DebugConfig.
 */
public class DebugFlags {
    public static boolean DEBUG = DebugConfig.DEBUG;
    public static boolean enabled = DebugConfig.DEBUG;
}
