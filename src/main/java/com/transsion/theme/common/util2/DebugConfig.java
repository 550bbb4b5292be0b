/*
 * Holds global debug flags; the other three copy debugLogEnabled's starting value once and do not
 * follow later changes to it.
 */
package com.transsion.theme.common.util2;

public class DebugConfig {
    public static boolean debugLogEnabled = true;
    public static boolean DEBUG_BUILD = debugLogEnabled;
    public static boolean debugLog = debugLogEnabled;
    public static boolean DEBUG = debugLogEnabled;
}
