package com.transsion.theme.font.config;

/**
 * What FontPackageUtils found out about the installed font app: its package and what it supports.
 */
public class FontPluginConfig {
    public static String fontPackageName;
    public static boolean hasCheckedSupport;
    public static boolean isFontPluginAvailable;
    public static boolean isFontSupported;
    public static boolean isFontTabSupported;
    public static boolean isFontViewSupported;
    public static boolean isLanguageSupported;
    public static boolean useLegacyFontPlugin;
    /** Switches of the font tab: system fonts and online fonts may be offered. */
    public static boolean systemFontEnabled = true;
    public static boolean onlineFontEnabled = true;
    /** False once the main screen is gone. */
    public static boolean isActive;
}
