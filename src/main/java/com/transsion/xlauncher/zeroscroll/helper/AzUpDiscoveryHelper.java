/*
 * Fetches a discovery feed of hot games, banners and recommendations, caches the raw JSON in
 * private preferences and delivers it to an IZeroDataLoad listener as three EntryPushResult lists.
 * loadDiscoveryData is the entry point: a cached body is delivered at once, and a network request
 * runs when the cache is empty or the refresh interval has passed. A successful response rewrites
 * the cache and the request timestamp, but it is delivered only when there was no cache to show.
 * sendCallBack parses the JSON, builds the three lists and clears the cache when any list is
 * empty. Call setDataLoadListener before loading, because nothing is delivered while the listener
 * is null.
 */
package com.transsion.xlauncher.zeroscroll.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.admedia.bean.AbTestBean;
import app.launcher.common.LauncherUtils;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.setting.SettingPreferences;
import com.transsion.xlauncher.zeroscroll.bean.AzUpDiscoveryInfo;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import app.log.UtilLog;
import app.systembar.DeviceUtils;
import app.systembar.NetworkUtils;
import app.systembar.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AzUpDiscoveryHelper {
    /**
     * Used for the device headers, the settings lookup of the refresh interval and the preferences
     * storage context.
     */
    private Context context;
    /**
     * Receives the three lists; while it is null, sendCallBack does no parsing into lists and
     * never clears the cache.
     */
    private IZeroDataLoad dataLoadListener;
    /**
     * Holds the cached response body and the time of the last successful request, shared by the
     * cache, refresh and callback paths.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Resolved once, when the class loads, from ScreenUtils.enabledFlag, so later changes to the
     * flag do not change DISCOVERY_URL.
     */
    public static final String UTM_SUFFIX = ScreenUtils.enabledFlag ? "?utm_source=DiscoveryitelH5game" : "";
    public static final String DISCOVERY_URL = "https://api.discovery.example/play/v2/launcher/discover" + UTM_SUFFIX;

    public AzUpDiscoveryHelper(Context context) {
        this.context = context;
        // The preferences file is opened through the context returned by
        // ScreenUtils.getStorageContext rather than the given context directly.
        this.sharedPrefs = ScreenUtils.getStorageContext(context, "sp_name_launcher_az_up_discovery").getSharedPreferences("sp_name_launcher_az_up_discovery", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPrefs() {
        return this.sharedPrefs;
    }

    public boolean isShowNewMode() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        String mode = null;
        // When the launcher state or its v() result is missing, the mode falls back to "0", which
        // makes the method return false.
        if (appState != null && appState.v() != null) {
            mode = appState.v().P;
        } else {
            mode = "0";
        }
        UtilLog.debug("AzUpDisCoveryHelper-- isShowNewMode mFastGameShowModeSetting firebase mode1=" + mode);
        // Mode "2" defers to the A/B test bean "disc_hotgames_icon": format "new" gives "1", any
        // other non-empty format gives "0", and a missing bean, info or format leaves "2", which
        // also returns false.
        if ("2".equals(mode)) {
            AbTestBean.TestBean testBean = XLauncherOnlineConfig.getInstance().getAbTestBean().getTestBean("disc_hotgames_icon");
            if (testBean != null && testBean.getInfo() != null && !TextUtils.isEmpty(testBean.getInfo().getFormat())) {
                if ("new".equals(testBean.getInfo().getFormat())) {
                    mode = "1";
                } else {
                    mode = "0";
                }
            }
        }
        UtilLog.debug("AzUpDisCoveryHelper-- isShowNewMode mFastGameShowModeSetting result mode2=" + mode);
        // Only a final mode of "1" shows the new mode.
        return mode.equals("1");
    }

    /**
     * Uses the same mode source as isShowNewMode; the test id is reported only under mode "2".
     */
    public String getAbTestId() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        String mode = null;
        if (appState != null && appState.v() != null) {
            mode = appState.v().P;
        } else {
            mode = "0";
        }
        UtilLog.debug("AzUpDisCoveryHelper-- getABTestId mFastGameShowModeSetting firebase mode1=" + mode);
        String result = "";
        if ("2".equals(mode)) {
            AbTestBean.TestBean testBean = XLauncherOnlineConfig.getInstance().getAbTestBean().getTestBean("disc_hotgames_icon");
            if (testBean != null) {
                // Stays the empty string when the bean is absent, so callers get "" rather than
                // null.
                result = "" + testBean.getId();
            }
        }
        return result;
    }

    public void loadDiscoveryData() {
        boolean needRequest = false;
        String cache = readCache();
        boolean isCacheEmpty = TextUtils.isEmpty(cache);
        // A non-empty cache is delivered first as local data, so the listener sees content before
        // any network round trip.
        if (!isCacheEmpty) {
            sendCallBack(cache, true);
            needRequest = false;
        } else {
            needRequest = true;
        }
        // With a cache present, the online request runs only when the interval has passed, and it
        // is told not to deliver, so the fresh body appears on the next load.
        if (isCacheEmpty || isRefreshDue()) {
            loadDiscoveryOnline(needRequest);
        }
    }

    private boolean isRefreshDue() {  // 距上次请求超过间隔（默认6小时）时，需要重新从服务获取
        // Defaults to 0, so a device that never completed a request is always due.
        long reqTime = this.sharedPrefs.getLong("key_app_az_up_discovery_data_req_time", 0);
        // The default is 6 × 60 × 60 × 1000 = 21,600,000 ms, and settings can override it.
        long interval = SettingPreferences.getPreferences(context).getLong("settings_az_top_game_interval", 6 * 60 * 60 * 1000);
        // The comparison is strict: with reqTime 1,000,000 and the default interval, a now of
        // 22,700,000 gives 21,700,000, which is due, while a difference of exactly 21,600,000 is
        // not.
        if (System.currentTimeMillis() - reqTime > interval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isNeedUpdate is true only when no cache was available, and only then does a successful
     * response reach the listener.
     */
    private void loadDiscoveryOnline(boolean isNeedUpdate) {
        LauncherLog.info("AzUpDisCoveryHelper----loadDiscoveryDatasOnLine() starts-------isNeedUpdate-->" + isNeedUpdate);
        HttpHeaders headers = new HttpHeaders();
        // Every value describing the device and the app is sent as a request header; the URL
        // carries no query beyond UTM_SUFFIX.
        headers.put("X-Language", DeviceUtils.getLocale());
        headers.put("X-Country", DeviceUtils.getCountryCode(context));
        headers.put("X-Gaid", DeviceUtils.getGaid());
        headers.put("X-VersionName", DeviceUtils.getVersionName(context));
        headers.put("X-PackageName", DeviceUtils.getPackageName(context));
        int osVersion = Build.VERSION.SDK_INT;
        headers.put("X-OsVersion", osVersion + "");
        headers.put("X-Brand", Build.BRAND);
        headers.put("X-Model", Build.MODEL);
        headers.put("X-CPU", DeviceUtils.getSupportedAbis());
        // Numeric values are turned into strings by concatenation because HttpHeaders takes string
        // values here.
        headers.put("X-VersionCode", DeviceUtils.getVersionCodeOrZero(context) + "");
        LauncherLog.info("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine() head params-->" + headers.toJSONString());
        String url = DISCOVERY_URL;
        LauncherLog.info("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine() DISCOVERY_URL-->" + url);
        BaseRequest request = HttpClient.createRequest(url);
        request.t(headers);
        ((GetRequest) request).g(new StringCallback() {
            @Override
            public void onSuccess(String info, Call call, Response response) {
                LauncherLog.info("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine onSuccess:" + info);
                // An empty body leaves both the cache and the timestamp untouched, so the next
                // load is still due and tries again.
                if (!TextUtils.isEmpty(info)) {
                    sharedPrefs.edit().putString("key_app_az_up_discovery_data_cache", info).apply();
                    // The timestamp is written only on a non-empty success, which starts the next
                    // refresh interval from this moment.
                    sharedPrefs.edit().putLong("key_app_az_up_discovery_data_req_time", System.currentTimeMillis()).apply();
                    if (isNeedUpdate) {
                        // The body is stored before validation, so a body that later yields an
                        // empty list is cleared again inside sendCallBack.
                        sendCallBack(info, false);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure the cache and timestamp are kept, so a cached body stays usable and
                // the next load retries at once.
                NetworkUtils.closeResponse(response);
                LauncherLog.info("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine onError:" + e);
            }
        });
    }

    private String readCache() {
        // Returns "" when nothing is stored or after clearCache, which loadDiscoveryData treats as
        // having no cache.
        return this.sharedPrefs.getString("key_app_az_up_discovery_data_cache", "");
    }

    private void sendCallBack(String info, boolean isLoadLocal) {
        LauncherLog.info("AzUpDisCoveryHelper--sendCallBack () starts  from :" + (isLoadLocal ? "local" : "online"));
        // Yields null for empty or malformed JSON; the builders then return empty lists and the
        // data counts as missing.
        AzUpDiscoveryInfo azDiscoveryInfo = parseDiscoveryInfo(info);
        LauncherLog.info("AzUpDisCoveryHelper--sendCallBack () starts  info :" + azDiscoveryInfo);
        if (this.dataLoadListener != null) {
            EntryPushResult hotGameResult = toEntryPushResult(buildHotList(azDiscoveryInfo));
            EntryPushResult bannerListResult = toEntryPushResult(buildBannerList(azDiscoveryInfo));
            EntryPushResult recommendListResult = toEntryPushResult(buildRecommendList(azDiscoveryInfo));
            // All three sections must hold at least one entry after filtering; if any one is empty
            // the whole response is rejected.
            if (!hasListData(hotGameResult) || !hasListData(bannerListResult) || !hasListData(recommendListResult)) {
                // Clearing makes the next loadDiscoveryData see an empty cache and request fresh
                // data with delivery turned on.
                clearCache();
                if (isLoadLocal) {
                    // Only a rejected cached body triggers a reload, which then goes online
                    // because the cache was just cleared; a rejected online body is not retried,
                    // which prevents a request loop.
                    loadDiscoveryData();
                }
            } else {
                // Nothing is delivered when the app state or its model is absent, and the cache is
                // kept in that case.
                LauncherAppState app = LauncherAppState.getInstanceNoCreate();
                if (app != null) {
                    LauncherModel model = app.getModel();
                    if (model != null) {
                        // Delivery goes through the model's callback list, so the listener is
                        // called from there rather than directly on the calling thread.
                        model.getCallbacksList().execute(callbacks -> {
                            notifyDataLoaded(hotGameResult, bannerListResult, recommendListResult, callbacks);
                        });
                    }
                }
            }
        }
    }

    private void clearCache() {
        this.sharedPrefs.edit().putString("key_app_az_up_discovery_data_cache", "").apply();
    }

    private boolean hasListData(EntryPushResult result) {
        if (result == null || result.getData() == null || result.getData().getList() == null || result.getData().getList().size() <= 0) {
            return false;
        }
        return true;
    }

    private void notifyDataLoaded(EntryPushResult hotGameResult, EntryPushResult bannerListResult, EntryPushResult recommendListResult, LauncherModel.Callbacks callbacks) {
        // The listener is checked again because it may have been replaced or cleared before this
        // runs.
        if (this.dataLoadListener != null) {
            // The three sections are always delivered together, in the order hot, banner,
            // recommend, each flagged true.
            this.dataLoadListener.onHotGameDataLoaded(true, hotGameResult);
            this.dataLoadListener.onBannerDataLoaded(true, bannerListResult);
            this.dataLoadListener.onRecommendForUDataLoaded(true, recommendListResult);
        }
    }

    /**
     * Returns null for a null or empty list, which hasListData reads as having no data.
     * filterValidPrograms runs on the list before it is wrapped.
     */
    private EntryPushResult toEntryPushResult(List<ProgramData> programDataList) {
        EntryPushResult result = null;
        if (programDataList != null && programDataList.size() > 0) {
            LauncherLog.info("AzUpDisCoveryHelper--getEntryPushResult () starts  list :" + programDataList.size());
            LauncherUtils.filterValidPrograms(programDataList, false);
            result = new EntryPushResult();
            EntryPushResult.DataBean dataBean = new EntryPushResult.DataBean();
            dataBean.setList(programDataList);
            result.setData(dataBean);
            LauncherLog.info("AzUpDisCoveryHelper--getEntryPushResult () end  list :" + programDataList.size());
        }
        return result;
    }

    /**
     * Null entries are skipped. The big game image fills icon, image and url, and the game name
     * fills title, small-routine game and description.
     */
    private List<ProgramData> buildHotList(AzUpDiscoveryInfo azDiscoveryInfo) {
        List<ProgramData> programDataList = new ArrayList<>();
        if (azDiscoveryInfo != null && azDiscoveryInfo.getData() != null && azDiscoveryInfo.getData().getHot() != null) {
            List<AzUpDiscoveryInfo.DataBean.HotBean> listBeanList = azDiscoveryInfo.getData().getHot();
            for (AzUpDiscoveryInfo.DataBean.HotBean listBean : listBeanList) {
                if (listBean != null) {
                    int devId = -1;
                    // The game id is trimmed and parsed: " 123 " gives 123, while an empty or
                    // unparsable value such as "abc" leaves -1.
                    if (!TextUtils.isEmpty(listBean.getGame_id())) {
                        try {
                            devId = Integer.parseInt(listBean.getGame_id().trim());
                        } catch (Exception e) {
                            LauncherLog.error("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                        }
                    }
                    ProgramData.Builder builder = new ProgramData.Builder().setId(listBean.getId())
                            .setIcon(listBean.getGame_img_big()).setImage(listBean.getGame_img_big()).setUrl(listBean.getGame_img_big())
                            .setTitle(listBean.getGame_name()).setDeepLink(listBean.getDeep_link()).setSmallRoutineGame(listBean.getGame_name())
                            .setDesc(listBean.getGame_name()).setSmallRoutineDevId(devId)
                            .setValidStart(azDiscoveryInfo.getData().getValidStart()).setValidEnd(azDiscoveryInfo.getData().getValidEnd())
                            .setAlgo_info(listBean.getAlgo_info()).setGame_type(listBean.getGame_type());
                    programDataList.add(new ProgramData(builder));
                }
            }
        }
        return programDataList;
    }

    /**
     * Builds the banner section with the same field mapping and id parsing as the hot list.
     */
    private List<ProgramData> buildBannerList(AzUpDiscoveryInfo azDiscoveryInfo) {
        List<ProgramData> programDataList = new ArrayList<>();
        if (azDiscoveryInfo != null && azDiscoveryInfo.getData() != null && azDiscoveryInfo.getData().getBanner() != null) {
            List<AzUpDiscoveryInfo.DataBean.BannerBean> listBeanList = azDiscoveryInfo.getData().getBanner();
            for (AzUpDiscoveryInfo.DataBean.BannerBean listBean : listBeanList) {
                if (listBean != null) {
                    int devId = -1;
                    if (!TextUtils.isEmpty(listBean.getGame_id())) {
                        try {
                            // Parse failures are caught and logged, so one bad id never drops the
                            // item or the list.
                            devId = Integer.parseInt(listBean.getGame_id().trim());
                        } catch (Exception e) {
                            LauncherLog.error("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                        }
                    }
                    ProgramData.Builder builder = new ProgramData.Builder().setId(listBean.getId())
                            .setIcon(listBean.getGame_img_big()).setImage(listBean.getGame_img_big()).setUrl(listBean.getGame_img_big())
                            .setTitle(listBean.getGame_name()).setDeepLink(listBean.getDeep_link()).setSmallRoutineGame(listBean.getGame_name())
                            .setDesc(listBean.getGame_name()).setSmallRoutineDevId(devId)
                            .setValidStart(azDiscoveryInfo.getData().getValidStart()).setValidEnd(azDiscoveryInfo.getData().getValidEnd())
                            .setAlgo_info(listBean.getAlgo_info()).setGame_type(listBean.getGame_type());
                    programDataList.add(new ProgramData(builder));
                }
            }
        }
        return programDataList;
    }

    /**
     * Builds the recommendation section with the same field mapping and id parsing as the hot and
     * banner lists.
     */
    private List<ProgramData> buildRecommendList(AzUpDiscoveryInfo azDiscoveryInfo) {
        List<ProgramData> programDataList = new ArrayList<>();
        if (azDiscoveryInfo != null && azDiscoveryInfo.getData() != null && azDiscoveryInfo.getData().getRecommend() != null) {
            List<AzUpDiscoveryInfo.DataBean.RecommendBean> listBeanList = azDiscoveryInfo.getData().getRecommend();
            for (AzUpDiscoveryInfo.DataBean.RecommendBean listBean : listBeanList) {
                if (listBean != null) {
                    int devId = -1;
                    if (!TextUtils.isEmpty(listBean.getGame_id())) {
                        try {
                            // Falls back to -1, as in the other builders, when the id is missing
                            // or not an integer.
                            devId = Integer.parseInt(listBean.getGame_id().trim());
                        } catch (Exception e) {
                            LauncherLog.error("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                        }
                    }
                    ProgramData.Builder builder = new ProgramData.Builder().setId(listBean.getId())
                            .setIcon(listBean.getGame_img_big()).setImage(listBean.getGame_img_big()).setUrl(listBean.getGame_img_big())
                            .setTitle(listBean.getGame_name()).setDeepLink(listBean.getDeep_link()).setSmallRoutineGame(listBean.getGame_name())
                            .setDesc(listBean.getGame_name()).setSmallRoutineDevId(devId)
                            .setValidStart(azDiscoveryInfo.getData().getValidStart()).setValidEnd(azDiscoveryInfo.getData().getValidEnd())
                            .setAlgo_info(listBean.getAlgo_info()).setGame_type(listBean.getGame_type());
                    programDataList.add(new ProgramData(builder));
                }
            }
        }
        return programDataList;
    }

    /**
     * Returns null rather than throwing, for an empty string as well as for JSON that Gson cannot
     * map onto AzUpDiscoveryInfo.
     */
    private AzUpDiscoveryInfo parseDiscoveryInfo(String info) {
        AzUpDiscoveryInfo azDiscoveryInfo = null;
        if (!TextUtils.isEmpty(info)) {
            try {
                azDiscoveryInfo = new Gson().fromJson(info, AzUpDiscoveryInfo.class);
            } catch (Exception e) {
                LauncherLog.error("AzUpDisCoveryHelper--  parseDisCoveryInfo:" + e);
            }
        }
        return azDiscoveryInfo;
    }

    /**
     * Set this before loadDiscoveryData; a null listener silently disables delivery and keeps
     * sendCallBack from clearing the cache.
     */
    public void setDataLoadListener(IZeroDataLoad dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }
}
