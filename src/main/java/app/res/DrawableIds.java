/*
 * Gives 1062 drawable names a fixed int each, so other code can use a Java name instead of a raw
 * number. Every value has the same upper half, 0x7f08. The lower half rises strictly from the
 * first field to the last, with no two fields sharing a value. There are no methods and nothing is
 * computed, so no call order or shared state applies. Each field is a compile-time constant. javac
 * copies the number into every class that reads it, and reading it does not trigger initialization
 * of this class.
 */
package app.res;

/**
 * The class is final and holds only static fields, so nothing depends on an instance. Declaration
 * order follows the numeric value, not the name; place any added field by its number so the rising
 * order keeps holding. The values are not contiguous. From 0x7f08023e to 0x7f0809cd is 1935 steps
 * but there are 1062 names, so the distance between two values says nothing about how many names
 * lie between them.
 */
public final class DrawableIds {
	/**
	 * In decimal this is 0x7f080000 (2131230720) plus 0x23e (574), which gives 2131231294. That is
	 * the form the number takes if printed with a plain int format. Every value here has a top
	 * byte of 0x7f, below 0x80, so all are positive ints. Signed comparison therefore gives the
	 * same order as the hex digits.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08023e;

	public static final int abc_action_bar_item_background_material = 0x7f08023f;

	public static final int abc_btn_borderless_material = 0x7f080240;

	/**
	 * The plain name comes first and its _anim twin takes the next value: 0x241 and 0x242 for the
	 * check set, and 0x247 and 0x248 for the radio set further down. The same plain-then-_anim
	 * step holds for these two pairs only. It is not a rule stated anywhere else in the class.
	 */
	public static final int abc_btn_check_material = 0x7f080241;

	public static final int abc_btn_check_material_anim = 0x7f080242;

	/**
	 * The numeric suffixes _000 and _015 are part of the name, not an offset. The two fields sit
	 * at 0x243 and 0x244. Adding 15 to the _000 value gives 0x252, which is
	 * abc_edit_text_material, a different drawable. Reach each field by its name rather than by
	 * arithmetic on the suffix.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080243;

	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080244;

	public static final int abc_btn_colored_material = 0x7f080245;

	public static final int abc_btn_default_mtrl_shape = 0x7f080246;

	public static final int abc_btn_radio_material = 0x7f080247;

	public static final int abc_btn_radio_material_anim = 0x7f080248;

	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080249;

	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08024a;

	/**
	 * As with the check pair above, _00001 and _00012 sit on neighbouring values 0x24b and 0x24c.
	 * Adding the suffix difference of 11 to 0x24b lands on 0x256,
	 * abc_ic_commit_search_api_mtrl_alpha. The suffix therefore cannot be used to step from one
	 * field to the other.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08024b;

	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08024c;

	public static final int abc_cab_background_internal_bg = 0x7f08024d;

	public static final int abc_cab_background_top_material = 0x7f08024e;

	public static final int abc_cab_background_top_mtrl_alpha = 0x7f08024f;

	public static final int abc_control_background_material = 0x7f080250;

	public static final int abc_dialog_material_background = 0x7f080251;

	public static final int abc_edit_text_material = 0x7f080252;

	public static final int abc_ic_ab_back_material = 0x7f080253;

	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080254;

	public static final int abc_ic_clear_material = 0x7f080255;

	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080256;

	public static final int abc_ic_go_search_api_material = 0x7f080257;

	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080258;

	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080259;

	public static final int abc_ic_menu_overflow_material = 0x7f08025a;

	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08025b;

	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08025c;

	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08025d;

	public static final int abc_ic_search_api_material = 0x7f08025e;

	/**
	 * The three sizes 16dp, 36dp and 48dp of the full star take 0x25f, 0x260 and 0x261. The half
	 * stars of the same sizes follow at 0x262, 0x263 and 0x264. For each size the half star is the
	 * full star plus 3, for example 0x260 + 3 = 0x263 for 36dp.
	 */
	public static final int abc_ic_star_black_16dp = 0x7f08025f;

	public static final int abc_ic_star_black_36dp = 0x7f080260;

	public static final int abc_ic_star_black_48dp = 0x7f080261;

	public static final int abc_ic_star_half_black_16dp = 0x7f080262;

	public static final int abc_ic_star_half_black_36dp = 0x7f080263;

	public static final int abc_ic_star_half_black_48dp = 0x7f080264;

	public static final int abc_ic_voice_search_api_material = 0x7f080265;

	public static final int abc_item_background_holo_dark = 0x7f080266;

	public static final int abc_item_background_holo_light = 0x7f080267;

	public static final int abc_list_divider_material = 0x7f080268;

	public static final int abc_list_divider_mtrl_alpha = 0x7f080269;

	public static final int abc_list_focused_holo = 0x7f08026a;

	public static final int abc_list_longpressed_holo = 0x7f08026b;

	public static final int abc_list_pressed_holo_dark = 0x7f08026c;

	public static final int abc_list_pressed_holo_light = 0x7f08026d;

	public static final int abc_list_selector_background_transition_holo_dark = 0x7f08026e;

	public static final int abc_list_selector_background_transition_holo_light = 0x7f08026f;

	public static final int abc_list_selector_disabled_holo_dark = 0x7f080270;

	public static final int abc_list_selector_disabled_holo_light = 0x7f080271;

	public static final int abc_list_selector_holo_dark = 0x7f080272;

	public static final int abc_list_selector_holo_light = 0x7f080273;

	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080274;

	public static final int abc_popup_background_mtrl_mult = 0x7f080275;

	public static final int abc_ratingbar_indicator_material = 0x7f080276;

	public static final int abc_ratingbar_material = 0x7f080277;

	public static final int abc_ratingbar_small_material = 0x7f080278;

	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080279;

	/**
	 * The scrubber pair follows the same pattern as the check and radio pairs above: _000 at 0x27a
	 * and _005 at 0x27b. The suffix gap of 5 does not appear in the values.
	 */
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08027a;

	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08027b;

	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08027c;

	public static final int abc_scrubber_track_mtrl_alpha = 0x7f08027d;

	public static final int abc_seekbar_thumb_material = 0x7f08027e;

	public static final int abc_seekbar_tick_mark_material = 0x7f08027f;

	public static final int abc_seekbar_track_material = 0x7f080280;

	public static final int abc_spinner_mtrl_am_alpha = 0x7f080281;

	public static final int abc_spinner_textfield_background_material = 0x7f080282;

	public static final int abc_switch_thumb_material = 0x7f080283;

	public static final int abc_switch_track_mtrl_alpha = 0x7f080284;

	public static final int abc_tab_indicator_material = 0x7f080285;

	public static final int abc_tab_indicator_mtrl_alpha = 0x7f080286;

	public static final int abc_text_cursor_material = 0x7f080287;

	/**
	 * The six text-select handles alternate dark then light: left 0x288/0x289, middle 0x28a/0x28b,
	 * right 0x28c/0x28d. Within each side the light value is the dark value plus 1. Each dark
	 * value is even and each light value odd, so the lowest bit separates the two themes for these
	 * six fields only.
	 */
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080288;

	public static final int abc_text_select_handle_left_mtrl_light = 0x7f080289;

	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08028a;

	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08028b;

	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08028c;

	public static final int abc_text_select_handle_right_mtrl_light = 0x7f08028d;

	public static final int abc_textfield_activated_mtrl_alpha = 0x7f08028e;

	public static final int abc_textfield_default_mtrl_alpha = 0x7f08028f;

	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080290;

	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080291;

	public static final int abc_textfield_search_material = 0x7f080292;

	public static final int abc_vector_test = 0x7f080293;

	public static final int account_default_avater = 0x7f080294;

	/**
	 * The six ad_ names run without a break from 0x296 to 0x29b in name order. The next name,
	 * add_channel_gradient_bg, is 0x29d, so a loop from ad_action_but_bg that stops after six
	 * steps stays inside the ad_ names.
	 */
	public static final int ad_action_but_bg = 0x7f080296;

	public static final int ad_choice = 0x7f080297;

	public static final int ad_error = 0x7f080298;

	public static final int ad_interstitial_bg = 0x7f080299;

	public static final int ad_pg = 0x7f08029a;

	public static final int ad_skip_button = 0x7f08029b;

	public static final int add_channel_gradient_bg = 0x7f08029d;

	/**
	 * The three analytics dialog button names are consecutive: the general background 0x2b5, then
	 * normal 0x2b6, then selected 0x2b7. The scrollbar thumb follows at 0x2b8, so a loop over the
	 * three button fields must stop before it.
	 */
	public static final int analytics_dialog_btn_bg = 0x7f0802b5;

	public static final int analytics_dialog_normal_btn_bg = 0x7f0802b6;

	public static final int analytics_dialog_selected_btn_bg = 0x7f0802b7;

	public static final int analytics_scrollbar_ver_thumb = 0x7f0802b8;

	public static final int app_icon_facebook_24dp = 0x7f0802b9;

	public static final int app_icon_twitter_24dp = 0x7f0802ba;

	public static final int app_icon_whatsapp_24dp = 0x7f0802bb;

	public static final int app_use_bg = 0x7f0802bf;

	public static final int audio_background_icon_bg = 0x7f0802c1;

	public static final int audio_listens_number = 0x7f0802c2;

	public static final int audio_title_icon = 0x7f0802c3;

	public static final int author_center_closed = 0x7f0802c4;

	public static final int avd_hide_password = 0x7f0802c5;

	public static final int avd_show_password = 0x7f0802c6;

	public static final int back_bg1 = 0x7f0802c7;

	public static final int back_icon_blue_selector = 0x7f0802c9;

	public static final int banner_title_bg_shape = 0x7f0802ca;

	public static final int base_ani_loading = 0x7f0802cb;

	public static final int bg_app_promotion = 0x7f0802cc;

	public static final int bg_category_underline = 0x7f0802cd;

	public static final int bg_clean_ram = 0x7f0802ce;

	public static final int bg_clean_ram_img = 0x7f0802cf;

	public static final int bg_cricket_card = 0x7f0802d0;

	public static final int bg_health_steps = 0x7f0802d6;

	public static final int bg_offline_read_more_btn = 0x7f0802d8;

	public static final int bg_retry_selector = 0x7f0802da;

	public static final int bg_x_search_navigation = 0x7f0802e8;

	public static final int boomplay_confirm_selector = 0x7f0802f3;

	public static final int boomplay_logo = 0x7f0802f4;

