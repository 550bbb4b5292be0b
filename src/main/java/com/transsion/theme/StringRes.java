package com.transsion.theme;

/**
 * String ids, read like R: each hands on R's value for the same name.
 */
public final class StringRes {
    public static final int diy_edit = R.string.diy_edit;
    public static final int diy_saved = R.string.diy_saved;
    public static final int download_no_space = R.string.download_no_space;
    public static final int error_message_permisson = R.string.error_message_permisson;
    public static final int gallery_wallpaper = R.string.gallery_wallpaper;
    public static final int go_to_download = R.string.go_to_download;
    public static final int image_not_support = R.string.image_not_support;
    public static final int launcher_play_store_url = R.string.launcher_play_store_url;
    public static final int local_trial_theme = R.string.local_trial_theme;
    public static final int local_video_show_text = R.string.local_video_show_text;
    public static final int no_app_perform_find = R.string.no_app_perform_find;
    public static final int no_now = R.string.no_now;
    public static final int notice_category_name = R.string.notice_category_name;
    public static final int online_resource = R.string.online_resource;
    public static final int permission_setting = R.string.permission_setting;
    public static final int reminder_goto_font = R.string.reminder_goto_font;
    public static final int select_image = R.string.select_image;
    public static final int share = R.string.share;
    public static final int text_app_disabled = R.string.text_app_disabled;
    public static final int text_apply_theme = R.string.text_apply_theme;
    public static final int text_local_diy = R.string.text_local_diy;
    public static final int text_local_font = R.string.text_local_font;
    public static final int text_local_theme = R.string.text_local_theme;
    public static final int text_local_wallpaper = R.string.text_local_wallpaper;
    public static final int text_log_in = R.string.text_log_in;
    public static final int text_no_more_data = R.string.text_no_more_data;
    public static final int text_no_network = R.string.text_no_network;
    public static final int text_reminder = R.string.text_reminder;
    public static final int text_setting = R.string.text_setting;
    public static final int text_theme_loading_tip = R.string.text_theme_loading_tip;
    public static final int text_wallpaper_download = R.string.text_wallpaper_download;
    public static final int theme_free_label = R.string.theme_free_label;
    public static final int theme_setting_failed = R.string.theme_setting_failed;
    public static final int theme_setting_succeed = R.string.theme_setting_succeed;
    public static final int theme_slider_guide_mgz = R.string.theme_slider_guide_mgz;
    public static final int video_show_text = R.string.video_show_text;
    public static final int weekly_week = R.string.weekly_week;
}
