package com.transsion.theme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.theme.MainActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.fcm.PushNotifier;

/**
 * A theme push shows a notification whose tap goes to the receiver declared in the manifest; the
 * receiver opens the pushed theme's detail, or the store's theme tab when the push names no theme
 * id.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    private Intent tapThemeNotice(Application app, String push) throws Exception {
        PushNotifier.handlePush(7, push, app);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notice = shadowOf(manager).getNotification(2);
        assertNotNull("the theme notice is shown", notice);
        notice.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(started.toString(), "pre_fcm", started.getStringExtra("preScreen"));
        return started;
    }

    @Test
    public void tapOpensThePushedTheme() throws Exception {
        Intent detail = tapThemeNotice(ApplicationProvider.getApplicationContext(),
                "{\"pushType\":\"theme\",\"theme\":\"Blue Ocean\",\"themeHdId\":\"101\",\"themeFhdId\":\"101\"}");
        assertEquals(ThemeOnlineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("resourceId", 0));
    }

    @Test
    public void tapWithoutAThemeIdOpensTheThemeTab() throws Exception {
        Intent store = tapThemeNotice(ApplicationProvider.getApplicationContext(),
                "{\"pushType\":\"theme\",\"theme\":\"New themes\"}");
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("theme", store.getStringExtra("current_tab_name"));
    }
}
