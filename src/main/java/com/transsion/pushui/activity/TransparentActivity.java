/*
 * Runs as an invisible activity that does one push-related job and then closes itself. onCreate
 * initializes the core utilities and tracker, makes the status and navigation bars transparent
 * with light icons, and then takes one of two paths. A notification-click intent goes to
 * NotificationHelper. Otherwise a non-empty "message" JSON extra is rebuilt into a bundle and sent
 * to the target intent service. On every path, including an exception, the finally block calls
 * finish().
 */
package com.transsion.pushui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.transsion.core.CoreUtil;
import com.transsion.push.bean.PushMessage;
import com.transsion.push.tracker.Tracker;
import com.transsion.push.utils.NotificationHelper;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ServiceUtils;
import com.transsion.push.utils.StatusBarUtils;

import push.gateway.PushHttpUtil;

/**
 * @描述: 透明页面显示.
 */
public class TransparentActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // CoreUtil must be initialized here, before CoreUtil.getContext() is used further down
            // to start the service.
            CoreUtil.init(getApplicationContext());
            Tracker.getInstance().init();
            StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
            StatusBarUtils.setStatusBarLightMode(getWindow(), true);
            StatusBarUtils.setNavigationBarColor(this, android.R.color.transparent);
            StatusBarUtils.setNavigationBarLightMode(this, true);
            // Process notification click data
            if (getIntent().getBooleanExtra("extra_noti_click", false)) {
                // Handle notification tap callback
                NotificationHelper.handleNotificationClick(getApplicationContext(), getIntent());
                // Returning still runs the finally block, so the page closes after a click is
                // handled.
                return;
            }
            String jsonMsg = getIntent().getStringExtra("message");
            // If the extra is missing or empty, nothing is forwarded and the page simply finishes.
            if (!TextUtils.isEmpty(jsonMsg)) {
                // Forward the message to the target service
                PushMessage pushMessage = PushHttpUtil.fromJson(jsonMsg, PushMessage.class);
                Bundle messageBundle = new Bundle();
                // The JSON is parsed into a PushMessage and serialized again. The service
                // therefore receives the PushMessage form, not the raw extra.
                messageBundle.putString("message", PushHttpUtil.toJson(pushMessage));
                messageBundle.putString("service_type", "message");
                ServiceUtils.startTargetIntentService(CoreUtil.getContext(), messageBundle);
            }
        } catch (Exception e) {
            PushLogUtils.LOG.e("Transparent page exception，e:" + e.getMessage());
        } finally {
            // Finishing in finally means the transparent page never stays on screen, even when a
            // step above throws.
            finish();
        }
    }
}
