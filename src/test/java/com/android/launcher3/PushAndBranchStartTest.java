package com.android.launcher3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.transsion.athena.data.anateh.EventStorage;
import com.transsion.athena.data.anateh.EventStore;
import com.transsion.athena.server.AthenaServer;
import com.transsion.athena.task.TaskDispatcher;
import com.transsion.push.PushManager;
import com.transsion.xlauncher.push.CustomPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

import ads.analytics.AnalyticsManager;
import io.branch.search.BranchConfiguration;
import io.branch.search.BranchNavigatorClient;
import io.branch.search.BranchSearchProxy;
import server.branch.BranchServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndBranchStartTest {

    private AthenaServer athena;
    private BranchServer branch;

    /** A new process: nothing of analytics, push, the Branch client or the launcher state yet. */
    @Before
    public void newProcess() throws Exception {
        athena = AthenaServer.start();
        branch = BranchServer.start();
        System.setProperty("gslb.server", athena.getUrl());
        System.setProperty(BranchConfiguration.SERVER_PROPERTY, branch.getUrl());
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AnalyticsManager.class, "inited", false);
        ReflectionHelpers.setStaticField(EventStore.class, "instance", null);
        ReflectionHelpers.setStaticField(EventStorage.class, "instance", null);
        ReflectionHelpers.setStaticField(CustomPush.class, "initialized", false);
        ReflectionHelpers.setField(BranchNavigatorClient.INSTANCE, "isInitialized", false);
        ReflectionHelpers.setField(BranchSearchProxy.INSTANCE, "initConfig", null);
        ReflectionHelpers.setField(BranchSearchProxy.INSTANCE, "singleton", null);
    }

    @After
    public void stopServers() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
        System.clearProperty("gslb.server");
        System.clearProperty(BranchConfiguration.SERVER_PROPERTY);
        athena.stop();
        branch.stop();
    }

    /** Opening home sets up analytics (events reach the server), push (its alarm) and Branch. */
    @Test
    public void startingHomeInitialisesAnalyticsPushAndBranch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.buildActivity(QuickstepLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();

        assertNotNull("the Branch search client", BranchNavigatorClient.getSdkInstance());
        boolean pushAlarm = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            pushAlarm |= alarm.operation != null && PushManager.ACTION_PUSH_ALARM.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue("the push alarm", pushAlarm);
        // The analytics SDK drops a request to pack events while another packing is under way:
        // the visit is reported once the home's own start-up events are packed and sent.
        LauncherTest.runLoader();
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        Collection<?> tasks = ReflectionHelpers.getField(dispatcher, "queue");
        for (int i = 0; i < 100; i++) {
            synchronized (dispatcher) {
                if (tasks.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        stats.EventTracker.reportHomeVisit("dock");
        for (int i = 0; i < 100 && !uploaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(athena.getUploads().toString(), uploaded());
    }

    private boolean uploaded() {
        for (String body : athena.getUploads()) {
            if (body.contains("\"th_home\"") && body.contains("dock")) return true;
        }
        return false;
    }
}
