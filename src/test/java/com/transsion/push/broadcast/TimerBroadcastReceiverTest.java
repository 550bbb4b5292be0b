package com.transsion.push.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.core.CoreUtil;
import com.transsion.push.service.PushIntentService;
import com.transsion.push.tracker.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerBroadcastReceiverTest {

    /**
     * The alarm asks the push service for a config sync when none was done yet, and for a tracker
     * report when events wait; another action is ignored.
     */
    @Test
    public void alarmStartsTheDueWork() {
        Application app = ApplicationProvider.getApplicationContext();
        CoreUtil.init(app);
        Tracker.getInstance().trackClick(5L);
        TimerBroadcastReceiver receiver = new TimerBroadcastReceiver();

        receiver.onReceive(app, new Intent("some.other.ACTION"));
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, new Intent("tpush.intent.action.PUSH_ALARM"));
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), first.getComponent().getClassName());
        assertEquals("sync_config", first.getStringExtra("service_type"));
        assertEquals("report_tracker", second.getStringExtra("service_type"));
    }
}
