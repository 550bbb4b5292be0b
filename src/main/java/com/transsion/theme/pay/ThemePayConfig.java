/*
 * Parses the JSON bodies the pay requests return, and finds or creates the directory for the
 * current account. parseThemeList turns a data.list array into ThemeBeans for one screen
 * resolution. parseOrderStatus pulls out the inner status of an order reply. hasAvailableTheme
 * checks whether any listed item has status 0. All three parsers swallow every exception and
 * return their default or the partial result they had built so far.
 */
package com.transsion.theme.pay;

import android.text.TextUtils;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.xaccounter.AccountProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemePayConfig {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        // Network code to country map; built but not kept
        new HashMap<String, String>() {
            {
                put("639", "KE");//kenya
                put("621", "NG");//Nigeria
                put("602", "EG");//Egypt
                put("404", "IN");//India
                put("405", "IN");
                put("406", "IN");
            }
        };
    }

    /**
     * A currentMode of 0 keeps "1280*720" entries, and any other value keeps "1920*1080" entries.
     * Each kept entry must have status 0, and since optInt returns 0 for a missing key, an entry
     * without status also passes. If data is missing, dataObj is null, the next line throws and an
     * empty list returns. An exception partway through returns the beans added before it.
     */
    public static ArrayList<ThemeBean> parseThemeList(String json, int currentMode, String themeDir, String currentThemePath) {
        ArrayList<ThemeBean> themeList = new ArrayList<ThemeBean>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject dataObj = root.optJSONObject("data");
            JSONArray list = dataObj.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                if (obj != null) {
                    // optString returns "" for a missing key, so an entry without a resolution
                    // never matches either branch.
                    String resolution = obj.optString("resolution");
                    if (currentMode == 0) {
                        if (resolution.equals("1280*720") && obj.optInt("status") == 0) {
                            ThemeBean bean = new ThemeBean();
                            int id = obj.optInt("goodId");
                            String name = obj.optString("name");
                            bean.setThemeId(id);
                            bean.setName(name);
                            // The local path is derived from themeDir, the entry's name and its
                            // goodId, not taken from the JSON.
                            String themePath = ThemeUtils.getThemeFilePath(themeDir, name, id);
                            bean.setPath(themePath);
                            bean.setThumbnail(obj.optString("thumbnailPath"));

                            // Marks the bean as in use when the Base64 of its file name appears
                            // anywhere inside currentThemePath. A null or empty currentThemePath
                            // or name leaves it unmarked.
                            String themeName = FileUtil.base64Encode(ThemeUtils.getFileName(bean.getPath()));
                            if (!TextUtils.isEmpty(currentThemePath) && !TextUtils.isEmpty(themeName) && currentThemePath.contains(themeName)) {
                                bean.setUsing(true);
                            }

                            themeList.add(bean);
                        }
                    } else {
                        // Repeats the 720 branch step for step with only the resolution changed,
                        // so any edit must be made in both branches.
                        if (resolution.equals("1920*1080") && obj.optInt("status") == 0) {
                            ThemeBean bean = new ThemeBean();
                            int id = obj.optInt("goodId");
                            String name = obj.optString("name");
                            bean.setThemeId(id);
                            bean.setName(name);
                            String themePath = ThemeUtils.getThemeFilePath(themeDir, name, id);
                            bean.setPath(themePath);
                            bean.setThumbnail(obj.optString("thumbnailPath"));

                            String themeName = FileUtil.base64Encode(ThemeUtils.getFileName(bean.getPath()));
                            if (!TextUtils.isEmpty(currentThemePath) && !TextUtils.isEmpty(themeName) && currentThemePath.contains(themeName)) {
                                bean.setUsing(true);
                            }

                            themeList.add(bean);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return themeList;
    }

    /**
     * Returns -2 for a null or empty body, unparsable JSON, a top-level status other than 200, or
     * a missing data object; in that last case obj is null, optInt throws and the catch leaves -2.
     * For example {"status":200,"data":{"status":1}} gives 1, while {"status":200,"data":{}} gives
     * 0 because optInt defaults to 0.
     */
    public static int parseOrderStatus(String json) {
        int result = -2;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                int status = root.optInt("status");
                if (status == 200) {
                    JSONObject obj = root.optJSONObject("data");
                    result = obj.optInt("status");
                } else {
                    result = -2;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }


    /**
     * Stops at the first entry whose status is 0, and a missing status counts as 0. A null or
     * empty body, a missing data object or a parse error gives false.
     */
    public static boolean hasAvailableTheme(String json) {
        boolean hasAvailableTheme = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject dataObj = root.optJSONObject("data");
                JSONArray list = dataObj.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    if (obj != null) {
                        int status = obj.optInt("status");
                        if (status == 0) {
                            hasAvailableTheme = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return hasAvailableTheme;
    }

    /**
     * Builds the theme directory, a separator, "." and the current account's open id. The profile
     * is read on each call, so after a change of account a different directory is returned and
     * created if absent.
     */
    public static String getAccountCacheDir() {
        String cacheDir = ThemeUtils.getThemeDir(ThemeManager.getAppContext()) + File.separator + "." + AccountProvider.getAccount().getProfile().accountOpenId;
        if (!FileUtil.pathExists(cacheDir)) {
            FileUtil.ensureDirExists(cacheDir);
        }
        return cacheDir;
    }
}