	/**
	 * Both control sets interleave each resting state with the animation that leaves it. The
	 * checkbox runs checked 0x2f8, checked_to_unchecked 0x2f9, unchecked 0x2fa,
	 * unchecked_to_checked 0x2fb. The radio runs off 0x2fc, off_to_on 0x2fd, on 0x2fe, on_to_off
	 * 0x2ff. So the outgoing animation of each state is that state's value plus 1.
	 */
	public static final int btn_checkbox_checked_mtrl = 0x7f0802f8;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0802f9;

	public static final int btn_checkbox_unchecked_mtrl = 0x7f0802fa;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0802fb;

	public static final int btn_radio_off_mtrl = 0x7f0802fc;

	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0802fd;

	public static final int btn_radio_on_mtrl = 0x7f0802fe;

	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0802ff;

	public static final int button_bg_blue = 0x7f080300;

	public static final int button_shape_bg_normal = 0x7f080305;

	public static final int button_shape_sms_code = 0x7f080306;

	public static final int button_shape_sms_code_normal = 0x7f080307;

	public static final int calendar_item_bg = 0x7f080308;

	public static final int captcha = 0x7f080309;

	public static final int captcha_no_net = 0x7f08030a;

	/**
	 * The six change_font_size_ fields are consecutive from 0x30b to 0x310 in name order. The
	 * selector at 0x30c is listed before the normal and selected dots it presumably switches
	 * between, 0x30d and 0x310, because fields are ordered by value.
	 */
	public static final int change_font_size_bg = 0x7f08030b;

	public static final int change_font_size_dot_selector = 0x7f08030c;

	public static final int change_font_size_normal_dot = 0x7f08030d;

	public static final int change_font_size_progress_bg = 0x7f08030e;

	public static final int change_font_size_seek_bar_thumb_shape = 0x7f08030f;

	public static final int change_font_size_selected_dot = 0x7f080310;

	public static final int circket_team_namge_bg = 0x7f080313;

	public static final int collect_bottom_selector = 0x7f080320;

	public static final int collect_gray_icon = 0x7f080321;

	public static final int collect_icon = 0x7f080322;

	public static final int comment_bottom_bk = 0x7f080323;

	public static final int comment_bottom_icon = 0x7f080324;

	/**
	 * comment_bottom_like 0x325 and comment_bottom_liked 0x326 differ by one letter and one value.
	 * comment_bottom_icon 0x324 and comment_botton_icon 0x327 are separate fields as well. A
	 * lookup by name must match the spelling exactly or it will pick up the neighbouring drawable.
	 */
	public static final int comment_bottom_like = 0x7f080325;

	public static final int comment_bottom_liked = 0x7f080326;

	public static final int comment_botton_icon = 0x7f080327;

	public static final int comment_like_bottom_selector = 0x7f080328;

	public static final int comment_like_normal = 0x7f080329;

	public static final int comment_like_selected = 0x7f08032a;

	public static final int comment_like_selector = 0x7f08032b;

	public static final int comment_tip_num_bk = 0x7f08032c;

	public static final int common_full_open_on_phone = 0x7f08032e;

	/**
	 * The icon buttons run from 0x32f to 0x337 and the text buttons from 0x338 to 0x340, in the
	 * same order of variants. Each text field is therefore its icon twin plus 9. For example
	 * icon_dark 0x32f maps to text_dark 0x338, and icon_disabled 0x333 maps to text_disabled
	 * 0x33c.
	 */
	public static final int common_google_signin_btn_icon_dark = 0x7f08032f;

	public static final int common_google_signin_btn_icon_dark_focused = 0x7f080330;

	public static final int common_google_signin_btn_icon_dark_normal = 0x7f080331;

	public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080332;

	public static final int common_google_signin_btn_icon_disabled = 0x7f080333;

	public static final int common_google_signin_btn_icon_light = 0x7f080334;

	public static final int common_google_signin_btn_icon_light_focused = 0x7f080335;

	public static final int common_google_signin_btn_icon_light_normal = 0x7f080336;

	public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080337;

	public static final int common_google_signin_btn_text_dark = 0x7f080338;

	public static final int common_google_signin_btn_text_dark_focused = 0x7f080339;

	public static final int common_google_signin_btn_text_dark_normal = 0x7f08033a;

	public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08033b;

	public static final int common_google_signin_btn_text_disabled = 0x7f08033c;

	public static final int common_google_signin_btn_text_light = 0x7f08033d;

	public static final int common_google_signin_btn_text_light_focused = 0x7f08033e;

	public static final int common_google_signin_btn_text_light_normal = 0x7f08033f;

	public static final int common_google_signin_btn_text_light_normal_background = 0x7f080340;

	public static final int common_logo_facebook = 0x7f080341;

	public static final int common_logo_twitter = 0x7f080342;

	public static final int common_share_ic_white = 0x7f080343;

	public static final int common_tag_on_dark_bg = 0x7f080344;

	public static final int competition_tab_indicator_selected = 0x7f080345;

	public static final int competition_tab_indicator_selected_pic = 0x7f080346;

	public static final int config_list_title_bg_shape = 0x7f080347;

	public static final int content_ad_icon = 0x7f080348;

	public static final int could_press = 0x7f080349;

	/**
	 * The _ar variant directly follows its base name. could_press is 0x349 and could_press_ar is
	 * 0x34a. The same base-plus-one step holds for ic_back at 0x47f with ic_back_ar at 0x480, and
	 * for nav_back at 0x673 with nav_back_ar at 0x674.
	 */
	public static final int could_press_ar = 0x7f08034a;

	public static final int country_search_bg = 0x7f08034b;

	public static final int dailyhunt_loading = 0x7f080351;

	public static final int dailyhunt_progress_loading = 0x7f080352;

	public static final int default_head = 0x7f080355;

	/**
	 * The six design_ fields run unbroken from 0x366 to 0x36b. The two visibility icons, 0x368 and
	 * 0x369, sit between the fab background and the password eye because their names sort there.
	 */
	public static final int design_bottom_navigation_item_background = 0x7f080366;

	public static final int design_fab_background = 0x7f080367;

	public static final int design_ic_visibility = 0x7f080368;

	public static final int design_ic_visibility_off = 0x7f080369;

	public static final int design_password_eye = 0x7f08036a;

	public static final int design_snackbar_background = 0x7f08036b;

	public static final int detail_base_footview_back_home_bg = 0x7f08036e;

	public static final int detail_base_footview_back_home_icon = 0x7f08036f;

	public static final int dialog_nomal_bg = 0x7f080370;

	public static final int dialog_progressbar_color_normal = 0x7f080371;

	/**
	 * The eleven discover_az_up_ fields fill 0x374 to 0x37e without a break. Names that share a
	 * stem, such as the _iv_bg and _iv_new_bg pairs, are adjacent here only because they sort next
	 * to each other.
	 */
	public static final int discover_az_up_banner_iv_bg = 0x7f080374;

	public static final int discover_az_up_botton_up_bg = 0x7f080375;

	public static final int discover_az_up_hot_iv_bg = 0x7f080376;

	public static final int discover_az_up_hot_play_iv_default_bg = 0x7f080377;

	public static final int discover_az_up_iv_bg = 0x7f080378;

	public static final int discover_az_up_iv_new_bg = 0x7f080379;

	public static final int discover_az_up_play_iv_bg = 0x7f08037a;

	public static final int discover_az_up_play_iv_new_bg = 0x7f08037b;

	public static final int discover_az_up_recent_iv_bg = 0x7f08037c;

	public static final int discover_az_up_second_iv_bg = 0x7f08037d;

	public static final int discover_az_up_second_tv_bg = 0x7f08037e;

	public static final int dislike_icon = 0x7f08037f;

	/**
	 * These sixteen jalnenex_ fields take 0x391 through 0x3a0. They sit after dislike_icon and
	 * before eaglefly0001 even though their names would sort later, which shows that position in
	 * this class follows the value. To place a new constant, compare numbers, not names.
	 */
	public static final int jalnenex_ic_action_pause = 0x7f080391;

	public static final int jalnenex_ic_action_play_arrow = 0x7f080392;

	public static final int jalnenex_layer_progress_bar = 0x7f080393;

	public static final int jalnenex_progress_loading = 0x7f080394;

	public static final int jalnenex_seekbar_thumb = 0x7f080395;

	public static final int jalnenex_seekbar_thumb_normal = 0x7f080396;

	public static final int jalnenex_seekbar_thumb_pressed = 0x7f080397;

	public static final int jalnenex_selector_full_screen_button = 0x7f080398;

	public static final int jalnenex_selector_lock_button = 0x7f080399;

	public static final int jalnenex_selector_play_button = 0x7f08039a;

	public static final int jalnenex_selector_volume_button = 0x7f08039b;

	public static final int jalnenex_shape_back_bg = 0x7f08039c;

	public static final int jalnenex_shape_play_bg = 0x7f08039d;

	public static final int jalnenex_shape_standard_controller_top_bg = 0x7f08039e;

	public static final int jalnenex_shape_stardard_controller_bottom_bg = 0x7f08039f;

	public static final int jalnenex_shape_status_view_btn = 0x7f0803a0;

	/**
	 * The six frames take 0x3a3 to 0x3a8, so frame n (1 to 6) is 0x3a2 + n. For n = 4 that gives
	 * 0x3a6, which is eaglefly0004. No field here holds 0x3a2, so a zero index has no name in this
	 * class. Indexes above 6 reach 0x3a9 and beyond, which also have no name until editor_icon at
	 * 0x3ad.
	 */
	public static final int eaglefly0001 = 0x7f0803a3;

	public static final int eaglefly0002 = 0x7f0803a4;

	public static final int eaglefly0003 = 0x7f0803a5;

	public static final int eaglefly0004 = 0x7f0803a6;

	public static final int eaglefly0005 = 0x7f0803a7;

	public static final int eaglefly0006 = 0x7f0803a8;

	public static final int editor_icon = 0x7f0803ad;

	public static final int eye_invisible = 0x7f0803bd;

	public static final int eye_visible = 0x7f0803be;

	/**
	 * The two fab_ icon pairs hold a normal value followed by its pressed value: do_refresh 0x3e4
	 * then 0x3e5, go_top 0x3e6 then 0x3e7. The fab_news_ pair at 0x3e8 and 0x3e9 has no _pressed
	 * partner among these fields.
	 */
	public static final int fab_do_refresh = 0x7f0803e4;

	public static final int fab_do_refresh_pressed = 0x7f0803e5;

	public static final int fab_go_top = 0x7f0803e6;

	public static final int fab_go_top_pressed = 0x7f0803e7;

	public static final int fab_news_go_top = 0x7f0803e8;

	public static final int fab_news_refresh = 0x7f0803e9;

