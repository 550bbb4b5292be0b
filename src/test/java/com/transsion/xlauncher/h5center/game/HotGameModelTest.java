package com.transsion.xlauncher.h5center.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ThreadPools;
import com.transsion.flashapp.common.ServerAddress;
import com.transsion.xlauncher.h5center.bean.ThemeIconHolder;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.PushHelperDiscovery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HotGameModelTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PushHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PushHelperDiscovery.class, "instance", null);
        // The instant-app server stand-in, on a free port of this machine.
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:0");
    }

    @Test
    public void allAppsShowsTheServersHotGamesAndATapOpensTheGamesPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String domain = ServerAddress.url(app, "/instantApps");
        // The online config's switch for the hot games, and the discovery server's address.
        PushHelper.getInstance(app).getPreferences().edit().putBoolean("instant_program_config", true)
                .putString("sp_key_discovery_domain", domain).commit();
        Launcher launcher = openHome(app);
        launcher.showAllApps(null);

        // As the online config does once applied.
        LauncherAppState.getInstance().getModel().updateLauncherSearch(app);
        HotGameModel model = launcher.getHotGameModel();
        for (int i = 0; i < 200 && !model.hasEnoughGames(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the server's games arrived", model.hasEnoughGames());

        // The model's worker tells the launcher (which then updates the list on the main thread)
        // just after it holds the games.
        View appsView = launcher.getAppsView().getView();
        View game = null;
        for (int i = 0; i < 100 && game == null; i++) {
            idle();
            appsView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            appsView.layout(0, 0, 1080, 1920);
            game = findGame(appsView, "Bubble Shooter");
            if (game == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the A-Z list shows the game", game);

        game.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString(), started.getDataString().startsWith(domain + "/play/105"));
    }

    private static Launcher openHome(Application app) throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(home, 0).activityInfo.name;
        home.setClassName(app, name);
        Launcher launcher = Robolectric.buildActivity(Class.forName(name).asSubclass(Launcher.class), home)
                .setup().get();
        idle();
        return launcher;
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private static View findGame(View v, String name) {
        if (v.getTag() instanceof ThemeIconHolder
                && name.equals(((ThemeIconHolder) v.getTag()).getProgramData().getSmallRoutineName())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findGame(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
