package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.fcm.bean.PushControlBean;
import com.fcm.bean.PushDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.DebugConfig;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that keep push settings and per-day push counters in the "xTheme_pref" shared
 * preferences: savePushControl stores and caches the limit settings, and
 * updateDailyDataAndCheckShow loads the day records, updates counts, decides whether a push may be
 * shown and saves the records back.
 */
public class FcmController {

    /**
     * Parsed limit settings shared by all calls in the process; only savePushControl sets it, and
     * while it is null updateCellDetailAndCheckShow puts no limit on shows.
     */
    private static PushControlBean sControlBean;

    /**
     * 保存 count 次数控制的相关数据
     * @param context context
     * @param json PushControlBean json
     */
    public static void savePushControl(Context context, String json) {
        // An empty json or a null context returns before anything is read or written.
        if (TextUtils.isEmpty(json) || context == null) {
            return;
        }

        // The start time is written only while the stored value is still 0, so later saves never
        // move it; SystemClock.elapsedRealtime counts milliseconds since boot.
        if (!TextUtils.isEmpty(json)) {
            //记录首次保存的时间戳，如是服务器返回的json没有变化，则不做更新
            long startTime = (long) SharedPrefsUtils.get(context,
                    "xTheme_pref",
                    "sp_push_control_start_time", 0L);
            if (startTime == 0) {
                SharedPrefsUtils.put(context,
                        "xTheme_pref",
                        "sp_push_control_start_time",
                        SystemClock.elapsedRealtime());
            }
        }

        String controlJson = (String) SharedPrefsUtils.get(context,
                "xTheme_pref",
                "sp_push_control", "");
        // Reparses when the json differs from the stored copy, or when the cache is empty even
        // though the json matches, such as after a process restart.
        if (!json.equals(controlJson) || sControlBean == null) {
            SharedPrefsUtils.put(context,
                    "xTheme_pref",
                    "sp_push_control", json);

            // On a parse error the new string is already stored but sControlBean keeps its earlier
            // value, which may be null.
            try {
                Gson gson = new Gson();
                sControlBean = gson.fromJson(json, PushControlBean.class);
            } catch (Exception e) {
                Log.e("FcmController","savePushControl :" + e);
            }
        }
    }

