package analytics;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.athena.server.AthenaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private AthenaServer server;

    @Before
    public void setUp() throws Exception {
        server = AthenaServer.start();
        System.setProperty("gslb.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("gslb.server");
        server.stop();
    }

    /**
     * The application queues the events posted before analytics is set up; init replays them and
     * the analytics SDK queues, packs and uploads them to the analytics server.
     */
    @Test
    public void eventsPostedBeforeInitReachTheServerOnceInitRuns() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        Bundle params = new Bundle();
        params.putString("source", "workspace");
        AthenaTracker.postEvent(1044, "launcher_icon_click", params);
        assertTrue(server.getUploads().isEmpty());

        Analytics.init(app);
        List<String> uploads = server.getUploads();
        for (int i = 0; i < 100 && uploads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            uploads = server.getUploads();
        }
        assertTrue(uploads.toString(), uploads.size() == 1
                && uploads.get(0).contains("\"appId\":1044")
                && uploads.get(0).contains("launcher_icon_click")
                && uploads.get(0).contains("workspace"));
    }
}
