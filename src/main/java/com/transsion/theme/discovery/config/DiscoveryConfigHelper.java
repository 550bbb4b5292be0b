/*
 * Caches a discovery feature config that is stored as JSON in the "xTheme_pref" preferences under
 * "dis_cfg". The config is parsed with Gson into one static DiscoveryConfigBean shared by every
 * caller. Each enabled check first loads the cache lazily, then counts a missing config or a
 * missing section as enabled, and otherwise requires the section's S value to be 1.
 */
package com.transsion.theme.discovery.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.theme.ThemeUtils;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class DiscoveryConfigHelper {
    private static final String TAG = "DiscoveryConfigHelper";

    private static DiscoveryConfigBean config;

    /**
     * Loads at most once per process: a parsed bean is kept, but an empty preference or a parse
     * failure leaves it null, so the next check reads the preference again.
     */
    private static void loadConfig(Context context) {
        if (context == null || config != null) return;
        String serializedConfig = (String) ThemeUtils.getPreferenceValue(context, "xTheme_pref",
                "dis_cfg", "");
        if (!TextUtils.isEmpty(serializedConfig)) {
            try {
                config = new Gson().fromJson(serializedConfig, DiscoveryConfigBean.class);
            } catch (Exception e) {
                Log.e(TAG, "getDiscoveryConfig :" + e);
            }
        }
    }

    public static boolean isVsEnabled(Context context) {
        loadConfig(context);
        return config == null || config.getVs() == null || config.getVs().getS() == 1;
    }

    public static boolean isDiyEnabled(Context context) {
        loadConfig(context);
        return config == null || config.getDiy() == null || config.getDiy().getS() == 1;
    }

    public static boolean isFontEnabled(Context context) {
        loadConfig(context);
        return config == null || config.getFont() == null || config.getFont().getS() == 1;
    }

    public static boolean isOnlineFontEnabled(Context context) {
        // The system-home flag turns online fonts off before any config is read.
        if (XThemeAgent.sIsSystemHome) return false;
        loadConfig(context);
        return config == null || config.getOnlinefont() == null || config.getOnlinefont().getS() == 1;
    }


    public static void saveConfig(Context context, String jsonText) {
        if (jsonText == null) return;
        String last = (String) ThemeUtils.getPreferenceValue(context, "xTheme_pref",
                "dis_cfg", "");
        // Identical text changes nothing; new text is stored and cached at once, but if it fails
        // to parse, the previously cached bean stays in use.
        if (!jsonText.equals(last)) {
            ThemeUtils.putPreferenceValue(context, "xTheme_pref", "dis_cfg", jsonText);
            try {
                config = new Gson().fromJson(jsonText, DiscoveryConfigBean.class);
            } catch (Exception e) {
                Log.e(TAG, "saveDiscoveryConfig :" + e);
            }
        }
    }

}
