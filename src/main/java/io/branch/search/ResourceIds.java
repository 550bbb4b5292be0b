/*
 * Holds fixed integer resource ids as constants, for deepview and notification-related resources.
 */
package io.branch.search;

/**
 * Resource ids used by the SDK.
 */
public final class ResourceIds {
    static public final int branch_deepview_background = 2131099744;
    static public final int branch_deepview_button_background = 2131099745;
    static public final int branch_deepview_button_text = 2131099746;
    static public final int branch_deepview_divider = 2131099747;
    static public final int branch_deepview_image_background = 2131099748;
    /**
     * Declared without a value and assigned in the static block below. Unlike the others, it is
     * not a compile-time constant and is not inlined into callers.
     */
    static public final int branch_deepview_loading;

    static public final int notification_action_color_filter = 2131100326;
    static public final int notification_icon_bg_color = 2131100327;
    static public final int notification_material_background_media_default_color = 2131100329;
    static public final int primary_text_default_material_dark = 2131100638;
    static public final int ripple_material_light = 2131100677;
    static public final int secondary_text_default_material_dark = 2131100733;
    static public final int secondary_text_default_material_light = 2131100734;

    static {
        branch_deepview_loading = 2131099749;
    }
}