	public static final int feeds_tab_gradient_end_shape = 0x7f0803ea;

	public static final int feeds_tab_gradient_start_shape = 0x7f0803eb;

	public static final int flash_add_more_btn_bg = 0x7f0803ec;

	/**
	 * The follow_ fields fill 0x3f0 to 0x3fc without a break. Where a normal, selected and
	 * selector triple appears, the three names run in that order, for example recommend normal
	 * 0x3f8, selected 0x3f9, selector 0x3fa. The light 3dp set lists selected 0x3f6 and selector
	 * 0x3f7 with no normal of its own here.
	 */
	public static final int follow_add_ic_on_dark = 0x7f0803f0;

	public static final int follow_add_ic_on_light = 0x7f0803f1;

	public static final int follow_button_on_black_bg_selector = 0x7f0803f2;

	public static final int follow_button_on_dark_bg_normal = 0x7f0803f3;

	public static final int follow_button_on_dark_bg_selected = 0x7f0803f4;

	public static final int follow_button_on_dark_bg_selector = 0x7f0803f5;

	public static final int follow_button_on_light_radius_3dp_bg_selected = 0x7f0803f6;

	public static final int follow_button_on_light_radius_3dp_bg_selector = 0x7f0803f7;

	public static final int follow_recommend_button_on_light_radius_3dp_bg_normal = 0x7f0803f8;

	public static final int follow_recommend_button_on_light_radius_3dp_bg_selected = 0x7f0803f9;

	public static final int follow_recommend_button_on_light_radius_3dp_bg_selector = 0x7f0803fa;

	public static final int follow_remove_ic_on_dark = 0x7f0803fb;

	public static final int follow_remove_ic_on_white = 0x7f0803fc;

	public static final int font_size_minus_icon = 0x7f0803fe;

	public static final int font_size_plus_icon = 0x7f0803ff;

	public static final int font_size_select_icon = 0x7f080400;

	public static final int forget_password_success = 0x7f080401;

	/**
	 * The six game_recommend_ fields run from 0x412 to 0x417. The big and plain loading images sit
	 * next to each other at 0x413 and 0x414.
	 */
	public static final int game_recommend_item_big_more = 0x7f080412;

	public static final int game_recommend_item_iv_big_loading = 0x7f080413;

	public static final int game_recommend_item_iv_loading = 0x7f080414;

	public static final int game_recommend_item_more = 0x7f080415;

	public static final int game_recommend_list_item_bg = 0x7f080416;

	public static final int game_recommend_list_item_tv_bg = 0x7f080417;

	public static final int gender_selector_normal = 0x7f080418;

	public static final int gif_icon = 0x7f080419;

	public static final int go_top_icon = 0x7f08041a;

	public static final int googleg_disabled_color_18 = 0x7f08041b;

	public static final int googleg_standard_color_18 = 0x7f08041c;

	public static final int green_button_radius_3dp_bg = 0x7f08041d;

	public static final int head_coin_icon = 0x7f080437;

	public static final int health_card_gradient = 0x7f080438;

	/**
	 * The tornetra_ fields are not contiguous: 0x442, 0x443, 0x444, then 0x446 and 0x447. No field
	 * holds 0x445. Walking the group by adding 1 to tornetra_ad therefore fails after the third
	 * entry.
	 */
	public static final int tornetra_ad = 0x7f080442;

	public static final int tornetra_ad_big = 0x7f080443;

	public static final int tornetra_ad_flag = 0x7f080444;

	public static final int tornetra_bg_blue_radius = 0x7f080446;

	public static final int tornetra_close = 0x7f080447;

	public static final int hot_appromotion_list_item_driver = 0x7f08044d;

	public static final int hot_appromotion_list_item_get_tv_bg = 0x7f08044e;

	/**
	 * The fifteen htmlact_ fields run from 0x450 to 0x45e. The two cycle-loading ovals, not
	 * selected and selected, are the adjacent pair 0x452 and 0x453.
	 */
	public static final int htmlact_ad_btn_default = 0x7f080450;

	public static final int htmlact_ad_layout_style = 0x7f080451;

	public static final int htmlact_cycleloading_oval_not_select = 0x7f080452;

	public static final int htmlact_cycleloading_oval_select_blue = 0x7f080453;

	public static final int htmlact_ic_cancel = 0x7f080454;

	public static final int htmlact_ic_default = 0x7f080455;

	public static final int htmlact_ic_share_desktop = 0x7f080456;

	public static final int htmlact_ic_share_favorites = 0x7f080457;

	public static final int htmlact_loading_error = 0x7f080458;

	public static final int htmlact_retry_button_style = 0x7f080459;

	public static final int htmlact_share_pop_style = 0x7f08045a;

	public static final int htmlact_share_pop_transparent_style = 0x7f08045b;

	public static final int htmlact_share_style = 0x7f08045c;

	public static final int htmlact_sharequit_quit = 0x7f08045d;

	public static final int htmlact_sharequit_share = 0x7f08045e;

	public static final int ic_account_edit_hios = 0x7f080460;

	public static final int ic_action_search_dark_selector = 0x7f080461;

	public static final int ic_action_search_selector = 0x7f080462;

	public static final int ic_action_settings_dark_selector = 0x7f080463;

	public static final int ic_action_settings_selector = 0x7f080464;

	/**
	 * The action-bar search and settings icons each come in four forms, and name order spreads
	 * them apart. Search plain is 0x466, dark 0x467, dark_selected 0x468, selected 0x469. Settings
	 * plain is 0x46a, dark 0x46b, dark_selected 0x46c, selected 0x46d. The same form is always 4
	 * apart between the two icons, for example 0x467 + 4 = 0x46b for dark.
	 */
	public static final int ic_actionbar_back = 0x7f080465;

	public static final int ic_actionbar_search = 0x7f080466;

	public static final int ic_actionbar_search_dark = 0x7f080467;

	public static final int ic_actionbar_search_dark_selected = 0x7f080468;

	public static final int ic_actionbar_search_selected = 0x7f080469;

	public static final int ic_actionbar_settings = 0x7f08046a;

	public static final int ic_actionbar_settings_dark = 0x7f08046b;

	public static final int ic_actionbar_settings_dark_selected = 0x7f08046c;

	public static final int ic_actionbar_settings_selected = 0x7f08046d;

	public static final int ic_ad_hot_icon = 0x7f08046e;

	public static final int ic_ad_image_placeholder = 0x7f08046f;

	public static final int ic_ad_placeholder = 0x7f080470;

	public static final int ic_add_collect = 0x7f080472;

	public static final int ic_arrow = 0x7f08047a;

	public static final int ic_back = 0x7f08047f;

	public static final int ic_back_ar = 0x7f080480;

	public static final int ic_back_trans = 0x7f080482;

	public static final int ic_back_white = 0x7f080483;

	public static final int ic_bg_list = 0x7f080485;

	public static final int ic_bg_mask = 0x7f080486;

	public static final int ic_bg_ram_back = 0x7f080487;

	public static final int ic_bg_ram_front = 0x7f080488;

	public static final int ic_bg_ram_subject = 0x7f080489;

	/**
	 * The eleven ic_bg_weather_ fields fill 0x48a to 0x494 in name order, so wind and windy are
	 * two separate values, 0x493 and 0x494.
	 */
	public static final int ic_bg_weather_cloudy = 0x7f08048a;

	public static final int ic_bg_weather_fog = 0x7f08048b;

	public static final int ic_bg_weather_none = 0x7f08048c;

	public static final int ic_bg_weather_rainy = 0x7f08048d;

	public static final int ic_bg_weather_sandstorm = 0x7f08048e;

	public static final int ic_bg_weather_snow = 0x7f08048f;

	public static final int ic_bg_weather_sunny = 0x7f080490;

	public static final int ic_bg_weather_sunnynight = 0x7f080491;

	public static final int ic_bg_weather_thunderstorms = 0x7f080492;

	public static final int ic_bg_weather_wind = 0x7f080493;

	public static final int ic_bg_weather_windy = 0x7f080494;

	public static final int ic_boomplay_holder = 0x7f080495;

	public static final int ic_bp_refresh = 0x7f080496;

	public static final int ic_calendar_clock = 0x7f080497;

	/**
	 * The six ic_cardtop_ fields run from 0x49a to 0x49f in name order.
	 */
	public static final int ic_cardtop_appuse = 0x7f08049a;

	public static final int ic_cardtop_boomplay = 0x7f08049b;

	public static final int ic_cardtop_calendar = 0x7f08049c;

	public static final int ic_cardtop_cricket = 0x7f08049d;

	public static final int ic_cardtop_pray = 0x7f08049e;

	public static final int ic_cardtop_sporting = 0x7f08049f;

	public static final int ic_charts = 0x7f0804a1;

	public static final int ic_collect_l = 0x7f0804aa;

	public static final int ic_competition_back = 0x7f0804ab;

	public static final int ic_crick_refresh = 0x7f0804ad;

	public static final int ic_cricket = 0x7f0804ae;

	public static final int ic_downlaod = 0x7f0804be;

	public static final int ic_downloads = 0x7f0804c3;

	public static final int ic_empty_follow = 0x7f0804d2;

	public static final int ic_exchange_hios = 0x7f0804d4;

	public static final int ic_eye_close = 0x7f0804d6;

	public static final int ic_follow = 0x7f0804db;

	public static final int ic_for_you = 0x7f0804de;

	public static final int ic_game_card_aha = 0x7f0804e0;

	public static final int ic_goto_follow = 0x7f0804e6;

	public static final int ic_health_pedometer = 0x7f0804eb;

	public static final int ic_higheatrecord = 0x7f0804ec;

	public static final int ic_hot_albums = 0x7f0804ef;

	public static final int ic_hot_news = 0x7f0804f0;

	public static final int ic_hot_news_icon = 0x7f0804f1;

	public static final int ic_img_link = 0x7f0804f3;

	public static final int ic_img_music_play = 0x7f0804f4;

	public static final int ic_img_none_wifi = 0x7f0804f5;

	public static final int ic_infinix = 0x7f0804f7;

	public static final int ic_item_checkbox_selector = 0x7f0804fd;

	public static final int ic_item_select_checkbox_off = 0x7f0804fe;

	public static final int ic_item_select_checkbox_on = 0x7f0804ff;

	public static final int ic_left_arrow = 0x7f080506;

	public static final int ic_list_next = 0x7f080507;

	public static final int ic_list_pulldown = 0x7f080508;

	public static final int ic_menu = 0x7f08050f;

	public static final int ic_more = 0x7f080524;

