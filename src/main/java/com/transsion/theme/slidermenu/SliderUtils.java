/*
 * Stores whether the slider guide has been shown, as the boolean is_guide_show in the xTheme_pref
 * file that SliderMenu also listens to.
 */
package com.transsion.theme.slidermenu;

import android.content.Context;
import android.util.Log;

import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.DebugConfig;

public class SliderUtils {

    /**
     * Save state whether slider guide is shown
     * @param context context
     * @param state isGuideShow
     */
    public static void saveGuideState(Context context, boolean state) {
        // A null context returns without writing. Write errors are swallowed and logged only when
        // debug output is enabled.
        if (context == null) {
            return;
        }
        try {
            SharedPrefsUtils.put(context, "xTheme_pref", "is_guide_show", state);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("SliderUtils", "saveGuideState error=" + e);
            }
        }
    }

}
