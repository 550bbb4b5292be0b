package com.transsion.theme.common.util2;

/**
 * System UI settings read by the theme screens when they draw edge to edge.
 */
public class SystemUiConfig {
    /** Status bar appearance mode; 0 is the default (light content on the theme colour). */
    public static int statusBarMode;
}
