package com.transsion.theme;

/**
 * Layout ids, read like R: each hands on R's value for the same name.
 */
public final class LayoutRes {
    public static final int activity_diy_replace = R.layout.activity_diy_replace;
    public static final int activity_main_rec_layout = R.layout.activity_main_rec_layout;
    public static final int discovery_fragment_layout = R.layout.discovery_fragment_layout;
    public static final int diy_icon_item = R.layout.diy_icon_item;
    public static final int diy_list_cell = R.layout.diy_list_cell;
    public static final int diy_themes_item_layout = R.layout.diy_themes_item_layout;
    public static final int font_fragment_layout = R.layout.font_fragment_layout;
    public static final int header_text = R.layout.header_text;
    public static final int item_theme_wallpaper_card = R.layout.item_theme_wallpaper_card;
    public static final int item_weekly = R.layout.item_weekly;
    public static final int launcher_notifition = R.layout.launcher_notifition;
    public static final int local_theme_detail_item = R.layout.local_theme_detail_item;
    public static final int online_theme_detail_item = R.layout.online_theme_detail_item;
    public static final int resource_fragment_layout = R.layout.resource_fragment_layout;
    public static final int search_result_item = R.layout.search_result_item;
    public static final int th_settings_gap_item = R.layout.th_settings_gap_item;
    public static final int th_settings_list_item = R.layout.th_settings_list_item;
    public static final int th_slider_gap_item = R.layout.th_slider_gap_item;
    public static final int th_slider_list_item = R.layout.th_slider_list_item;
    public static final int theme_account_head_layout = R.layout.theme_account_head_layout;
    public static final int theme_icon_pack_item = R.layout.theme_icon_pack_item;
    public static final int theme_item_sort_list = R.layout.theme_item_sort_list;
    public static final int theme_native_ad_banner_view = R.layout.theme_native_ad_banner_view;
    public static final int theme_native_ad_container_view = R.layout.theme_native_ad_container_view;
    public static final int theme_native_ad_view = R.layout.theme_native_ad_view;
    public static final int theme_notification_extend = R.layout.theme_notification_extend;
    public static final int theme_notification_fold = R.layout.theme_notification_fold;
    public static final int theme_recommend_head = R.layout.theme_recommend_head;
    public static final int theme_recommend_item = R.layout.theme_recommend_item;
    public static final int theme_settings_only_content = R.layout.theme_settings_only_content;
    public static final int theme_settings_only_version = R.layout.theme_settings_only_version;
    public static final int theme_settings_with_summary = R.layout.theme_settings_with_summary;
    public static final int theme_settings_with_switch = R.layout.theme_settings_with_switch;
    public static final int theme_topic_fragment_layout = R.layout.theme_topic_fragment_layout;
    public static final int theme_topic_item = R.layout.theme_topic_item;
    public static final int vs_item_layout = R.layout.vs_item_layout;
    public static final int vs_resource_item = R.layout.vs_resource_item;
    public static final int wallpaper_detail_header = R.layout.wallpaper_detail_header;
    public static final int wallpaper_details_item = R.layout.wallpaper_details_item;
    public static final int wallpaper_recommend_item = R.layout.wallpaper_recommend_item;
    public static final int wallpaper_setting_item = R.layout.wallpaper_setting_item;
    public static final int wallpaper_sort_detail_item = R.layout.wallpaper_sort_detail_item;
    public static final int wallpaper_topic_fragment_layout = R.layout.wallpaper_topic_fragment_layout;
    public static final int wallpaper_topic_item = R.layout.wallpaper_topic_item;
    public static final int weekly_adnative_detail = R.layout.weekly_adnative_detail;
    public static final int wp_topic_detail_item = R.layout.wp_topic_detail_item;
}
