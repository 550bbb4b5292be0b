package ads.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.transsion.athena.data.anateh.EventStorage;
import com.transsion.athena.data.anateh.EventStore;
import com.transsion.athena.server.AthenaServer;
import com.transsion.ga.AthenaAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    private AthenaServer server;

    @Before
    public void setUp() throws Exception {
        server = AthenaServer.start();
        System.setProperty("gslb.server", server.getUrl());
        // The JVM keeps the SDK's singletons of earlier tests: drop them, as a new process would.
        reset(AnalyticsManager.class, "inited", false);
        reset(EventStore.class, "instance", null);
        reset(EventStorage.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("gslb.server");
        server.stop();
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Once the launcher's analytics is set up, a stats event is sent to the server under 1034. */
    @Test
    public void statsEventsAreSentUnder1034AfterInit() throws Exception {
        AnalyticsManager.init(ApplicationProvider.getApplicationContext());
        stats.EventTracker.reportHomeVisit("dock");
        for (int i = 0; i < 100 && !uploaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(server.getUploads().toString(), uploaded());
    }

    /** The connectivity that the first init sets reaches Firebase when events were queued before it. */
    @Test
    public void firstInitAfterQueuingReportsConnectivityToFirebase() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        reset(AnalyticsManager.class, "firebase", null);
        reset(FirebaseAnalytics.class, "instance", null);
        System.setProperty(FirebaseAnalytics.SERVER_PROPERTY, server.getUrl());
        AnalyticsManager.setFbSupport(context, true);
        AnalyticsManager.initQueued();
        AnalyticsManager.init(context);

        AnalyticsDispatcher.reportFbEvent("probe", null);
        for (int i = 0; i < 100 && !server.getUploads().toString().contains("\"probe\""); i++) {
            Thread.sleep(50);
        }
        System.clearProperty(FirebaseAnalytics.SERVER_PROPERTY);
        assertTrue(server.getUploads().toString(), server.getUploads().toString().contains("TRConnectivity"));
    }

    /** With Firebase support off, as it is by default, a stats event queued before init still goes out. */
    @Test
    public void statsEventQueuedBeforeInitIsSentWithFirebaseOff() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The app's start sets up the Athena SDK before the launcher's analytics.
        AthenaAnalytics.init(context, "GP", 1020, false, true);
        AnalyticsManager.initQueued();
        stats.EventTracker.reportHomeVisit("dock");
        AnalyticsManager.init(context);
        for (int i = 0; i < 100 && !uploaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(server.getUploads().toString(), uploaded());
    }

    private boolean uploaded() {
        for (String body : server.getUploads()) {
            if (body.startsWith("{\"appId\":1034,") && body.contains("\"th_home\"") && body.contains("dock")) {
                return true;
            }
        }
        return false;
    }
}
