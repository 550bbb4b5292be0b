/*
 * Holds compile-time int IDs for the XML resources named below, for use with Android resource
 * lookups such as getXml. All share the upper half 0x7f14 and rise in name order, from filepaths
 * at 0x7f14000d to zip_theme_package_icons at 0x7f140019.
 */
package com.transsion.theme;

public final class XmlRes {
    public static final int filepaths = 0x7f14000d;
    public static final int icon_pack_extention = 0x7f14000f;
    public static final int network_security_config = 0x7f140011;
    public static final int standalone_badge = 0x7f140012;
    public static final int standalone_badge_gravity_bottom_end = 0x7f140013;
    public static final int standalone_badge_gravity_bottom_start = 0x7f140014;
    public static final int standalone_badge_gravity_top_start = 0x7f140015;
    public static final int standalone_badge_offset = 0x7f140016;
    public static final int theme_package_icons = 0x7f140017;
    public static final int xl_cy_share_filepaths = 0x7f140018;
    public static final int zip_theme_package_icons = 0x7f140019;
}
