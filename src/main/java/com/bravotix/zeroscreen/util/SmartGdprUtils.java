/*
 * Records in ZsSpUtil that a smart dialog was handled: the normal-dialog flag is always cleared,
 * and the update-dialog show type is stored only when save is true.
 */
package com.bravotix.zeroscreen.util;

public class SmartGdprUtils {

    public static final String ACTION_PROTOCOL_ACTIVITY = "transsion.telrinex.assistant.PROTOCOL_ACTIVITY";

    public static void saveSmartDialogValue(boolean save, int showtype) {
        if (save) {
            ZsSpUtil.putIntApply("zs_key_smart_update_dialog_show", showtype);
        }
        ZsSpUtil.putBooleanApply("zs_key_smart_normal_dialog_show", false);
    }
}
