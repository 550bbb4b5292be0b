/*
 * Reads and writes the default tab name kept under the key default_tab_name in the xTheme_pref
 * preferences.
 */
package com.transsion.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.DebugConfig;

public class ThemeTabHelper {
    public static String getDefaultTabName(Context context) {
        if (context != null) {
            try {
                String str = (String) SharedPrefsUtils.get(context, "xTheme_pref", "default_tab_name", "");
                if (!TextUtils.isEmpty(str)) {
                    // The stored value is parsed as a JSON object and only its TabName field is
                    // returned. For example, {"TabName":"Fonts"} yields Fonts, and a value with no
                    // TabName field yields an empty string from optString.
                    return new JSONObject(str).optString("TabName");
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("ThemeTabHelper", "getDefaultTabName error=" + e);
                }
            }
        }
        return "";
    }

    public static void setDefaultTabName(Context context, String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            String stored = (String) SharedPrefsUtils.get(context, "xTheme_pref", "default_tab_name", "");
            // A null or empty name is never written. The write is also skipped when the name
            // equals the stored value, so repeated calls with the same name leave storage
            // untouched.
            if (!tabName.equals(stored)) {
                SharedPrefsUtils.put(context, "xTheme_pref", "default_tab_name", tabName);
            }
        }
    }
}
