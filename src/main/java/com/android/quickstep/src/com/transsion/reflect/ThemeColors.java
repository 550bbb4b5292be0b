/*
 * Holds a two-entry color table and picks its second entry when isDark is true, its first entry
 * otherwise.
 */
package com.android.quickstep.src.com.transsion.reflect;

public class ThemeColors {
    public static ThemeColors instance;
    private static int[] colors = new int[] {0xffffffff, 0xff212121};

    static {
        int color = colors[0];
    }

    public static void pickColor(boolean isDark) {
        int color = isDark ? colors[1] : colors[0];
    }
}
