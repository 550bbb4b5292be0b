/*
 * Keeps search news state in static fields and in the "sp_search_sp" SharedPreferences file: ids
 * of read hot news, a request time, the navigation config and its id, an enable flag and an open
 * model. Read state flows in one loop. addHotNewsId appends a content id to a stored string list,
 * isHotNewsRead and isAllHotNewsRead parse that list back, and sortHotNews uses it to move unread
 * items first. Preferences are reached only through getPreferences, which returns null before an
 * app context exists. Most accessors then fall back to a fixed default.
 */
package com.transsion.xlauncher.search.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.report.SearchNewsReportHelper;

import app.livedata.SafeLiveData;
import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;
import app.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCache {

    private static SearchNewsReportHelper reportHelper;
    public static ArrayList<FeedsNewsBean.Feeds> feeds = new ArrayList<>();
    public static SafeLiveData<List<FeedsNewsBean.Feeds>> feedsLiveData = new SafeLiveData<>();
    public static ArrayList<HotNewsConfigBean.HotNewsInfo> hotNewsInfos = new ArrayList<>();

    /**
     * Ids are compared and stored as strings. The list is saved in List.toString form, so ids 5
     * and 9 become "[5, 9]". A repeated id leaves the stored list unchanged.
     */
    public static void addHotNewsId(HotNewsConfigBean.HotNewsInfo hotNewsInfo){
        if (hotNewsInfo == null){
            return;
        }
        String hotNewsList = getHotNewsListModel();
        if (TextUtils.isEmpty(hotNewsList)){
            List<String> list = new ArrayList<>();
            list.add(""+hotNewsInfo.getContentId());
            saveHotNewsList(list.toString());
        } else {
            List<String> list = GsonUtil.fromJsonArray(hotNewsList, String.class);
            if (!list.contains(""+hotNewsInfo.getContentId())){
                list.add(""+hotNewsInfo.getContentId());
                saveHotNewsList(list.toString());
            }

        }
    }

    /**
     * Splits the input into unread and read while keeping the order within each part. For [A read,
     * B unread, C read] it returns [B, A, C]. Each item rereads and reparses the stored list
     * through isHotNewsRead.
     */
    public static List<HotNewsConfigBean.HotNewsInfo> sortHotNews(List<HotNewsConfigBean.HotNewsInfo> hotNewsInfos){
        List<HotNewsConfigBean.HotNewsInfo> unReadList = new ArrayList<>();
        List<HotNewsConfigBean.HotNewsInfo> readList = new ArrayList<>();
        List<HotNewsConfigBean.HotNewsInfo> newList = new ArrayList<>();
        for (int i = 0; i < hotNewsInfos.size(); i++) {
            if (isHotNewsRead(hotNewsInfos.get(i))){
                readList.add(hotNewsInfos.get(i));
            } else {
                unReadList.add(hotNewsInfos.get(i));
            }
        }
        newList.addAll(unReadList);
        newList.addAll(readList);
        return newList;
    }

    /**
     * get savedHotNewsList
     */
    public static String getHotNewsListModel(){
        SharedPreferences prefs = getPreferences();
        if (prefs == null) return "";
        return prefs.getString("hot_news_list_model_sp", "");
    }

    /**
     * The first call with nothing stored saves the current time and returns it. The second getLong
     * sees the new value because apply updates the in-memory map at once. Returns 0 when no
     * preferences are available.
     */
    public static long getHotNewsRequestTime(){
        SharedPreferences prefs = getPreferences();
        if (prefs == null) return 0L;
        if (prefs.getLong("hot_news_request_time_sp", 0L) == 0L){
            saveHotNewsRequestTime(System.currentTimeMillis());
        }
        return prefs.getLong("hot_news_request_time_sp", 0L);
    }

    /**
     * Falls back to SearchNewsConfig.defaultNavId ("-1") when nothing is saved, when there are no
     * preferences, or when reading fails.
     */
    public static String getNewsNavId(){
        try {
            SharedPreferences preferences = getPreferences();
            if (preferences != null){
                return preferences.getString("news_nav_id_sp",
                        SearchNewsConfig.defaultNavId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return SearchNewsConfig.defaultNavId;
    }

    /**
     * Parses the navigation bean that saveNavigationConfig stored as JSON. Null preferences, bad
     * JSON or a missing id list all end in an empty list, because the catch absorbs the exception.
     */
    public static List<Long> getNavbarIds(){
        try {
            SharedPreferences preferences = getPreferences();
            String config = preferences.getString("news_nav_config", "");
            if (!TextUtils.isEmpty(config)){
                Gson gson = new Gson();
                NavigationResponseBean.DataBean.NavigationsBean navigationsBean =
                        gson.fromJson(config,
                                NavigationResponseBean.DataBean.NavigationsBean.class);
                if (navigationsBean!= null && navigationsBean.getNavbarIds() != null){
                    return navigationsBean.getNavbarIds();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static boolean isNewsConfigEnabled(){
        SharedPreferences prefs = getPreferences();
        if (prefs == null) return false;
        return prefs.getBoolean("news_config_enable_sp",false);
    }

    /**
     * The default "1" equals SearchNewsConfig.openModelNews.
     */
    public static String getNewsOpenModel(){
        SharedPreferences prefs = getPreferences();
        if (prefs == null) return "1";
        return prefs.getString("news_open_model_sp", "1");
    }

    /**
     * Created lazily on first use. After clearReportHelper runs, the next call builds a new
     * helper.
     */
    public static SearchNewsReportHelper getReportHelper() {
        if (reportHelper == null) {
            reportHelper = new SearchNewsReportHelper();
        }
        return reportHelper;
    }

    /**
     * Opens the file through the context that ScreenUtils.getStorageContext returns, not the app
     * context directly.
     */
    public static SharedPreferences getPreferences() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) return null;
        context = ScreenUtils.getStorageContext(context, "sp_search_sp");
        return context.getSharedPreferences("sp_search_sp", Context.MODE_PRIVATE);
    }

    /**
     * With no stored list the answer is false even for an empty input. With a stored list, an
     * empty input gives true, and one unmatched id gives false.
     */
    public static boolean isAllHotNewsRead(List<HotNewsConfigBean.HotNewsInfo> lists){
        String hotNewsList = getHotNewsListModel();
        if (TextUtils.isEmpty(hotNewsList)){
            return false;
        } else {
            List<String> list = GsonUtil.fromJsonArray(hotNewsList, String.class);
            for (int i = 0; i < lists.size(); i++) {
                if (!list.contains(""+lists.get(i).getContentId())){
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isHotNewsRead(HotNewsConfigBean.HotNewsInfo hotNewsInfo){
        String hotNewsList = getHotNewsListModel();
        if (TextUtils.isEmpty(hotNewsList)){
            return false;
        } else {
            List<String> list = GsonUtil.fromJsonArray(hotNewsList, String.class);
            if (!list.contains(""+hotNewsInfo.getContentId())){
                return false;
            }
        }
        return true;
    }

    /**
     * The refresh time is compared against 24 h, which is 86,400,000 ms. With nothing stored,
     * lastReq is 0, so the config counts as expired. Math.abs also treats a clock set back by more
     * than a day as expired. Returns false when no preferences are available.
     */
    public static boolean isNavConfigExpired() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) return false;
        long lastReq = prefs.getLong("news_nav_config_refresh_time", 0);
        return Math.abs(System.currentTimeMillis() - lastReq) > 1000 * 60 * 60 * 24;
    }

    public static void saveNavigationConfig(NavigationResponseBean.DataBean navigation) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) return;
            SharedPreferences.Editor ed = pref.edit();
            // The refresh time is stamped even when the response holds no usable navigation, so an
            // empty reply still restarts the 24 h window.
            ed.putLong("news_nav_config_refresh_time", System.currentTimeMillis());
            if (navigation != null && navigation.getNavigations() != null
                    && !navigation.getNavigations().isEmpty()){
                // Only the first navigation is kept, and only when it has at least one navbar id.
                // Its id is stored as a string for getNewsNavId.
                NavigationResponseBean.DataBean.NavigationsBean navigationsBean = navigation.getNavigations().get(0);
                if (navigationsBean.getNavbarIds() != null
                        && !navigationsBean.getNavbarIds().isEmpty()) {
                    Gson gson = new Gson();
                    String data = gson.toJson(navigationsBean);
                    if (!TextUtils.isEmpty(data)){
                        ed.putString("news_nav_config", data);
                        ed.putString("news_nav_id_sp", navigationsBean.getId() + "");
                    }
                }
            }
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the whole stored read list. Callers pass the full List.toString text.
     */
    public static void saveHotNewsList(String hotNewsList){
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) return;
            SharedPreferences.Editor ed = pref.edit();
            ed.putString("hot_news_list_model_sp", hotNewsList);
            ed.apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void saveHotNewsRequestTime(long refreshTime){
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) return;
            SharedPreferences.Editor ed = pref.edit();
            ed.putLong("hot_news_request_time_sp", refreshTime);
            ed.apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearReportHelper(){
        if (reportHelper != null){
            reportHelper = null;
        }
    }
}
