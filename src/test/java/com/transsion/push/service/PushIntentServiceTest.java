package com.transsion.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.push.bean.ConfigInfo;
import com.transsion.push.config.PushRepository;
import com.transsion.push.server.PushServer;
import com.transsion.push.tracker.Tracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushIntentServiceTest {

    private PushServer server;
    private PushIntentService service;

    @Before
    public void setUp() throws Exception {
        server = PushServer.start();
        System.setProperty("gslb.server", server.getUrl());
        service = Robolectric.setupService(PushIntentService.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("gslb.server");
        server.stop();
    }

    private static Intent work(String type) {
        return new Intent().putExtra("service_type", type);
    }

    /** The config sync asks the push server and keeps its whitelist and intervals. */
    @Test
    public void syncConfigKeepsTheServersConfig() {
        server.setConfig("{\"config\":{\"uploadInterval\":600,\"mobileUploadInterval\":1200,\"retryInterval\":30},"
                + "\"whitelist\":{\"apps\":[{\"id\":\"7\",\"pkg\":\"com.example.news\"}]}}");

        service.onHandleIntent(work("sync_config"));

        ConfigInfo.Config config = PushRepository.getInstance().getConfig();
        assertNotNull(config);
        assertEquals(600, config.uploadInterval);
        assertEquals("com.example.news", PushRepository.getInstance().getWhiteList().apps.get(0).pkg);
        assertEquals(1, server.getConfigRequests().size());
    }

    /**
     * A message for an installed app, named only by its whitelist id, is shown as a notification
     * and tracked; the tracker report then carries the events to the server and empties the queue.
     */
    @Test
    public void messageIsShownAndItsEventsAreReported() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo news = new PackageInfo();
        news.packageName = "com.example.news";
        news.applicationInfo = new android.content.pm.ApplicationInfo();
        news.applicationInfo.packageName = news.packageName;
        shadowOf(app.getPackageManager()).installPackage(news);
        // A push arrives while the launcher runs in the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        server.setConfig("{\"whitelist\":{\"apps\":[{\"id\":\"7\",\"pkg\":\"com.example.news\"}]}}");
        service.onHandleIntent(work("sync_config"));

        JSONObject message = new JSONObject().put("messageId", 42).put("type", 1).put("pkgId", "7")
                .put("notiType", 1).put("notiExType", 1).put("notiTitle", "Hello").put("notiDes", "News today")
                .put("notiOpenType", 2).put("notiOpenContent", "https://example.com/news");
        service.onHandleIntent(work("message").putExtra("message", message.toString()));
        // The notification is shown after a delay of up to two seconds, on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Hello", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        assertTrue(Tracker.getInstance().pendingCount() > 0);

        service.onHandleIntent(work("report_tracker"));

        List<String> reports = server.getTrackerReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("\"messageId\":42"));
        assertTrue(reports.get(0), reports.get(0).contains("\"event\":\"show\""));
        assertEquals(0, Tracker.getInstance().pendingCount());
    }
}
