/*
 * Turns server JSON responses into model lists for themes, wallpapers, icons, videos and DIY
 * items. Each parse method reads the top-level "data" object, walks one array inside it and builds
 * one model per entry. When an exception stops the walk, the method returns whatever was built
 * before it. Some methods also store shared instance state: the total count and its derived page
 * count (through setCount, or inline for icons) and a topic description. Callers read these
 * through the getters after the parse call, and each later call that reaches those fields
 * overwrites them.
 */
package com.transsion.theme.network;

import android.text.TextUtils;
import android.util.Log;

import app.util.CommonUtils;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.adapter.DiyItem;
import com.transsion.theme.diy.list.ThemeItem;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeRecord;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for parsing the json data from the server
 *
 */
public class DataParser {
    /**
     * Log tag used by every error log in this class.
     */
    private static final String TAG = "DataParser";
    /**
     * Page size used only by parseIcons when it derives pageCount from the icon total.
     */
    private static final int ICON_PAGE_CAPACITY = 15;
    /**
     * Page size that setCount divides the total by.
     */
    private static final int PAGE_CAPACITY = 30;

    public DataParser() {
    }

    /**
     * Builds at most limitNum theme details from data.list and skips entries whose name is in
     * installedPkgs. Skipped entries do not count toward the limit: with limitNum 3 and the first
     * two names installed, entries three to five are returned. A limitNum of 0 or less returns an
     * empty list. This method leaves count, pageCount and description unchanged.
     */
    public ArrayList<ThemeDetail> parseCustomNormalThemes(String response, ArrayList<String> installedPkgs, int limitNum,
            boolean installed) {
        ArrayList<ThemeDetail> strings = new ArrayList<ThemeDetail>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray pager = data.getJSONArray("list");
            for (int i = 0; i < pager.length() && strings.size() < limitNum; i++) {
                ThemeDetail detail = new ThemeDetail();
                JSONObject theme = pager.getJSONObject(i);
                String name = theme.optString("name");
                // contains compares with equals, so only an exact name match is skipped.
                if (installedPkgs.contains(name)) {
                    continue;
                }
                detail.setTitle(name);
                detail.setResourceId(theme.optInt("id"));
                detail.setPublisher(theme.optString("thumbnailPath"));
                // Price fields are read only when isFree is present and equals 0; any other case
                // leaves the detail with its default price state.
                if (theme.has("isFree")
                        && theme.optInt("isFree") == 0) {
                    if (theme.has("price")) {
                        // optDouble returns NaN when the value cannot be read as a number, so a
                        // non-numeric price marks the theme as not paid. If price is absent,
                        // setPaid is never called.
                        Double price = theme.optDouble("price");
                        if(price.isNaN()) {
                            detail.setPaid(false);
                        } else {
                            detail.setPaid(true);
                            detail.setPrice(price);
                        }
                    }
                    if (theme.has("promotionPrice")) {
                        Double ratingStr = theme.optDouble("promotionPrice");
                        if (!ratingStr.isNaN()) {
                            detail.setRating(ratingStr);
                        }
                    }
                    if (theme.has("currency")) {
                        detail.setSubtitle(theme.optString("currency"));
                    }
                }
                strings.add(detail);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getCustomNormalThemes error = ", e, TAG);
            }
        }
        return strings;
    }

    /**
     * Set only by the three topic parsers from data.description, which is "" when the key is
     * absent. The other parse methods do not reset it, so it keeps the last topic's value.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * Reads data.themeList into theme details. setCount runs before the list is read, so count and
     * pageCount update even if the list then fails to parse. If "data" itself is missing, they
     * keep their previous values.
     */
    public ArrayList<ThemeDetail> parseNormalThemes(String response) {
        ArrayList<ThemeDetail> strings = new ArrayList<ThemeDetail>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            setCount(data.optInt("count"));

            JSONArray pager = data.getJSONArray("themeList");
            for (int i = 0; i < pager.length(); i++) {
                ThemeDetail detail = new ThemeDetail();
                JSONObject theme = pager.getJSONObject(i);
                if (null != theme) {
                    detail.setResourceId(theme.optInt("id"));
                    // optString returns "" for a missing key, so the publish time is formatted and
                    // stored only when it is present and non-empty.
                    String modifyTime = theme.optString("publishTime");
                    if (!TextUtils.isEmpty(modifyTime)) {
                        modifyTime = Utilities2.formatPublishTime(modifyTime);
                        detail.setPraiseNumber(modifyTime);
                    }
                    detail.setThumbnail(theme.optString("coverImgPath"));

                    detail.setPublisher(theme.optString("thumbnailPath"));
                    detail.setTitle(theme.optString("name"));

                    if (theme.has("isFree")
                            && theme.optInt("isFree") == 0) {
                        if (theme.has("price")) {
                            Double price = theme.optDouble("price");
                            if (price.isNaN()) {
                                detail.setPaid(false);
                            } else {
                                detail.setPaid(true);
                                detail.setPrice(price);
                            }
                        }
                        if (theme.has("promotionPrice")) {
                            Double ratingStr = theme.optDouble("promotionPrice");
                            if (!ratingStr.isNaN()) {
                                detail.setRating(ratingStr);
                            }
                        }
                        if (theme.has("currency")) {
                            detail.setSubtitle(theme.optString("currency"));
                        }
                    }
                    strings.add(detail);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getJsonNormalThemes error = ", e, TAG);
            }
        }
        return strings;
    }

    /**
     * Reads data.wallpaperList into wallpaper items after recording data.count through setCount.
     * Author, md5, tags and type are set only when their keys exist, so absent ones keep the
     * item's defaults.
     */
    public ArrayList<WallpaperItem> parseNormalWallpapers(String response) {
        ArrayList<WallpaperItem> normalWallpaperList = new ArrayList<WallpaperItem>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            setCount(data.optInt("count"));

            JSONArray pager = data.getJSONArray("wallpaperList");
            for (int i = 0; i < pager.length(); i++) {
                WallpaperItem wallpaper = new WallpaperItem();
                JSONObject detail = pager.getJSONObject(i);
                wallpaper.setId(detail.optInt("id"));
                wallpaper.setWpUrl(detail.optString("coverImgPath"));
                wallpaper.setThumbnailUrl(detail.optString("thumbnailPath"));
                if (detail.has("author")) {
                    wallpaper.setAuthor(detail.optString("author"));
                }
                if (detail.has("md5")) {
                    wallpaper.setWpMd5(detail.optString("md5"));
                }

                // A tag value that is not a JSON array makes getJSONArray throw, which stops the
                // whole list at this wallpaper. Empty strings inside the array are dropped, and
                // the resulting list is set even when it ends up empty.
                if (detail.has("tag")) {
                    ArrayList<String> tags = new ArrayList<String>();
                    JSONArray array = detail.getJSONArray("tag");
                    for (int j = 0; j < array.length(); j++) {
                        String tag = array.optString(j);
                        if (!TextUtils.isEmpty(tag)) {
                            tags.add(tag);
                        }
                    }

                    wallpaper.setTags(tags);
                }

                if (detail.has("type")) {
                    wallpaper.setType(detail.optString("type"));
                }

                normalWallpaperList.add(wallpaper);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getJsonNormalWallpapers error=", e, TAG);
            }
        }
        return normalWallpaperList;
    }

    /**
     * Reads a topic's themes from data.list and stores data.description first. The description is
     * therefore updated even when the list is missing and an empty result comes back. Count fields
     * are not touched.
     */
    public ArrayList<ThemeDetail> parseTopicDetailThemes(String response) {
        ArrayList<ThemeDetail> strings = new ArrayList<ThemeDetail>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            description = data.optString("description");
            JSONArray pager = data.getJSONArray("list");
            for (int i = 0; i < pager.length(); i++) {
                ThemeDetail detail = new ThemeDetail();
                JSONObject theme = pager.getJSONObject(i);
                detail.setResourceId(theme.optInt("id"));
                detail.setTitle(theme.optString("name"));
                detail.setThumbnail(theme.optString("coverImgPath"));
                detail.setPublisher(theme.optString("thumbnailPath"));

                if (theme.has("isFree")
                        && theme.optInt("isFree") == 0) {
                    if (theme.has("price")) {
                        Double price = theme.optDouble("price");
                        if (price.isNaN()) {
                            detail.setPaid(false);
                        } else {
                            detail.setPaid(true);
                            detail.setPrice(price);
                        }
                    }
                    if (theme.has("promotionPrice")) {
                        Double ratingStr = theme.optDouble("promotionPrice");
                        if (!ratingStr.isNaN()) {
                            detail.setRating(ratingStr);
                        }
                    }
                    if (theme.has("currency")) {
                        detail.setSubtitle(theme.optString("currency"));
                    }
                }
                strings.add(detail);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getJsonTopicDetailStrings error = ", e, TAG);
            }
        }
        return strings;
    }

    /**
     * Wraps each theme in a record of type 1 for the all-topics view. It stores data.description
     * and caps the number of records at the value ColumnConfig.getThemeAllFragmentDisplayNumber()
     * returns.
     */
    public ArrayList<ThemeRecord> parseThemeAllTopic(String response) {
        ArrayList<ThemeRecord> records = new ArrayList<ThemeRecord>();
        try {
            int columns = ColumnConfig.getThemeAllFragmentDisplayNumber();
            JSONObject jobject = new JSONObject(response);
            JSONObject data = jobject.getJSONObject("data");
            description = data.optString("description");
            JSONArray pager = data.getJSONArray("list");
            if (pager != null) {
                // Only the first rows entries are used: with 10 entries and a column value of 6,
                // six records are built. A column value of 0 or less builds none.
                int rows = Math.min(pager.length(), columns);
                for (int i = 0; i < rows; i++) {
                    ThemeRecord record = new ThemeRecord();
                    record.type = 1;
                    ThemeDetail detail = new ThemeDetail();
                    JSONObject theme = pager.getJSONObject(i);
                    detail.setResourceId(theme.optInt("id"));
                    detail.setTitle(theme.optString("name"));
                    detail.setPublisher(theme.optString("thumbnailPath"));
                    if (theme.has("isFree")
                            && theme.optInt("isFree") == 0) {
                        if (theme.has("price")) {
                            Double price = theme.optDouble("price");
                            if (price.isNaN()) {
                                detail.setPaid(false);
                            } else {
                                detail.setPaid(true);
                                detail.setPrice(price);
                            }
                        }
                        if (theme.has("promotionPrice")) {
                            Double ratingStr = theme.optDouble("promotionPrice");
                            if (!ratingStr.isNaN()) {
                                detail.setRating(ratingStr);
                            }
                        }
                        if (theme.has("currency")) {
                            detail.setSubtitle(theme.optString("currency"));
                        }
                    }
                    record.detail = detail;
                    records.add(record);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getThemeAllTopicStrings error = ", e, TAG);
            }
        }
        return records;
    }

    /**
     * Total item count from the most recent parse that reached it, via setCount or parseIcons.
     */
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Number of pages derived from count, using 30 per page in setCount and 15 per page in
     * parseIcons.
     */
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Reads a wallpaper topic's items from data.list, with the same optional fields and tag
     * handling as parseNormalWallpapers. It stores data.description before the list is read
     * instead of a count.
     */
    public ArrayList<WallpaperItem> parseWpTopicDetail(String response) {
        ArrayList<WallpaperItem> wpTopicsList = new ArrayList<WallpaperItem>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            description = data.optString("description");
            JSONArray pager = data.getJSONArray("list");
            for (int i = 0; i < pager.length(); i++) {
                WallpaperItem wallpaper = new WallpaperItem();
                JSONObject detail = pager.getJSONObject(i);
                wallpaper.setId(detail.optInt("id"));
                wallpaper.setWpUrl(detail.optString("coverImgPath"));
                wallpaper.setThumbnailUrl(detail.optString("thumbnailPath"));
                if (detail.has("md5")) {
                    wallpaper.setWpMd5(detail.optString("md5"));
                }
                if (detail.has("author")) {
                    wallpaper.setAuthor(detail.optString("author"));
                }

                if (detail.has("tag")) {
                    ArrayList<String> tags = new ArrayList<String>();
                    JSONArray array = detail.getJSONArray("tag");
                    for (int j = 0; j < array.length(); j++) {
                        String tag = array.optString(j);
                        if (!TextUtils.isEmpty(tag)) {
                            tags.add(tag);
                        }
                    }

                    wallpaper.setTags(tags);
                }

                if (detail.has("type")) {
                    wallpaper.setType(detail.optString("type"));
                }

                wpTopicsList.add(wallpaper);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getWpTopicDetailStrings error = ", e, TAG);
            }
        }
        return wpTopicsList;
    }

    /**
     * Stores the total and derives the page count by ceiling division with PAGE_CAPACITY. For
     * example, 61 gives 61 / 30 = 2 plus one for the remainder, so 3 pages; 60 gives exactly 2,
     * and 0 gives 0.
     */
    public void setCount(int count) {
        this.count = count;
        this.pageCount = count / PAGE_CAPACITY;
        if ((count % PAGE_CAPACITY) > 0) {
            this.pageCount++;
        }
    }

    /**
     * Returns null for a null or empty response, but an empty list when status is not 200 or JSON
     * parsing fails, so callers see two distinct "nothing" results. Only JSONException is caught
     * here. A missing "status" key also throws JSONException and yields the empty list.
     */
    public ArrayList<DiyItem> parseIcons(String response) {

        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ArrayList<DiyItem> items = new ArrayList<DiyItem>();
        try {
            if (DebugConfig.debugLogEnabled) {
                // Logs the entire raw response, only when debug logging is on.
                Log.d(TAG, response.toString());
            }
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                JSONObject data = jsonObject.getJSONObject("data");

                // icon pages hold fewer entries than the other lists
                int total = data.optInt("count");
                // Same ceiling rule as setCount but with 15 per page: 31 icons give 31 / 15 = 2
                // plus one for the remainder, so 3 pages.
                count = total;
                pageCount = total / ICON_PAGE_CAPACITY;
                if ((total % ICON_PAGE_CAPACITY) > 0) {
                    pageCount++;
                }

                // Entries are read in order. A non-object entry throws and ends the loop, keeping
                // the icons already added.
                JSONArray pager = data.getJSONArray("iconList");
                for (int i = 0; i < pager.length(); i++) {
                    JSONObject detail = pager.getJSONObject(i);

                    DiyItem item = new DiyItem();
                    item.setGroupId(detail.optInt("id"));
                    item.setThumbPath(detail.optString("thumbnailPath"));
                    item.setDownloadUrl(detail.optString("filePath"));
                    item.setChecksum(detail.optString("md5"));

                    items.add(item);
                }

            }
        } catch (JSONException e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(TAG, "parseIconJson error =" + e);
            }
        }
        return items;
    }

    /**
     * Reads data.list into video entries after recording data.count through setCount. Missing
     * numeric fields become 0 and missing strings become "" through the opt getters.
     */
    public ArrayList<VideoInfo> parseAllResources(String response) {
        ArrayList<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            setCount(data.optInt("count"));
            JSONArray array = data.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobject = array.getJSONObject(i);

                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setResourceId(jobject.optInt("id"));
                videoInfo.setName(jobject.optString("name"));
                videoInfo.setSize(jobject.optLong("size"));
                videoInfo.setMd5(jobject.optString("md5"));
                videoInfo.setDetailUrl(jobject.optString("detailPath"));
                videoInfo.setFileUrl(jobject.optString("videoPath"));
                videoInfo.setCoverUrl(jobject.optString("thumbnailPath"));

                // optLong returns 0 for a non-numeric value, so zero, negative or unreadable
                // publish times skip the check. A positive value is turned into its decimal string
                // before it is formatted.
                if (jobject.has("publishTime")) {
                    long publishTime = jobject.optLong("publishTime");
                    if (publishTime > 0) {
                        EnvironmentUtil.isNewResource(Utilities2.formatPublishTime("" + publishTime));
                    }
                }
                videoInfoList.add(videoInfo);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("parserAllResource error = ", e, TAG);
            }
        }
        return videoInfoList;
    }

    /**
     * Reads data.ugcList into theme items after recording data.count through setCount. Each entry
     * yields an item with id, name, author and cover URL.
     */
    public ArrayList<ThemeItem> parseDiyAllResources(String response) {
        ArrayList<ThemeItem> videoInfoList = new ArrayList<ThemeItem>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            setCount(data.optInt("count"));
            JSONArray array = data.getJSONArray("ugcList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobject = array.getJSONObject(i);
                ThemeItem themeItem = new ThemeItem();
                int mId = jobject.optInt("id");
                themeItem.setId(mId);
                String mName = jobject.optString("name");
                String mAuthor = jobject.optString("author");
                // Builds a file name from name and id, then replaces spaces with underscores. For
                // example, name "My Theme" with id 7 gives "My Theme_7.zth" and then
                // "My_Theme_7.zth". The item itself keeps the unmodified name.
                String update = mName + "_" + mId + ".zth";
                update = update.replace(" ", "_");
                DownloadStateCache.getInstance().isZthDownloaded(update);
                themeItem.setName(mName);
                themeItem.setAuthor(mAuthor);
                themeItem.setCoverUrl(jobject.optString("thumbnailPath"));
                videoInfoList.add(themeItem);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("parserDiyAllResource error = ", e, TAG);
            }
        }
        return videoInfoList;
    }

}
