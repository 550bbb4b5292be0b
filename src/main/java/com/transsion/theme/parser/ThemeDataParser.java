/*
 * Turns server JSON responses into lists of model objects for icons, video resources, DIY themes,
 * online themes, wallpapers, topic entries and search results. Each parse method reads the
 * top-level "data" object, walks one array in it and copies fields onto a fresh model per element;
 * a parse error is caught and the items built so far are returned. Several methods also leave
 * state on this instance: a description, or a total count with its derived page count. Callers
 * read that state through the getters after the matching parse call, because the next parse
 * overwrites it.
 */
package com.transsion.theme.parser;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.TimeUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.diy.adapter.DiyTheme;
import com.transsion.theme.icon.model.IconInfo;
import com.transsion.theme.result.SearchResultItem;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.theme.model.ThemeInfo;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.videoshow.model.VideoResource;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come back as return values; the fields below carry side results that one instance shares
 * across all of its parse calls.
 */
public class ThemeDataParser {

    /**
     * Set by the three topic parsers from data.description; optString makes it an empty string
     * when the key is missing, and it stays null until one of them runs.
     */
    private String description;
    /**
     * Raw item count from the last list parse that called a setTotalWith method; 0 until then.
     */
    private int total;
    /**
     * Number of pages for total, rounded up, at 15 or 30 items per page depending on which setter
     * ran last.
     */
    private int pageCount;

