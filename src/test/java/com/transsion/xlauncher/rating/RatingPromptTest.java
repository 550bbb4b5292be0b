package com.transsion.xlauncher.rating;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openSettingsFromLauncher;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsActivity;
import com.transsion.xlauncher.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /** Opens the hidden apps from the settings row and leaves them again. */
    private static void visitHiddenApps(SettingsActivity settings) {
        clickRow(settings, settings.getString(R.string.hide_apps_title));
        Intent intent = nextStarted(settings);
        Robolectric.buildActivity(HideAppsActivity.class, intent).setup().pause().stop().destroy();
    }

    private static boolean ratingShown() {
        return ShadowDialog.getLatestDialog() instanceof EmojiRatingDialog
                && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void leavingTheHiddenAppsOftenEnoughAsksForARating() {
        SettingsActivity settings = openSettingsFromLauncher();
        // The online config enables the hidden-apps reason with a limit of two exits.
        RatingAutoShow.getConfigPreferences(settings).edit()
                .putBoolean("support_show_causeof_exit_hideapps", true)
                .putInt("exit_hide_apps_count_limit", 2).commit();

        visitHiddenApps(settings);
        assertFalse(ratingShown());
        for (int i = 0; i < 3 && !ratingShown(); i++) {
            visitHiddenApps(settings);
        }
        assertTrue(ratingShown());
    }
}
