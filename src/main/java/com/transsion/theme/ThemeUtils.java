/*
 * Static helpers for the theme screens. Most methods turn a server JSON string into model objects
 * (ThemeBean, ThemeDetail, ThemeInfo, ThemeItem) or into a single value; the parsers catch their
 * parse failures and return whatever they built so far, or a fixed default. Other helpers read and
 * write SharedPreferences by the runtime type of a value, show toasts through the context held by
 * ThemeManager, extract a zip archive, pick wallpaper files from a wallpaper_cfg.xml, and remove a
 * tagged fragment. None of the methods reads or writes cachedPath, and they can be called in any
 * order.
 */
package com.transsion.theme;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.model.ThemeInfo;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.themeprefs.TrialThemeInfo;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemeDetail;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public final class ThemeUtils {

    public static String cachedPath;

    // parse trial history
    public static ArrayList<ThemeBean> parseTrialHistory(String jsonString, int resolution, String themePath,
            String usingPath, ArrayList<String> onLinePkgs, long currentTime) {
        // Keeps only entries whose resType is "theme" and, inside each, only details whose
        // resolution equals the caller's. A detail counts as in use when the Base64 form of its
        // file name occurs inside usingPath. Otherwise, if Utilities2.isTrialDownloadTimeout
        // reports true for the trial's startTime and the id is not in onLinePkgs, both its file
        // and its decrypted copy are deleted. The bean is added to the result either way.
        ArrayList<ThemeBean> themes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            // A missing "data" object leaves data null, so this line throws and the catch below
            // returns an empty list.
            JSONArray array = data.getJSONArray("trialHistory");
            for (int i = 0; i < array.length(); i++) {
                JSONObject theme = array.getJSONObject(i);
                if (theme == null) {
                    continue;
                }
                String resType = theme.optString("resType");
                if (!"theme".equals(resType)) {
                    continue;
                }
                String trialStartTime = theme.optString("startTime");
                // getJSONArray throws instead of returning null when "detail" is absent or not an
                // array, so such an entry ends the whole parse and only the beans gathered before
                // it are returned.
                JSONArray detailArray = theme.getJSONArray("detail");
                if (detailArray == null) {
                    continue;
                }
                for (int j = 0; j < detailArray.length(); j++) {
                    JSONObject detail = detailArray.getJSONObject(j);
                    if (detail == null) {
                        continue;
                    }
                    int dtResolution = detail.optInt("resolution");
                    if (resolution != dtResolution) {
                        continue;
                    }
                    String name = detail.optString("name");
                    int themeId = detail.optInt("id");
                    ThemeBean themeBean = new ThemeBean();
                    themeBean.setName(name);
                    themeBean.setThemeId(themeId);
                    themeBean.setPath(com.transsion.theme.theme.model.ThemeUtils.getThemeFilePath(themePath, name, themeId));
                    themeBean.setThumbnail(detail.optString("thumbnailPath"));
                    String fileName = FileUtil.base64Encode(com.transsion.theme.theme.model.ThemeUtils.getFileName(themeBean.getPath()));
                    if (TextUtils.isEmpty(usingPath) || TextUtils.isEmpty(fileName) || !usingPath.contains(fileName)) {
                        // onLinePkgs holds ids as strings, so id 42 is looked up as "42"; an id
                        // present there keeps its files even after the timeout.
                        if (Utilities2.isTrialDownloadTimeout(currentTime, trialStartTime) && !onLinePkgs.contains("" + themeId)) {
                            FileUtil.deleteFile(themeBean.getPath());
                            FileUtil.deleteFile(themeBean.getDecryptPath());
                        }
                    } else {
                        themeBean.setUsing(true);
                    }
                    themes.add(themeBean);
                }
            }
        } catch (Exception e) {
        }
        return themes;
    }

    /**
     * Returns a ThemeDetail even for null or malformed input, with only the setters reached before
     * a failure applied. optLong, optInt and optString give 0 or an empty string for missing keys
     * without throwing, while getJSONObject("data") and getJSONArray("detailImgPath") throw. A
     * missing image array therefore still leaves every scalar field set and only skips setTags.
     */
    public static ThemeDetail parseThemeInfo(String jsonString) {
        ThemeDetail themeInfo = new ThemeDetail();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject data = jsonObject.getJSONObject("data");
                themeInfo.setFileSize(data.optLong("size"));
                data.optString("md5");
                themeInfo.setUrl(data.optString("author"));
                themeInfo.setVersion(data.optInt("downloadCount"));
                themeInfo.setDownloadCount(data.optInt("praiseCount"));
                themeInfo.setDescription(data.optString("description"));
                themeInfo.setTitle(data.optString("name"));
                themeInfo.setDesigner(data.optString("filePath"));
                ArrayList<String> detailImgPath = new ArrayList<>();
                JSONArray array = data.getJSONArray("detailImgPath");
                for (int i = 0; i < array.length(); i++) {
                    detailImgPath.add(array.optString(i));
                }
                themeInfo.setTags(detailImgPath);
            } catch (Exception e) {
            }
        }
        return themeInfo;
    }

    /**
     * Collects the keyWord field of each object in the top-level "data" array, adding an empty
     * string for objects without one. Only JSONException is caught, so a bad element ends the loop
     * and the items gathered so far are returned.
     */
    public static ArrayList<String> parseKeywords(String jsonString) {
        ArrayList<String> keyWords = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray keyWordArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < keyWordArray.length(); i++) {
                JSONObject keyObject = keyWordArray.getJSONObject(i);
                if (keyObject == null) {
                    continue;
                }
                keyWords.add(keyObject.optString("keyWord"));
            }
        } catch (JSONException e) {
        }
        return keyWords;
    }

    /**
     * Returns the integer "status" field, or -1 for a null or empty string, invalid JSON, or a
     * missing or non-numeric status.
     */
    public static int parseStatus(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                return object.getInt("status");
            } catch (Exception e) {
            }
        }
        return -1;
    }

    // parse theme detail info
    public static ThemeDetail parseThemeDetail(String jsonString) {
        // Builds a ThemeDetail the same way as parseThemeInfo but from a different key set. It
        // also trims the description, reads an optional cover URL and price fields, and fills two
        // string lists. A failure is logged only when debug logging is on, and fields set before
        // it stay set.
        ThemeDetail themeDetail = new ThemeDetail();
        String data = jsonString;
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject data1 = jsonObject.getJSONObject("data");
                themeDetail.setFileSize(data1.optLong("size"));
                data1.optString("md5");
                themeDetail.setUrl(data1.optString("author"));
                themeDetail.setVersion(data1.optInt("downloadCount"));
                themeDetail.setDownloadCount(data1.optInt("praiseCount"));
                String description = data1.optString("description");
                // An empty or missing description leaves the ThemeDetail default untouched instead
                // of storing an empty string.
                if (!TextUtils.isEmpty(description)) {
                    themeDetail.setDescription(description.trim());
                }
                themeDetail.setTitle(data1.optString("name"));
                themeDetail.setDesigner(data1.optString("flUrl"));

                if (data1.has("cvURL")) {
                    themeDetail.setThumbnail(data1.optString("cvURL"));
                }

                // Price fields are read only when isFree is present and equal to 0; a missing
                // isFree or any other value leaves paid, price, rating and subtitle at the
                // ThemeDetail defaults.
                if (data1.has("isFree") && data1.optInt("isFree") == 0) {
                    Double rating;

                    if (data1.has("price")) {
                        Double price = data1.optDouble("price");
                        // optDouble yields NaN for a non-numeric price, so {"price":"abc"} marks
                        // the theme unpaid while {"price":1.99} marks it paid at 1.99; a missing
                        // price key sets neither.
                        if (price.isNaN()) {
                            themeDetail.setPaid(false);
                        } else {
                            themeDetail.setPaid(true);
                            themeDetail.setPrice(price);
                        }
                    }

                    if (data1.has("promotionPrice")) {
                        rating = data1.optDouble("promotionPrice");
                        // A non-numeric promotionPrice is skipped rather than stored as NaN.
                        if (!rating.isNaN()) {
                            themeDetail.setRating(rating);
                        }
                    }

                    if (data1.has("currency")) {
                        themeDetail.setSubtitle(data1.optString("currency"));
                    }
                }

                ArrayList<String> detailImgPath = new ArrayList<>();
                // A missing "dtURL" array throws here, so neither list is set; a missing "tag"
                // array throws at the second read, leaving the dtURL list set but not the other.
                JSONArray array = data1.getJSONArray("dtURL");
                for (int i = 0; i < array.length(); i++) {
                    detailImgPath.add(array.optString(i));
                }
                themeDetail.setTags(detailImgPath);

                ArrayList<String> tags = new ArrayList<>();
                array = data1.getJSONArray("tag");
                for (int i = 0; i < array.length(); i++) {
                    tags.add(array.optString(i));
                }
                themeDetail.setScreenshots(tags);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) CommonUtils.logDebugException("getJsonThemeDetail error=", e, "JsonAnalysis");
            }
        }
        return themeDetail;
    }

    /**
     * Picks the SharedPreferences getter from the simple class name of defaultValue. defaultValue
     * must therefore not be null and must be a String, Integer, Boolean, Float or Long; any other
     * type returns null. With a null context the default itself is returned. A default of 0
     * autoboxes to Integer and calls getInt, so a key stored as a Long needs 0L, because
     * SharedPreferences throws ClassCastException when the stored type differs from the getter's.
     */
    public static Object getPreferenceValue(Context context, String prefName, String key, Object defaultValue) {
        Object value = null;
        String type = defaultValue.getClass().getSimpleName();

        if (context != null) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);

            if ("String".equals(type)) {
                value = preferences.getString(key, (String) defaultValue);
            } else if ("Integer".equals(type)) {
                value = preferences.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(type)) {
                value = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(type)) {
                value = preferences.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(type)) {
                value = preferences.getLong(key, (Long) defaultValue);
            }
        } else {
            if ("String".equals(type)) {
                value = (String) defaultValue;
            } else if ("Integer".equals(type)) {
                value = (Integer) defaultValue;
            } else if ("Boolean".equals(type)) {
                value = (Boolean) defaultValue;
            } else if ("Float".equals(type)) {
                value = (Float) defaultValue;
            } else if ("Long".equals(type)) {
                value = (Long) defaultValue;
            }
        }
        return value;
    }

    /**
     * Returns an empty string for null or malformed input or a missing "data" object, and
     * optString also gives an empty string when "md5" is absent, so callers see all of these cases
     * the same way.
     */
    public static String parseMd5(String jsonString) {
        String result = "";
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject data = jsonObject.getJSONObject("data");
                result = data.optString("md5");
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns the "data" value as a long only when "status" is 200, and 0 otherwise. The value
     * goes through optString and Long.parseLong, so both {"status":200,"data":"1500"} and
     * {"status":200,"data":1500} give 1500. A missing or non-numeric data yields an empty or bad
     * string, parseLong throws, and the catch leaves 0.
     */
    public static long parseLongResult(String jsonString) {
        long result = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                int status = object.getInt("status");
                if (status == 200) {
                    String data = object.optString("data");
                    if (data != null) {
                        result = Long.parseLong(data);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Maps each element of the "data" array to a ThemeInfo, storing coverImgPath as its title and
     * enType as its path; curcvpath only carries each value from the read to the setter. A
     * non-object element or bad JSON stops the loop and returns the items already added.
     */
    public static ArrayList<ThemeInfo> parseCoverInfos(String jsonString) {
        ArrayList<ThemeInfo> infos = new ArrayList<>();
        String curcvpath = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ThemeInfo tmp = new ThemeInfo();
                JSONObject object = array.getJSONObject(i);
                curcvpath = object.optString("coverImgPath");
                tmp.setTitle(curcvpath);
                curcvpath = object.optString("enType");
                tmp.setPath(curcvpath);
                infos.add(tmp);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) Log.e("JsonAnalysis", e.toString());
        }
        return infos;
    }

    /**
     * Maps each "data" element to a ThemeItem with id as its count, name as its name and
     * coverImgPath as its URL. styleType 2 marks the item selected and 3 marks it downloaded; any
     * other value, or no styleType, sets neither. A failure stops the loop and returns the items
     * already added.
     */
    public static ArrayList<ThemeItem> parseStyleInfos(String jsonString) {
        ArrayList<ThemeItem> infos = new ArrayList<>();
        String curcvpath = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ThemeItem tmp = new ThemeItem();
                JSONObject object = array.getJSONObject(i);
                tmp.setCount(object.optInt("id"));
                tmp.setName(object.optString("name"));
                tmp.setUrl(object.optString("coverImgPath"));
                curcvpath = object.optString("backgroundImgPath");
                if (object.has("styleType")) {
                    int styleType = object.optInt("styleType");
                    if (styleType == 2) {
                        tmp.setSelected(true);
                    } else if (styleType == 3) {
                        tmp.setDownloaded(true);
                    }
                }

                infos.add(tmp);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) Log.e("JsonAnalysis", e.toString());
        }
        return infos;
    }

    /**
     * Counterpart of getPreferenceValue. The editor method is chosen by the simple class name of
     * value, so value must not be null, and a type outside the five handled ones still calls apply
     * with nothing changed. apply updates memory at once and writes to disk in the background.
     * This uses the context passed in rather than its application context, and a null context
     * makes the call do nothing.
     */
    public static void putPreferenceValue(Context context, String prefName, String key, Object value) {
        if (context == null) {
            return;
        }

        String type = value.getClass().getSimpleName();
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * Reads the trial theme record from the "theme_using_info" preferences, opened through
     * ItelUtils.getStorageContext; mode 0 is MODE_PRIVATE. Missing keys give empty paths and id 0.
     * Returns null when ThemeManager holds no application context.
     */
    public static TrialThemeInfo getUsingThemeInfo(){
        Context context = ThemeManager.getAppContext();
        if(context != null){
            String context_name = "theme_using_info";
            Context storageContext = ItelUtils.getStorageContext(context, context_name);
            SharedPreferences preferences = storageContext.getSharedPreferences(context_name, 0);
            TrialThemeInfo info = new TrialThemeInfo();
            info.setRootPath(preferences.getString("trial_th_root_path",""));
            info.setUsedPath(preferences.getString("trial_th_used_path",""));
            info.setId(preferences.getInt("trial_th_id",0));
            return info;
        }
        return null;
    }

    /**
     * Resolves resId to its text here and shows it as a long toast; does nothing when ThemeManager
     * has no context.
     */
    public static void showToastByResId(int resId) {
        if (ThemeManager.getAppContext() == null) {
            return;
        }
        Context context = ThemeManager.getAppContext();
        String text = context.getResources().getString(resId);
        AppHelper.showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Passes the resource id to AppHelper.showShortToastResId without resolving it first.
     */
    public static void showToastByCode(int code) {
        if (ThemeManager.getAppContext() == null) {
            return;
        }
        AppHelper.showShortToastResId(ThemeManager.getAppContext(), code);
    }

    /**
     * Delegates straight to showToastByCode, so both names behave the same.
     */
    public static void showToast(int resId) {
        showToastByCode(resId);
    }

    /**
     * Shows caller-supplied text as a short toast, skipped when ThemeManager has no context.
     */
    public static void showToastText(String text) {
        if (ThemeManager.getAppContext() == null) {
            return;
        }
        AppHelper.showToast(ThemeManager.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    /**
     * Extracts every entry of zipPath under descDir and returns the parent directory of the first
     * file written. It returns null when the archive cannot be opened, holds no file entries, or
     * has an entry that escapes descDir. Example: descDir "/data/t" with first file entry
     * "theme/a.xml" gives "/data/t/theme", while a top-level "a.xml" gives "/data/t". An
     * IOException on one entry is logged when debug logging is on, and extraction goes on with the
     * next entry.
     */
    public static String unzip(final String zipPath, final String descDir) {
        FileOutputStream out = null;
        InputStream in = null;
        ZipFile zipFile = null;
        String firstEntryName = null;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<?> entries = zipFile.entries();
            new File(descDir).mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // Each entry is resolved to a canonical path that must start with descDir plus a
                // separator. "../x" under "/data/t" becomes "/data/x", fails this test, and the
                // method returns null at once, keeping any files already extracted. The prefix
                // uses descDir as passed, so it must already be an absolute canonical path or
                // every entry is rejected.
                String zipEntryCanonicalPath = new File(descDir, zipEntry.getName()).getCanonicalPath();
                String descDirPrefix = descDir.endsWith(File.separator) ? descDir : descDir + File.separator;
                if (!zipEntryCanonicalPath.startsWith(descDirPrefix)) {
                    return null;
                }
                String entryName = zipEntry.getName();
                byte[] buffer = new byte[1024];
                try {
                    if (!zipEntry.isDirectory()) {
                        // Parent folders are created for the part before the last backslash and
                        // the part before the last forward slash, so the FileOutputStream below
                        // finds an existing directory for names like "theme/a.xml".
                        int index = entryName.lastIndexOf("\\");
                        if (index != -1) {
                            File destDir = new File(descDir + File.separator + entryName.substring(0, index));
                            destDir.mkdirs();
                        }
                        index = entryName.lastIndexOf("/");
                        if (index != -1) {
                            File destDir = new File(descDir + File.separator + entryName.substring(0, index));
                            destDir.mkdirs();
                        }

                        File file = new File(descDir + File.separator + zipEntry.getName());
                        // Only the first file entry is recorded; directory entries never set it.
                        if (firstEntryName == null) {
                            firstEntryName = descDir + File.separator + zipEntry.getName();
                        }

                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(file);

                        int c;
                        while ((c = in.read(buffer)) != -1) {
                            out.write(buffer, 0, c);
                        }
                        out.flush();
                    } else {
                        String dir = zipEntry.getName();
                        // Zip directory entry names end with a slash, so the last character is
                        // dropped before creating the folder.
                        dir = dir.substring(0, dir.length() - 1);
                        File decompressDir = new File(descDir + File.separator + dir);
                        decompressDir.mkdirs();
                    }
                } catch (IOException e) {
                    if (DebugConfig.debugLogEnabled) Log.e("ZipUtil", "unzip e1=" + e);
                } finally {
                    // Closing the streams after each entry keeps only one entry's input and output
                    // open at a time.
                    FileUtil.closeQuietly(out);
                    FileUtil.closeQuietly(in);
                }
            }
        } catch (IOException e) {
            if (DebugConfig.debugLogEnabled) Log.e("ZipUtil", "UNZIP error：" + e.toString());
        } finally {
            FileUtil.closeQuietly(zipFile);
        }
        if (firstEntryName != null) {
            // Cuts at the last forward slash; with File.separator being "/", firstEntryName always
            // contains one, so the result is the first file's parent folder.
            int i = firstEntryName.lastIndexOf("/");
            return firstEntryName.substring(0, i);
        } else {
            return firstEntryName;
        }
    }

    /**
     * Returns the existing wallpaper files listed in cfgRootDir/wallpaper_cfg.xml for this device,
     * or null when that file is missing. Each path text is resolved against cfgRootDir and kept
     * only if the file exists. At the end of the first wallpaper-info element that leaves the list
     * non-empty, the list is returned at once; otherwise parsing runs to the end, and a parse
     * failure returns whatever was collected.
     */
    public static List<File> getWallpapersFromConfig(final String cfgRootDir) {
        String fileCfgPath = CommonUtils.appendTwoStrings(CommonUtils.newBuilderWithString(cfgRootDir), File.separator, "wallpaper_cfg.xml");
        File file = new File(fileCfgPath);
        if (DebugConfig.debugLogEnabled) Log.d("WallpaperCfgUtil", "getWallpaperFromConfig = " + file);
        if (!file.exists()) {
            if (DebugConfig.debugLogEnabled) Log.d("WallpaperCfgUtil", "getWallpaperFromConfig file_cfg not exist!");
            return null;
        }
        String nvColor = SystemPropertiesUtil.getProperty("sys.transsion.nvcolor");
        if (DebugConfig.debugLogEnabled)
            Log.d("WallpaperCfgUtil",
                    CommonUtils.newBuilderWithString("getWallpaperFromConfig COUNTRY_CODE = ").append(BuildFlags.brand)
                            .append(";nvColor = ").append(nvColor)
                            .toString());

        List<File> wallpapers = new ArrayList<>();
        try (FileInputStream fis = new FileInputStream(file)) {
            // once a matching country or color entry is found, the following paths are accepted
            boolean brandFixed = false;
            final XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(fis, "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = "";
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    tagName = xmlPullParser.getName();
                    if ("country-id".equals(tagName) || "color-id".equals(tagName)) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() call at the loop's end moves past it.
                        String nextText = xmlPullParser.nextText();
                        if (DebugConfig.debugLogEnabled) Log.d("WallpaperCfgUtil", "getWallpaperFromConfig tagName = " + tagName + ";nextText = " + nextText);
                        // A comma list matches on any item equal to BuildFlags.brand or nvColor,
                        // for example brand "X" against "A,X,B". A single value may also be
                        // "default", which matches any device, but "default" inside a comma list
                        // does not.
                        if (nextText != null && nextText.contains(",")) {
                            String[] airr = nextText.split(",");
                            for (String s : airr) {
                                if ((BuildFlags.brand != null && BuildFlags.brand.equals(s)) || nvColor.equals(s)) {
                                    brandFixed = true;
                                    break;
                                }
                            }
                        } else {
                            if ((BuildFlags.brand != null && BuildFlags.brand.equals(nextText)) || "default".equals(nextText) || nvColor.equals(nextText)) {
                                brandFixed = true;
                            }
                        }
                    } else {
                        if (brandFixed && "path".equals(tagName)) {
                            String nextText = xmlPullParser.nextText();
                            File wallpaper = new File(cfgRootDir + File.separator + nextText);
                            if (DebugConfig.debugLogEnabled)
                                Log.d("WallpaperCfgUtil",
                                        "getWallpaperFromConfig tagName = " + tagName + ";nextText = " + nextText + ";wallpaper = " + wallpaper);
                            if (wallpaper.exists()) {
                                wallpapers.add(wallpaper);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = xmlPullParser.getName();
                    // Returning here makes the first wallpaper-info block that yields an existing
                    // file win; a block whose paths all miss falls through to the next one.
                    if ("wallpaper-info".equals(tagName)) {
                        if (wallpapers.size() > 0) {
                            return wallpapers;
                        }
                    }
                    break;
                default:
                    break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) CommonUtils.logDebugException("getWallpaperFromConfig e: ", e, "WallpaperCfgUtil");
        }
        return wallpapers;
    }

    /**
     * Removes the fragment tagged "privacy_fragment_tag" if present and does nothing otherwise.
     * commitAllowingStateLoss lets this run after the activity has saved its state without
     * throwing, at the cost that the removal may be lost when that state is restored.
     */
    public static void removePrivacyFragment(FragmentManager manager) {
        Fragment targetFragment = manager.findFragmentByTag("privacy_fragment_tag");
        if (targetFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(targetFragment);
            transaction.commitAllowingStateLoss();
        }
    }

}