    /**
     * Save push detail data to shared preferences
     * @param context context
     * @param infoList info list need to save
     */
    public static void savePushDetail(Context context, ArrayList<PushDetailBean> infoList) {
        // A null list stores nothing; an empty list is still written, as the json text "[]".
        if(context == null || infoList == null){
            return;
        }

        try {
            Gson gson = new Gson();
            String json = gson.toJson(infoList);
            SharedPreferences preferences = context.getSharedPreferences("xTheme_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // This key is the one updateDailyDataAndCheckShow reads; apply() writes in the
            // background, so a read straight after sees the in-memory value.
            editor.putString("push_detail_json", json);
            editor.apply();

            if (DebugConfig.DEBUG) {
                if (!infoList.isEmpty()) {
                    for (PushDetailBean bean : infoList) {
                        Log.d("FcmController", "savePushDetail bean =" + bean.toString());
                    }
                }
            }
        } catch (Exception e) {
            if(DebugConfig.DEBUG){
                Log.e("FcmController","saveFcmDisplayTime error=" + e);
            }
        }
    }

    /**
     * Saves the daily push data and updates the number of times of user clicks
     * @param context context
     * @param isUpdateClickCount need to update click data
     * @param isCheckShow need to check:push if can be shown
     * @param isUpdateShowCount need to save the push detail
     * @param type push target,theme/launcher/font/wallpaper
     * @return Only valid when isCheckShow is true，
     * @return is true if can be shown.Otherwise,return false.
     */
    public static boolean updateDailyDataAndCheckShow(Context context, boolean isUpdateClickCount,
                                                      boolean isCheckShow, boolean isUpdateShowCount,
                                                      String type){
        if(DebugConfig.DEBUG){
            Log.d("FcmController","saveUpdateDailyDataAndCheckShow saveShow =" + isUpdateShowCount);
        }

        //temporary bean and list for compute daily data
        PushDetailBean todayDetailBean = null;
        PushDetailBean lastDayDetailBean = null;
        ArrayList<PushDetailBean> list = null;
        boolean isShow = true;
        String originStr;
        // The "yyyy-MM-dd" string of the current date in the default time zone is the key that
        // ties a record to one day; Locale.ENGLISH keeps its digits in ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date currentDate = new Date();
        String currentDateStr = sdf.format(currentDate);

        String detailJson = (String) SharedPrefsUtils.get(context,
                "xTheme_pref",
                "push_detail_json", "");
        // With no stored records there is no previous day, so lastDayDetailBean stays null and the
        // call only counts shows or clicks; its result is ignored and isShow stays true.
        if (TextUtils.isEmpty(detailJson)) {
            PushDetailBean createBean = new PushDetailBean();
            createBean.setDate(currentDateStr);
            updateCellDetailAndCheckShow(createBean, lastDayDetailBean,
                    isUpdateClickCount, isCheckShow, isUpdateShowCount, type);
            list = new ArrayList<>();
            list.add(createBean);
        } else {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<PushDetailBean>>() {
                }.getType();
                // Any parse or processing error is caught below; list may then be null, in which
                // case savePushDetail stores nothing and the method returns the current isShow,
                // true unless a check already ran.
                list = gson.fromJson(detailJson, listType);

                //have data in shared,take and analyze it
                if (list == null || list.isEmpty()) {
                    PushDetailBean createBean = new PushDetailBean();
                    createBean.setDate(currentDateStr);
                    updateCellDetailAndCheckShow(createBean, lastDayDetailBean,
                            isUpdateClickCount, isCheckShow, isUpdateShowCount, type);
                    list = new ArrayList<>();
                    list.add(createBean);
                } else {
                    if (DebugConfig.DEBUG) {
                        originStr = "list start size =" + list.size()
                                + "\t date =" + currentDateStr;
                        Log.d("FcmController",originStr);
                    }
                    // Null entries are skipped; the entry for today becomes todayDetailBean and
                    // every other entry is taken as lastDayDetailBean, so the last non-today entry
                    // in list order wins.
                    for (PushDetailBean bean : list) {
                        if(bean == null){
                            continue;
                        }

                        if(DebugConfig.DEBUG) {
                            Log.d("FcmController","list bean is =" + bean.toString());
                        }

                        if (bean.isSameDate(currentDateStr)) {
                            todayDetailBean = bean;
                        } else {
                            lastDayDetailBean = bean;
                        }
                    }

                    if(todayDetailBean != null){
                        isShow = updateCellDetailAndCheckShow(todayDetailBean, lastDayDetailBean,
                                isUpdateClickCount, isCheckShow, isUpdateShowCount, type);
                    }else{
                        // Removes only the first entry. Example: stored [d1, d2] with today d3
                        // gives lastDayDetailBean d2, removes d1 and appends d3, leaving [d2, d3].
                        if(list.size() > 1){
                            //keep at most two days of data in list
                            list.remove(0);
                        }
                        todayDetailBean = new PushDetailBean();
                        todayDetailBean.setDate(currentDateStr);
                        isShow = updateCellDetailAndCheckShow(todayDetailBean, lastDayDetailBean,
                                isUpdateClickCount, isCheckShow, isUpdateShowCount, type);
                        list.add(todayDetailBean);
                    }
                    if(DebugConfig.DEBUG){
                        originStr = "list end size =" + list.size()
                                + "\t todayDetailBean =" + todayDetailBean.toString();
                        Log.d("FcmController",originStr);
                    }
                }
            } catch (Exception e) {
                if(DebugConfig.DEBUG){
                    Log.e("FcmController","getProductThemes error=" + e);
                }
            }
        }

        // The beans were changed in place inside list, so writing list back stores the updated
        // counts; it is written even when nothing changed.
        savePushDetail(context, list);

        return isShow;
    }

