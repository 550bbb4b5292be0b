/*
 * Static helpers that read a server theme list shaped as {"data":{"list":[...]}} and keep entries
 * whose "status" is 0 and whose "resolution" string fits the device, plus helpers that create
 * hidden theme subdirectories. A rightSetType of 0 selects "1280*720", and any other value selects
 * "1920*1080". Every parser swallows exceptions, so malformed JSON or a missing "data" or "list"
 * gives an empty list, false or null instead of an error. Parsed ThemeBean items get a local path
 * from ThemePathUtils and are marked in use when the applied item string contains the file's base
 * name.
 */
package com.transsion.theme.pay;

import android.text.TextUtils;

import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import account.AccountHelper2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListParser {

    /**
     * MCC 与国家代码的对应表
     */
    private static final HashMap<String, String> THEME_MCC_MAP = new HashMap<String, String>() {
        {
            put("639", "KE");
            put("621", "NG");
            put("602", "EG");
            put("404", "IN");
            put("405", "IN");
            put("406", "IN");
        }
    };


    /**
     * 解析列表中 status 为 0 且分辨率匹配的 goodId
     */
    public static ArrayList<String> getGoodIds(String data, int rightSetType) {
        // The list is created outside the try, so entries added before a bad one are still
        // returned after an exception.
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(data);
            JSONObject value = root.optJSONObject("data");
            // optJSONObject returns null when "data" is absent. The resulting NullPointerException
            // is caught below, which yields an empty list.
            JSONArray data_jsonObject = value.getJSONArray("list");

            for (int i = 0; i < data_jsonObject.length(); i++) {
                JSONObject jsonObject = data_jsonObject.getJSONObject(i);
                if (jsonObject != null) {
                    String resolution = jsonObject.optString("resolution");
                    // Example: with rightSetType 0, the entry
                    // {"resolution":"1280*720","status":0,"goodId":42} adds "42". With
                    // rightSetType 1 the same entry is skipped.
                    if (rightSetType == 0) {
                        if (resolution.equals("1280*720") && jsonObject.optInt("status") == 0) {
                            // optInt returns 0 for a missing or non-numeric goodId, so such
                            // entries add "0". A missing status also reads as 0 and passes the
                            // filter.
                            int goodId = jsonObject.optInt("goodId");
                            list.add(goodId + "");
                        }
                    } else {
                        if (resolution.equals("1920*1080") && jsonObject.optInt("status") == 0) {
                            int goodId = jsonObject.optInt("goodId");
                            list.add(goodId + "");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 解析列表中 status 为 0 且分辨率匹配的主题
     */
    public static ArrayList<ThemeBean> parseThemeList(String themeItemszip, int rightSetType, String dirPath, String using_item) {
        // Applies the same filter as getGoodIds but builds full ThemeBean objects. A failure
        // partway through keeps the items already added.
        ArrayList<ThemeBean> list = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(themeItemszip);
            JSONObject value = root.optJSONObject("data");
            JSONArray data_jsonObject = value.getJSONArray("list");

            for (int i = 0; i < data_jsonObject.length(); i++) {
                JSONObject jsonObject = data_jsonObject.getJSONObject(i);
                if (jsonObject != null) {
                    String resolution = jsonObject.optString("resolution");
                    if (rightSetType == 0) {
                        if (resolution.equals("1280*720") && jsonObject.optInt("status") == 0) {

                            ThemeBean item = new ThemeBean();
                            int goodId = jsonObject.optInt("goodId");
                            String name = jsonObject.optString("name");

                            item.setThemeId(goodId);
                            item.setName(name);
                            // The path is derived from dirPath, name and goodId, so the in-use
                            // check below depends on how ThemePathUtils names that file.
                            item.setPath(ThemePathUtils.getThemeFileInDir(dirPath, name, goodId));
                            item.setThumbnail(jsonObject.optString("thumbnailPath"));

                            String filePath = item.getPath();
                            String fileName = ThemePathUtils.getFileName(filePath);
                            String filesNameNOEx = FileUtils.getNameWithoutExtension(fileName);
                            // This is a substring test: a base name "blue" also matches a
                            // using_item of "blue_dark". Empty names are excluded because every
                            // string contains the empty string.
                            if (!TextUtils.isEmpty(using_item) && !TextUtils.isEmpty(filesNameNOEx) && using_item.contains(filesNameNOEx)) {
                                item.setUsing(true);
                            }

                            list.add(item);
                        }
                    } else {
                        // Builds the item the same way as the 720p branch, but only for
                        // "1920*1080" entries.
                        if (resolution.equals("1920*1080") && jsonObject.optInt("status") == 0) {

                            ThemeBean item = new ThemeBean();
                            int goodId = jsonObject.optInt("goodId");
                            String name = jsonObject.optString("name");

                            item.setThemeId(goodId);
                            item.setName(name);
                            item.setPath(ThemePathUtils.getThemeFileInDir(dirPath, name, goodId));
                            item.setThumbnail(jsonObject.optString("thumbnailPath"));

                            String filePath = item.getPath();
                            String fileName = ThemePathUtils.getFileName(filePath);
                            String filesNameNOEx = FileUtils.getNameWithoutExtension(fileName);
                            if (!TextUtils.isEmpty(using_item) && !TextUtils.isEmpty(filesNameNOEx) && using_item.contains(filesNameNOEx)) {
                                item.setUsing(true);
                            }

                            list.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns true as soon as any entry has status 0, whatever its resolution; a missing status
     * also counts as 0. Null, empty or unparsable input returns false.
     */
    public static boolean hasActiveItem(String themeItemszip) {
        if (!TextUtils.isEmpty(themeItemszip)) {
            try {
                JSONObject root = new JSONObject(themeItemszip);
                JSONObject value = root.optJSONObject("data");
                JSONArray data_jsonObject = value.getJSONArray("list");

                for (int i = 0; i < data_jsonObject.length(); i++) {
                    JSONObject jsonObject = data_jsonObject.getJSONObject(i);
                    if (jsonObject != null && jsonObject.optInt("status") == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    public static String getGPaidDir() {
        // Creates the ".GPaid" folder under the theme directory on first use. The path is returned
        // whether or not makeDirs succeeds.
        String dir = ThemePathUtils.getThemeDir() + File.separator + ".GPaid";
        if (!FileUtils.exists(dir)) {
            FileUtils.makeDirs(dir);
        }
        return dir;
    }

    public static String getUserPayDir() {
        // The folder is named with a dot plus the current user id, so each account gets its own
        // hidden directory that is created on first use.
        String dir = ThemePathUtils.getThemeDir() + File.separator + "." + AccountHelper2.getUserId();
        if (!FileUtils.exists(dir)) {
            FileUtils.makeDirs(dir);
        }
        return dir;
    }

    /**
     * Expects a different layout: "data" is a top-level array and "resolution" is compared as an
     * int. Returns the first matching entry, or null when none matches or parsing fails. A missing
     * resolution reads as 0, so passing 0 matches such entries.
     */
    public static ThemeBean parseThemeByResolution(String themeContent, int resolution, String zipName, String using_setting_item, String xthName) {
        try {
            JSONObject root = new JSONObject(themeContent);
            JSONArray data = root.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject themeobject = data.getJSONObject(i);
                    if (themeobject != null) {
                        if (resolution == themeobject.optInt("resolution")) {
                            ThemeBean mLocalTheme = new ThemeBean();
                            // This layout uses "id" instead of "goodId".
                            int id = themeobject.optInt("id");
                            String name = themeobject.optString("name");
                            mLocalTheme.setThemeId(id);
                            mLocalTheme.setName(name);

                            // The path comes from zipName and xthName rather than the entry's
                            // fields, so every matching entry would get the same path.
                            mLocalTheme.setPath(ThemePathUtils.getXthFilePath(zipName, xthName));
                            mLocalTheme.setThumbnail(themeobject.optString("thumbnailPath"));

                            String filePath = mLocalTheme.getPath();
                            String fileName = ThemePathUtils.getFileName(filePath);
                            String filesNameNOEx = FileUtils.getNameWithoutExtension(fileName);
                            if (!TextUtils.isEmpty(using_setting_item) && !TextUtils.isEmpty(filesNameNOEx) && using_setting_item.contains(filesNameNOEx)) {
                                mLocalTheme.setUsing(true);
                            }
                            return mLocalTheme;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
