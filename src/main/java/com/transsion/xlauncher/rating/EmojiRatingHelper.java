/*
 * Holds static state that decides when the rating dialog may show itself, based on three triggers:
 * the accumulated time between interval checks, the number of exits from hidden apps, and the
 * number of theme or wallpaper applies. Each trigger has a support flag, a counter and a limit,
 * all kept in RatingAutoShow's config preferences. loadPreferences must run first, because each
 * loader returns early while its flag is false. dialogShowReason is shared across calls: the
 * record methods set it, the count checks require it to match their own trigger, the analytics
 * reports send it, and resetDialogInfo clears it. Analytics events for dialog show and click are
 * also sent from here.
 */
package com.transsion.xlauncher.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.launcher.LauncherLog;
import ads.analytics.AdConstants;
import ads.analytics.AnalyticsDispatcher;

public class EmojiRatingHelper {

    // Default value.
    private static boolean isIntervalSupported = false;
    private static boolean isExitHideAppsSupported = false;
    private static boolean isThemeOrWallpaperSupported = false;
    private static int exitHideAppsCount = 0;
    private static int defaultExitHideAppsLimit = 2;
    private static int applyThemeOrWallpaperCount = 0;
    private static int defaultApplyThemeOrWallpaperLimit = 1;

    /**
     * Milliseconds accumulated across isIntervalLongEnough calls; the value persists under
     * "total_resume_time_sp_key", so it survives restarts.
     */
    private static long totalResumeTime = 0;
    private static long autoShowTime;

    /**
     * Kept only in memory, so after a process restart the first interval check just seeds it and
     * adds nothing to the total.
     */
    private static long lastResumeTime;

    /**
     * Starts empty, so both count checks return false until a record method sets a matching
     * reason.
     */
    private static String dialogShowReason = "";
    /**
     * Limits are held as long but read and written as int in preferences.
     */
    private static long exitHideAppsLimit = defaultExitHideAppsLimit;
    private static long applyThemeOrWallpaperLimit = defaultApplyThemeOrWallpaperLimit;

