/*
 * Reads the system property once at class load; any nonzero value means supported.
 */
package com.android.launcher3.util;

import app.launcher.util.SystemPropertyUtils;

public class SmartPanelConfig {

    public static final boolean SMART_PANEL_SUPPORTED =
            SystemPropertyUtils.getInt("ro.os_smartpanel_support", 0) != 0;
}
