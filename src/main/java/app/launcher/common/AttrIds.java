/*
 * Holds two static int arrays of attribute ids, one and two entries.
 */
package app.launcher.common;

public final class AttrIds {
    public static final int[] themeAttrs = new int[]{
            2130969892
    };
    public static final int[] pagerAttrs = new int[]{
            2130970318, 2130970319
    };
}
