/*
 * Supplies named int compile-time constants for integer resources. All share the high half 0x7f0a
 * and rise with the names in ASCII order. That order puts the capitalised OSRedPointType entries
 * first, because 'O' (0x4F) sorts before 'a' (0x61).
 */
package app.res;

/**
 * Integer资源 令牌
 */
public final class IntegerRes {
  public static final int OSRedPointTypeBig = 0x7f0a0000;
  public static final int OSRedPointTypeMedium = 0x7f0a0001;
  public static final int OSRedPointTypeNumBig = 0x7f0a0002;
  public static final int OSRedPointTypeNumMedium = 0x7f0a0003;
  public static final int OSRedPointTypeNumSmall = 0x7f0a0004;
  public static final int OSRedPointTypeSmall = 0x7f0a0005;
  public static final int abc_config_activityDefaultDur = 0x7f0a0006;
  public static final int abc_config_activityShortDur = 0x7f0a0007;
  /**
   * Values are not contiguous: abc_config_activityShortDur is 0x7f0a0007, and this one is
   * 0x7f0a0009.
   */
  public static final int app_bar_elevation_anim_duration = 0x7f0a0009;
  public static final int bottom_sheet_slide_duration = 0x7f0a000d;
  public static final int cancel_button_image_alpha = 0x7f0a000e;
  public static final int compoundButton_button_tint_mode_src_in = 0x7f0a0010;
  /**
   * This is the largest step in the class, 0x7f0a0010 to 0x7f0a002b, which is 27 apart.
   */
  public static final int config_tooltipAnimTime = 0x7f0a002b;
  public static final int design_snackbar_text_max_lines = 0x7f0a002f;
  public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0030;
  public static final int edit_dialog_max_length = 0x7f0a0044;
  public static final int google_play_services_version = 0x7f0a0046;
  public static final int hide_password_duration = 0x7f0a0047;
  /**
   * The mtrl_ values 0x7f0a004b through 0x7f0a0054 form the longest gap-free run in this class,
   * ten entries.
   */
  public static final int mtrl_badge_max_character_count = 0x7f0a004b;
  public static final int mtrl_btn_anim_delay_ms = 0x7f0a004c;
  public static final int mtrl_btn_anim_duration_ms = 0x7f0a004d;
  public static final int mtrl_calendar_header_orientation = 0x7f0a004e;
  public static final int mtrl_calendar_selection_text_lines = 0x7f0a004f;
  public static final int mtrl_calendar_year_selector_span = 0x7f0a0050;
  public static final int mtrl_card_anim_delay_ms = 0x7f0a0051;
  public static final int mtrl_card_anim_duration_ms = 0x7f0a0052;
  public static final int mtrl_chip_anim_duration = 0x7f0a0053;
  public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0054;
  public static final int show_password_duration = 0x7f0a0058;
  public static final int status_bar_notification_info_maxnum = 0x7f0a005a;
  public static final int zs_edittext_length = 0x7f0a005e;
}
