package com.transsion.xlauncher.setting;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.RadioButton;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** The manifest's intent for a screen of this app, as another part of it would start it. */
    private static Intent declared(Activity from, Class<?> screen) throws Exception {
        ComponentName name = new ComponentName(from, screen);
        ActivityInfo info = from.getPackageManager().getActivityInfo(name, 0);
        assertNotNull(screen.getName() + " is declared", info);
        return new Intent().setComponent(name);
    }

    @Test
    public void theFolderPromotionSwitchIsStoredAndTakenByTheLauncher() throws Exception {
        Launcher launcher = openLauncher();
        FolderAppRecommendSettingActivity page = Robolectric.buildActivity(FolderAppRecommendSettingActivity.class,
                declared(launcher, FolderAppRecommendSettingActivity.class)).setup().get();
        boolean before = LauncherAppState.getInstance().getLauncherPrefs().folderPromotionBarEnabled;

        clickRow(page, page.getString(R.string.xads_icon_ad_title_promotion));

        assertEquals(!before, LauncherAppState.getInstance().getLauncherPrefs().folderPromotionBarEnabled);
        assertEquals(!before, SettingPreferences.getBoolean(page, "settings_folder_app_promotion_bar", before));
    }

    @Test
    public void theDesktopModeApplyButtonWorksOnlyForAChangedMode() throws Exception {
        Launcher launcher = openLauncher();
        BigFolderSettingsActivity page = Robolectric.buildActivity(BigFolderSettingsActivity.class,
                declared(launcher, BigFolderSettingsActivity.class)).setup().get();
        RadioButton small = page.findViewById(R.id.radio_small);
        Button apply = page.findViewById(R.id.btn_apply);
        assertTrue("the traditional mode is the start", small.isChecked());
        assertFalse(apply.isEnabled());

        page.findViewById(R.id.big_preview).performClick();
        assertTrue(((RadioButton) page.findViewById(R.id.radio_big)).isChecked());
        assertFalse(small.isChecked());
        assertTrue(apply.isEnabled());

        page.findViewById(R.id.radio_small_text).performClick();
        assertFalse(apply.isEnabled());
    }
}
