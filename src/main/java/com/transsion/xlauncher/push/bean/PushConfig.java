package com.transsion.xlauncher.push.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The push settings from the online config ("ad_config_push"): the address that serves the push
 * materials and how many hours pass between two requests.
 */
public class PushConfig {
    public String url;
    public int interval = 24;

    /**
     * Null for an empty or unreadable value.
     */
    public static PushConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PushConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
