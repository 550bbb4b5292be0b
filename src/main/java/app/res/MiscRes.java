/*
 * Supplies six named int compile-time constants in the 0x7f03 block. Their values rise with the
 * names but skip, for example from 0x7f030001 to 0x7f03000f.
 */
package app.res;

/**
 * Misc资源 令牌
 */
public final class MiscRes {
  public static final int build_in_top_bg_preview = 0x7f030000;
  public static final int build_in_top_bg_thumbnail = 0x7f030001;
  public static final int hijri_months = 0x7f03000f;
  public static final int muslims_packages = 0x7f030011;
  public static final int muslims_prayers = 0x7f030012;
  public static final int preview_colors = 0x7f030014;
}
