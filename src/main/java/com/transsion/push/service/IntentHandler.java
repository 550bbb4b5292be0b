package com.transsion.push.service;

import android.content.Intent;
import android.text.TextUtils;

import com.transsion.push.config.PushRepository;
import com.transsion.push.tracker.Tracker;
import com.transsion.push.utils.NotificationHelper;
import com.transsion.push.utils.PushLogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the work PushIntentService is asked for, by the intent's "service_type": "sync_config",
 * "report_tracker", "message" (show or deliver the message in the "message" extra) or
 * "report_click" (call each url of "extra_click_urls", separated by commas).
 */
class IntentHandler {

    static void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("service_type");
        PushLogUtils.LOG.d("handle " + type);
        if ("sync_config".equals(type)) {
            PushRepository.getInstance().syncConfig();
        } else if ("report_tracker".equals(type)) {
            Tracker.getInstance().report();
        } else if ("message".equals(type)) {
            NotificationHelper.processPushMessage(intent);
        } else if ("report_click".equals(type)) {
            reportClicks(intent.getStringExtra("extra_click_urls"));
        }
    }

    private static void reportClicks(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        for (String url : urls.split(",")) {
            url = url.trim();
            if (url.isEmpty()) {
                continue;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                PushLogUtils.LOG.d("click report " + conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                PushLogUtils.LOG.w("click report fail " + url + ", e:" + e.getMessage());
            }
        }
    }
}
