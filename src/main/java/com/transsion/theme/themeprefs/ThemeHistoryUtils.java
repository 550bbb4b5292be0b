/*
 * Saves and restores the applied theme in preferences, and parses a trial-history JSON document to
 * list or look up trial themes. The JSON helpers walk data.trialHistory, keep only entries whose
 * resType is "theme", and scan each entry's detail array. They swallow exceptions and fall back to
 * a list, false or null. The preference helpers share one SharedPreferences file from FileUtils:
 * each save method writes its own key group plus a shared trial flag, and the get methods rebuild
 * the holder objects from those keys.
 */
package com.transsion.theme.themeprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemePathUtils;

import e.h.l.e_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeHistoryUtils {
    /**
     * Normal-theme key group, written together by saveNormalTheme and read by getNormalThemeInfo.
     */
    private static final String NOR_TH_ROOT_PATH = "nor_th_root_path";
    private static final String NOR_TH_NAME = "nor_th_name";
    private static final String NOR_TH_PKG_NAME = "nor_th_pkg_name";
    private static final String NOR_TH_TYPE = "nor_th_type";
    private static final String NOR_TH_ID = "nor_th_id";

    /**
     * Trial key group, written by saveTrialTheme; saving a normal theme leaves these keys in
     * place.
     */
    private static final String TRIAL_TH_ROOT_PATH = "trial_th_root_path";
    private static final String TRIAL_TH_USED_PATH = "trial_th_used_path";

    private static final String TRIAL_TH_ID = "trial_th_id";


    /**
     * Flag that saveTrialTheme sets true and saveNormalTheme sets false, so it reflects whichever
     * ran last.
     */
    private static final String IS_TRAIL_THEME = "is_trail_theme";

    /**
     * Builds one ThemeBean per theme detail that matches the resolution and marks the one in use.
     * It deletes the files of timed-out trials that are not in use, but still returns them. Any
     * exception, such as a non-JSON string or a missing "data" object, ends the scan and returns
     * the entries collected so far.
     */
    public static ArrayList<ThemeBean> getTrialThemeList(String historyJson, int resolution, String trialHistoryPath,
            String nowUsedTheme, ArrayList<String> inUsingTrialList, long currentTimeMills) {
        ArrayList<ThemeBean> trialThemeList = new ArrayList<ThemeBean>();
        try {
            JSONObject obj = new JSONObject(historyJson);
            JSONObject contentObj = obj.optJSONObject("data");
            // getJSONArray throws when the key is absent, which lands in the catch and yields the
            // list as built so far.
            JSONArray trialHistoryArray = contentObj.getJSONArray("trialHistory");
            int lenHistory = trialHistoryArray.length();
            JSONArray detailArray = null;
            for (int i = 0; i < lenHistory; i++) {
                JSONObject historyObj = trialHistoryArray.getJSONObject(i);
                if (historyObj != null) {
                    String resType = historyObj.optString("resType");
                    if ("theme".equals(resType)) {
                        // The start time belongs to the history entry, so all its details share
                        // one timeout check.
                        String startTime = historyObj.optString("startTime");
                        detailArray = historyObj.getJSONArray("detail");
                        if (detailArray != null) {
                            int lenDetail = detailArray.length();
                            JSONObject detailObj = null;
                            for (int j = 0; j < lenDetail; j++) {
                                detailObj = detailArray.getJSONObject(j);
                                if (detailObj != null) {
                                    int apiLevel = detailObj.optInt("resolution");
                                    // A detail with no "resolution" value reads as 0 and is kept
                                    // only if the caller passed 0.
                                    if (resolution == apiLevel) {
                                        String name = detailObj.optString("name");
                                        int themeId = detailObj.optInt("id");
                                        ThemeBean theme  = new ThemeBean();
                                        theme.setName(name);
                                        theme.setThemeId(themeId);
                                        // The path is derived from the history directory, name and
                                        // id rather than read from the JSON.
                                        String trialPath = ThemePathUtils.getThemeFileInDir(trialHistoryPath, name, themeId);
                                        theme.setPath(trialPath);
                                        theme.setThumbnail(detailObj.optString("thumbnailPath"));
                                        String trialFileName = FileUtils.normalizeFileName(ThemePathUtils.getFileName(trialPath));
                                        // Substring match: if nowUsedTheme is a full path ending
                                        // in this normalized file name, the trial counts as in use
                                        // and its files are kept.
                                        if (!TextUtils.isEmpty(nowUsedTheme) && !TextUtils.isEmpty(trialFileName)
                                                && nowUsedTheme.contains(trialFileName)) {
                                            theme.setUsing(true);
                                        } else {
                                            // inUsingTrialList holds ids as strings, so themeId 42
                                            // is looked up as "42".
                                            if (Utilities.isTrialDownloadTimeout(currentTimeMills, startTime)
                                                    && !inUsingTrialList.contains("" + themeId)) {
                                                FileUtils.deleteFile(theme.getPath());
                                                FileUtils.deleteFile(theme.getDecryptPath());
                                            }
                                        }
                                        trialThemeList.add(theme);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return trialThemeList;
    }

    /**
     * True only when the JSON parses, has a "data" object, and its "trialHistory" array has at
     * least one element of any resType. Empty or malformed input, or a missing array, gives false.
     */
    public static boolean hasTrialHistory(String historyJson) {
        if (!TextUtils.isEmpty(historyJson)) {
            try {
                JSONObject obj = new JSONObject(historyJson);
                JSONObject contentObj = obj.optJSONObject("data");
                if (contentObj != null) {
                    JSONArray trialHistoryArray = contentObj.getJSONArray("trialHistory");
                    return trialHistoryArray != null && trialHistoryArray.length() > 0;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns an e_2 built from true and the timeout result of the first theme detail whose id
     * equals themeId, searching all entries regardless of resolution. Returns null for empty
     * input, no match or any parse error.
     */
    public static e_2<Boolean, Boolean> checkTrialTheme(String historyJson, int themeId, long currentTimeMills) {
        if (TextUtils.isEmpty(historyJson)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(historyJson);
            JSONObject contentObj = obj.optJSONObject("data");
            // A missing "data" object makes this line throw, which is caught and ends in null.
            JSONArray trialHistoryArray = contentObj.getJSONArray("trialHistory");
            int lenHistory = trialHistoryArray.length();
            JSONArray detailArray = null;
            for (int i = 0; i < lenHistory; i++) {
                JSONObject historyObj = trialHistoryArray.getJSONObject(i);
                if (historyObj != null) {
                    String resType = historyObj.optString("resType");
                    if ("theme".equals(resType)) {
                        detailArray = historyObj.getJSONArray("detail");
                        if (detailArray != null) {
                            int lenDetail = detailArray.length();
                            JSONObject detailObj = null;
                            for (int j = 0; j < lenDetail; j++) {
                                detailObj = detailArray.getJSONObject(j);
                                if (detailObj != null) {
                                    int historyId = detailObj.optInt("id");
                                    if (historyId == themeId) {
                                        boolean timeout = Utilities.isTrialDownloadTimeout(currentTimeMills, historyObj.optString("startTime"));
                                        return new e_2<>(true, timeout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns null when ThemeManager has no context. Otherwise, with nothing saved, the result
     * holds "" strings and zero ints rather than being null.
     */
    public static NormalThemeInfo getNormalThemeInfo() {
        Context context = ThemeManager.getContext();
        if (context != null) {
            SharedPreferences preferences = FileUtils.getSharedPreferences(context);
            NormalThemeInfo info = new NormalThemeInfo();
            info.setRootPath(preferences.getString(NOR_TH_ROOT_PATH, ""));
            info.setPkgName(preferences.getString(NOR_TH_PKG_NAME, ""));
            info.setName(preferences.getString(NOR_TH_NAME, ""));
            info.setType(preferences.getInt(NOR_TH_TYPE, 0));
            info.setId(preferences.getInt(NOR_TH_ID, 0));
            return info;
        }
        return null;
    }

    /**
     * Same pattern as getNormalThemeInfo, applied to the trial key group.
     */
    public static TrialThemeInfo getTrialThemeInfo() {
        Context context = ThemeManager.getContext();
        if (context != null) {
            SharedPreferences preferences = FileUtils.getSharedPreferences(context);
            TrialThemeInfo info = new TrialThemeInfo();
            info.setRootPath(preferences.getString(TRIAL_TH_ROOT_PATH, ""));
            info.setUsedPath(preferences.getString(TRIAL_TH_USED_PATH, ""));
            info.setId(preferences.getInt(TRIAL_TH_ID, 0));
            return info;
        }
        return null;
    }

    /**
     * Defaults to false, so with nothing saved the normal theme is assumed.
     */
    public static boolean isTrialTheme(Context context) {
        SharedPreferences preferences = FileUtils.getSharedPreferences(context);
        return preferences.getBoolean(IS_TRAIL_THEME, false);
    }

    /**
     * All normal-theme keys and the cleared trial flag go through one editor, so they are written
     * together. async picks apply, which returns at once and writes to disk in the background,
     * over commit, which writes on the calling thread.
     */
    public static void saveNormalTheme(Context context, String rootPath, String pkgName, String name,
                                       int type, int id, boolean async) {
        SharedPreferences preferences = FileUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NOR_TH_ROOT_PATH, rootPath);
        editor.putString(NOR_TH_PKG_NAME, pkgName);
        editor.putString(NOR_TH_NAME, name);
        editor.putInt(NOR_TH_TYPE, type);
        editor.putInt(NOR_TH_ID, id);
        editor.putBoolean(IS_TRAIL_THEME, false);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Mirror of saveNormalTheme. It sets the trial flag but does not touch the normal keys, so
     * getNormalThemeInfo still returns the last normal theme while a trial is applied.
     */
    public static void saveTrialTheme(Context context, String rootPath, String usedPath, int id, boolean async) {
        SharedPreferences preferences = FileUtils.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TRIAL_TH_ROOT_PATH, rootPath);
        editor.putString(TRIAL_TH_USED_PATH, usedPath);
        editor.putInt(TRIAL_TH_ID, id);
        editor.putBoolean(IS_TRAIL_THEME, true);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