	/**
	 * The four ic_mtrl_ fields, 0x526 to 0x529, are followed straight away by the six ic_music_
	 * fields, 0x52a to 0x52f. A loop bounded by prefix must check the name, not just step by 1.
	 */
	public static final int ic_mtrl_checked_circle = 0x7f080526;

	public static final int ic_mtrl_chip_checked_black = 0x7f080527;

	public static final int ic_mtrl_chip_checked_circle = 0x7f080528;

	public static final int ic_mtrl_chip_close_circle = 0x7f080529;

	public static final int ic_music_charts = 0x7f08052a;

	public static final int ic_music_downloads = 0x7f08052b;

	public static final int ic_music_hot = 0x7f08052c;

	public static final int ic_music_menu = 0x7f08052d;

	public static final int ic_music_more = 0x7f08052e;

	public static final int ic_music_platlists = 0x7f08052f;

	public static final int ic_news_list_nonetwork = 0x7f08053a;

	public static final int ic_next = 0x7f08053b;

	public static final int ic_no_news_empty = 0x7f08053d;

	public static final int ic_pause = 0x7f080546;

	public static final int ic_play = 0x7f08054f;

	public static final int ic_playlists = 0x7f080550;

	public static final int ic_point_red = 0x7f080552;

	/**
	 * The six prayer icons take 0x556 to 0x55b and carry their order in the name, so the icon
	 * numbered n is 0x555 + n. For n = 4 that gives 0x559, ic_pray_4_asr. Any n outside 1 to 6
	 * falls on a value no field here holds.
	 */
	public static final int ic_pray_1_fajr = 0x7f080556;

	public static final int ic_pray_2_sunrise = 0x7f080557;

	public static final int ic_pray_3_dhuhr = 0x7f080558;

	public static final int ic_pray_4_asr = 0x7f080559;

	public static final int ic_pray_5_maghrib = 0x7f08055a;

	public static final int ic_pray_6_isha = 0x7f08055b;

	public static final int ic_refresh_change = 0x7f080562;

	public static final int ic_refresh_change_pressed = 0x7f080563;

	public static final int ic_right_arrow = 0x7f080564;

	public static final int ic_search = 0x7f080566;

	public static final int ic_search_loading_dark = 0x7f08056d;

	public static final int ic_settings = 0x7f080581;

	public static final int ic_settings_top_bg_selected = 0x7f080585;

	public static final int ic_share_gray = 0x7f080587;

	public static final int ic_site_settings = 0x7f08058b;

	public static final int ic_song_download = 0x7f080590;

	public static final int ic_song_pause = 0x7f080591;

	public static final int ic_song_play = 0x7f080592;

	public static final int ic_switch = 0x7f080595;

	public static final int ic_tecno = 0x7f080596;

	public static final int ic_touch_bg = 0x7f0805ab;

	public static final int ic_unread_badge = 0x7f0805ad;

	/**
	 * These nineteen ic_wth_ fields, 0x5d1 to 0x5e3, do not line up one-to-one with the
	 * ic_bg_weather_ set. ic_wth_ has hail, ice and tornado, while ic_bg_weather_ has none,
	 * sandstorm and sunnynight. Shared conditions do not sit a fixed distance apart either. Cloudy
	 * is 0x48a against 0x5d3, a difference of 0x149, but rainy is 0x48d against 0x5db, a
	 * difference of 0x14e.
	 */
	public static final int ic_wth_clear = 0x7f0805d1;

	public static final int ic_wth_cloud = 0x7f0805d2;

	public static final int ic_wth_cloudy = 0x7f0805d3;

	public static final int ic_wth_fog = 0x7f0805d4;

	public static final int ic_wth_freezing_rain = 0x7f0805d5;

	public static final int ic_wth_hail = 0x7f0805d6;

	public static final int ic_wth_hot = 0x7f0805d7;

	public static final int ic_wth_hurricane = 0x7f0805d8;

	public static final int ic_wth_ice = 0x7f0805d9;

	public static final int ic_wth_rain_snow_maixed = 0x7f0805da;

	public static final int ic_wth_rainy = 0x7f0805db;

	public static final int ic_wth_shower = 0x7f0805dc;

	public static final int ic_wth_sleet = 0x7f0805dd;

	public static final int ic_wth_snow = 0x7f0805de;

	public static final int ic_wth_sunny = 0x7f0805df;

	public static final int ic_wth_thunderstorms = 0x7f0805e0;

	public static final int ic_wth_tornado = 0x7f0805e1;

	public static final int ic_wth_unkonw = 0x7f0805e2;

	public static final int ic_wth_wind = 0x7f0805e3;

	public static final int ic_zs_author_bg = 0x7f0805e6;

	public static final int ic_zs_news_feed_back = 0x7f0805e7;

	public static final int ic_zs_scene_setting_head = 0x7f0805e8;

	/**
	 * The icon_ fields cover 0x5e9 to 0x5f0 and then 0x5f4 to 0x5f6. The team followed and
	 * not-follow pair is adjacent at 0x5f4 and 0x5f5.
	 */
	public static final int icon_cricket_vs = 0x7f0805e9;

	public static final int icon_follow_games = 0x7f0805ea;

	public static final int icon_follow_race = 0x7f0805eb;

	public static final int icon_no_competition = 0x7f0805ec;

	public static final int icon_pgc_default_freelancer = 0x7f0805ed;

	public static final int icon_pgc_default_media = 0x7f0805ee;

	public static final int icon_pgc_default_scooper = 0x7f0805ef;

	public static final int icon_search = 0x7f0805f0;

	public static final int icon_team_followed = 0x7f0805f4;

	public static final int icon_team_not_follow = 0x7f0805f5;

	public static final int icon_trophy = 0x7f0805f6;

	public static final int img = 0x7f0805f7;

	public static final int img_feeds_empty = 0x7f0805f8;

	public static final int img_hand = 0x7f0805f9;

	public static final int img_hand_reverse = 0x7f0805fa;

	public static final int img_shadow = 0x7f0805fb;

	public static final int input_background = 0x7f0805ff;

	public static final int instant = 0x7f080600;

	public static final int instant_bg = 0x7f080601;

	public static final int itel_edittext_bg2 = 0x7f080602;

	public static final int itel_logo = 0x7f080603;

	public static final int lau_az_search_bg_white = 0x7f080606;

	public static final int lau_btn_big_bg = 0x7f080607;

	public static final int lau_ic_no_network = 0x7f080608;

	public static final int lau_scrollbar_thumb_vertical = 0x7f080609;

	public static final int lib_img_error_view = 0x7f080620;

	public static final int list_pic_icon = 0x7f080621;

	public static final int list_picture_number_layout_bg = 0x7f080622;

	/**
	 * The nineteen loading frames are consecutive, so frame n is 0x623 + n for n from 0 to 18; n =
	 * 7 gives 0x62a, loading_00007. The next value, 0x636, is loading_background. An index of 19
	 * therefore lands on a real but different drawable rather than on an unknown value, so bound
	 * the index at 18.
	 */
	public static final int loading_00000 = 0x7f080623;

	public static final int loading_00001 = 0x7f080624;

	public static final int loading_00002 = 0x7f080625;

	public static final int loading_00003 = 0x7f080626;

	public static final int loading_00004 = 0x7f080627;

	public static final int loading_00005 = 0x7f080628;

	public static final int loading_00006 = 0x7f080629;

	public static final int loading_00007 = 0x7f08062a;

	public static final int loading_00008 = 0x7f08062b;

	public static final int loading_00009 = 0x7f08062c;

	public static final int loading_00010 = 0x7f08062d;

	public static final int loading_00011 = 0x7f08062e;

	public static final int loading_00012 = 0x7f08062f;

	public static final int loading_00013 = 0x7f080630;

	public static final int loading_00014 = 0x7f080631;

	public static final int loading_00015 = 0x7f080632;

	public static final int loading_00016 = 0x7f080633;

	public static final int loading_00017 = 0x7f080634;

	public static final int loading_00018 = 0x7f080635;

	public static final int loading_background = 0x7f080636;

	public static final int logout_button_tecno = 0x7f08063e;

	public static final int match_item_text_selector = 0x7f08063f;

	/**
	 * The seven material_ic_ icons run from 0x640 to 0x646. The arrow pairs keep left before right
	 * and down before up because of name order.
	 */
	public static final int material_ic_calendar_black_24dp = 0x7f080640;

	public static final int material_ic_clear_black_24dp = 0x7f080641;

	public static final int material_ic_edit_black_24dp = 0x7f080642;

	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080643;

	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080644;

	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080645;

	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080646;

	public static final int member_light_up = 0x7f080647;

	public static final int member_no_light_up = 0x7f080648;

	/**
	 * The mtrl_ fields run from 0x649 to 0x651. The popup menu background and its _dark twin are
	 * the adjacent pair 0x64f and 0x650.
	 */
	public static final int mtrl_dialog_background = 0x7f080649;

	public static final int mtrl_dropdown_arrow = 0x7f08064a;

	public static final int mtrl_ic_arrow_drop_down = 0x7f08064b;

	public static final int mtrl_ic_arrow_drop_up = 0x7f08064c;

	public static final int mtrl_ic_cancel = 0x7f08064d;

	public static final int mtrl_ic_error = 0x7f08064e;

	public static final int mtrl_popupmenu_background = 0x7f08064f;

	public static final int mtrl_popupmenu_background_dark = 0x7f080650;

	public static final int mtrl_tabs_default_indicator = 0x7f080651;

	public static final int nav_back = 0x7f080673;

	public static final int nav_back_ar = 0x7f080674;

	public static final int navigation_empty_icon = 0x7f080675;

	public static final int network_unavailable = 0x7f080676;

	public static final int network_warn_arrow = 0x7f080677;

	public static final int network_warn_icon = 0x7f080678;

	public static final int news_comment_icon = 0x7f080679;

	public static final int news_detail_error_retry = 0x7f08067a;

	/**
	 * The news detail like and dislike controls sit inside 0x67b to 0x680. In name order the
	 * dislike selector, 0x67f, lies between its enable state, 0x67e, and its unable state, 0x680.
	 */
	public static final int news_detail_item_prefer_bg = 0x7f08067b;

	public static final int news_detail_item_prefer_comment = 0x7f08067c;

	public static final int news_detail_item_prefer_comment_bg = 0x7f08067d;

	public static final int news_detail_item_prefer_dislike_enable = 0x7f08067e;

	public static final int news_detail_item_prefer_dislike_selector = 0x7f08067f;

	public static final int news_detail_item_prefer_dislike_unable = 0x7f080680;

	public static final int news_feed_offline_bg = 0x7f080681;