    /**
     * Returns null for a null or empty string, and an empty or partial list when status is not 200
     * or the body is malformed. Totals use 15 items per page, while the other list parsers use 30.
     */
    public ArrayList<IconInfo> parseIconJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;
        ArrayList<IconInfo> icons = new ArrayList<>();
        try {
            if (DebugConfig.DEBUG) {
                Log.d("DataParser", jsonString.toString());
            }
            JSONObject object = new JSONObject(jsonString);
            // getInt throws when status is absent or not numeric; that lands in the catch and
            // yields an empty list.
            int status = object.getInt("status");
            if (status == 200) {
                JSONObject dataObj = object.getJSONObject("data");
                // A missing count reads as 0, giving total 0 and pageCount 0.
                setTotalWith15PerPage(dataObj.optInt("count"));
                JSONArray jsonArray = dataObj.getJSONArray("iconList");
                // Each element must be an object; getJSONObject throws otherwise, and the icons
                // parsed before it are still returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    IconInfo ico = new IconInfo();
                    ico.setId(jo.optInt("id"));
                    ico.setThumbnailUrl(jo.optString("thumbnailPath"));
                    ico.setFilePath(jo.optString("filePath"));
                    ico.setMd5(jo.optString("md5"));
                    icons.add(ico);
                }
            }
        } catch (JSONException ex) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "parseIconJson error =" + ex);
            }
        }
        return icons;
    }

    /**
     * Reads data.list with totals at 30 per page; any exception stops the loop and the list built
     * so far is returned.
     */
    public ArrayList<VideoResource> parseAllResources(String jsonString) {
        ArrayList<VideoResource> resourceList = new ArrayList<VideoResource>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            setTotalWith30PerPage(dataObj.optInt("count"));
            JSONArray jsonArray = dataObj.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                VideoResource resource = new VideoResource();
                resource.setResourceId(obj.optInt("id"));
                resource.setTitle(obj.optString("name"));
                resource.setSize(obj.optLong("size"));
                resource.setMd5(obj.optString("md5"));
                resource.setDetailUrl(obj.optString("detailPath"));
                resource.setFileUrl(obj.optString("videoPath"));
                resource.setCoverUrl(obj.optString("thumbnailPath"));
                // The new-resource flag is only set for a positive publishTime; a missing, zero or
                // non-numeric value (optLong yields 0) leaves the model's default.
                if (obj.has("publishTime")) {
                    long publishTime = obj.optLong("publishTime");
                    // The number is turned into a string for Utilities.parseTime, and
                    // TimeUtils.isNewResource on that result decides the flag.
                    if (publishTime > 0) resource.setNewResource(TimeUtils.isNewResource(Utilities.parseTime("" + publishTime)));
                }
                resourceList.add(resource);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "parserAllResource error = " + e);
            }
        }
        return resourceList;
    }

    /**
     * Reads data.ugcList with totals at 30 per page, and marks entries as selected when
     * ThemePathUtils.hasThemeFile accepts their derived download name.
     */
    public ArrayList<DiyTheme> parseDiyAllResources(String jsonString) {
        ArrayList<DiyTheme> resourceList = new ArrayList<DiyTheme>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            setTotalWith30PerPage(dataObj.optInt("count"));
            JSONArray jsonArray = dataObj.getJSONArray("ugcList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                DiyTheme resource = new DiyTheme();
                int id = obj.optInt("id");
                resource.setId(id);
                String name = obj.optString("name");
                String author = obj.optString("author");
                // The name is the theme name, an underscore, the id, then .zth; e.g. name "Blue
                // Sky" and id 12 give "Blue Sky_12.zth", which the next line turns into
                // "Blue_Sky_12.zth".
                String downloadName = name + "_" + id + ".zth";
                // Only spaces are replaced, and only after joining, so no space reaches the
                // lookup; other characters pass through unchanged.
                downloadName = downloadName.replace(" ", "_");
                if (ThemePathUtils.hasThemeFile(downloadName)) {//check selected
                    resource.setSelected(true);
                }
                resource.setName(name);
                resource.setAuthor(author);
                resource.setImageUrl(obj.optString("thumbnailPath"));
                resourceList.add(resource);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "parserDiyAllResource error = " + e);
            }
        }
        return resourceList;
    }

    /**
     * Turns the entries of data.records into OnlineTheme items without touching total or
     * pageCount; names found in allPurchaseThemeNames are dropped.
     */
    public ArrayList<OnlineTheme> parseRecordThemes(String jsonString, ArrayList<String> allPurchaseThemeNames) {
        ArrayList<OnlineTheme> themeList = new ArrayList<OnlineTheme>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("records");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineTheme theme = new OnlineTheme();
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.optString("name");
                // The total is read from data, not from the record, so every theme carries the
                // same value; it is set before the exclusion check, which is harmless because
                // skipped themes are discarded.
                theme.setTotal(data.optInt("total"));
                // Matching uses String equality on the name, so a name differing only in case or
                // spacing is kept.
                if (allPurchaseThemeNames.contains(name)) continue;//skip excluded themes
                theme.setName(name);
                theme.setId(obj.optInt("id"));
                theme.setThumbnailUrl(obj.optString("thumbnailPath"));
                // Records are always marked normal, never custom.
                theme.setNormal(true);
                // isFree == 0 marks a paid item
                if (obj.has("isFree") && obj.optInt("isFree") == 0) {
                    // optDouble returns NaN for a value that is not a number, e.g. "price":"free"
                    // gives NaN and hasPrice false, while "price":"1.99" parses to 1.99. An absent
                    // key leaves hasPrice untouched.
                    if (obj.has("price")) {
                        Double price = obj.optDouble("price");
                        if (price.isNaN()) {
                            theme.setHasPrice(false);
                        } else {
                            theme.setHasPrice(true);
                            theme.setPrice(price);
                        }
                    }
                    // A promotion price is only stored when numeric; there is no flag for it, so
                    // NaN simply leaves the model default.
                    if (obj.has("promotionPrice")) {
                        Double promotionPrice = obj.optDouble("promotionPrice");
                        if (!promotionPrice.isNaN()) {
                            theme.setPromotionPrice(promotionPrice);
                        }
                    }
                    if (obj.has("currency")) {
                        theme.setCurrency(obj.optString("currency"));
                    }
                    // The Google price fields follow the same NaN rule as price, with their own
                    // hasGooglePrice flag.
                    if (obj.has("priceGoogle")) {
                        Double priceGoogle = obj.optDouble("priceGoogle");
                        if (priceGoogle.isNaN()) {
                            theme.setHasGooglePrice(false);
                        } else {
                            theme.setHasGooglePrice(true);
                            theme.setGooglePrice(priceGoogle);
                        }
                    }
                    if (obj.has("promotionPriceGoogle")) {
                        Double promotionPriceGoogle = obj.optDouble("promotionPriceGoogle");
                        if (!promotionPriceGoogle.isNaN()) {
                            theme.setPromotionGooglePrice(promotionPriceGoogle);
                        }
                    }

                    if (obj.has("currencyGoogle")) {
                        theme.setCurrencyGoogle(obj.optString("currencyGoogle"));
                    }
                }
                // Free items (isFree missing or non-zero) reach here with no price fields set.
                themeList.add(theme);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getCustomNormalThemes error = " + e);
            }
        }
        return themeList;
    }

    /**
     * Reads data.list like parseRecordThemes, but keeps at most pageSize themes and marks each as
     * custom or normal according to isCustom.
     */
    public ArrayList<OnlineTheme> parseCustomNormalThemes(String jsonString, ArrayList<String> allPurchaseThemeNames, int pageSize, boolean isCustom) {
        ArrayList<OnlineTheme> themeList = new ArrayList<OnlineTheme>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("list");
            // The size check counts only kept themes, so excluded names do not use up the page;
            // e.g. pageSize 3 over five entries whose second is excluded keeps entries 1, 3 and 4.
            // A pageSize of 0 or less returns an empty list.
            for (int i = 0; i < jsonArray.length() && themeList.size() < pageSize; i++) {
                OnlineTheme theme = new OnlineTheme();
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.optString("name");
                if (allPurchaseThemeNames.contains(name)) continue;//skip excluded themes
                theme.setName(name);
                theme.setTotal(data.optInt("total"));
                theme.setId(obj.optInt("id"));
                theme.setThumbnailUrl(obj.optString("thumbnailPath"));
                // Exactly one of the two flags is set; the other keeps its default.
                if (isCustom) {
                    theme.setCustom(true);//custom theme
                } else {
                    theme.setNormal(true);//normal theme
                }
                // Price fields are read only when isFree is present and equals 0, with the same
                // NaN handling as in parseRecordThemes.
                if (obj.has("isFree") && obj.optInt("isFree") == 0) {
                    if (obj.has("price")) {
                        Double price = obj.optDouble("price");
                        if (price.isNaN()) {
                            theme.setHasPrice(false);
                        } else {
                            theme.setHasPrice(true);
                            theme.setPrice(price);
                        }
                    }
                    if (obj.has("promotionPrice")) {
                        Double promotionPrice = obj.optDouble("promotionPrice");
                        if (!promotionPrice.isNaN()) {
                            theme.setPromotionPrice(promotionPrice);
                        }
                    }
                    if (obj.has("currency")) {
                        theme.setCurrency(obj.optString("currency"));
                    }
                    if (obj.has("priceGoogle")) {
                        Double priceGoogle = obj.optDouble("priceGoogle");
                        if (priceGoogle.isNaN()) {
                            theme.setHasGooglePrice(false);
                        } else {
                            theme.setHasGooglePrice(true);
                            theme.setGooglePrice(priceGoogle);
                        }
                    }
                    if (obj.has("promotionPriceGoogle")) {
                        Double promotionPriceGoogle = obj.optDouble("promotionPriceGoogle");
                        if (!promotionPriceGoogle.isNaN()) {
                            theme.setPromotionGooglePrice(promotionPriceGoogle);
                        }
                    }

                    if (obj.has("currencyGoogle")) {
                        theme.setCurrencyGoogle(obj.optString("currencyGoogle"));
                    }
                }
                themeList.add(theme);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getCustomNormalThemes error = " + e);
            }
        }
        return themeList;
    }

    /**
     * Reads data.wallpaperList with totals at 30 per page; optional keys are only copied when
     * present, so absent ones leave model defaults rather than the empty strings optString would
     * give.
     */
    public ArrayList<OnlineWallpaper> parseJsonNormalWallpapers(String jsonString) {
        ArrayList<OnlineWallpaper> wallpapers = new ArrayList<OnlineWallpaper>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            setTotalWith30PerPage(data.optInt("count"));
            JSONArray jsonArray = data.getJSONArray("wallpaperList");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineWallpaper wallpaper = new OnlineWallpaper();
                JSONObject obj = jsonArray.getJSONObject(i);
                wallpaper.setId(obj.optInt("id"));
                wallpaper.setWpUrl(obj.optString("coverImgPath"));
                wallpaper.setThumbnailUrl(obj.optString("thumbnailPath"));
                if (obj.has("author")) {
                    wallpaper.setAuthor(obj.optString("author"));
                }

                if (obj.has("md5")) {
                    wallpaper.setWpMd5(obj.optString("md5"));
                }

                if (obj.has("tag")) {
                    try {
                        // Joining a JSON string array keeps the quotes, which replace then strips:
                        // ["sea","sky"] joins to "sea","sky" and becomes sea,sky.
                        String tags = obj.getJSONArray("tag").join(",").replace("\"", "");
                        wallpaper.setTag(tags);
                    } catch (Exception e) {
                        e.printStackTrace();
                        wallpaper.setTag("");
                    }
                }
                if (obj.has("type")) {
                    wallpaper.setType(obj.optString("type"));
                }
                wallpapers.add(wallpaper);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getJsonNormalWallpapers error=" + e);
            }
        }
        return wallpapers;
    }

    /**
     * Keeps only the first six entries of data.list, each wrapped in a ThemeInfo of type 1; it
     * records the description but not the totals.
     */
    public ArrayList<ThemeInfo> parseThemeAllTopics(String jsonString) {
        ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            setDescription(data.optString("description"));
            JSONArray jsonArray = data.getJSONArray("list");
            if (jsonArray == null) {
                return themeList;
            }
            // E.g. ten entries give six items, and four entries give four.
            int maxSize = Math.min(jsonArray.length(), 6);
            for (int i = 0; i < maxSize; i++) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setType(1);
                OnlineTheme theme = new OnlineTheme();
                JSONObject obj = jsonArray.getJSONObject(i);
                theme.setId(obj.optInt("id"));
                theme.setName(obj.optString("name"));
                theme.setThumbnailUrl(obj.optString("thumbnailPath"));
                // Same paid-item price handling as the other theme parsers.
                if (obj.has("isFree") && obj.optInt("isFree") == 0) {
                    if (obj.has("price")) {
                        Double price = obj.optDouble("price");
                        if (price.isNaN()) {
                            theme.setHasPrice(false);
                        } else {
                            theme.setHasPrice(true);
                            theme.setPrice(price);
                        }
                    }
                    if (obj.has("promotionPrice")) {
                        Double promotionPrice = obj.optDouble("promotionPrice");
                        if (!promotionPrice.isNaN()) {
                            theme.setPromotionPrice(promotionPrice);
                        }
                    }
                    if (obj.has("currency")) {
                        theme.setCurrency(obj.optString("currency"));
                    }
                    if (obj.has("priceGoogle")) {
                        Double priceGoogle = obj.optDouble("priceGoogle");
                        if (priceGoogle.isNaN()) {
                            theme.setHasGooglePrice(false);
                        } else {
                            theme.setHasGooglePrice(true);
                            theme.setGooglePrice(priceGoogle);
                        }
                    }
                    if (obj.has("promotionPriceGoogle")) {
                        Double promotionPriceGoogle = obj.optDouble("promotionPriceGoogle");
                        if (!promotionPriceGoogle.isNaN()) {
                            theme.setPromotionGooglePrice(promotionPriceGoogle);
                        }
                    }
                    if (obj.has("currencyGoogle")) {
                        theme.setCurrencyGoogle(obj.optString("currencyGoogle"));
                    }
                }
                themeInfo.setOnlineTheme(theme);
                themeList.add(themeInfo);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getThemeAllTopicStrings error = " + e);
            }
        }
        return themeList;
    }

    /**
     * Reads wallpaper entries from data.list and records data.description; total and pageCount are
     * left as they were.
     */
    public ArrayList<OnlineWallpaper> parseWpTopicDetails(String jsonString) {
        ArrayList<OnlineWallpaper> themeDetails = new ArrayList<OnlineWallpaper>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            setDescription(data.optString("description"));
            JSONArray jsonArray = data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineWallpaper detail = new OnlineWallpaper();
                JSONObject obj = jsonArray.getJSONObject(i);
                detail.setId(obj.optInt("id"));
                detail.setWpUrl(obj.optString("coverImgPath"));
                detail.setThumbnailUrl(obj.optString("thumbnailPath"));
                if (obj.has("md5")) {
                    detail.setWpMd5(obj.optString("md5"));
                }
                if (obj.has("author")) {
                    detail.setAuthor(obj.optString("author"));
                }
                // Tags follow the same join-and-strip rule as parseJsonNormalWallpapers, falling
                // back to an empty tag when the value is not an array.
                if (obj.has("tag")) {
                    try {
                        String tags = obj.getJSONArray("tag").join(",").replace("\"", "");
                        detail.setTag(tags);
                    } catch (Exception e) {
                        e.printStackTrace();
                        detail.setTag("");
                    }
                }
                if (obj.has("type")) {
                    detail.setType(obj.optString("type"));
                }
                themeDetails.add(detail);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getWpTopicDetailStrings error = " + e);
            }
        }
        return themeDetails;
    }

    /**
     * Reads theme entries from data.list and records data.description; each theme gets both cover
     * and thumbnail URLs, and total and pageCount are left as they were.
     */
    public ArrayList<OnlineTheme> parseTopicDetails(String jsonString) {
        ArrayList<OnlineTheme> themeDetails = new ArrayList<OnlineTheme>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            setDescription(dataObj.optString("description"));
            JSONArray jsonArray = dataObj.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineTheme theme = new OnlineTheme();
                JSONObject obj = jsonArray.getJSONObject(i);
                theme.setId(obj.optInt("id"));
                theme.setName(obj.optString("name"));
                theme.setCoverImageUrl(obj.optString("coverImgPath"));
                theme.setThumbnailUrl(obj.optString("thumbnailPath"));
                if (obj.has("isFree") && obj.optInt("isFree") == 0) {
                    if (obj.has("price")) {
                        Double price = obj.optDouble("price");
                        if (price.isNaN()) {
                            theme.setHasPrice(false);
                        } else {
                            theme.setHasPrice(true);
                            theme.setPrice(price);
                        }
                    }
                    if (obj.has("promotionPrice")) {
                        Double promotionPrice = obj.optDouble("promotionPrice");
                        if (!promotionPrice.isNaN()) {
                            theme.setPromotionPrice(promotionPrice);
                        }
                    }
                    if (obj.has("currency")) {
                        theme.setCurrency(obj.optString("currency"));
                    }
                    if (obj.has("priceGoogle")) {
                        Double priceGoogle = obj.optDouble("priceGoogle");
                        if (priceGoogle.isNaN()) {
                            theme.setHasGooglePrice(false);
                        } else {
                            theme.setHasGooglePrice(true);
                            theme.setGooglePrice(priceGoogle);
                        }
                    }
                    if (obj.has("promotionPriceGoogle")) {
                        Double promotionPriceGoogle = obj.optDouble("promotionPriceGoogle");
                        if (!promotionPriceGoogle.isNaN()) {
                            theme.setPromotionGooglePrice(promotionPriceGoogle);
                        }
                    }
                    if (obj.has("currencyGoogle")) {
                        theme.setCurrencyGoogle(obj.optString("currencyGoogle"));
                    }
                }
                themeDetails.add(theme);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getJsonTopicDetailStrings error = " + e);
            }
        }
        return themeDetails;
    }

    /**
     * Reads data.themeList with totals at 30 per page, adding publish time and cover image to the
     * usual theme fields.
     */
    public ArrayList<OnlineTheme> parseJsonNormalThemes(String jsonString) {
        ArrayList<OnlineTheme> themes = new ArrayList<OnlineTheme>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            setTotalWith30PerPage(dataObj.optInt("count"));
            JSONArray jsonArray = dataObj.getJSONArray("themeList");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnlineTheme theme = new OnlineTheme();
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj != null) {
                    theme.setId(obj.optInt("id"));
                    // optString gives an empty string for a missing key, which the check below
                    // skips, so Utilities.parseTime only sees a present value.
                    String publishTime = obj.optString("publishTime");
                    if (!TextUtils.isEmpty(publishTime)) {
                        theme.setPublishTime(Utilities.parseTime(publishTime));
                    }
                    theme.setCoverImageUrl(obj.optString("coverImgPath"));
                    theme.setThumbnailUrl(obj.optString("thumbnailPath"));
                    theme.setName(obj.optString("name"));
                    if (obj.has("isFree") && obj.optInt("isFree") == 0) {
                        if (obj.has("price")) {
                            Double price = obj.optDouble("price");
                            if (price.isNaN()) {
                                theme.setHasPrice(false);
                            } else {
                                theme.setHasPrice(true);
                                theme.setPrice(price);
                            }
                        }
                        if (obj.has("promotionPrice")) {
                            Double promotionPrice = obj.optDouble("promotionPrice");
                            if (!promotionPrice.isNaN()) {
                                theme.setPromotionPrice(promotionPrice);
                            }
                        }
                        if (obj.has("currency")) {
                            theme.setCurrency(obj.optString("currency"));
                        }
                        if (obj.has("priceGoogle")) {
                            Double priceGoogle = obj.optDouble("priceGoogle");
                            if (priceGoogle.isNaN()) {
                                theme.setHasGooglePrice(false);
                            } else {
                                theme.setHasGooglePrice(true);
                                theme.setGooglePrice(priceGoogle);
                            }
                        }
                        if (obj.has("promotionPriceGoogle")) {
                            Double promotionPriceGoogle = obj.optDouble("promotionPriceGoogle");
                            if (!promotionPriceGoogle.isNaN()) {
                                theme.setPromotionGooglePrice(promotionPriceGoogle);
                            }
                        }
                        if (obj.has("currencyGoogle")) {
                            theme.setCurrencyGoogle(obj.optString("currencyGoogle"));
                        }
                    }
                    themes.add(theme);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getJsonNormalThemes error = " + e);
            }
        }
        return themes;
    }

    /**
     * The total comes from data.total rather than count and uses 30 per page. Only JSONException
     * is caught, so other runtime errors reach the caller.
     */
    public ArrayList<SearchResultItem> parseSearchResources(String jsonString) {
        ArrayList<SearchResultItem> searchItemList = new ArrayList<SearchResultItem>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                setTotalWith30PerPage(data.optInt("total"));
                JSONArray jsonArray = data.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SearchResultItem item = new SearchResultItem();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    item.setId(obj.optInt("id"));
                    item.setWpUrl(obj.optString("coverImgPath"));
                    if (obj.has("name")) {
                        item.setName(obj.optString("name"));
                    }
                    if (obj.has("author")) {
                        item.setAuthor(obj.optString("author"));
                    }
                    if (obj.has("md5")) {
                        item.setWpMd5(obj.optString("md5"));
                    }
                    if (obj.has("thumbnailPath")) {
                        item.setThumbnailUrl(obj.optString("thumbnailPath"));
                    }
                    // Paid is decided only when isFree is 0 and a price key exists: a numeric
                    // price makes it true and a NaN one false; in every other case setPaid is
                    // never called.
                    if (obj.has("isFree") && obj.optInt("isFree") == 0 && obj.has("price")) {
                        Double price = obj.optDouble("price");
                        if (price.isNaN()) {
                            item.setPaid(false);
                        } else {
                            item.setPaid(true);
                        }
                    }
                    // Tags are kept as a list here, not as the joined string of the wallpaper
                    // parsers, and empty entries are dropped, e.g. ["a","","b"] becomes [a, b]. A
                    // non-array tag value throws JSONException, which ends the whole parse and
                    // returns the items already added.
                    if (obj.has("tag")) {
                        List<String> tags = new ArrayList<String>();
                        JSONArray array = obj.getJSONArray("tag");
                        for (int j = 0; j < array.length(); j++) {
                            String tag = array.optString(j);
                            if (TextUtils.isEmpty(tag)) continue;
                            tags.add(tag);
                        }
                        item.setTags(tags);
                    }
                    if (obj.has("type")) {
                        item.setType(obj.optString("type"));
                    }
                    searchItemList.add(item);
                }
            }
        } catch (JSONException e) {
            if (DebugConfig.DEBUG) {
                Log.e("DataParser", "getSearchResource error = " + e);
            }
        }
        return searchItemList;
    }

    /**
     * Description from the last topic parse, or the last setDescription call; null if neither has
     * run.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Item count from the last call to either setTotalWith method.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Zero until a list parse sets it; always recomputed together with total.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Also called by the topic parsers, so a value set here is replaced by the next topic parse.
     */
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * Stores the count and derives pages by rounding up at 15 per page: 31 gives 31/15 = 2 with
     * remainder 1, so 3 pages; 30 gives exactly 2; 0 gives 0. A negative count leaves a remainder
     * that is not positive, so -1 yields 0 pages.
     */
    public void setTotalWith15PerPage(int totalCount) {
        total = totalCount;
        pageCount = totalCount / 15;
        if (totalCount % 15 > 0) {
            pageCount++;
        }
    }

    /**
     * Same rounding at 30 per page: 61 gives 2 full pages plus a partial one, so 3; 60 gives 2.
     */
    public void setTotalWith30PerPage(int totalCount) {
        total = totalCount;
        pageCount = totalCount / 30;
        if (totalCount % 30 > 0) {
            pageCount++;
        }
    }
}
