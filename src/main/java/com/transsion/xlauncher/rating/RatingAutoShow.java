/*
 * Stores and checks the conditions for popping up the rating dialog on its own, keeping all state
 * in the one private SharedPreferences file named "EmojiRatingConfigSp". supportDialogAutoShow
 * decides eligibility from the stored flags. Once the VERY_GOOD_AND_GO_GP_KEY flag is set,
 * auto-show is blocked; otherwise it is allowed if the dialog was never auto-shown for this
 * version code, or if five days have passed since the last recorded show.
 * shouldAutoShowImmediately adds the trigger conditions from EmojiRatingHelper. After a show,
 * setDialogAutoShown and updateLastShowDialogTime write the state that these checks read back.
 */
package com.transsion.xlauncher.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config2.LauncherFlags;
import app.systembar.CalendarTimer;
import app.systembar.DeviceUtils;
import app.systembar.ScreenUtils;

public class RatingAutoShow {

    /**
     * These key strings are what is persisted, so renaming one loses the values already stored
     * under it.
     */
    private static final String RATING_DAILOG_AUTO_SHOW_SP_KEY = "rating_dailog_auto_show_sp_key";
    private static final String VERY_GOOD_AND_GO_GP_KEY = "very_good_and_go_GP_key";
    private static final String TOTAL_RESUME_TIME_SP_KEY = "total_resume_time_sp_key";
    /**
     * This is the only key left package-visible; every other key is private.
     */
    static final String OLD_VERSION_CODE_SP_KEY = "old_version_code_sp_key";
    private static final String OLD_VERSION_NAME_SP_KEY = "old_version_name_sp_key";
    private static final String LAST_AUTO_SHOW_DIALOG_KEY = "last_auto_show_dialog_key";

    /**
     * 判断当前是否达到自动弹窗的条件
     * */
    public static boolean shouldAutoShowImmediately(Context context) {
        // The interval result is computed once, so the same value drives both the combined result
        // and the reason fallback below.
        final boolean isIntervalLongEnough = EmojiRatingHelper.isIntervalLongEnough(context);
        final boolean isAutoShowImmediately = EmojiRatingHelper.isThemeOrWallpaperApplied()
                || EmojiRatingHelper.isExitHideAppsCountEnough() || isIntervalLongEnough;
        EmojiRatingHelper.logDebug(" ###### isAutoShowImmediately:" + isAutoShowImmediately
                + " isIntervalLongEnough:" + isIntervalLongEnough);
        if (isAutoShowImmediately) {
            String reason = EmojiRatingHelper.getDialogShowReason();
            EmojiRatingHelper.logDebug("  getIsAutoShowImmediately  before reason:" + reason);
            // A reason that is already stored is kept, and "interval" is written only when none
            // exists and the interval condition is what holds, so a trigger that recorded its own
            // reason is not overwritten.
            if (TextUtils.isEmpty(reason) && isIntervalLongEnough) {
                reason = "interval";
                EmojiRatingHelper.updateDialogShowReason(reason);
            }
            EmojiRatingHelper.logDebug("  getIsAutoShowImmediately  final reason:" + reason);
        }
        return isAutoShowImmediately;
    }

    /**
     * 弹窗是否已自动弹出过
     *
     * @param context
     * @return true -- 已经自动弹过窗
     *          false -- 从没有自动弹过窗，或者版本升级
     * */
    public static boolean isDialogAutoShown(Context context) {
        // In debug mode the dialog is reported as already shown.
        if(LauncherFlags.debugMode){
            return true;
        }
        SharedPreferences sp = getConfigPreferences(context);
        // The stored code defaults to -1, so on a first run any real version code is greater. On
        // an upgrade, e.g. stored 10 and current 11, the shown flag is cleared and false is
        // returned.
        if (DeviceUtils.getVersionCode(context) > sp.getInt(OLD_VERSION_CODE_SP_KEY, -1)) {
            sp.edit().putBoolean(RATING_DAILOG_AUTO_SHOW_SP_KEY, false).apply();
            EmojiRatingHelper.logDebug("******** getIsDialogAutoShown : return false cause for " +
                    "code update");
            return false;
        }else{
            EmojiRatingHelper.logDebug("******** getIsDialogAutoShown : "
                    + sp.getBoolean(RATING_DAILOG_AUTO_SHOW_SP_KEY, false));
            // Returns false when the flag was never written.
            return sp.getBoolean(RATING_DAILOG_AUTO_SHOW_SP_KEY, false);
        }
    }

    /**
     * 获取上次版本号
     * */
    public static int getOldVersionCode(Context context){
        SharedPreferences sp = getConfigPreferences(context);
        return sp.getInt(OLD_VERSION_CODE_SP_KEY, -1);
    }

