package com.transsion.xlauncher.hide;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openSettingsFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ThreadPools;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HideAppsActivityTest {

    @Test
    public void settingsOpenTheHiddenAppsWhosePagesOpenFromItsButtons() {
        SettingsActivity settings = openSettingsFromLauncher();
        clickRow(settings, settings.getString(R.string.hide_apps_title));
        Intent intent = nextStarted(settings);
        assertEquals(HideAppsActivity.class.getName(), intent.getComponent().getClassName());
        HideAppsActivity hidden = Robolectric.buildActivity(HideAppsActivity.class, intent).setup().get();

        hidden.findViewById(R.id.add_or_remove).performClick();
        Intent select = nextStarted(hidden);
        assertEquals(HideAppsSelectActivity.class.getName(), select.getComponent().getClassName());
        // The select page reloads the launcher model and closes in onCreate.
        assertTrue(Robolectric.buildActivity(HideAppsSelectActivity.class, select).create().get().isFinishing());

        hidden.findViewById(R.id.hide_setting_btn).performClick();
        Intent settingsPage = nextStarted(hidden);
        assertEquals(HideAppsSettingsActivity.class.getName(), settingsPage.getComponent().getClassName());
        HideAppsSettingsActivity lockSettings = Robolectric.buildActivity(HideAppsSettingsActivity.class, settingsPage)
                .setup().get();
        clickRow(lockSettings, lockSettings.getString(R.string.hide_app_settings_patten));
        assertEquals(HideAppsLockPatternActivity.class.getName(),
                nextStarted(lockSettings).getComponent().getClassName());
    }

    @Test
    public void aSavedPatternPutsTheConfirmPageBeforeTheHiddenApps() {
        SettingsActivity settings = openSettingsFromLauncher();
        HideAppsLockUtils.saveLockValue("0124", settings);
        HideAppsLockUtils.enableLockSwitch(settings);

        clickRow(settings, settings.getString(R.string.hide_apps_title));
        Intent intent = nextStarted(settings);
        assertEquals(HideAppsLockPatternConfirmActivity.class.getName(), intent.getComponent().getClassName());
        HideAppsLockPatternConfirmActivity confirm =
                Robolectric.buildActivity(HideAppsLockPatternConfirmActivity.class, intent).setup().get();
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void hiddenPackagesAreKeptInTheProviderAndReadBack() throws Exception {
        SettingsActivity settings = openSettingsFromLauncher();
        HideModel model = LauncherAppState.getInstance().getModel().getHideModel();
        AppInfo app = new AppInfo();
        app.componentName = new ComponentName("com.example.hidden", "com.example.hidden.Main");
        ArrayList<AppInfo> hide = new ArrayList<>();
        hide.add(app);
        model.saveHideApps(hide, new ArrayList<>());
        CountDownLatch written = new CountDownLatch(1);
        ThreadPools.WORKER.execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));

        ContentResolver resolver = settings.getContentResolver();
        try (Cursor cursor = resolver.query(HideAppsProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("com.example.hidden", cursor.getString(cursor.getColumnIndexOrThrow("pkg")));
            assertEquals(1, cursor.getCount());
        }
        assertTrue(HideModel.isHidden("com.example.hidden"));
    }
}
