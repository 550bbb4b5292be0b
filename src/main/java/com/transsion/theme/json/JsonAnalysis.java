/*
 * Turns JSON response strings from the theme server into model objects and simple values. Each
 * static method parses its input on its own and reads fields under a top-level data entry, or a
 * status entry in the status and long-value readers. JSON errors are caught, sometimes logged when
 * DebugConfig.debugEnabled is set. The method then returns what it has built so far, an empty list
 * or a fixed default. Missing keys fall back to the org.json opt defaults, "" for strings and 0
 * for numbers, unless a has() check guards the setter.
 */
package com.transsion.theme.json;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.m.StringPairBean;
import com.transsion.theme.common.m.ThemeInfo;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalysis {

    /**
     * Fills an OnlineTheme from data's scalar fields and then from its detailImgPath array; a null
     * input returns an empty OnlineTheme. Any exception is swallowed, and because the array is
     * read last, a missing detailImgPath still leaves the scalar fields set but no image list.
     */
    public static OnlineTheme parseThemeDetail(String responseText) {
        OnlineTheme mOnlineTheme = new OnlineTheme();
        if (responseText != null) {
            try {
                JSONObject jsonObj = new JSONObject(responseText);
                JSONObject jObj = jsonObj.getJSONObject("data");
                mOnlineTheme.setSize(jObj.optLong("size"));
                mOnlineTheme.setMd5(jObj.optString("md5"));
                mOnlineTheme.setAuthor(jObj.optString("author"));
                mOnlineTheme.setDownloadCount(jObj.optInt("downloadCount"));
                mOnlineTheme.setPraiseCount(jObj.optInt("praiseCount"));
                mOnlineTheme.setDescription(jObj.optString("description"));
                mOnlineTheme.setName(jObj.optString("name"));
                mOnlineTheme.setFilePath(jObj.optString("filePath"));

                ArrayList<String> detailImgPaths = new ArrayList<>();
                JSONArray jsonArray = jObj.getJSONArray("detailImgPath");
                int jsonArrayLength = jsonArray.length();
                for (int i = 0; i < jsonArrayLength; i++) {
                    String detailImgPath = jsonArray.optString(i);
                    detailImgPaths.add(detailImgPath);

                }
                mOnlineTheme.setDetailImgPaths(detailImgPaths);
            } catch (Exception e) {
            }
        }
        return mOnlineTheme;
    }

    /**
     * Collects the keyWord of each object in the top-level data array, in array order. A
     * JSONException, such as a non-object element, ends the loop and returns the keywords gathered
     * before it. An element without keyWord contributes "".
     */
    public static ArrayList<String> parseKeywords(String jsonStr) {
        String keyWord;
        ArrayList<String> listKeywords = new ArrayList<>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            JSONArray array = jsonObj.getJSONArray("data");
            JSONObject ob;
            for (int i = 0; i < array.length(); i++) {
                ob = array.getJSONObject(i);
                if (ob != null) {
                    keyWord = ob.optString("keyWord");
                    listKeywords.add(keyWord);
                }
            }
        } catch (JSONException e) {
            return listKeywords;
        }
        return listKeywords;
    }

    /**
     * Builds OnlineWallpaper entries from data.records, leaving out every record whose id equals
     * the id argument; with id 7 and records 5, 7, 9 the result holds 5 and 9. A record without an
     * id reads as 0, so it is dropped when id is 0. A failure stops parsing and returns the
     * wallpapers built before that record.
     */
    public static ArrayList<OnlineWallpaper> parseWallpapers(String content, int id) {
        ArrayList<OnlineWallpaper> wallpapers = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            JSONObject data = jsonObj.getJSONObject("data");
            JSONArray records = data.getJSONArray("records");
            int wallpaperId;
            String type;
            for (int i = 0; i < records.length(); i++) {
                JSONObject jObj = records.getJSONObject(i);
                wallpaperId = jObj.optInt("id");
                if (id != wallpaperId) {

                    OnlineWallpaper wallpaper = new OnlineWallpaper();
                    wallpaper.setId(wallpaperId);
                    wallpaper.setWidth(data.optInt("total"));
                    wallpaper.setTag(jObj.optString("tags"));
                    wallpaper.setWpUrl(jObj.optString("coverImgPath"));
                    wallpaper.setThumbnailUrl(jObj.optString("thumbnailPath"));
                    // md5, author and type are set only when the key exists, so absent keys keep
                    // the OnlineWallpaper defaults rather than "".
                    if (jObj.has("md5")) {
                        String wpMd5 = jObj.optString("md5");
                        wallpaper.setWpMd5(wpMd5);
                    }

                    if (jObj.has("author")) {
                        String authorName = jObj.optString("author");
                        wallpaper.setAuthor(authorName);
                    }

                    if (jObj.has("type")) {
                        type = jObj.optString("type");
                        wallpaper.setType(type);
                    }
                    wallpapers.add(wallpaper);
                }
            }

        } catch (Exception e) {
            if(DebugConfig.debugEnabled)Log.e("JsonAnalysis", "getJsonNormalWallpapers error=" + e);
        }

        return wallpapers;
    }

    /**
     * Returns the integer status, or -1 when the string is null or empty, is not JSON, or has no
     * status convertible to int; getInt also accepts a numeric string such as "200".
     */
    public static int parseStatus(String jsonStr) {
        int status = -1;
        if(!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                status = jsonObj.getInt("status");
            } catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * Fills an OnlineTheme from the detail format that uses flUrl, cvURL, dtURL and tag keys.
     * Steps run in order: scalar fields, optional id and cover URL, pricing, detail images, then
     * tags. An exception at any step is caught and the fields set up to that point remain.
     */
    public static OnlineTheme parseThemeDetailFull(String responseText) {
        OnlineTheme mOnlineTheme = new OnlineTheme();
        if (responseText != null) {
            try {
                Double priceDbl;
                JSONObject jsonObj = new JSONObject(responseText);
                JSONObject jObj = jsonObj.getJSONObject("data");

                mOnlineTheme.setSize(jObj.optLong("size"));
                mOnlineTheme.setMd5(jObj.optString("md5"));
                mOnlineTheme.setType(jObj.optString("type"));
                mOnlineTheme.setAuthor(jObj.optString("author"));
                mOnlineTheme.setDownloadCount(jObj.optInt("downloadCount"));
                mOnlineTheme.setPraiseCount(jObj.optInt("praiseCount"));
                String description = jObj.optString("description");
                // An empty or absent description is not stored, so the OnlineTheme default stays;
                // otherwise surrounding whitespace is trimmed.
                if (!TextUtils.isEmpty(description)) {
                    mOnlineTheme.setDescription(description.trim());
                }

                if(jObj.has("id")) {
                    int themeId = jObj.optInt("id");
                    mOnlineTheme.setId(themeId);
                }

                mOnlineTheme.setName(jObj.optString("name"));

                mOnlineTheme.setFilePath(jObj.optString("flUrl"));
                if(jObj.has("cvURL")) {
                    mOnlineTheme.setCvUrl(jObj.optString("cvURL"));
                }

                // Pricing is read only when isFree is present and equals 0; other themes keep the
                // default price fields. optDouble yields NaN for a missing or non-numeric value,
                // which is how each check below detects an unusable price.
                if(jObj.has("isFree") && jObj.optInt("isFree") == 0) {
                    if(jObj.has("price")) {
                        priceDbl = jObj.optDouble("price");
                        // A present but non-numeric price, e.g. "abc", marks the price unavailable
                        // instead of storing NaN.
                        if(priceDbl.isNaN()) {
                            mOnlineTheme.setPriceAvailable(false);
                        } else {
                            mOnlineTheme.setPriceAvailable(true);
                            mOnlineTheme.setPrice(priceDbl);
                        }
                    }

                    if(jObj.has("promotionPrice")) {
                        priceDbl = jObj.optDouble("promotionPrice");
                        // Promotion prices have no availability flag: a NaN value is simply not
                        // stored.
                        if(!priceDbl.isNaN())
                            mOnlineTheme.setPromotionPrice(priceDbl);
                    }

                    if(jObj.has("currency")) {
                        mOnlineTheme.setCurrency(jObj.optString("currency"));
                    }

                    // The Google price fields follow the same rules as the ones above, each with
                    // its own availability flag and currency.
                    if(jObj.has("priceGoogle")) {
                        priceDbl = jObj.optDouble("priceGoogle");
                        if(priceDbl.isNaN()) {
                            mOnlineTheme.setGooglePriceAvailable(false);
                        } else {
                            mOnlineTheme.setGooglePriceAvailable(true);
                            mOnlineTheme.setPriceGoogle(priceDbl);
                        }
                    }

                    if(jObj.has("promotionPriceGoogle")) {
                        priceDbl = jObj.optDouble("promotionPriceGoogle");
                        if(!priceDbl.isNaN())
                            mOnlineTheme.setPromotionPriceGoogle(priceDbl);
                    }

                    if(jObj.has("currencyGoogle")) {
                        mOnlineTheme.setCurrencyGoogle(jObj.optString("currencyGoogle"));
                    }
                }

                ArrayList<String> detailImgPaths = new ArrayList<>();
                // getJSONArray throws when dtURL is missing or not an array, which skips both the
                // image list and the tags.
                JSONArray jsonArray = jObj.getJSONArray("dtURL");
                int jsonArrayLength = jsonArray.length();
                for (int i = 0; i < jsonArrayLength; i++) {
                    String detailImgPath = jsonArray.optString(i);
                    detailImgPaths.add(detailImgPath);

                }
                mOnlineTheme.setDetailImgPaths(detailImgPaths);

                JSONArray tagsJson = jObj.getJSONArray("tag");
                // join quotes string elements, so ["dark","blue"] joins to "dark","blue" and
                // removing the quotes gives dark,blue. Quote characters inside a tag are removed
                // too.
                String tags = tagsJson.join(",").replace("\"", "");
                mOnlineTheme.setTags(tags);
            } catch (Exception e) {
                if (DebugConfig.debugEnabled) Log.d("JsonAnalysis", "getJsonThemeDetail error=" + e);
            }
        }
        return mOnlineTheme;
    }

    /**
     * Returns data.md5, or "" when the input is null, is not JSON, or lacks data or md5.
     */
    public static String parseMd5(String content) {
        String md5 = "";
        if (content == null) {
            return md5;
        }
        try {
            JSONObject jsonObj;
            jsonObj = new JSONObject(content);
            JSONObject jObj = jsonObj.getJSONObject("data");
            md5 = jObj.optString("md5");
        } catch (Exception e) {
        }
        return md5;
    }

    /**
     * Returns the long carried in data when status is 200; {"status":200,"data":"1024"} gives
     * 1024. Any other status, an empty input, or a non-numeric or missing data value gives 0. A
     * missing key becomes "" through optString, which parseLong rejects.
     */
    public static long parseLongData(String content) {
        long size = 0;
        if(TextUtils.isEmpty(content))  return size;
        try {
            JSONObject jsonObj= new JSONObject(content);
            int status = jsonObj.getInt("status");
            if(status == 200) {
                String data = jsonObj.optString("data");
                if(data != null)
                    size = Long.parseLong(data);
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * Maps each data array object to a StringPairBean with its coverImgPath and enType; on failure
     * the pairs parsed before it are returned.
     */
    public static ArrayList<StringPairBean> parseTags(String content) {
        JSONObject jsonObj = null;
        ArrayList<StringPairBean> datas = new ArrayList();
        JSONArray array;
        try {
            jsonObj= new JSONObject(content);
            array = jsonObj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                StringPairBean pair = new StringPairBean();
                JSONObject jObj = array.getJSONObject(i);
                pair.setCoverImgPath(jObj.optString("coverImgPath"));
                pair.setEnType(jObj.optString("enType"));
                datas.add(pair);
            }

        } catch (Exception e) {
            if(DebugConfig.debugEnabled)Log.e("JsonAnalysis", e.toString());
        }

        return datas;
    }

    /**
     * Maps each data array object to a ThemeInfo. A styleType of 2 sets the style-two flag and 3
     * sets the style-three flag; any other value, or none, sets neither. On failure the banners
     * parsed so far are returned.
     */
    public static ArrayList<ThemeInfo> parseBanners(String content) {
        ArrayList<ThemeInfo> datas = new ArrayList();
        try {
            JSONObject jsonObj= new JSONObject(content);
            JSONArray array = jsonObj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ThemeInfo banner = new ThemeInfo();
                JSONObject jObj = array.getJSONObject(i);
                banner.setId(jObj.optInt("id"));
                String bannerName = jObj.optString("name");
                banner.setName(bannerName);
                String coverImgPath = jObj.optString("coverImgPath");
                banner.setCoverImgPath(coverImgPath);
                String backgroudImgPath = jObj.optString("backgroundImgPath");
                banner.setBackgroundImgPath(backgroudImgPath);
                if(jObj.has("styleType")) {
                    int styleType = jObj.optInt("styleType");
                    if(styleType == 2)
                        banner.setStyleTwo(true);
                    else if(styleType == 3)
                        banner.setStyleThree(true);
                }
                datas.add(banner);
            }
        } catch (Exception e) {
            if(DebugConfig.debugEnabled)Log.e("JsonAnalysis", e.toString());
        }

        return datas;
    }

}
