/*
 * Builds view intents for deep links into the phone cleaning app, and tests whether an activity
 * was started as the home screen. A static enabled switch stays on until disable() is called, and
 * after that getPmCleanIntent returns null, so callers must handle a null intent.
 */
package norrelia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Set;

public class PmCleanIntents {

    private static final String phonemasterDeepLinkDefault = "phonemaster://com.transsion.phonemaster/onekeyboost?utm_source=launcher";
    private static final String phonemasterDeepLinkLauncherClean = "phonemaster://com.transsion.phonemaster/boost?utm_source=lc_onekey_clean";

    private static boolean enabled = true;

    public static Intent getPmCleanIntent(boolean launcherClean) {
        if (!enabled) {
            if (PmCleanFlags.logEnabled) {
                Log.d("XAds", "SupportPmClean-getPmCleanIntent hasn't changed to pm clean!!!");
            }
            return null;
        }
        // True picks the boost link tagged lc_onekey_clean; false picks the onekeyboost link.
        final Uri dataUri = Uri.parse(launcherClean ? phonemasterDeepLinkLauncherClean : phonemasterDeepLinkDefault);
        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
        // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TASK together with
        // it clears the target's existing task before the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static boolean isHomeLaunch(Activity launcher) {
        boolean homeOpening = false;
        // A null activity, a null intent or no categories all leave the result false.
        if (launcher != null && launcher.getIntent() != null) {
            Set<String> categories = launcher.getIntent().getCategories();
            if (categories != null && !categories.isEmpty()
                    && categories.contains("android.intent.category.HOME")) {
                homeOpening = true;
            }
        }
        return homeOpening;
    }

    public static void disable() {
        enabled = false;
    }

}
