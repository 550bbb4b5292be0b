/*
 * Holds the process-wide analytics consent state and the preferences it lives in, and gates an
 * action on it. checkPrivacyThenRun first trusts a system setting; when that reads as agreed, the
 * action runs at once. Otherwise an AnalyticsConfigChecker on the theme thread pool recomputes
 * agreed from stored and remote version codes, then runs the same check on the main thread. When
 * agreed ends false, a privacy dialog is shown under the tag that dismissPrivacyFragment looks up.
 */
package app.analytics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.transsion_gdpr.PrivacyDialogFragment;

import app.launcher.util.ItelUtils;

public class AnalyticsPrivacy {
    private static final String SP_NAME = "analytics_preferences";
    /**
     * These keys must stay equal to the literals AnalyticsConfigChecker reads and resets, or
     * consent written here would not be seen there.
     */
    private static final String SP_KEY_ANALYTICS_STATUS = "sp_key_analytics_status_0716";
    private static final String SP_THEME_ANALYTICS_CHECKED = "sp_theme_analytics_checked";
    static String privacyVersion;
    /**
     * Starts true and is overwritten by every checkPrivacyThenRun call and by the checker.
     * checkAction reads it when it runs, not when it is built.
     */
    static boolean agreed = true;

    public static void dismissPrivacyFragment(Activity activity ) {
        Fragment privacyFragment = activity.getFragmentManager().
                findFragmentByTag("privacy_fragment_tag");
        // Removes the fragment only when one with the dialog's tag exists and is attached;
        // otherwise the call does nothing.
        if ((privacyFragment != null ? privacyFragment.isAdded() : false)) {
            ThemeUtils.removePrivacyFragment(activity.getFragmentManager());
        }
    }

    /**
     * All three preference helpers resolve the same storage context and file name. So values
     * written by markThemeAnalyticsChecked and setAgreeStatus are the ones the checker reads here.
     */
    public static SharedPreferences getAnalyticsPrefs(@NonNull Context context) {
        Context c = ItelUtils.getStorageContext(context, SP_NAME);
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void markThemeAnalyticsChecked(@NonNull Context context) {
        Context c = ItelUtils.getStorageContext(context, SP_NAME);
        SharedPreferences prefs = c.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SP_THEME_ANALYTICS_CHECKED,true).apply();

    }

    public static void setAgreeStatus(@NonNull Context context,boolean status ) {
        Context c = ItelUtils.getStorageContext(context, SP_NAME);
        SharedPreferences prefs = c.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SP_KEY_ANALYTICS_STATUS,status).apply();
    }

    public static void checkPrivacyThenRun(Activity activity, ActivityCallback callback ) {
        Runnable checkAction = new Runnable() {
            @Override
            public void run() {
                // On the checker path this runs on the main thread after agreed is recomputed. On
                // the system-agreed path it runs on the caller's thread before checkPrivacyThenRun
                // returns.
                if (!agreed) {
                    PrivacyDialogFragment.setListener(callback);
                    FragmentManager fm = activity.getFragmentManager();
                    PrivacyDialogFragment pf = new PrivacyDialogFragment();
                    pf.showDialog(fm, "privacy_fragment_tag", false);
                } else {
                    if (callback != null) {
                        callback.onProceed(activity);
                    }
                }
            }
        };
        boolean systemGDPRAgreed;
        final Context applicationContext = activity.getApplicationContext();
        // Either setting defaults to 1 when absent, so a device without it counts as agreed and
        // skips the remote check.
        if (BuildFlags.isAndroid11) {
            systemGDPRAgreed =
                    Settings.System.getInt(applicationContext.getContentResolver(), "user_experience",
                            1) == 1;
        } else {
            systemGDPRAgreed =
                    Settings.Secure.getInt(applicationContext.getContentResolver(),
                            "itel_user_analysis_enable", 1) == 1;
        }

        agreed = systemGDPRAgreed;

        // Only a system-level refusal leads to the remote check. That check may still set agreed
        // to true when the stored consent and version code allow it.
        if(systemGDPRAgreed){
            if (DebugConfig.DEBUG) {
                Log.d("ThemeAnalytics", " checkRemoteConfig: system agree ,return");
            }
            checkAction.run();
        } else {
            // 获取当前应用的上下文对象
            Context context = activity.getApplicationContext();
            // 获取当前应用的线程池，并执行 AnalyticsConfigChecker 任务
            com.transsion.theme.common.util.ThemeThreadUtils.getPool().execute(new AnalyticsConfigChecker(context, checkAction));
        }

    }


}
