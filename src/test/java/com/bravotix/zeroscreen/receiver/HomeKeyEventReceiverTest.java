package com.bravotix.zeroscreen.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsService;
import androidx.test.core.app.ApplicationProvider;

import com.bravotix.zeroscreen.activity.feeds.FeedsActivity;
import com.bravotix.zeroscreen.util.ServerAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** The home key receiver that the screen's content registers while it lives. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyEventReceiverTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerAddress.SETTING);
    }

    @Test
    public void homeKeyIsPassedOnToTheScreen() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        }
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // The feeds page's content registers the receiver (ContentManager).
        Robolectric.buildActivity(FeedsActivity.class, new Intent(app, FeedsActivity.class)
                .putExtra("feeds_entrance", "bearer")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        boolean passedOn = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            passedOn |= "transsion.zeroscreen.broadcast.home".equals(sent.getAction())
                    && app.getPackageName().equals(sent.getPackage());
        }
        assertTrue("the home key goes on to the screen's own listeners", passedOn);
    }
}
