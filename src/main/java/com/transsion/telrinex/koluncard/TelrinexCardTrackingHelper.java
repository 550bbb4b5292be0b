/*
 * Holds the key names and value strings for card tracking data and turns a button position into
 * its tracking name.
 */
package com.transsion.telrinex.koluncard;

public class TelrinexCardTrackingHelper {

    public static final String TRACKING_KEY_CARD_ID = "card_id";
    public static final String TRACKING_KEY_CARD_TYPE = "card_type";
    public static final String TRACKING_KEY_BUTTON_NAME = "button_name";

    public static final String TRACKING_VALUE_BUTTON_PREFIX = "button_";
    public static final String TRACKING_VALUE_MENU_BUTTON_PREFIX = "menu_button_";
    public static final String TRACKING_VALUE_SMART_CARD_TYPE = "0";
    public static final String TRACKING_VALUE_PERSISTENT_CARD_TYPE = "1";

    public static String getButtonPositionName(int position) {
        // Position 3 gives "button_3"; zero and negative positions give an empty string.
        if (position > 0) {
            return TRACKING_VALUE_BUTTON_PREFIX + position;
        }
        return "";
    }

    public static String getMenuButtonPositionName(int position) {
        // Position 2 gives "menu_button_2" and 0 gives "menu_button_settings"; negative positions
        // give an empty string.
        if (position > 0) {
            return TRACKING_VALUE_MENU_BUTTON_PREFIX + position;
        } else if (position == 0) {
            return TRACKING_VALUE_MENU_BUTTON_PREFIX + "settings";
        }
        return "";
    }
}
