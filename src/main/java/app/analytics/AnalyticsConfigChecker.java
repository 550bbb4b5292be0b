/*
 * Decides, first on a worker thread and then on the main thread, whether analytics consent still
 * holds. run reads the first row of a config content provider into
 * AnalyticsPrivacy.privacyVersion. It then posts a main-thread step that compares the int
 * versionCodeT from that JSON value with the version code and consent flags kept in the analytics
 * preferences. The outcome is written to the static AnalyticsPrivacy.agreed before the callback
 * runs, so the callback can read agreed.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import org.json.JSONObject;

class AnalyticsConfigChecker implements Runnable {
    final Context context;
    final Runnable callback;

    AnalyticsConfigChecker(Context context,Runnable callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run(){
        Cursor cursor = null;
        String privacyVersion = "";
        // A failed query or read is logged only in debug builds and leaves the version as the
        // empty string. The cursor is closed in every case.
        try {
            final Uri authorityUri = Uri.parse("content://gdpr-store.example/config/os_common_gdpr_privacy_version");
            cursor = context.getContentResolver().query(authorityUri, null,
                    null, null, null);
            // 只读取第一行
            if (cursor != null && cursor.moveToNext()) {
                privacyVersion = cursor.getString(
                        cursor.getColumnIndex("os_common_gdpr_privacy_version"));
            }
        }catch (Exception e ) {
            if (DebugConfig.DEBUG) {
                Log.d("ThemeAnalytics", " getPrivacyVersionInfo: error = " + e);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The value reaches the main-thread step through this static field, not by capture. A
        // later run that writes the field before the posted step executes changes what that step
        // parses.
        AnalyticsPrivacy.privacyVersion = privacyVersion;

        ThemeThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = AnalyticsPrivacy.getAnalyticsPrefs(context);
                int localVersionCode = prefs.getInt("sp_key_analytics_version_code", 3);
                boolean localAgreeStatus = prefs.getBoolean("sp_key_analytics_status_0716", false);
                boolean isChecked = prefs.getBoolean("sp_theme_analytics_checked", false);
                String versionCodeStr = AnalyticsPrivacy.privacyVersion;
                // 3 is both the fallback and the default local code. It is used when the stored
                // string is empty or lacks a readable int versionCodeT. So with fresh preferences
                // and an empty remote value the version test passes and only the consent flags
                // decide.
                int newVersionCode = 3;
                if (!TextUtils.isEmpty(versionCodeStr)) {
                    try {
                        newVersionCode = new JSONObject(versionCodeStr).getInt("versionCodeT");
                    } catch (Exception e) {
                        if (DebugConfig.DEBUG) {
                            CommonUtils.logDebugException(" getVersionCode: error = ", e, "ThemeAnalytics");
                        }
                    }
                }
                if (DebugConfig.DEBUG) {
                    Log.d("ThemeAnalytics", " checkRemoteConfig: localVersionCode = " + localVersionCode
                            + " agreeStatus = " + localAgreeStatus + " checkedStatus = " + isChecked
                            + " newVersionCode = " + newVersionCode);
                }

                // A prompt is needed when consent is not stored. When the Tiramisu flag is set, a
                // stored checked mark also suppresses it. Example: agreed false and checked true
                // gives false with the flag set and true without it.
                boolean needShowGdpr = ItelUtils.isAndroidTiramisu ? ((!localAgreeStatus) && (!isChecked)) : !localAgreeStatus;

                // Example: stored code 3 and remote {"versionCodeT":4} take the else branch, which
                // stores 4 and clears agreement. The next run then passes the version test but
                // still needs consent.
                if (localVersionCode >= newVersionCode && !needShowGdpr) {
                    AnalyticsPrivacy.agreed = true;
                } else {
                    localAgreeStatus = false;
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("sp_key_analytics_status_0716", localAgreeStatus);
                    editor.putInt("sp_key_analytics_version_code", newVersionCode);
                    editor.apply();
                    AnalyticsPrivacy.agreed = false;
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });

    }
}