    public static void loadPreferences(Context context) {
        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);
        isIntervalSupported = preferences.getBoolean("support_show_causeof_interval", false);
        isExitHideAppsSupported = preferences.getBoolean(
                "support_show_causeof_exit_hideapps", false);
        isThemeOrWallpaperSupported = preferences.getBoolean(
                "support_show_causeof_theme_or_wallpaper", false);
        // Flags are read before the loaders below because each loader skips its read while its
        // flag is false.
        exitHideAppsLimit = preferences.getInt("exit_hide_apps_count_limit", defaultExitHideAppsLimit);
        applyThemeOrWallpaperLimit = preferences.getInt("applay_theme_wallpaper_count_limit",
                defaultApplyThemeOrWallpaperLimit);
        loadExitHideAppsCount(context);
        loadApplyCount(context);
        // resetAutoShowTime runs before loadTotalResumeTime, which then reads back the value just
        // stored; SharedPreferences.apply updates the in-memory map at once, so the read already
        // sees it.
        resetAutoShowTime(context);
        loadTotalResumeTime(context);
        logDebug(" EmojiRatingHelper init " +
                "isSupportShowCauseOfInterval:"+isIntervalSupported+"   \n " +
               "  isSupportShowCuaseOfExitHideApps:"+isExitHideAppsSupported+"   \n " +
                "  isSupportShowCuaseOfApplyThemeOrWallpaper:" + isThemeOrWallpaperSupported+"   \n " +
                "  mExitHideAppsLimitValue:" + exitHideAppsLimit+"   \n "+
                "  mApplayThemeOrWallpaperLimitValue:" + applyThemeOrWallpaperLimit+"   \n "+
                "  mExitHideAppsCounts:" + exitHideAppsCount+"   \n "+
                "  mApplayThemeOrWallPaperCount:" + applyThemeOrWallpaperCount+"   \n "+
                "  sTotalTime:" + totalResumeTime+"   \n "+
                "  sShowTime:" + autoShowTime+"   \n "+
                "  mDialogWillShowReason:" + dialogShowReason
                );
    }

    public static void loadExitHideAppsCount(Context context) {
        if (!isExitHideAppsSupported) {
            return;
        }
        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);
        exitHideAppsCount = preferences.getInt("exit_hide_apps_counts_key", 0);
    }

    public static void loadApplyCount(Context context) {
        if (!isThemeOrWallpaperSupported) {
            return;
        }
        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);
        applyThemeOrWallpaperCount = preferences.getInt("applay_theme_or_wallpaper_counts_key", 0);

    }

    public static void loadTotalResumeTime(Context context){
        if (!isIntervalSupported) {
            return;
        }

        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);

        totalResumeTime = preferences.getLong("total_resume_time_sp_key", 0);
        autoShowTime = preferences.getLong("auto_show_time_sp_key", 0);
        logDebug(" $$$$$$$$   initTime" +
                " sShowTime:" + autoShowTime +
                " sTotalTime:" + totalResumeTime);
    }

    /**
     * interval
     */

    // Adds the time since the last resume to the total and compares it with the show time.
    public static boolean isIntervalLongEnough(Context context) {
        // Disabled intervals never accumulate time, so totalResumeTime stays at whatever was last
        // loaded.
        if (!isIntervalSupported) {
            logDebug("       isIntervalLongEnough  !isSupportShowCauseOfInterval return false");
            return false;
        }
        boolean result = false;
        // The first call only seeds the timestamp; time before it is never counted.
        if (lastResumeTime == 0) {
            lastResumeTime = System.currentTimeMillis();
            logDebug("       isIntervalLongEnough  sLastResumeTime is 0, return false");
            return  false;
        }
        // Adds the wall-clock time since the previous call, whatever happened in between. Example:
        // a stored total of 4 days plus 1 day since the last call gives exactly 432000000 ms,
        // which is not strictly greater than autoShowTime, so the result is false until a later
        // call adds more.
        totalResumeTime = totalResumeTime + (System.currentTimeMillis() - lastResumeTime);
        lastResumeTime = System.currentTimeMillis(); // 这个保存的是本次Resume的时间
        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);
        // Only the total is persisted, and the timestamp is not.
        preferences
                .edit()
                .putLong("total_resume_time_sp_key", totalResumeTime)
                .apply();
        result = totalResumeTime > autoShowTime;

        logDebug("       isIntervalLongEnough  sTotalTime:"+totalResumeTime+" sShowTime:"+autoShowTime+" return "+result);
        return result;
    }

    /**
     * applay theme or wallpaper
     */

    public static void recordThemeOrWallpaperApply(Context context, String applayType) {
        // Null or empty types are ignored before any flag check.
        if (TextUtils.isEmpty(applayType)) {
            logDebug( "      ^^^^^  backHomeAfterApplayThemeOrWallpaperTextUtils.isEmpty(applayType)" +
                    "  return");
            return;
        }

        if (!isThemeOrWallpaperSupported) {
            logDebug( "      ^^^^^  backHomeAfterApplayThemeOrWallpaper" +
                    " isSupportShowCuaseOfApplyThemeOrWallpaper :" + isThemeOrWallpaperSupported +
                    " return");
            return;
        }
        if (!RatingAutoShow.supportDialogAutoShow(context)){
            logDebug( "      ^^^^^  backHomeAfterApplayThemeOrWallpaper !EmojiRatingConfig.supportDialogAutoShow(context)  return");
            return;
        }

        // Matching is exact and case-sensitive; any other type changes neither the count nor the
        // reason and is only logged.
        if (applayType.equals("Wallpaper") ||applayType.equals("Theme")) {
            if (applayType.equals("Wallpaper")) {
                updateDialogShowReason("wallpaper");
            } else {// theme
                updateDialogShowReason("theme");
            }
            // The counter is only incremented and persisted here, and no code in this class lowers
            // it.
            applyThemeOrWallpaperCount++;
            RatingAutoShow.getConfigPreferences(context).edit().putInt("applay_theme_or_wallpaper_counts_key", applyThemeOrWallpaperCount).apply();
        }

        logDebug( "      ^^^^^  backHomeAfterApplayThemeOrWallpaper  applayType= " +
                applayType+"mApplayThemeOrWallPaperCount:"+applyThemeOrWallpaperCount+"  mDialogWillShowReason:"+dialogShowReason);
    }

    public static boolean isThemeOrWallpaperApplied() {
        if (!isThemeOrWallpaperSupported) {
            logDebug("      ^^^^^ isApplayThemeOrWallPaper " +
                    " isSupportShowCuaseOfApplyThemeOrWallpaper:" + isThemeOrWallpaperSupported + "  return");
                return  false;
        }
        boolean isApplay = false;
        // Both conditions must hold: if another trigger later replaced the reason (for example
        // exiting hidden apps sets "icon cache"), this returns false even when the count has
        // reached the limit. With the default limit of 1, a single "Theme" apply is enough.
        if (("wallpaper".equals(dialogShowReason) ||
                "theme".equals(dialogShowReason))
                && applyThemeOrWallpaperCount >= applyThemeOrWallpaperLimit) {
            isApplay = true;
        }
        logDebug( "      isApplayThemeOrWallPaper : isApplay " + isApplay +
                "  mDialogWillShowReason:"+dialogShowReason+
                " ("+applyThemeOrWallpaperCount+" >= "+applyThemeOrWallpaperLimit+
                ") is"+(applyThemeOrWallpaperCount >= applyThemeOrWallpaperLimit));
        return isApplay;
    }

    /**
     * exit hide apps
     */

    public static void recordExitFromHideApps(Context context) {

        if (!isExitHideAppsSupported) {
            logDebug( "      ^^^^^  exitFromHideApps" +
                           " isSupportShowCuaseOfExitHideApps" + isExitHideAppsSupported + " return");
            return;
        }
        if (!RatingAutoShow.supportDialogAutoShow(context)){
            logDebug( "      ^^^^^  exitFromHideApps !EmojiRatingConfig.supportDialogAutoShow(mContext)  return");
            return;
        }
        // Each qualifying exit counts once and is persisted right away, then the reason is
        // switched to this trigger.
        exitHideAppsCount++;
        RatingAutoShow.getConfigPreferences(context)
                .edit().putInt("exit_hide_apps_counts_key", exitHideAppsCount).apply();

        updateDialogShowReason("icon cache");
        logDebug("      ^^^^^  exitHideAppsTimes = " + exitHideAppsCount);
    }

    public static boolean isExitHideAppsCountEnough() {
        if (!isExitHideAppsSupported) {
            return false;
        }
        boolean isExitAndCountEnough = false;
        // With the default limit of 2, this returns true from the second recorded exit onward, as
        // long as no other trigger has changed the reason in between.
        if ("icon cache".equals(dialogShowReason)
                && exitHideAppsCount >= exitHideAppsLimit) {
            isExitAndCountEnough = true;
        }
        logDebug("      isExitHideAppsCountsEnough " +
                " isExitAndCountEnough:" + isExitAndCountEnough +
                " mDialogWillShowReason:"+dialogShowReason+
                "    mExitHideAppsCounts:"+exitHideAppsCount
                +" mExitHideAppsLimitValue:"+exitHideAppsLimit
        );
        return isExitAndCountEnough;
    }

    /**
     * common
     */

    // Sets the auto show time to five days and stores it.
    public static void resetAutoShowTime(Context context) {
        // Written to memory and to preferences on every loadPreferences call, so a different
        // stored value never outlives the next load.
        autoShowTime = 432000000L;
        logDebug( " $$$$$$$$    getShowDelayTime sShowTime:" + autoShowTime);
        RatingAutoShow.getConfigPreferences(context).edit()
                .putLong("auto_show_time_sp_key", autoShowTime).apply();
    }


    /**
     * Clears both the stored and the in-memory total; lastResumeTime is untouched, so the next
     * check counts from the previous call, not from zero time.
     */
    public static void resetTotalResumeTime(Context context){
        RatingAutoShow.getConfigPreferences(context).edit().putLong("total_resume_time_sp_key",0).apply();
        totalResumeTime = 0;
        logDebug( "  =======  resetTotalResemeTime TOTAL_RESUME_TIME_KEY 0 " );
    }

    /**
     * Sends a "mreview_show" event whose "source" is the given reason, under the id from
     * AdConstants.athenaTid.
     */
    public static void reportDialogShow(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("source", reason);
        int athenaId = AdConstants.athenaTid;
        AnalyticsDispatcher.reportAthenaEventWithId(athenaId, "mreview_show", bundle);
        logDebug("BBBBBBBBBBB_____postAthenaWithDialogShowInfo(" + reason + ")" +
                " LauncherAnalytics.postAthenaEvent(" + athenaId + "," +
                "mreview_show"+ "," + bundle.toString()
                + "); ");
    }

    /**
     * Same event channel as reportDialogShow, using event name "mreview_click" and adding the
     * "rate" value that EmojiRatingDialog derives from the grade.
     */
    public static void reportDialogClick(String reason, String gradeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("source", reason);
        bundle.putString("rate", gradeValue);
        int athenaId = AdConstants.athenaTid;
        AnalyticsDispatcher.reportAthenaEventWithId(athenaId, "mreview_click", bundle);
        logDebug("BBBBBBBBBBB_____postAthenaWithDialogClickInfo(" + reason +","+gradeValue+")" +
                " LauncherAnalytics.postAthenaEvent(" + athenaId + "," +
                "mreview_click"+ "," + bundle.toString()
                + "); ");
    }

    public static void logDebug(String log) {
        // Messages are written to the Android log only in debug builds of the launcher log, so
        // call sites can log freely.
        if (LauncherLog.isDebug) {
            Log.i("EmojiRatingHelper", "tag01 :"+log );
        }
    }

    public static void resetDialogInfo() {
        // An empty reason makes both isThemeOrWallpaperApplied and isExitHideAppsCountEnough false
        // until the next record call sets a reason.
        updateDialogShowReason("");
        logDebug("      resetInfoWhenDialogUnShownOrDismiss");
    }

    // A null reason keeps the current one.
    public static void updateDialogShowReason(String reason){
        if (reason != null) {
            dialogShowReason = reason;
        }
        logDebug( "    updateDialogWillShowReason(String " + reason + "):  mDialogWillShowReason = " + dialogShowReason);
    }

    public static String getDialogShowReason(){
        return dialogShowReason;
    }

    /**
     * Creates a fresh RatingDialogController on each call and shows through its prompt only when
     * both supportDialogAutoShow and the prompt's isReady pass; otherwise nothing happens apart
     * from logging.
     */
    public static void showRatingDialogImmediately(Context context) {
        if (RatingAutoShow.supportDialogAutoShow(context)) {
            logDebug( "         ++++++   EmojiRatingHelper.showEmojiRatingDialogImmediately $$$$$  showEmojiRatingDialogWhenExitHideApps ");
            RatingDialogController dialogController = new RatingDialogController(context);
            RatingPrompt prompt = dialogController.getCallback();
            if (prompt.isReady()) {
                logDebug( "         ++++++   EmojiRatingHelper.showEmojiRatingDialogImmediately allowPrompt true -->toPrompt ");
                prompt.show();
            } else {
                logDebug( "         ++++++   EmojiRatingHelper.showEmojiRatingDialogImmediately allowPrompt false ");
            }
        }
    }

    public static void saveExitHideAppsLimit(Context context, int value) {
        logDebug( "   saveDialogExitHideAppsLimitValue(int " + value + ")" );
        // Zero or negative values are ignored, leaving both the stored and the in-memory limit
        // unchanged.
        if (value > 0) {
            RatingAutoShow.getConfigPreferences(context).edit().putInt("exit_hide_apps_count_limit", value).apply();
            exitHideAppsLimit = value;
        }
    }

    public static void saveApplyThemeOrWallpaperLimit(Context context, int value) {
        logDebug( "   saveDialogApplayThemeOrWallpaperLimitValue(int " + value + ")" );
        // Zero or negative values are ignored here too.
        if (value > 0) {
            RatingAutoShow.getConfigPreferences(context).edit().putInt("applay_theme_wallpaper_count_limit", value).apply();
            applyThemeOrWallpaperLimit = value;
        }
    }

    // reason: 0 interval, 1 exit hide apps, 2 apply theme or wallpaper.
    public static void saveShowReasonSupport(Context context, int reason,  boolean value) {
        logDebug( "   saveDialogShowReasonSupportValue(int " + reason + ", boolean " + value + ")" );
        SharedPreferences preferences = RatingAutoShow.getConfigPreferences(context);
        // Reason values other than 0, 1 and 2 fall through and change nothing beyond the log line.
        switch (reason) {
            case 0:
                preferences.edit()
                        .putBoolean("support_show_causeof_interval", value)
                        .apply();
                isIntervalSupported = value;
                // Enabling a trigger reloads its persisted counters, because the loaders skipped
                // them while it was disabled; disabling keeps the in-memory values as they were.
                if (value) {
                    loadTotalResumeTime(context);
                }
                break;
            case 1:
                preferences.edit().putBoolean("support_show_causeof_exit_hideapps", value)
                        .apply();
                isExitHideAppsSupported = value;
                if (value) {
                    loadExitHideAppsCount(context);
                }
                break;
            case 2:
                preferences.edit().putBoolean("support_show_causeof_theme_or_wallpaper", value)
                        .apply();
                isThemeOrWallpaperSupported = value;
                if (value) {
                    loadApplyCount(context);
                }
                break;
        }
    }
}