	public static final int news_like_icon = 0x7f080682;

	public static final int news_list_date_icon = 0x7f080683;

	public static final int news_list_video_duration_shape = 0x7f080684;

	public static final int news_spicy_dislike_bg = 0x7f080685;

	public static final int news_spicy_video_bg = 0x7f080686;

	public static final int news_top_guide_bg = 0x7f080687;

	public static final int news_video_spicy_continue_icon = 0x7f080688;

	public static final int no_network_icon = 0x7f080689;

	public static final int normal_app_item_bg = 0x7f08068b;

	public static final int normal_app_item_iv_bg = 0x7f08068c;

	/**
	 * The notification_ fields fill 0x68d to 0x698. Background states follow a base-then-variants
	 * order: bg_low 0x68f, then its normal 0x690 and pressed 0x691 forms.
	 */
	public static final int notification_action_background = 0x7f08068d;

	public static final int notification_bg = 0x7f08068e;

	public static final int notification_bg_low = 0x7f08068f;

	public static final int notification_bg_low_normal = 0x7f080690;

	public static final int notification_bg_low_pressed = 0x7f080691;

	public static final int notification_bg_normal = 0x7f080692;

	public static final int notification_bg_normal_pressed = 0x7f080693;

	public static final int notification_icon_background = 0x7f080694;

	public static final int notification_static_news_report_icon = 0x7f080695;

	public static final int notification_template_icon_bg = 0x7f080696;

	public static final int notification_template_icon_low_bg = 0x7f080697;

	public static final int notification_tile_bg = 0x7f080698;

	public static final int notify_panel_notification_icon_bg = 0x7f080699;

	public static final int os_actionbar_pop_bg = 0x7f08069c;

	public static final int os_btn_bg_big = 0x7f08069d;

	public static final int os_btn_bg_big_outline = 0x7f08069e;

	public static final int os_btn_bg_big_outline_white = 0x7f08069f;

	public static final int os_btn_bg_big_text = 0x7f0806a0;

	public static final int os_btn_bg_gray = 0x7f0806a1;

	public static final int os_btn_bg_no_stroke_dark = 0x7f0806a2;

	public static final int os_btn_bg_no_stroke_light = 0x7f0806a3;

	public static final int os_btn_bg_tiny = 0x7f0806a4;

	public static final int os_btn_bg_tiny_gray = 0x7f0806a5;

	/**
	 * The selector names and their normal and press states are not always adjacent.
	 * os_btn_big_gray is 0x6a7, with normal 0x6a8 and press 0x6a9. But os_btn_big is 0x6a6 while
	 * its normal is 0x6aa and its press is 0x6b1, because other big_ names sort between them.
	 */
	public static final int os_btn_big = 0x7f0806a6;

	public static final int os_btn_big_gray = 0x7f0806a7;

	public static final int os_btn_big_gray_normal = 0x7f0806a8;

	public static final int os_btn_big_gray_press = 0x7f0806a9;

	public static final int os_btn_big_normal = 0x7f0806aa;

	public static final int os_btn_big_outline = 0x7f0806ab;

	public static final int os_btn_big_outline_normal = 0x7f0806ac;

	public static final int os_btn_big_outline_press = 0x7f0806ad;

	public static final int os_btn_big_outline_white = 0x7f0806ae;

	public static final int os_btn_big_outline_white_normal = 0x7f0806af;

	public static final int os_btn_big_outline_white_press = 0x7f0806b0;

	public static final int os_btn_big_press = 0x7f0806b1;

	public static final int os_btn_big_text = 0x7f0806b2;

	public static final int os_btn_big_text_normal = 0x7f0806b3;

	public static final int os_btn_big_text_press = 0x7f0806b4;

	public static final int os_btn_check_material_anim = 0x7f0806b5;

	public static final int os_btn_check_material_anim_white = 0x7f0806b6;

	public static final int os_btn_light_shape_white = 0x7f0806b7;

	public static final int os_btn_material_light = 0x7f0806b8;

	public static final int os_btn_radio_material_anim = 0x7f0806b9;

	public static final int os_btn_shape_light_primary_color = 0x7f0806ba;

	public static final int os_btn_shape_primary_color = 0x7f0806bb;

	public static final int os_btn_shape_primary_light_primary_selector = 0x7f0806bc;

	public static final int os_btn_shape_white_color = 0x7f0806bd;

	public static final int os_btn_shape_white_light_primary_selector = 0x7f0806be;

	public static final int os_btn_switch_thumb_disable = 0x7f0806bf;

	public static final int os_btn_switch_thumb_enable = 0x7f0806c0;

	public static final int os_btn_switch_thumb_selector = 0x7f0806c1;

	/**
	 * The tiny buttons follow the same rule as the big ones. Each outline and text selector has
	 * its normal and press at +1 and +2, for example tiny_outline 0x6c7, 0x6c8 and 0x6c9.
	 * os_btn_tiny itself is 0x6c2, with normal at 0x6c6 and press at 0x6cd.
	 */
	public static final int os_btn_tiny = 0x7f0806c2;

	public static final int os_btn_tiny_gray = 0x7f0806c3;

	public static final int os_btn_tiny_gray_normal = 0x7f0806c4;

	public static final int os_btn_tiny_gray_press = 0x7f0806c5;

	public static final int os_btn_tiny_normal = 0x7f0806c6;

	public static final int os_btn_tiny_outline = 0x7f0806c7;

	public static final int os_btn_tiny_outline_normal = 0x7f0806c8;

	public static final int os_btn_tiny_outline_press = 0x7f0806c9;

	public static final int os_btn_tiny_outline_white = 0x7f0806ca;

	public static final int os_btn_tiny_outline_white_normal = 0x7f0806cb;

	public static final int os_btn_tiny_outline_white_press = 0x7f0806cc;

	public static final int os_btn_tiny_press = 0x7f0806cd;

	public static final int os_btn_tiny_text = 0x7f0806ce;

	public static final int os_btn_tiny_text_normal = 0x7f0806cf;

	public static final int os_btn_tiny_text_press = 0x7f0806d0;

	public static final int os_button_text_light_color = 0x7f0806d1;

	public static final int os_button_top_divider_background = 0x7f0806d2;

	/**
	 * The plain and _white check drawables alternate. Checked_to_unchecked is 0x6d3 with white
	 * 0x6d4, end_checked 0x6d5 with 0x6d6, and start_unchecked 0x6d7 with 0x6d8.
	 * Unchecked_to_checked at 0x6d9 has no _white partner among these fields, so adding 1 to it
	 * reaches os_checkbox_checked at 0x6da instead.
	 */
	public static final int os_check_drawable_checked_to_unchecked = 0x7f0806d3;

	public static final int os_check_drawable_checked_to_unchecked_white = 0x7f0806d4;

	public static final int os_check_drawable_end_checked = 0x7f0806d5;

	public static final int os_check_drawable_end_checked_white = 0x7f0806d6;

	public static final int os_check_drawable_start_unchecked = 0x7f0806d7;

	public static final int os_check_drawable_start_unchecked_white = 0x7f0806d8;

	public static final int os_check_drawable_unchecked_to_checked = 0x7f0806d9;

	/**
	 * The os_checkbox_ fields repeat the state-then-animation order of the earlier checkbox set:
	 * checked 0x6da, then its animation 0x6db, then unchecked 0x6dc, then its animation 0x6dd.
	 */
	public static final int os_checkbox_checked = 0x7f0806da;

	public static final int os_checkbox_checked_to_unchecked_animation = 0x7f0806db;

	public static final int os_checkbox_unchecked = 0x7f0806dc;

	public static final int os_checkbox_unchecked_to_checked_animation = 0x7f0806dd;

	/**
	 * Each color picker dialog background has a _curve twin one value above it: 0x6de/0x6df, land
	 * 0x6e0/0x6e1, nav_gone 0x6e2/0x6e3. The picker background for the nav case is not in this
	 * run; it sits at 0x6ef among the dialog fields.
	 */
	public static final int os_color_picker_dialog_background = 0x7f0806de;

	public static final int os_color_picker_dialog_background_curve = 0x7f0806df;

	public static final int os_color_picker_dialog_background_land = 0x7f0806e0;

	public static final int os_color_picker_dialog_background_land_curve = 0x7f0806e1;

	public static final int os_color_picker_dialog_background_nav_gone = 0x7f0806e2;

	public static final int os_color_picker_dialog_background_nav_gone_curve = 0x7f0806e3;

	public static final int os_control_background_32dp = 0x7f0806e4;

	public static final int os_control_background_32dp_material_light_blue = 0x7f0806e5;

	public static final int os_control_background_40dp = 0x7f0806e6;

	/**
	 * The eight dialog backgrounds are four plain/_curve pairs in a row: base 0x6e7/0x6e8, land
	 * 0x6e9/0x6ea, nav 0x6eb/0x6ec, nav_gone 0x6ed/0x6ee. For every pair the _curve value is the
	 * plain value plus 1.
	 */
	public static final int os_dialog_background = 0x7f0806e7;

	public static final int os_dialog_background_curve = 0x7f0806e8;

	public static final int os_dialog_background_land = 0x7f0806e9;

	public static final int os_dialog_background_land_curve = 0x7f0806ea;

	public static final int os_dialog_background_nav = 0x7f0806eb;

	public static final int os_dialog_background_nav_curve = 0x7f0806ec;

	public static final int os_dialog_background_nav_gone = 0x7f0806ed;

	public static final int os_dialog_background_nav_gone_curve = 0x7f0806ee;

	public static final int os_dialog_color_picker_background_nav = 0x7f0806ef;

	public static final int os_dialog_divider = 0x7f0806f0;

	public static final int os_dialog_edittext_bg = 0x7f0806f1;

	public static final int os_dialog_negative_btn_background = 0x7f0806f2;

	public static final int os_dialog_positive_btn_background = 0x7f0806f3;

	public static final int os_dialog_split_top_line = 0x7f0806f4;

	public static final int os_edit_text_background = 0x7f0806f5;

	public static final int os_edit_text_cursor = 0x7f0806f6;

	public static final int os_fab_add = 0x7f0806f7;

	public static final int os_fab_normal_bg = 0x7f0806f8;

	public static final int os_fab_pressed_bg = 0x7f0806f9;

	public static final int os_float_btn_bg_light = 0x7f0806fa;

	public static final int os_floating_center_button = 0x7f0806fb;

	public static final int os_floating_ova_btn_bg = 0x7f0806fc;

	public static final int os_foot_action_bar_background = 0x7f0806fd;

	public static final int os_foot_action_bar_btn_bg = 0x7f0806fe;

