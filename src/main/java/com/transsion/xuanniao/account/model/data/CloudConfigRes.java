/*
 * Holds cloud configuration cached as JSON under "key_cloud_config" in the "AccountPrefs"
 * preferences. Each static query rereads and re-parses that JSON with Gson and falls back to a
 * fixed default when nothing is cached. Typed items are found by getConfig, which returns the
 * first item whose type matches. The privacy methods compare the server's privacy and
 * user-agreement versions with the versions stored as agreed. After privacyAgree stores the
 * server's values, privacyNeedAgree returns false for that same config.
 */
package com.transsion.xuanniao.account.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudConfigRes implements Serializable {

    public static final String UNIT_HOUR = "hour";
    public static final String UNIT_TIMES = "times";

    public static final int TYPE_CAPTURE_OPEN = 7;
    public static final int TYPE_CODE_REMAIN_TIME = 8;

    public static final int TYPE_PRIVACY_UPDATE = 15;

    public static final int TYPE_SUPPORT_LIST=14;

    public String versionId;
    public String versionName;
    public long sysTime;
    public long validPeriod;
    /**
     * Each entry is looked up by its type field, using constants such as TYPE_PRIVACY_UPDATE.
     */
    public ArrayList<ConfigItem> cloudClientConfigs;

    /**
     * needRefresh measures the cache's age from this value, in milliseconds.
     */
    public long timeStamp;

    public static class ConfigItem implements Serializable {

        public int type;
        public String typeName;
        public String configId;
        public String configName;
        /**
         * Gson fills Object values with its own types, such as Double for numbers and String for
         * text, which is why readers either convert with String.valueOf or test with instanceof.
         */
        public HashMap<String, Object> configMap;

    }

    public static class Condition implements Serializable {

        public int range;
        public String unit;

    }

    /**
     * Returns true when nothing is cached, or when the cached timeStamp is at least 86,400,000 ms
     * (24 hours) old. For example, a timeStamp 23 hours old gives false.
     */
    public static boolean needRefresh(Context context) {

        String json = context.getApplicationContext().getSharedPreferences("AccountPrefs",
                Context.MODE_PRIVATE).getString("key_cloud_config", "");
        if (!TextUtils.isEmpty(json)) {

            CloudConfigRes cloudConfigRes = new Gson().fromJson(json, CloudConfigRes.class);

            long now = System.currentTimeMillis();
            return (now - cloudConfigRes.timeStamp) >= 86400*1000;
        }

        return true;
    }

    /**
     * Returns null when nothing is cached, and every lookup built on it then uses its default.
     */
    private static ArrayList<ConfigItem> getCloudClientConfigs(Context context) {
        String json = context.getApplicationContext().getSharedPreferences("AccountPrefs",
                Context.MODE_PRIVATE).getString("key_cloud_config", "");
        if (!TextUtils.isEmpty(json)) {
            CloudConfigRes cloudConfigRes = new Gson().fromJson(json, CloudConfigRes.class);
            return cloudConfigRes.cloudClientConfigs;
        }

        return null;
    }

    /**
     * Returns "" when there is no privacy item. If the item exists but lacks the key,
     * String.valueOf gives the text "null".
     */
    public static String privacyVersion(Context context) {


        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);

        ConfigItem item = getConfig(context, TYPE_PRIVACY_UPDATE);
        if (item != null && item.configMap!=null) {
            return String.valueOf(item.configMap.get("privacyVersion"));
        }

        return "";
    }

    /**
     * Returns true when either server version, parsed as an integer, is greater than the local
     * one. Local values default to the string resources until privacyAgree stores new ones. For
     * example, a server privacy version of 3 against a local 2 gives true. An unparseable value
     * becomes 0.
     */
    public static boolean privacyNeedAgree(Context context) {

        Context cxt = context.getApplicationContext();
        SharedPreferences sharedPreferences = cxt.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);

        ConfigItem item = getConfig(context, TYPE_PRIVACY_UPDATE);
        if (item != null && item.configMap!=null) {
            String privacyVersion = String.valueOf(item.configMap.get("privacyVersion"));
            String userAgreementVersion = String.valueOf(item.configMap.get("userAgreementVersion"));

            int pv = conversionVersion(privacyVersion);
            String localPrivacyVersion = sharedPreferences.getString("privacy_version", cxt.getString(R.string.xn_privacy_version));
            int lpv = conversionVersion(localPrivacyVersion);
            boolean updatePrivacy = pv > lpv;

            int upv = conversionVersion(userAgreementVersion);
            String localUserAgreementVersion = sharedPreferences.getString("user_agreement_version", cxt.getString(R.string.xn_user_agreement_version));
            int lupv = conversionVersion(localUserAgreementVersion);
            boolean updateUserAgreement = upv > lupv;

            return updatePrivacy || updateUserAgreement;
        }
        return false;
    }

    /**
     * Does nothing when there is no privacy item, so privacyNeedAgree keeps comparing against the
     * old local values.
     */
    public static void privacyAgree(Context context) {

        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);

        ConfigItem item = getConfig(context, TYPE_PRIVACY_UPDATE);
        if (item != null && item.configMap!=null) {
            String privacyVersion = String.valueOf(item.configMap.get("privacyVersion"));
            String userAgreementVersion = String.valueOf(item.configMap.get("userAgreementVersion"));

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("privacy_version", privacyVersion);
            editor.putString("user_agreement_version", userAgreementVersion);
            editor.apply();
        }
    }

    /**
     * Maps empty, null and non-integer text, such as "1.2", to 0 instead of throwing.
     */
    private static int conversionVersion(String v) {
        if (!TextUtils.isEmpty(v)) {
            try {
                return Integer.parseInt(v);
            }catch (Exception exception) {
                exception.printStackTrace();
            }
            return 0;
        }
        return 0;
    }

    /**
     * Uses only the first TYPE_CODE_REMAIN_TIME item and returns 100 when there is no cache, no
     * such item or no "remainTime" key. A numeric value is truncated by intValue, so 5.0 becomes
     * 5. A non-numeric string makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int getCount(Context context) {

        ArrayList<ConfigItem> configs = getCloudClientConfigs(context);
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                if (TYPE_CODE_REMAIN_TIME == configs.get(i).type) {
                    if (configs.get(i).configMap!= null && configs.get(i).configMap.containsKey("remainTime")) {
                        Object remain = configs.get(i).configMap.get("remainTime");
                        if (remain instanceof Number) {
                            return ((Number) remain).intValue();
                        }
                        String count = String.valueOf(remain);
                        return Integer.parseInt(count);
                    } else {
                        return 100;
                    }
                }
            }
            return 100;
        }
        return 100;
    }

    /**
     * True only when "capture-open" is present and equals the string "true"; every other case
     * gives false.
     */
    public static boolean captureOpen(Context context) {

        ConfigItem configItem = getConfig(context, TYPE_CAPTURE_OPEN);
        if (configItem != null && configItem.configMap!=null && configItem.configMap.containsKey("capture-open")) {
            return "true".equals(configItem.configMap.get("capture-open"));
        }
        return false;
    }

    public static String getVersion(Context context) {

        String json = context.getApplicationContext().getSharedPreferences("AccountPrefs",
                Context.MODE_PRIVATE).getString("key_cloud_config", "");

        if (!TextUtils.isEmpty(json)) {
            CloudConfigRes cloudConfigRes = new Gson().fromJson(json, CloudConfigRes.class);
            return  cloudConfigRes.versionId;
        }

        return "";
    }

    /**
     * Returns 60,000 ms only when nothing is cached. Otherwise it returns the cached validPeriod,
     * which Gson leaves at 0 if the JSON lacks that field.
     */
    public static long getValidPeriod(Context context) {
        long period = 1 * 60 *1000;

        String json = context.getApplicationContext().getSharedPreferences("AccountPrefs",
                Context.MODE_PRIVATE).getString("key_cloud_config", "");

        if (!TextUtils.isEmpty(json)) {

            CloudConfigRes cloudConfigRes = new Gson().fromJson(json, CloudConfigRes.class);
            return cloudConfigRes.validPeriod;
        }
        return period;
    }

    /**
     * Returns the "support" value with one fixed entry removed from its text; otherwise it returns
     * the fixed default list.
     */
    public static String support(Context context) {
        ConfigItem item = getConfig(context, TYPE_SUPPORT_LIST);
        if (item != null && item.configMap!=null) {
            if (item.configMap.containsKey("support")) {
                String list = String.valueOf(item.configMap.get("support"));
                list = list.replace(", Carlcare Account", "");
                return list;
            }
        }
        return "Hi Account,X Account";
    }

    private static ConfigItem getConfig(Context context, int type) {
        ArrayList<ConfigItem> configs = getCloudClientConfigs(context);
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                if (type == configs.get(i).type) {
                    return configs.get(i);
                }
            }
        }
        return null;
    }
}
