/*
 * Holds a fixed set of named int constants, one per field, for other code to read by name; the
 * class has no methods and no state beyond these values. Most fields get their value where they
 * are declared, while four are declared blank and assigned in the static block, which changes how
 * the Java compiler treats them.
 */
package io.branch.search;

public final class ResourceDimens {
    /**
     * Blank final: with no initializer this is not a compile-time constant, so code that reads it
     * loads the value from this class at run time instead of having it copied in when compiled,
     * and it cannot serve as a switch case label or annotation value.
     */
    public static final int branch_deepview_app_icon_corners;
    /**
     * Initialized with a literal, this is a constant variable: other classes that use it get the
     * number copied in when they are compiled, so changing it here needs those classes recompiled
     * to take effect.
     */
    public static final int branch_deepview_app_icon_size = 2131165386;
    public static final int branch_deepview_app_name_text = 2131165387;
    public static final int branch_deepview_button_corners = 2131165388;
    public static final int branch_deepview_button_description_text = 2131165389;
    public static final int branch_deepview_button_elevation = 2131165390;
    public static final int branch_deepview_button_margin_bottom = 2131165391;
    public static final int branch_deepview_button_margin_horizontal = 2131165392;
    public static final int branch_deepview_button_margin_top = 2131165393;
    public static final int branch_deepview_button_text = 2131165394;
    public static final int branch_deepview_corners = 2131165395;
    public static final int branch_deepview_description_text = 2131165396;
    public static final int branch_deepview_image_corners;
    public static final int branch_deepview_image_padding = 2131165398;
    public static final int branch_deepview_loading_radius;
    public static final int branch_deepview_loading_stroke;
    public static final int branch_deepview_title_text = 2131165401;
    public static final int compat_button_inset_horizontal_material = 2131165465;
    public static final int compat_button_inset_vertical_material = 2131165466;
    public static final int compat_button_padding_horizontal_material = 2131165467;
    public static final int compat_button_padding_vertical_material = 2131165468;
    public static final int compat_control_corner_material = 2131165469;
    public static final int compat_notification_large_icon_max_height = 2131165470;
    public static final int compat_notification_large_icon_max_width = 2131165471;
    public static final int notification_action_icon_size = 2131166307;
    public static final int notification_action_text_size = 2131166308;
    public static final int notification_big_circle_margin = 2131166309;
    public static final int notification_content_margin_start = 2131166311;
    public static final int notification_large_icon_height = 2131166321;
    public static final int notification_large_icon_width = 2131166322;
    public static final int notification_main_column_padding_top = 2131166323;
    public static final int notification_media_narrow_margin = 2131166325;
    public static final int notification_right_icon_size = 2131166326;
    public static final int notification_right_side_padding_top = 2131166327;
    public static final int notification_small_icon_background_padding = 2131166328;
    public static final int notification_small_icon_size_as_large = 2131166329;
    public static final int notification_subtext_size = 2131166330;
    public static final int notification_top_pad = 2131166331;
    public static final int notification_top_pad_large_text = 2131166332;
    public static final int subtitle_corner_radius = 2131167038;
    public static final int subtitle_outline_width = 2131167039;
    public static final int subtitle_shadow_offset = 2131167040;
    public static final int subtitle_shadow_radius = 2131167041;

    static {
        // Assigns each of the four blank finals exactly once, as Java requires for a static final
        // with no initializer; the block runs once during class initialization, before any other
        // class can read these fields. The values keep the ascending order of the neighbouring
        // declarations.
        branch_deepview_app_icon_corners = 2131165385;
        branch_deepview_image_corners = 2131165397;
        branch_deepview_loading_radius = 2131165399;
        branch_deepview_loading_stroke = 2131165400;
    }
}