    /***
     *  analyze user's click count and control show count
     * @param todayDetail detail of today
     * @param lastDayDetail detail of last day
     * @param isUpdateClickCount need to update click data
     * @param isCheckShow need to check:push if can be shown
     * @param isUpdateShowCount need to save the push detail
     * @param type push target,theme/launcher/font/wallpaper
     * @return Only valid when isCheckShow is true，
     * @return is true if can be shown.Otherwise,return false.
     */
    private static boolean updateCellDetailAndCheckShow(PushDetailBean todayDetail,
                                                        PushDetailBean lastDayDetail,
                                                        boolean isUpdateClickCount,
                                                        boolean isCheckShow,
                                                        boolean isUpdateShowCount,
                                                        String type){
        //need to update push show count
        if (isUpdateShowCount) {
            // A show update only increments the show count for the type and returns true; it
            // computes no allowance and counts no click. Any type other than theme, launcher or
            // font, null included, counts as wallpaper.
            if ("theme".equals(type)) {
                todayDetail.setThemeShowCount(todayDetail.getThemeShowCount() + 1);
            } else if ("launcher".equals(type)) {
                todayDetail.setLauncherShowCount(todayDetail.getLauncherShowCount() + 1);
            } else if("font".equals(type)) {
                todayDetail.setFontShowCount(todayDetail.getFontShowCount()+1);
            } else {
                todayDetail.setWallpaperShowCount(todayDetail.getWallpaperShowCount() + 1);
            }
            return isUpdateShowCount;
        }

        //update today's max count： today's max count = yesterday's click count * ratio
        boolean isMaxCountShow = false;
        // Limits apply only when there is a previous day's record, settings are cached and getS()
        // is 1; otherwise isMaxCountShow stays false until the else branch below sets it true.
        if (lastDayDetail != null && sControlBean != null && sControlBean.getS() == 1) {
            if ("theme".equals(type)) {
                float themeCount = 0;
                // Allowance is yesterday's clicks times the ratio over 100, rounded half up.
                // Example: 5 clicks with ratio 30 gives 1.5, which rounds to 2; 0 or 1 click gives
                // 0.
                if (lastDayDetail.getThemeClickCount() > 1) {
                    themeCount = lastDayDetail.getThemeClickCount() * sControlBean.getTheme_ratio()
                            * 1.0f / 100;
                    BigDecimal bigDecimaThemel = new BigDecimal(themeCount);
                    themeCount = bigDecimaThemel.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                }
                // Recomputed on every call that does not update shows, so it overwrites any
                // earlier value for today.
                todayDetail.setThemeAllowance((int)themeCount);
            } else if ("launcher".equals(type)) {
                float launcherCount = 0;
                if (lastDayDetail.getLauncherClickCount() > 1) {
                    // Same formula as theme, using launcher clicks and ratio; for example 3 clicks
                    // with ratio 50 gives 1.5, which rounds to 2.
                    launcherCount = lastDayDetail.getLauncherClickCount()
                            * sControlBean.getLauncher_ratio() * 1.0f / 100;
                    BigDecimal bigDecimalLauncherl = new BigDecimal(launcherCount);
                    launcherCount = bigDecimalLauncherl.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
                todayDetail.setLauncherAllowance((int)launcherCount);
            } else if("font".equals(type)) {
                float fontCount = 0;
                if (lastDayDetail.getFontClickCount() > 1) {
                    // Same formula using font clicks and ratio.
                    fontCount = lastDayDetail.getFontClickCount() * sControlBean.getFont_ratio()
                            * 1.0f / 100;
                    BigDecimal bigDecimaFontl = new BigDecimal(fontCount);
                    fontCount = bigDecimaFontl.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                }
                todayDetail.setFontAllowance((int)fontCount);
            } else {
                float wallCount = 0;
                if (lastDayDetail.getWallpaperClickCount() > 1) {
                    // Any unmatched type lands here, as in the show update above.
                    wallCount = lastDayDetail.getWallpaperClickCount()
                            * sControlBean.getWallpaper_ratio() * 1.0f / 100;
                    BigDecimal bigDecimalWall = new BigDecimal(wallCount);
                    wallCount = bigDecimalWall.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                }
                todayDetail.setWallpaperAllowance((int)wallCount);
            }
        } else {
            //no control data: show count is not limited
            isMaxCountShow = true;
        }

        // The click is added after the allowance step, so today's clicks only affect tomorrow's
        // allowance, when today becomes lastDayDetail.
        if (isUpdateClickCount) {
            //click count +1
            if ("theme".equals(type)) {
                todayDetail.setThemeClickCount(todayDetail.getThemeClickCount() + 1);
            } else if ("launcher".equals(type)) {
                todayDetail.setLauncherClickCount(todayDetail.getLauncherClickCount() + 1);
            } else if("font".equals(type)) {
                todayDetail.setFontClickCount(todayDetail.getFontClickCount()+1);
            } else {
                todayDetail.setWallpaperClickCount(todayDetail.getWallpaperClickCount() + 1);
            }
        }
        boolean isShow = true;
        if (isCheckShow) {
            // Without limits the push may always be shown; otherwise it may be shown only while
            // today's show count for the type is below that type's max count.
            boolean isShowAllowance = isMaxCountShow;

            if(!isShowAllowance){
                //check allowance
                if ("theme".equals(type)) {
                   isShowAllowance = todayDetail.getThemeShowCount() < todayDetail.getThemeMaxCount();
                } else if ("launcher".equals(type)) {
                    isShowAllowance = todayDetail.getLauncherShowCount() < todayDetail.getLauncherMaxCount();
                } else if("font".equals(type)) {
                    isShowAllowance = todayDetail.getFontShowCount() < todayDetail.getFontMaxCount();
                } else {
                    isShowAllowance = todayDetail.getWallpaperShowCount() < todayDetail.getWallpaperMaxCount();
                }
            }
            // isShow starts as true, so this leaves it equal to isShowAllowance.
            isShow &= isShowAllowance;
        } else {
            // When no check is requested the result is true only when no limits applied.
            isShow = isMaxCountShow;
        }
        if (DebugConfig.DEBUG) {
            Log.d("FcmController","updateCellDetailAndCheckShow show =" + isShow);
        }

        return isShow;
    }
}
