/*
 * Holds compile-time int IDs for the array resources named below, for use with the array lookup
 * methods of Resources. All share the upper half 0x7f03 and rise in name order.
 */
package com.transsion.theme;

public final class ArrayRes {
    public static final int cleaner_color_keys = 0x7f030002;
    public static final int cleaner_color_name = 0x7f030003;
    public static final int default_theme_info = 0x7f030006;
    public static final int excluded_phone_models = 0x7f030009;
    public static final int hijri_months = 0x7f03000f;
    public static final int muslims_packages = 0x7f030011;
    public static final int preview_colors = 0x7f030014;
    public static final int push_font_latin_code = 0x7f030015;
    public static final int religion_names = 0x7f030016;
}
