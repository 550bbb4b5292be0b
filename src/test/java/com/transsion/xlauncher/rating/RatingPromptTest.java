package com.transsion.xlauncher.rating;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openLauncher;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openSettingsFromLauncher;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsActivity;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /** The online config enables the hidden-apps reason with a limit of two exits. */
    private static void enableHiddenAppsReason(Context context) {
        RatingAutoShow.getConfigPreferences(context).edit()
                .putBoolean("support_show_causeof_exit_hideapps", true)
                .putInt("exit_hide_apps_count_limit", 2).commit();
        EmojiRatingHelper.loadPreferences(context);
    }

    /** Leaves the hidden apps that the activity just opened. */
    private static void leaveHiddenApps(Activity from) {
        Intent intent = nextStarted(from);
        Robolectric.buildActivity(HideAppsActivity.class, intent).setup().pause().stop().destroy();
    }

    private static boolean ratingShown() {
        return ShadowDialog.getLatestDialog() instanceof EmojiRatingDialog
                && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void leavingTheHiddenAppsOftenEnoughAsksForARating() {
        SettingsActivity settings = openSettingsFromLauncher();
        enableHiddenAppsReason(settings);

        clickRow(settings, settings.getString(R.string.hide_apps_title));
        leaveHiddenApps(settings);
        assertFalse(ratingShown());
        clickRow(settings, settings.getString(R.string.hide_apps_title));
        leaveHiddenApps(settings);
        assertTrue(ratingShown());
    }

    @Test
    public void hiddenAppsOpenedFromHomeAskForTheRatingOnHome() {
        Launcher launcher = openLauncher();
        enableHiddenAppsReason(launcher);
        for (int i = 0; i < 2; i++) {
            HideAppsNavigator.openHideApps(launcher);
            leaveHiddenApps(launcher);
        }
        assertTrue(ratingShown());
    }
}
