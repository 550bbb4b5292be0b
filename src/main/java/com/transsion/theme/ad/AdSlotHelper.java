/*
 * Caches an ad-slot configuration that is stored as JSON in preferences and returns splash image
 * and link URLs from it. The parsed config is a static field shared by all getters. The first
 * getter call lazily reads the stored string and parses it with Gson. saveConfig stores a new
 * string and re-parses it only when it differs from the stored one. Each getter walks from the
 * config to its splash section and then to one entry, and returns an empty string when any level
 * along that path is null.
 */
package com.transsion.theme.ad;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.google.gson.Gson;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;

public class AdSlotHelper {
    /**
     * Shared by every getter; it stays null until a stored or saved string parses successfully.
     */
    private static AdSlotIdBean adSlotConfig;

    private static void loadConfig(Context context) {
        // The preferences are read only while the field is null. If the stored string is empty or
        // fails to parse, the field stays null, so the next getter call reads and tries again.
        if (adSlotConfig == null) {
            String adSlotContent = (String) ThemeUtils.getPreferenceValue(context,
                    "adslot_pref",
                    "ssp_adslot_config",
                    "");
            if (!TextUtils.isEmpty(adSlotContent)) {
                try {
                    adSlotConfig = new Gson().fromJson(adSlotContent, AdSlotIdBean.class);
                } catch (Exception ex) {
                    // A parse failure is logged and leaves the field null, so callers get empty
                    // strings.
                    CommonUtils.logErrorWithTag("getAdslot :", ex, "ThemeAdSlotHelper");
                }
            }
        }
    }

    public static String getSplashTdetailImgUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getTdetail() != null) {
            return adSlotConfig.getSplash().getTdetail().getImgUrl();
        }

        return "";
    }

    public static String getSplashTdetailUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getTdetail() != null) {
            // The URL is chosen by screen density: a flag of 1 selects the FHD URL, and any other
            // value selects the HD URL.
            if (EnvironmentUtil.getHighDensityFlag(context) == 1) {
                return adSlotConfig.getSplash().getTdetail().getFhdUrl();
            } else {
                return adSlotConfig.getSplash().getTdetail().getHdUrl();
            }
        }

        return "";
    }

    public static String getSplashSelfImgUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getSelf() != null) {
            return adSlotConfig.getSplash().getSelf().getImgUrl();
        }

        return "";
    }

    public static String getSplashSelfJumpUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getSelf() != null) {
            return adSlotConfig.getSplash().getSelf().getJumpUrl();
        }

        return "";
    }

    public static String getSplashTopicImgUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getTopic() != null) {
            return adSlotConfig.getSplash().getTopic().getImgUrl();
        }

        return "";
    }

    public static String getSplashTopicJumpUrl(Context context) {
        loadConfig(context);
        if (adSlotConfig != null &&
                adSlotConfig.getSplash() != null &&
                adSlotConfig.getSplash().getTopic() != null) {
            return adSlotConfig.getSplash().getTopic().getJumpUrl();
        }

        return "";
    }

    public static void saveConfig(Context context, String adStr) {
        // A null string is ignored. Comparing with the stored value means an identical config
        // skips both the write and the re-parse.
        if (adStr == null) return;

        String oldAdSlotContent = (String) ThemeUtils.getPreferenceValue(context,
                "adslot_pref",
                "ssp_adslot_config",
                "");
        if (!adStr.equals(oldAdSlotContent)) {
            ThemeUtils.putPreferenceValue(context,
                    "adslot_pref",
                    "ssp_adslot_config",
                    adStr);
            try {
                // The string is already stored at this point, so if parsing fails the cached field
                // keeps its previous value while preferences hold the new text.
                adSlotConfig = new Gson().fromJson(adStr, AdSlotIdBean.class);
            } catch (Exception ex) {
                CommonUtils.logErrorWithTag("saveAdslotConfig :", ex, "ThemeAdSlotHelper");
            }
        }
    }
}
