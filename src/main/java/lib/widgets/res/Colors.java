package lib.widgets.res;

import com.transsion.itel.launcher.R;

/**
 * Colour ids of the OS widgets, read like R: each hands on R's value for the same name.
 */
public final class Colors {
    public static final int os_text_secondary_color = R.color.os_text_secondary_color;
    public static final int os_text_quaternary_color = R.color.os_text_quaternary_color;
    public static final int letter_select_color = R.color.letter_select_color;
    public static final int os_platform_basic_color_hios = R.color.os_platform_basic_color_hios;
    public static final int os_platform_basic_color_xos = R.color.os_platform_basic_color_xos;
    public static final int os_platform_basic_color_itel = R.color.os_platform_basic_color_itel;
}
