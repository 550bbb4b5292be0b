package app.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.systembar.AppContextHolder;
import server.recommend.RecommendServer;

/**
 * The recommended apps of the search scene: the online switch opens the scene, the config and the
 * plan list come from the recommend server, search gets the apps that are installed, and a click
 * opens the app's deep link and reports the click.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendManagerTest {
    private RecommendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        server = new RecommendServer();
        JsonObject config = new JsonObject();
        config.addProperty("searchInterval", 0);
        config.addProperty("dayRequestLimit", 2);
        server.setConfig(config);
        server.addApp(1, recommendedApp("com.example.game", "example://game/open"));
        server.addApp(1, recommendedApp("com.example.absent", "example://absent/open"));
        server.addApp(0, recommendedApp("com.example.notes", "example://notes/open"));
        server.start();
        System.setProperty("recommend.server", server.getBaseUrl());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @After
    public void tearDown() {
        System.clearProperty("recommend.server");
        server.stop();
    }

    private JsonObject recommendedApp(String pkg, String deeplink) {
        JsonObject json = new JsonObject();
        json.addProperty("appPackage", pkg);
        json.addProperty("materialId", "m-" + pkg);
        json.addProperty("deeplink", deeplink);
        json.addProperty("clickTrackingUrl", server.getReportUrl());
        return json;
    }

    private static <T> T await(java.util.function.Supplier<T> value, java.util.function.Predicate<T> done)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T result = value.get();
        while (!done.test(result) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            result = value.get();
        }
        return result;
    }

    @Test
    public void searchGetsTheInstalledRecommendedAppsAndAClickOpensItsDeepLink() throws Exception {
        AppRecommendManager manager = AppRecommendManager.getInstance();
        List<String> searchApps = Arrays.asList("com.example.mail", "com.example.game", "com.example.absent");

        manager.parseOnlineConfig("{\"search\":true}");
        manager.requestConfig();
        List<String> shown = await(() -> manager.obtainApps(1, 2, searchApps, Function.identity()),
                list -> !list.isEmpty());

        // The absent app is not installed, so it misses the target; the AZ scene stays closed.
        assertEquals(Arrays.asList("com.example.game"), shown);
        assertTrue(manager.obtainApps(0, 2, Arrays.asList("com.example.notes"), Function.identity()).isEmpty());

        assertTrue(manager.onAppClick(1, "com.example.game"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("example://game/open", opened.getDataString());
        List<JsonObject> reports = await(server::getReports, list -> !list.isEmpty());
        assertEquals("com.example.game", reports.get(0).get("packageName").getAsString());
        assertEquals("1", reports.get(0).get("scene").getAsString());
    }
}
