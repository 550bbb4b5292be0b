package analytics;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.athena.data.anateh.EventStorage;
import com.transsion.athena.data.anateh.EventStore;
import com.transsion.athena.server.AthenaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private AthenaServer server;

    @Before
    public void setUp() throws Exception {
        server = AthenaServer.start();
        System.setProperty("gslb.server", server.getUrl());
        // Each test gets a fresh application, but the JVM keeps the SDK's singletons of earlier
        // tests: drop them, as a new process would.
        reset(Analytics.class, "inited", false);
        reset(EventStore.class, "instance", null);
        reset(EventStorage.class, "instance", null);
        for (String queue : new String[] {"pendingAthenaEvents", "pendingAthenaCounts"}) {
            Field field = Analytics.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
        for (int i = 0; i < 100 && !uploaded("launcher_icon_click"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(server.getUploads().toString(), uploaded("launcher_icon_click"));
    }

    private boolean uploaded(String event) {
        for (String body : server.getUploads()) {
            if (body.startsWith("{\"appId\":1044,") && body.contains(event) && body.contains("workspace")) {
                return true;
            }
        }
        return false;
    }
}
