package com.transsion.theme;

/**
 * Dimension ids, read like R: each hands on R's value for the same name.
 */
public final class DimenRes {
    public static final int eight_dp = R.dimen.eight_dp;
    public static final int fifty_eight_dp = R.dimen.fifty_eight_dp;
    public static final int fifty_four_dp = R.dimen.fifty_four_dp;
    public static final int fifty_two_dp = R.dimen.fifty_two_dp;
    public static final int five_dp = R.dimen.five_dp;
    public static final int forty_dp = R.dimen.forty_dp;
    public static final int forty_eight_dp = R.dimen.forty_eight_dp;
    public static final int forty_four_dp = R.dimen.forty_four_dp;
    public static final int four_dp = R.dimen.four_dp;
    public static final int kika_list_cell_gap = R.dimen.kika_list_cell_gap;
    public static final int one_hundred_and_eighty_dp = R.dimen.one_hundred_and_eighty_dp;
    public static final int one_hundred_and_eighty_six_dp = R.dimen.one_hundred_and_eighty_six_dp;
    public static final int one_hundred_and_seventy_five_dp = R.dimen.one_hundred_and_seventy_five_dp;
    public static final int one_hundred_fifty_five_dp = R.dimen.one_hundred_fifty_five_dp;
    public static final int six_dp = R.dimen.six_dp;
    public static final int theme_dialog_background_inset = R.dimen.theme_dialog_background_inset;
    public static final int theme_dialog_background_inset_normal_bottom = R.dimen.theme_dialog_background_inset_normal_bottom;
    public static final int theme_dialog_background_inset_small_bottom = R.dimen.theme_dialog_background_inset_small_bottom;
    public static final int theme_dialog_background_inset_top = R.dimen.theme_dialog_background_inset_top;
    public static final int thirty_dp = R.dimen.thirty_dp;
    public static final int three_button_navigation_bar_height = R.dimen.three_button_navigation_bar_height;
    public static final int three_hundred_and_thirty_point_six_seven_dp = R.dimen.three_hundred_and_thirty_point_six_seven_dp;
    public static final int three_hundred_dp = R.dimen.three_hundred_dp;
    public static final int tran_calendar_date_size = R.dimen.tran_calendar_date_size;
    public static final int tran_calendar_text_gap = R.dimen.tran_calendar_text_gap;
    public static final int tran_calendar_top_gap = R.dimen.tran_calendar_top_gap;
    public static final int tran_calendar_week_size = R.dimen.tran_calendar_week_size;
    public static final int twelve_dp = R.dimen.twelve_dp;
    public static final int twelve_point_three_three_dp = R.dimen.twelve_point_three_three_dp;
    public static final int twenty_dp = R.dimen.twenty_dp;
    public static final int twenty_four_point_six_seven_dp = R.dimen.twenty_four_point_six_seven_dp;
    public static final int twenty_one_dp = R.dimen.twenty_one_dp;
}
