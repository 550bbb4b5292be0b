package lib.widgets.res;

import com.transsion.itel.launcher.R;

/**
 * Dimension ids of the OS widgets, read like R: each hands on R's value for the same name.
 */
public final class Dimens {
    public static final int letter_indicator_radius = R.dimen.letter_indicator_radius;
    public static final int letter_top_padding = R.dimen.letter_top_padding;
    public static final int letter_bottom_padding = R.dimen.letter_bottom_padding;
    public static final int os_letter_padding = R.dimen.os_letter_padding;
    public static final int os_letter_padding_curse = R.dimen.os_letter_padding_curse;
    public static final int blade_list_section_font_Size = R.dimen.blade_list_section_font_Size;
    public static final int blade_list_section_max_font_Size = R.dimen.blade_list_section_max_font_Size;
    public static final int blade_list_section_indicate_font_Size = R.dimen.blade_list_section_indicate_font_Size;
    public static final int blade_touch_width = R.dimen.blade_touch_width;
}
