/*
 * Reads a feature-switch config stored as JSON under key "dis_cfg" in the "xTheme_pref"
 * preferences. Gson parses it into one static DiscoveryConfigBean shared by all callers. The DIY,
 * font, online-font and VS checks each call loadConfig first, and it parses the stored string only
 * while that static field is null, so a successful parse is reused. saveConfig writes a new string
 * and reparses it only when it differs from the stored one.
 */
package com.transsion.theme.discovery.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.discovery.config.DiscoveryConfigBean;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class DiscoveryConfigHelper {
    /**
     * Stays null when the stored string is empty or fails to parse, so each check returns its
     * default.
     */
    private static DiscoveryConfigBean config;

    private static void loadConfig(Context context) {
        // A loaded config short-circuits here, so preferences are read again only until one parse
        // succeeds.
        if (context == null || config != null) {
            return;
        }

        String content = (String) SharedPrefsUtils.get(context,
                "xTheme_pref",
                "dis_cfg", "");
        if (!TextUtils.isEmpty(content)) {
            try {
                config = new Gson().fromJson(content, DiscoveryConfigBean.class);
            } catch (Exception e) {
                Log.e("DiscoveryConfigHelper", "getDiscoveryConfig :" + e);
            }
        }
    }

    /**
     * 是否开启DIY
     */
    public static boolean isDiyEnabled(Context context) {
        loadConfig(context);
        //如果没有拉到配置，或者没有Diy配置，默认展示
        if (config == null || config.getDiy() == null) {
            return true;
        }
        //配置为1表示开启，否则关闭
        return config.getDiy().getS() == 1;
    }


    /**
     * 是否开启字体
     */
    public static boolean isFontEnabled(Context context) {
        loadConfig(context);
        //如果没有拉到配置，或者没有字体配置，默认展示
        if (config == null || config.getFont() == null) {
            return true;
        }
        //配置为1表示开启，否则关闭
        return config.getFont().getS() == 1;
    }

    /**
     * 是否开启在线字体
     */
    public static boolean isOnlineFontEnabled(Context context) {
        // When XThemeAgent.sIsSystemHome is set, online font is off no matter what the config
        // says.
        if (XThemeAgent.sIsSystemHome) {
            return false;
        }
        loadConfig(context);
        //如果没有拉到配置，或者没有在线字体配置，按本地默认值
        if (config == null || config.getOnlinefont() == null) {
            // Without a server value the result is the inverse of ThemeConfig.defaultOnlineFont.
            return !ThemeConfig.defaultOnlineFont;
        }
        //配置为1表示开启，否则关闭
        return config.getOnlinefont().getS() == 1;
    }

    /**
     * 是否显示VS动效模块
     */
    public static boolean isVsEnabled(Context context) {
        loadConfig(context);
        //如果没有拉到配置，或者没有vs配置，默认显示
        if (config == null || config.getVs() == null) {
            return true;
        }
        //配置为1表示开启，否则关闭
        return config.getVs().getS() == 1;
    }

    public static void saveConfig(Context context, String configStr) {
        if (configStr == null) return;
        String savedConfig = (String) SharedPrefsUtils.get(context, "xTheme_pref", "dis_cfg", "");
        // An identical string skips both the write and the reparse, leaving the in-memory config
        // as it is.
        if (!configStr.equals(savedConfig)) {
            SharedPrefsUtils.put(context, "xTheme_pref", "dis_cfg", configStr);
            try {
                // The string is already stored before this parse. If the parse fails, the previous
                // in-memory config stays while preferences hold the new text.
                config = new Gson().fromJson(configStr, DiscoveryConfigBean.class);
            } catch (Exception e) {
                Log.e("DiscoveryConfigHelper", "saveDiscoveryConfig :" + e);
            }
        }
    }

}
