package com.transsion.push.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.push.bean.ConfigInfo;
import com.transsion.push.utils.NotificationHelper;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.PushMessageUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import push.gateway.PushHttpUtil;

/**
 * The push SDK's stored values and the config fetched from the push server ("config" under the
 * server url), kept in the "tpush_config" preferences.
 */
public class PushRepository {

    private static final String PREFS = "tpush_config";
    private static final String KEY_CONFIG = "push_config_json";
    public static final String KEY_LAST_SYNC = "push_config_last_sync";
    private static final PushRepository INSTANCE = new PushRepository();

    public static PushRepository getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getSpValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public long getSpValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public int getSpValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putSpValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putSpValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** The last synced config, or null when none was synced. */
    public ConfigInfo getConfigInfo() {
        String json = prefs().getString(KEY_CONFIG, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return PushHttpUtil.fromJson(json, ConfigInfo.class);
            } catch (Exception e) {
                PushLogUtils.LOG.e("stored config unreadable: " + e.getMessage());
            }
        }
        return null;
    }

    public ConfigInfo.Config getConfig() {
        ConfigInfo info = getConfigInfo();
        return info == null ? null : info.config;
    }

    public ConfigInfo.Whitelist getWhiteList() {
        ConfigInfo info = getConfigInfo();
        return info == null ? null : info.whitelist;
    }

    /**
     * Asks the push server for this app's config and keeps it. The sync time is stored on success
     * only, so a failed sync is tried again at the next alarm.
     */
    public boolean syncConfig() {
        String server = NotificationHelper.getPushServerUrl();
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("appId", PushMessageUtils.getAppId());
            request.put("pkg", CoreUtil.getContext().getPackageName());
            byte[] body = PushHttpUtil.post(server + "config", request.toString().getBytes(StandardCharsets.UTF_8));
            if (body == null) {
                return false;
            }
            String json = new String(body, StandardCharsets.UTF_8);
            ConfigInfo info = PushHttpUtil.fromJson(json, ConfigInfo.class);
            SharedPreferences.Editor editor = prefs().edit().putString(KEY_CONFIG, json)
                    .putLong(KEY_LAST_SYNC, System.currentTimeMillis());
            if (info.config != null && info.config.trackerReportInterval > 0) {
                editor.putLong("tracker_report_interval", info.config.trackerReportInterval * 1000);
            }
            editor.apply();
            return true;
        } catch (Exception e) {
            PushLogUtils.LOG.e("sync config fail, e:" + e.getMessage());
            return false;
        }
    }
}