	public static final int os_foot_bar_anim_selector_more = 0x7f0806ff;

	public static final int os_foot_bar_anim_vector_arrow_to_point = 0x7f080700;

	public static final int os_foot_bar_anim_vector_point_to_arrow = 0x7f080701;

	public static final int os_foot_operation_bar_btn_bg = 0x7f080702;

	public static final int os_foot_opt_bar_background = 0x7f080703;

	public static final int os_foot_opt_popup_background = 0x7f080704;

	/**
	 * The three _curse_ popup backgrounds run 0x705, 0x706 and 0x707, ordered as the text of their
	 * names sorts. So 0_180 comes before 270, and 270 before 90, rather than by the size of the
	 * angle.
	 */
	public static final int os_foot_opt_popup_background_curse_0_180 = 0x7f080705;

	public static final int os_foot_opt_popup_background_curse_270 = 0x7f080706;

	public static final int os_foot_opt_popup_background_curse_90 = 0x7f080707;

	public static final int os_foot_option_bar_item_bg = 0x7f080708;

	public static final int os_foot_option_bar_item_bg_normal = 0x7f080709;

	public static final int os_foot_option_bar_item_bg_press = 0x7f08070a;

	/**
	 * Most os_ic_ icons come as three suffixed variants on consecutive values, for example the add
	 * icons 0x70b to 0x70d. Extra names can fall between them. The back icons spread over 0x70e to
	 * 0x713, with _black and _white mixed in, and the search icons mix _bar and _in_edit_text into
	 * 0x726 to 0x72a. Step through a group only where the shown values confirm it.
	 */
	public static final int os_ic_add_hios = 0x7f08070b;

	public static final int os_ic_add_itel = 0x7f08070c;

	public static final int os_ic_add_xos = 0x7f08070d;

	public static final int os_ic_back = 0x7f08070e;

	public static final int os_ic_back_black = 0x7f08070f;

	public static final int os_ic_back_hios = 0x7f080710;

	public static final int os_ic_back_itel = 0x7f080711;

	public static final int os_ic_back_white = 0x7f080712;

	public static final int os_ic_back_xos = 0x7f080713;

	public static final int os_ic_cancel = 0x7f080714;

	public static final int os_ic_close_hios = 0x7f080715;

	public static final int os_ic_close_itel = 0x7f080716;

	public static final int os_ic_close_xos = 0x7f080717;

	public static final int os_ic_edit_hios = 0x7f080718;

	public static final int os_ic_edit_itel = 0x7f080719;

	public static final int os_ic_edit_xos = 0x7f08071a;

	public static final int os_ic_foot_more_hios = 0x7f08071b;

	public static final int os_ic_foot_more_itel = 0x7f08071c;

	public static final int os_ic_foot_more_xos = 0x7f08071d;

	public static final int os_ic_menu_moreoverflow_material = 0x7f08071e;

	public static final int os_ic_more_hios = 0x7f08071f;

	public static final int os_ic_more_itel = 0x7f080720;

	public static final int os_ic_more_xos = 0x7f080721;

	public static final int os_ic_save_hios = 0x7f080722;

	public static final int os_ic_save_itel = 0x7f080723;

	public static final int os_ic_save_xos = 0x7f080724;

	public static final int os_ic_search_bar_hios = 0x7f080726;

	public static final int os_ic_search_hios = 0x7f080727;

	public static final int os_ic_search_in_edit_text = 0x7f080728;

	public static final int os_ic_search_itel = 0x7f080729;

	public static final int os_ic_search_xos = 0x7f08072a;

	public static final int os_ic_settings_hios = 0x7f08072b;

	public static final int os_ic_settings_itel = 0x7f08072c;

	public static final int os_ic_settings_xos = 0x7f08072d;

	public static final int os_ic_share = 0x7f08072e;

	/**
	 * The four input dialog backgrounds repeat the plain/_curve pairing: 0x72f/0x730, then
	 * nav_gone 0x731/0x732.
	 */
	public static final int os_input_dialog_background = 0x7f08072f;

	public static final int os_input_dialog_background_curve = 0x7f080730;

	public static final int os_input_dialog_background_nav_gone = 0x7f080731;

	public static final int os_input_dialog_background_nav_gone_curve = 0x7f080732;

	public static final int os_item_background = 0x7f080733;

	public static final int os_light_blue_selector = 0x7f080734;

	public static final int os_list_divider = 0x7f080735;

	public static final int os_loading_dialog_bg = 0x7f080736;

	public static final int os_loading_dialog_ims_bg = 0x7f080737;

	public static final int os_popup_background = 0x7f080738;

	public static final int os_popup_background_no_insets = 0x7f080739;

	public static final int os_popup_menu_background = 0x7f08073a;

	public static final int os_popup_menu_background_curse_270 = 0x7f08073b;

	public static final int os_popup_menu_background_curse_90 = 0x7f08073c;

	public static final int os_popup_window_zeroscreen_card = 0x7f08073d;

	public static final int os_popup_window_zeroscreen_card_rtl = 0x7f08073e;

	/**
	 * The primary press backgrounds pair each position with its press state. Bottom is 0x740 with
	 * press 0x741, single 0x744 with 0x745, and top 0x746 with 0x747. The base os_press_primary_bg
	 * at 0x73f is followed by bottom rather than by its own normal at 0x742.
	 */
	public static final int os_press_primary_bg = 0x7f08073f;

	public static final int os_press_primary_bg_bottom = 0x7f080740;

	public static final int os_press_primary_bg_bottom_press = 0x7f080741;

	public static final int os_press_primary_bg_normal = 0x7f080742;

	public static final int os_press_primary_bg_press = 0x7f080743;

	public static final int os_press_primary_bg_single = 0x7f080744;

	public static final int os_press_primary_bg_single_press = 0x7f080745;

	public static final int os_press_primary_bg_top = 0x7f080746;

	public static final int os_press_primary_bg_top_press = 0x7f080747;

	public static final int os_progress_bar_horizontal = 0x7f080748;

	public static final int os_progress_bar_horizontal_vector = 0x7f080749;

	public static final int os_progress_bar_medium_vector = 0x7f08074a;

	public static final int os_progress_indeterminate_horizontal = 0x7f08074b;

	public static final int os_progress_medium_material_anim = 0x7f08074c;

	public static final int os_prompt_dialog_background = 0x7f08074d;

	public static final int os_radio_drawable_checked_to_unchecked = 0x7f08074e;

	public static final int os_radio_drawable_end_checked = 0x7f08074f;

	public static final int os_radio_drawable_start_unchecked = 0x7f080750;

	public static final int os_radio_drawable_unchecked_to_checked = 0x7f080751;

	public static final int os_scrollbar_thumb_horizontal = 0x7f080752;

	public static final int os_scrollbar_thumb_vertical = 0x7f080753;

	public static final int os_search_delete_vector = 0x7f080754;

	public static final int os_search_icon_vector = 0x7f080755;

	public static final int os_search_round_background = 0x7f080756;

	public static final int os_seekbar_thumb_disabled = 0x7f080757;

	public static final int os_seekbar_thumb_enabled = 0x7f080758;

	public static final int os_seekbar_thumb_material_selector_light = 0x7f080759;

	public static final int os_seekbar_thumb_pressed = 0x7f08075a;

	public static final int os_seekbar_track = 0x7f08075b;

	public static final int os_snackbar_background = 0x7f08075c;

	public static final int os_spinner_background = 0x7f08075d;

	public static final int os_spinner_background_material_blue_close = 0x7f08075e;

	public static final int os_spinner_background_material_blue_open = 0x7f08075f;

	public static final int os_spinner_down_icon = 0x7f080760;

	public static final int os_spinner_light_close = 0x7f080761;

	public static final int os_spinner_light_open = 0x7f080762;

	/**
	 * The os_svg_radio_ fields repeat the state-then-transition order of the earlier radio set:
	 * off 0x763, off_to_on 0x764, on 0x765, on_to_off 0x766.
	 */
	public static final int os_svg_radio_off = 0x7f080763;

	public static final int os_svg_radio_off_to_on = 0x7f080764;

	public static final int os_svg_radio_on = 0x7f080765;

	public static final int os_svg_radio_on_to_off = 0x7f080766;

	public static final int os_switch_track_light = 0x7f080767;

	public static final int os_switch_track_material_light_blue = 0x7f080768;

	public static final int os_tab_overflow_item_bg = 0x7f080769;

	public static final int os_tab_overflow_popup_bg = 0x7f08076a;

	public static final int os_toast_background = 0x7f08076b;

	public static final int os_toast_background_light = 0x7f08076c;

	public static final int os_vector_foot_opt_bar_arrow = 0x7f08076d;

	public static final int os_vector_foot_opt_bar_points = 0x7f08076e;

	public static final int os_window_backgroud_custom = 0x7f08076f;

	public static final int os_window_background = 0x7f080770;

	public static final int os_xos_dialog_pos_btn_bg = 0x7f080771;

	public static final int p_news_ad_button_bg = 0x7f080774;

	public static final int p_news_dialog_bg = 0x7f080775;

	public static final int p_news_loading = 0x7f080776;

	public static final int p_news_progress_loading = 0x7f080777;

	public static final int permission_title_shape_bg = 0x7f080779;

	public static final int pgc_follow_icon = 0x7f08077a;

	public static final int pgc_followed_icon = 0x7f08077b;

	public static final int phone_state_gradient = 0x7f08077c;

	public static final int places_ic_clear = 0x7f080783;

	public static final int places_ic_search = 0x7f080784;

	public static final int pn_default_vido_icon = 0x7f080789;

	/**
	 * The detail like and dislike icons each have a _sel form one value higher: dislike
	 * 0x78a/0x78b and like 0x78c/0x78d.
	 */
	public static final int pn_detail_dislike_icon = 0x7f08078a;

	public static final int pn_detail_dislike_sel_icon = 0x7f08078b;

	public static final int pn_detail_like_icon = 0x7f08078c;

	public static final int pn_detail_like_sel_icon = 0x7f08078d;

	public static final int pn_error_refresh = 0x7f08078e;

	public static final int pn_eye_icon = 0x7f08078f;

	public static final int pn_ic_actionbar_menu_path = 0x7f080790;

	public static final int pn_ic_actionbar_menu_path_white = 0x7f080791;

	public static final int pn_ic_facebook = 0x7f080792;

	public static final int pn_ic_news = 0x7f080793;

	public static final int pn_ic_news_cancel = 0x7f080794;

	public static final int pn_ic_news_default_hios = 0x7f080795;

