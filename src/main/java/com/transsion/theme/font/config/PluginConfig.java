package com.transsion.theme.font.config;

/**
 * What FontUtils found out about the installed font app.
 */
public class PluginConfig {
    public static String fontPackage;
    public static boolean fontChecked;
    public static boolean fontSupported;
    public static boolean fontDisabled;
    public static boolean fontEffectSupported;
    public static boolean fontOutdated;
    public static boolean newFontSupported;
}