    /**
     * 获取SharePrefer(命名 ： ”EmojiRatingConfigSp”)
     *
     * @param context
     * @return SharedPreferences
     * */
    public static SharedPreferences getConfigPreferences(Context context) {
        final String preferencesName = "EmojiRatingConfigSp";
        // The preferences are opened on the storage context that ScreenUtils returns for this
        // name, in private mode.
        return ScreenUtils.getStorageContext(context, preferencesName)
                .getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * 用户是否点了GP五角星
     *
     * @param context
     * @return true -- 已经点过
     *          false -- 未点
     * */
    private static boolean isAlreadyGoGPWithGradeVeryGood(Context context) {
        // Returns false until setAlreadyGoGPWithGradeVeryGood has written the flag.
        boolean goGPSuccess = getConfigPreferences(context).getBoolean(VERY_GOOD_AND_GO_GP_KEY,
                false);
        EmojiRatingHelper.logDebug("    ******* isAlreadyGoGPWithGradeVeryGood return "
                + goGPSuccess);
        return goGPSuccess;
    }

    /**
     * isIntervalLongEnoughSinceLastShown（距离上次自动弹窗是否已满5天）
     * @param context
     * @return true -- 间隔时间5天
     *          false -- 间隔时间未到5天
     */
    public static boolean isIntervalLongEnoughSinceLastShown(Context context){
        // 5 天
        boolean isTimeUp = CalendarTimer.isTimeUpWithoutRecord(context, LAST_AUTO_SHOW_DIALOG_KEY,
                432000000L);
        EmojiRatingHelper.logDebug("*******  isIntervaLongEnoughSinceLastShown isTimeUp :"
                + isTimeUp);
        return isTimeUp;
    }

    /**
     * 保存版本信息
     * @param context
     */
    public static void saveVersionInfo(Context context){

        String versionName = DeviceUtils.getVersionName(context);
        int versionCode = DeviceUtils.getVersionCode(context);

        SharedPreferences sp = getConfigPreferences(context);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(OLD_VERSION_NAME_SP_KEY, versionName);
        spEditor.putInt(OLD_VERSION_CODE_SP_KEY, versionCode);
        EmojiRatingHelper.logDebug(" =======  putVersionMsg versionCode:" + versionCode
                + " versionName:" + versionName + " resetTotalResemeTime ");
        // The helper's own resume-time counter is reset here, as well as the stored total below.
        EmojiRatingHelper.resetTotalResumeTime(context);
        // Reset total resume time
        spEditor.putLong(TOTAL_RESUME_TIME_SP_KEY, 0);
        // The version name, code and zeroed resume time are written together in one asynchronous
        // apply.
        spEditor.apply();
    }

    /**
     * 标记弹窗已自动弹出过
     *
     * @param context
     * */
    public static void setDialogAutoShown(Context context) {
        // isDialogAutoShown reads this flag and clears it again when the version code grows.
        getConfigPreferences(context).edit().putBoolean(RATING_DAILOG_AUTO_SHOW_SP_KEY, true).apply();
    }

    /**
     * 设置已点击GP
     * @param context
     * */
    public static void setAlreadyGoGPWithGradeVeryGood(Context context) {
        // While this flag is set, supportDialogAutoShow returns false.
        getConfigPreferences(context).edit().putBoolean(VERY_GOOD_AND_GO_GP_KEY, true).apply();
        EmojiRatingHelper.logDebug("    setIsAlreadyGoGPWithGradeVeryGood ");
    }

    /**
     * 判断是否支持自动弹窗
     *
     * @param context
     * @return boolean
     *          true -- 支持自动弹窗
     *          false -- 不进行自动弹窗
     */
    public static boolean supportDialogAutoShow(Context context) {

        // Debug mode turns auto-show off completely.
        if(LauncherFlags.debugMode){
            return false;
        }

        // The interval is checked only if the dialog was already auto-shown. Example: not yet sent
        // to GP and already shown in this version, with the last show 3 days ago, gives false;
        // after 6 days it gives true.
        boolean isSupport = !isAlreadyGoGPWithGradeVeryGood(context)
                && (!isDialogAutoShown(context) || isIntervalLongEnoughSinceLastShown(context));
        EmojiRatingHelper.logDebug("######     supportDialogAutoShow : isSupport = " + isSupport);

        return isSupport;
    }

    /**
     * 更新最后一次展示时间
     */
    public static void updateLastShowDialogTime(Context context){
        // This stamps the time that isIntervalLongEnoughSinceLastShown compares against.
        CalendarTimer.recordTime(context, LAST_AUTO_SHOW_DIALOG_KEY);
        EmojiRatingHelper.logDebug("        updateLastShowDialogTime ");
    }

}
