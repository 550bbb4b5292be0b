package com.transsion.theme;

/**
 * Color ids, read like R: each hands on R's value for the same name.
 */
public final class ColorRes {
    public static final int gallery_bg_color = R.color.gallery_bg_color;
    public static final int online_wp_bg_color = R.color.online_wp_bg_color;
    public static final int percentage_50_gray = R.color.percentage_50_gray;
    public static final int price_theme_color = R.color.price_theme_color;
    public static final int tran_calendar_date_color = R.color.tran_calendar_date_color;
    public static final int tran_calendar_week_color = R.color.tran_calendar_week_color;
    public static final int white = R.color.white;
}
