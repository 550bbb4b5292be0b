package com.transsion.xlauncher.zeroscroll;

import static com.android.launcher3.LauncherTest.openHome;
import static com.android.launcher3.LauncherTest.runLoader;
import static com.android.launcher3.LauncherTest.runLoaderUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.PushHelperDiscovery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The discovery page above all apps (discovery mode "3" of the remote config): the all-apps
 * container creates it, and a downward drag at the top of the list brings it in once the user has
 * opened discovery from the all-apps menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroScrollAZUpThirdFragmentTest {

    private static final String GAMES = "{\"code\":\"0\",\"data\":{\"validStart\":0,\"validEnd\":4102444800000,"
            + "\"hot\":[{\"id\":1,\"game_id\":\"11\",\"game_name\":\"Snake\",\"deep_link\":\"game://snake\"},"
            + "{\"id\":2,\"game_id\":\"12\",\"game_name\":\"Chess\",\"deep_link\":\"game://chess\"}],"
            + "\"banner\":[{\"id\":3,\"game_id\":\"13\",\"game_name\":\"Kart\",\"deep_link\":\"game://kart\"}],"
            + "\"recommend\":[{\"id\":4,\"game_id\":\"14\",\"game_name\":\"Golf\",\"deep_link\":\"game://golf\"}]}}";

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PushHelperDiscovery.class, "instance", null);
    }

    @After
    public void dropThePushSettings() {
        runLoader();
        ReflectionHelpers.setStaticField(PushHelperDiscovery.class, "instance", null);
    }

    @Test
    public void aDownwardDragAtTheTopOfAllAppsBringsInTheDiscoveredGames() {
        LauncherTest.installApp(app, "org.example.notes", "org.example.notes.Main");
        storeDiscoveryGames();
        Launcher launcher = openHome(app);
        launcher.showAllApps(null);
        runLoader();
        View appsView = launcher.getAppsView().getView();
        layout(appsView);

        // The all-apps menu offers to open discovery, which is closed until the user opens it.
        appsView.findViewById(R.id.menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem open = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals(launcher.getString(R.string.az_menu_discover_open), open.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(open);

        long t = SystemClock.uptimeMillis();
        appsView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int step = 1; step <= 6; step++) {
            appsView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 500, 300 + 40 * step, 0));
            layout(appsView);
        }
        appsView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 540, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Fragment page = launcher.getFragmentManager().findFragmentByTag("esc_az_up_third_fragment");
        assertTrue("the discovery page is added", page instanceof ZeroScrollAZUpThirdFragment);
        assertEquals(appsView.findViewById(R.id.apps_view_container), page.getView().getParent());
        assertEquals("the drag settles it fully in view", 0, page.getView().getScrollY());
        RecyclerView hot = page.getView().findViewById(R.id.rv_hot_game);
        runLoaderUntil(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals("the hot games of the stored discovery list", 2, hot.getAdapter().getItemCount());
    }

    @Test
    public void theDiscoveryPageComesBackAfterAllAppsRemovedIt() {
        storeDiscoveryGames();
        Launcher launcher = openHome(app);
        launcher.showAllApps(null);
        runLoader();
        ZeroScrollAZUpThirdFragment page = ReflectionHelpers.getField(launcher.getAppsView(), "zeroScrollFragment");
        page.onActivityAttached(launcher);
        // Leaving all apps removes the page; the container keeps it and adds it again next time.
        launcher.getAppsView().removeFragment();
        page.onActivityAttached(launcher);

        assertTrue(page.isAdded());
        assertEquals(launcher.getAppsView().getView().findViewById(R.id.apps_view_container), page.getView().getParent());
    }

    /** What the remote config and the last discovery request left behind. */
    private void storeDiscoveryGames() {
        PushHelperDiscovery.getInstance(app).saveDiscoveryMode("3");
        app.getSharedPreferences("sp_name_launcher_az_up_discovery", Context.MODE_PRIVATE).edit()
                .putString("key_app_az_up_discovery_data_cache", GAMES)
                .putLong("key_app_az_up_discovery_data_req_time", System.currentTimeMillis()).commit();
    }

    private static void layout(View view) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
