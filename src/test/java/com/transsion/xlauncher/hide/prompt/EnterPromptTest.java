package com.transsion.xlauncher.hide.prompt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnterPromptTest {

    @After
    public void letTheLoaderFinish() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
    }

    private static ActivityController<Launcher> startHome() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /** Leaves home and comes back; the prompt queue is asked on each return. */
    private static void returnHome(ActivityController<Launcher> home) {
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pastTwoMinutesOnHomeTheHiddenAppsAreIntroducedOnce() {
        ActivityController<Launcher> home = startHome();
        returnHome(home);
        assertFalse(ShadowDialog.getLatestDialog() instanceof EnterPromptDialog);
        home.pause().stop().destroy();

        // The time on home adds up over the launcher's starts.
        EnterPromptTimer.getPrefs(ApplicationProvider.getApplicationContext()).edit()
                .putLong("HideAppsEnterPromptDlgAutShowTotalResumeTimeKey", 125000).commit();
        home = startHome();
        returnHome(home);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof EnterPromptDialog);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.ok_button).performClick();
        assertFalse(prompt.isShowing());

        ShadowDialog.reset();
        returnHome(home);
        returnHome(home);
        assertFalse(ShadowDialog.getLatestDialog() instanceof EnterPromptDialog);
    }
}
