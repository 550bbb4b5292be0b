package com.transsion.pushui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.push.bean.PushMessage;
import com.transsion.push.service.PushIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import push.gateway.PushHttpUtil;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    /** A message handed to the page is forwarded to the push service, and the page closes. */
    @Test
    public void forwardsAMessageToThePushService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, TransparentActivity.class)
                .putExtra("message", new JSONObject().put("messageId", 9).put("notiTitle", "Hi").toString());

        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("message", started.getStringExtra("service_type"));
        assertEquals(9L, PushHttpUtil.fromJson(started.getStringExtra("message"), PushMessage.class).messageId);
        assertTrue(activity.isFinishing());
    }

    /** A notification click opens the message's page and reports its click urls. */
    @Test
    public void notificationClickOpensThePage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PushMessage message = new PushMessage();
        message.messageId = 3;
        message.notiOpenType = 2;
        message.notiOpenContent = "https://example.com/offer";
        message.clickUrlList = "https://example.com/click";
        Intent intent = new Intent(app, TransparentActivity.class)
                .putExtra("extra_noti_click", true)
                .putExtra("message", PushHttpUtil.toJson(message));

        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), opened.getData());
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals("report_click", report.getStringExtra("service_type"));
        assertTrue(activity.isFinishing());
    }
}
