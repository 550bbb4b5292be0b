package com.transsion.xlauncher.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.setting.SettingsActivity;
import com.transsion.xlauncher.setting.SettingsActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.launcher.util.ItelUtils;
import server.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    private UpdateServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer();
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        prefs = ItelUtils.getDirectBootSp(app, "launcher_update_data");
        prefs.edit().putString("update_server_url", server.getUpdateUrl())
                .putString("active_server_url", server.getActiveUrl()).commit();
    }

    @After
    public void stopServer() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
        server.stop();
    }

    private void offer(int level) {
        UpdateServer.Release release = new UpdateServer.Release();
        release.versionCode = 100000;
        release.versionName = "9.9.9";
        release.title = "New launcher";
        release.desc = "Faster|Fixes";
        release.level = level;
        release.limit = 2;
        server.setLatest(release);
    }

    /** Opens the home activity, which checks the server, and waits until the answer is stored. */
    private ActivityController<Launcher> startHome() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        home.setClassName(app, app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        for (int i = 0; i < 200 && prefs.getInt("version_code", -1) != 100000; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100000, prefs.getInt("version_code", -1));
        return controller;
    }

    private static void resume(ActivityController<Launcher> controller) {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void homeAnnouncesANewerReleaseWhenItIsEnteredAgain() throws Exception {
        offer(2);
        resume(startHome());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("New launcher v9.9.9", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText().toString());
        // The announcement used one of the two reminders the server allowed.
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        assertEquals(1, prefs.getInt("reminder_limit", -1));
    }

    @Test
    public void aSettingsOnlyReleaseIsNotAnnouncedOnHomeButFromTheSettingsUpdateRow() throws Exception {
        offer(1);
        ActivityController<Launcher> home = startHome();
        resume(home);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        home.get().openLauncherSettings(false);
        Intent intent = SettingsActivityTest.nextStarted(home.get());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsActivityTest.clickRow(settings, settings.getString(R.string.desksetting_update));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