	public static final int pn_ic_news_default_xos = 0x7f080796;

	public static final int pn_ic_share = 0x7f080797;

	public static final int pn_ic_whatsapp = 0x7f080798;

	public static final int pn_like_bg = 0x7f080799;

	public static final int pn_news_ads_btn_bg = 0x7f08079a;

	public static final int pn_news_ads_btn_green_bg = 0x7f08079b;

	public static final int pn_news_app_bg = 0x7f08079c;

	public static final int pn_news_comment_btn_bg = 0x7f08079d;

	public static final int pn_news_ic_back = 0x7f08079e;

	public static final int pn_news_ic_back_white = 0x7f08079f;

	public static final int pn_news_roundcorner_hios = 0x7f0807a0;

	public static final int pn_news_roundcorner_xos = 0x7f0807a1;

	public static final int pn_no_comment_icon = 0x7f0807a2;

	public static final int pn_no_news = 0x7f0807a3;

	public static final int pn_no_wifi_news = 0x7f0807a4;

	public static final int pn_progress_bar = 0x7f0807a5;

	public static final int pn_progressbar_webview = 0x7f0807a6;

	public static final int pn_shape_news_menu = 0x7f0807a7;

	public static final int pn_user_icon_default = 0x7f0807a8;

	/**
	 * The four pop_menu_helper_ shapes are consecutive, 0x7a9 to 0x7ac: rect, then round, then the
	 * round bottom and top forms.
	 */
	public static final int pop_menu_helper_rect = 0x7f0807a9;

	public static final int pop_menu_helper_round = 0x7f0807aa;

	public static final int pop_menu_helper_round_bottom = 0x7f0807ab;

	public static final int pop_menu_helper_round_top = 0x7f0807ac;

	public static final int powered_by_google_dark = 0x7f0807b0;

	public static final int powered_by_google_light = 0x7f0807b1;

	public static final int prayer_item_bg = 0x7f0807b2;

	public static final int preference_divider = 0x7f0807b3;

	public static final int preference_item_bg_selector = 0x7f0807b4;

	public static final int press_background_selector_normal = 0x7f0807b5;

	public static final int press_textview_selector_normal = 0x7f0807b6;

	public static final int progress_small_holo = 0x7f0807b9;

	public static final int radiobutton_check = 0x7f0807c4;

	public static final int radiobutton_uncheck = 0x7f0807c5;

	public static final int rectangle_no_select_icon = 0x7f0807db;

	public static final int rectangle_selected_icon = 0x7f0807dc;

	public static final int refresh_item_small_icon = 0x7f0807dd;

	public static final int register_success = 0x7f0807de;

	public static final int reload = 0x7f0807df;

	public static final int ripple_bg_retry = 0x7f0807e2;

	public static final int save_icon = 0x7f0807e5;

	public static final int search_input_background = 0x7f0807f7;

	public static final int selectable_item_with_bg_color_hideapp = 0x7f0807fe;

	public static final int selector_competition_date_background = 0x7f080801;

	public static final int selector_competition_tab_indicator = 0x7f080802;

	public static final int setting_logo = 0x7f080804;

	public static final int shape_add_follow = 0x7f080805;

	public static final int shape_arrow_bg = 0x7f080806;

	public static final int shape_competition_date_background = 0x7f080809;

	public static final int shape_competition_item = 0x7f08080a;

	public static final int shape_follow_team_item = 0x7f08080c;

	public static final int shape_follow_team_more_info = 0x7f08080d;

	public static final int shape_go_to_follow = 0x7f08080e;

	public static final int shape_gradient_down = 0x7f08080f;

	public static final int shape_popup_menu_radius = 0x7f080811;

	public static final int shape_popup_menu_radius_bottom = 0x7f080812;

	public static final int shape_popup_menu_radius_top = 0x7f080813;

	public static final int shape_view_mask = 0x7f08081f;

	public static final int share_icon_background = 0x7f08082c;

	public static final int shield = 0x7f08082d;

	public static final int smart_refresh_icon = 0x7f08083b;

	public static final int soul_desc_activity_bg = 0x7f08083c;

	public static final int spicy_ask_select = 0x7f08083d;

	public static final int ssp_bg_0052e2_4_4_4_4 = 0x7f08083f;

	public static final int ssp_bg_ffffff_0_0_8_8 = 0x7f080840;

	public static final int ssp_sdk_adlogo = 0x7f080841;

	public static final int ssp_sdk_cancel = 0x7f080842;

	public static final int tab_indicator_bg = 0x7f080848;

	public static final int tab_title_ripple = 0x7f080849;

	public static final int team_item_star_selector = 0x7f08084b;

	public static final int test_custom_background = 0x7f08084c;

	public static final int tooltip_frame_dark = 0x7f0808a2;

	public static final int tooltip_frame_light = 0x7f0808a3;

	public static final int top_news_position_shape = 0x7f0808a4;

	public static final int top_news_position_shape_second = 0x7f0808a5;

	public static final int top_news_position_shape_third = 0x7f0808a6;

	public static final int triangle_up_black = 0x7f0808b2;

	public static final int triangle_up_white = 0x7f0808b3;

	/**
	 * The eight tudc_ fields run without a break from 0x8b4 to 0x8bb in name order.
	 */
	public static final int tudc_close = 0x7f0808b4;

	public static final int tudc_down = 0x7f0808b5;

	public static final int tudc_facebook = 0x7f0808b6;

	public static final int tudc_google = 0x7f0808b7;

	public static final int tudc_hios = 0x7f0808b8;

	public static final int tudc_image_oval_mask_selector = 0x7f0808b9;

	public static final int tudc_twitter = 0x7f0808ba;

	public static final int tudc_xos = 0x7f0808bb;

	public static final int uncollect_icon = 0x7f0808bc;

	/**
	 * The twelve upvote frames are consecutive, so frame n is 0x8c1 + n for n from 0 to 11, and n
	 * = 5 gives 0x8c6, upvote_05. The value right after the last frame, 0x8cd, is upvote_amin. An
	 * index of 12 would therefore select that drawable instead of a frame.
	 */
	public static final int upvote_00 = 0x7f0808c1;

	public static final int upvote_01 = 0x7f0808c2;

	public static final int upvote_02 = 0x7f0808c3;

	public static final int upvote_03 = 0x7f0808c4;

	public static final int upvote_04 = 0x7f0808c5;

	public static final int upvote_05 = 0x7f0808c6;

	public static final int upvote_06 = 0x7f0808c7;

	public static final int upvote_07 = 0x7f0808c8;

	public static final int upvote_08 = 0x7f0808c9;

	public static final int upvote_09 = 0x7f0808ca;

	public static final int upvote_10 = 0x7f0808cb;

	public static final int upvote_11 = 0x7f0808cc;

	public static final int upvote_amin = 0x7f0808cd;

	public static final int video_author_bg_shape = 0x7f0808cf;

	public static final int video_controller_play = 0x7f0808d0;

	public static final int video_error = 0x7f0808d1;

	public static final int video_grident_bg_shape = 0x7f0808d2;

	public static final int video_grident_bg_shape_top = 0x7f0808d3;

	public static final int video_item_play_bg = 0x7f0808d4;

	public static final int video_title_bg_shape = 0x7f0808d5;

	/**
	 * The five web_instant_ fields, 0x8df to 0x8e3, keep bg, bg_off, bg_on and their selector
	 * together. The text color selector at 0x8e3 comes last.
	 */
	public static final int web_instant_bg = 0x7f0808df;

	public static final int web_instant_bg_off = 0x7f0808e0;

	public static final int web_instant_bg_on = 0x7f0808e1;

	public static final int web_instant_bg_selector = 0x7f0808e2;

	public static final int web_instant_textcolor_selector = 0x7f0808e3;

	public static final int wheel_bg = 0x7f0808e5;

	public static final int wheel_val = 0x7f0808e6;

	public static final int white_round_rect_upper = 0x7f0808e8;

	public static final int wrz = 0x7f0808f4;

	public static final int x_search_refresh = 0x7f080918;

	public static final int xads_admob_ad_corner = 0x7f080922;

	/**
	 * The numbered ad icons follow text order, so _10 sits between _1 and _2. _1 is 0x923, _10 is
	 * 0x924, and _2 to _9 are 0x925 to 0x92c. For n from 2 to 9 the value is 0x923 + n, so 7 gives
	 * 0x92a. But n = 1 is 0x923 itself, and 0x923 + 1 is icon_10.
	 */
	public static final int xads_admob_ad_icon_1 = 0x7f080923;

	public static final int xads_admob_ad_icon_10 = 0x7f080924;

	public static final int xads_admob_ad_icon_2 = 0x7f080925;

	public static final int xads_admob_ad_icon_3 = 0x7f080926;

	public static final int xads_admob_ad_icon_4 = 0x7f080927;

	public static final int xads_admob_ad_icon_5 = 0x7f080928;

	public static final int xads_admob_ad_icon_6 = 0x7f080929;

	public static final int xads_admob_ad_icon_7 = 0x7f08092a;

	public static final int xads_admob_ad_icon_8 = 0x7f08092b;

	public static final int xads_admob_ad_icon_9 = 0x7f08092c;

	public static final int xads_icon_ad_title_icon = 0x7f08092d;

	public static final int zs_ad_feed_icon = 0x7f08092e;

	public static final int zs_author_bg_shape = 0x7f08092f;

	public static final int zs_author_right_oval_shape = 0x7f080930;

	public static final int zs_banner_black_background = 0x7f080931;

	public static final int zs_banner_indicator_selected = 0x7f080932;

	public static final int zs_banner_indicator_unselected = 0x7f080933;

	public static final int zs_card_default_icon = 0x7f080934;

	public static final int zs_card_delete = 0x7f080935;

	public static final int zs_card_view_shape_bg = 0x7f080936;

	public static final int zs_card_view_shape_bg_transparent = 0x7f080937;

	/**
	 * The zs_checkbox_ fields hold one shared off state at 0x938. Two on states follow at 0x939
	 * and 0x93a, then the two selectors at 0x93b and 0x93c, in the same suffix order. Each
	 * selector is its matching on state plus 2.
	 */
	public static final int zs_checkbox_off = 0x7f080938;

	public static final int zs_checkbox_on_hios = 0x7f080939;

	public static final int zs_checkbox_on_xos = 0x7f08093a;

	public static final int zs_checkbox_selector_hios = 0x7f08093b;

	public static final int zs_checkbox_selector_xos = 0x7f08093c;

	public static final int zs_choose_language_pop_shape = 0x7f08093d;

	public static final int zs_comment = 0x7f08093e;

	/**
	 * The three zs_common_ button selectors sit at 0x93f, 0x940 and 0x941 for left, more and
	 * right. Their pressed images sit at 0x944, 0x945 and 0x946. For each of the three, pressed
	 * equals selector plus 5.
	 */
	public static final int zs_common_btn_left_selector = 0x7f08093f;

	public static final int zs_common_btn_more_selector = 0x7f080940;

	public static final int zs_common_btn_right_selector = 0x7f080941;

	public static final int zs_common_card_bg = 0x7f080942;

	public static final int zs_common_fold = 0x7f080943;

	public static final int zs_common_left_pressed = 0x7f080944;

	public static final int zs_common_more_pressed = 0x7f080945;

	public static final int zs_common_right_pressed = 0x7f080946;

	public static final int zs_counter_down_timer_bg = 0x7f080947;

	/**
	 * These eight zs_jalnenex_ fields take 0x949 to 0x950 and are listed before zs_feed_back_bg at
	 * 0x951, which sorts earlier by name. This again shows that position tracks the value.
	 */
	public static final int zs_jalnenex_ic_action_arrow_back = 0x7f080949;

	public static final int zs_jalnenex_ic_action_autorenew = 0x7f08094a;

	public static final int zs_jalnenex_ic_action_brightness = 0x7f08094b;

	public static final int zs_jalnenex_ic_action_fast_forward = 0x7f08094c;

	public static final int zs_jalnenex_ic_action_fast_rewind = 0x7f08094d;

	public static final int zs_jalnenex_ic_action_lock_close = 0x7f08094e;

	public static final int zs_jalnenex_ic_action_lock_open = 0x7f08094f;

	public static final int zs_jalnenex_ic_action_replay = 0x7f080950;

	public static final int zs_feed_back_bg = 0x7f080951;

	public static final int zs_feed_sharpnews_icon = 0x7f080952;

	public static final int zs_feeds_logo = 0x7f080953;

	public static final int zs_globalsearch_ad_bg_line = 0x7f080954;

	/**
	 * The zs_google_ background takes four forms: clicked 0x955 with its _rtl form 0x956, and
	 * normal 0x957 with its _rtl form 0x958. Each _rtl value is its base plus 1.
	 */
	public static final int zs_google_clicked_bg = 0x7f080955;

	public static final int zs_google_clicked_rtl_bg = 0x7f080956;

	public static final int zs_google_normal_bg = 0x7f080957;

	public static final int zs_google_normal_rtl_bg = 0x7f080958;

	public static final int zs_guide_card_start_now_view_shape_bg = 0x7f080959;

	public static final int zs_guide_card_view_shape_bg = 0x7f08095a;

	public static final int zs_guide_phone_card_view = 0x7f08095b;

	public static final int zs_hot_new = 0x7f08095c;

	public static final int zs_hot_news_bg_shape = 0x7f08095d;

	public static final int zs_hot_news_icon = 0x7f08095e;

	public static final int zs_hot_news_shade_bg = 0x7f08095f;

	public static final int zs_ic_account_coin = 0x7f080960;

	/**
	 * The zs_ic_back_ forms run 0x962 to 0x966. The share forms further down take 0x97b to 0x97e:
	 * plain, _new, _selected and _selector. Selected and selector sit next to each other in both
	 * groups: 0x964/0x965 and 0x97d/0x97e.
	 */
	public static final int zs_ic_back = 0x7f080962;

	public static final int zs_ic_back_author = 0x7f080963;

	public static final int zs_ic_back_selected = 0x7f080964;

	public static final int zs_ic_back_selector = 0x7f080965;

	public static final int zs_ic_back_white = 0x7f080966;

	public static final int zs_ic_card_add = 0x7f080967;

	public static final int zs_ic_card_delete = 0x7f080968;

	public static final int zs_ic_close = 0x7f080969;

	public static final int zs_ic_contacts = 0x7f08096a;

	public static final int zs_ic_feeds_next = 0x7f08096c;

	public static final int zs_ic_full_screen_off = 0x7f08096d;

	public static final int zs_ic_full_screen_on = 0x7f08096e;

	public static final int zs_ic_message = 0x7f08096f;

	public static final int zs_ic_open = 0x7f080970;

	public static final int zs_ic_open_in_browser_black_24dp = 0x7f080971;

	public static final int zs_ic_phone = 0x7f080972;

	public static final int zs_ic_recent_apps = 0x7f080973;

	public static final int zs_ic_refresh = 0x7f080974;

	public static final int zs_ic_refresh_black_24dp = 0x7f080975;

	public static final int zs_ic_reorder_grey_500_24dp = 0x7f080976;

	public static final int zs_ic_round_default = 0x7f080977;

	public static final int zs_ic_setting = 0x7f080978;

	public static final int zs_ic_setting_pressed = 0x7f080979;

	public static final int zs_ic_share = 0x7f08097b;

	public static final int zs_ic_share_new = 0x7f08097c;

	public static final int zs_ic_share_selected = 0x7f08097d;

	public static final int zs_ic_share_selector = 0x7f08097e;

	public static final int zs_ic_sms = 0x7f08097f;

	public static final int zs_ic_volume_off = 0x7f080983;

	public static final int zs_ic_volume_up = 0x7f080984;

	public static final int zs_icon_author = 0x7f080985;

	public static final int zs_icon_block_author_new = 0x7f080986;

	public static final int zs_icon_btn_replay = 0x7f080987;

	public static final int zs_icon_delete = 0x7f080988;

	public static final int zs_icon_feed_back_new = 0x7f080989;

	public static final int zs_icon_feed_down_new = 0x7f08098a;

	public static final int zs_icon_feed_up_new = 0x7f08098b;

	public static final int zs_icon_game = 0x7f08098c;

	public static final int zs_icon_hot = 0x7f08098d;

	public static final int zs_icon_like = 0x7f08098e;

	public static final int zs_icon_menu = 0x7f08098f;

	public static final int zs_icon_news = 0x7f080990;

	public static final int zs_icon_no_interest_new = 0x7f080991;

	public static final int zs_icon_play_error = 0x7f080992;

	public static final int zs_item_competition_name_background = 0x7f080993;

	/**
	 * The two language groups each hold a normal shape, a select shape and a selecter, in that
	 * order. The first group is 0x994 to 0x996 and the second is 0x997 to 0x999. The same form is
	 * 3 apart between the groups.
	 */
	public static final int zs_language_first_normal_shape = 0x7f080994;

	public static final int zs_language_first_select_shape = 0x7f080995;

	public static final int zs_language_first_selecter = 0x7f080996;

	public static final int zs_language_second_normal_shape = 0x7f080997;

	public static final int zs_language_second_seclect_shape = 0x7f080998;

	public static final int zs_language_second_selecter = 0x7f080999;

	public static final int zs_marquee_icon = 0x7f08099a;

	public static final int zs_marquee_icon_remind = 0x7f08099b;

	public static final int zs_music_card_bg = 0x7f08099c;

	public static final int zs_news_card_bg = 0x7f08099d;

	/**
	 * The five zs_news_card_bg forms take 0x99d to 0x9a1 in name order: plain, _bottom, _first,
	 * _first_day, _round.
	 */
	public static final int zs_news_card_bg_bottom = 0x7f08099e;

	public static final int zs_news_card_bg_first = 0x7f08099f;

	public static final int zs_news_card_bg_first_day = 0x7f0809a0;

	public static final int zs_news_card_bg_round = 0x7f0809a1;

	public static final int zs_news_change_selector = 0x7f0809a2;

	public static final int zs_news_drawable_left_selector = 0x7f0809a3;

	public static final int zs_news_icon = 0x7f0809a4;

	public static final int zs_news_text_color_selector = 0x7f0809a5;

	public static final int zs_no_video = 0x7f0809a6;

	public static final int zs_no_wifi_video = 0x7f0809a7;

	public static final int zs_os_toast_background_light = 0x7f0809a8;

	public static final int zs_play_game_icon = 0x7f0809a9;

	public static final int zs_play_video_large_new = 0x7f0809aa;

	public static final int zs_play_video_new = 0x7f0809ab;

	public static final int zs_preference_item_bg_selector = 0x7f0809ac;

	public static final int zs_rating_star_border = 0x7f0809ad;

	public static final int zs_rating_star_solid = 0x7f0809ae;

	public static final int zs_recent_app_shape = 0x7f0809af;

	public static final int zs_ripple_bg_selector = 0x7f0809b0;

	public static final int zs_sa_blank = 0x7f0809b1;

	public static final int zs_sa_contact_default = 0x7f0809b2;

	public static final int zs_sa_middle_bg = 0x7f0809b4;

	public static final int zs_scan = 0x7f0809b5;

	public static final int zs_search_box_selector = 0x7f0809b6;

	public static final int zs_search_scan = 0x7f0809b7;

	public static final int zs_selectable_item_with_bg_color = 0x7f0809b8;

	public static final int zs_setting_icon = 0x7f0809b9;

	public static final int zs_shape_round_default = 0x7f0809ba;

	public static final int zs_shape_roundcorner_default = 0x7f0809bb;

	public static final int zs_sideslipe_hint = 0x7f0809bc;

	public static final int zs_sideslipe_hint_light = 0x7f0809bd;

	public static final int zs_smart_scene_net_error_img = 0x7f0809be;

	public static final int zs_tablayout_line = 0x7f0809bf;

	public static final int zs_text_red_bg = 0x7f0809c0;

	public static final int zs_top_bg_preview_0 = 0x7f0809c1;

	public static final int zs_top_bg_thumbnail_0 = 0x7f0809c2;

	public static final int zs_video_icon = 0x7f0809c3;

	public static final int zs_video_news_default_large_bg = 0x7f0809c4;

	public static final int zs_video_news_default_small_bg = 0x7f0809c5;

	public static final int zs_video_play_icon = 0x7f0809c6;

	public static final int zs_xads_ad_bg = 0x7f0809c7;

	public static final int zs_xads_btn_bg = 0x7f0809c8;

	public static final int zs_xads_btn_green_bg = 0x7f0809c9;

	public static final int zs_zero_content_refresh = 0x7f0809ca;

	public static final int zs_zeroscreenview_default_icon = 0x7f0809cb;

	public static final int zs_zeroscreenview_video_ad_default_icon = 0x7f0809cc;

	/**
	 * This is the highest value in the class. In decimal it is 0x7f080000 (2131230720) plus 0x9cd
	 * (2509), which gives 2131233229. A field whose value is larger than this one belongs after it
	 * to keep the rising order.
	 */
	public static final int zs_zs_icon_wheather = 0x7f0809cd;

}
