/*
 * Loads the discovery game lists, serving a cached response first and downloading a fresh one when
 * there is no cache or it is older than three hours. loadDiscoveryData reads the cache and passes
 * it to dispatchDiscoveryData, which parses it with Gson, turns the hot, banner and recommend
 * lists into three EntryPushResult objects and hands them to the listener only when all three hold
 * entries. Replies arrive in DiscoveryLoadCallback, which writes the cache and request time
 * through getPrefs and may dispatch again. The listener must be set before loading, or nothing is
 * delivered.
 */
package com.transsion.xlauncher.zeroscroll.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.zeroscroll.bean.AzUpDiscoveryInfo;
import com.transsion.xlauncher.zeroscroll.bean.AzUpDiscoveryInfo.DataBean.BannerBean;
import com.transsion.xlauncher.zeroscroll.bean.AzUpDiscoveryInfo.DataBean.HotBean;
import com.transsion.xlauncher.zeroscroll.bean.AzUpDiscoveryInfo.DataBean.RecommendBean;

import app.launcher.common.LauncherUtils;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHelper {

    /**
     * Used for the preference storage and for the device and package values sent as request
     * headers.
     */
    private Context context;
    /**
     * Null until setDataListener; while it is null, dispatchDiscoveryData only parses and logs,
     * and never empties the cache.
     */
    private IZeroDataLoad dataListener;
    /**
     * Holds the cached response body and the time of the last successful download; shared with
     * DiscoveryLoadCallback through getPrefs.
     */
    private SharedPreferences prefs;

    public DiscoveryHelper(Context context) {
        this.context = context;
        // The same name serves as the storage-context key and as the preference file name, and
        // both cache keys live in this one file.
        prefs = ItelUtils.getStorageContext(context, "sp_name_launcher_az_up_discovery").getSharedPreferences(
                "sp_name_launcher_az_up_discovery",
                Context.MODE_PRIVATE
        );
    }

    /**
     * Returns null for an empty list, so callers must go through hasResultData rather than assume
     * a result exists.
     */
    private EntryPushResult buildPushResult(final List<ProgramData> list) {
        EntryPushResult result = null;
        if (list.size() > 0) {
            LauncherLog.d("AzUpDisCoveryHelper--getEntryPushResult () starts  list :" + list.size());
            // Runs before the list is wrapped; if the filter leaves the list empty in place,
            // hasResultData later treats the result as missing.
            LauncherUtils.filterValidPrograms(list, false);
            result = new EntryPushResult();
            EntryPushResult.DataBean data = new EntryPushResult.DataBean();
            data.setList(list);
            result.setData(data);
            LauncherLog.d("AzUpDisCoveryHelper--getEntryPushResult () end  list :" + list.size());
        }
        return result;
    }

    /**
     * True only for a non-null result whose data and list are present and non-empty; a null from
     * buildPushResult fails here.
     */
    private boolean hasResultData(final EntryPushResult result) {
        return result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0;
    }

    // called when data downloaded or use the local
    final void dispatchDiscoveryData(final String json, final boolean fromLocal) {
        // Runs for both cached and downloaded bodies; fromLocal decides only whether an invalid
        // cached body triggers a new download.
        LauncherLog.d("AzUpDisCoveryHelper--sendCallBack () starts  from :" + (fromLocal ? "local" : "online"));
        AzUpDiscoveryInfo info = null;
        // An empty body or a Gson failure leaves info null, which yields three empty lists and so
        // reaches the invalid-data branch.
        if (!TextUtils.isEmpty(json)) {
            try {
                final Gson gson = new Gson();
                info = gson.fromJson(json, AzUpDiscoveryInfo.class);
            } catch (final Exception e) {
                LauncherLog.d("AzUpDisCoveryHelper--  parseDisCoveryInfo:" + e);
            }
        }
        LauncherLog.d("AzUpDisCoveryHelper--sendCallBack () starts  info :" + info);
        if (dataListener != null) {
            // Hot Game data callback
            final List<ProgramData> hotGameList = new ArrayList<>();
            if (info != null && info.getData() != null && info.getData().getHot() != null) {
                for (final HotBean bean : info.getData().getHot()) {
                    if (bean != null) {
                        // -1 marks no usable game id: it stays when game_id is empty or does not
                        // parse, so " 42 " gives 42 after trimming while "abc" or "99999999999"
                        // gives -1.
                        int smallRoutineDevId = -1;
                        if (!TextUtils.isEmpty(bean.getGame_id())) {
                            try {
                                smallRoutineDevId = Integer.parseInt(bean.getGame_id().trim());
                            } catch (final Exception e) {
                                LauncherLog.d("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                            }
                        }
                        // One image address fills icon, image and url, and the name fills title,
                        // game and description; the validity window comes from the data block, not
                        // from the entry.
                        hotGameList.add(
                                new ProgramData(new ProgramData.Builder().setId(bean.getId()).setIcon(bean.getGame_img_big())
                                        .setImage(bean.getGame_img_big()).setUrl(bean.getGame_img_big())
                                        .setTitle(bean.getGame_name()).setDeepLink(bean.getDeep_link())
                                        .setSmallRoutineGame(bean.getGame_name()).setDesc(bean.getGame_name())
                                        .setSmallRoutineDevId(smallRoutineDevId).setValidStart(info.getData().getValidStart())
                                        .setValidEnd(info.getData().getValidEnd()))
                        );
                    }
                }
            }
            // The banner and recommend loops below repeat this conversion exactly, so a change to
            // the mapping has to be made in all three.
            final EntryPushResult hotGameDatas = buildPushResult(hotGameList);
            // Banner Games data callback
            final List<ProgramData> bannerList = new ArrayList<>();
            if (info != null && info.getData() != null && info.getData().getBanner() != null) {
                for (final BannerBean bean : info.getData().getBanner()) {
                    if (bean != null) {
                        int smallRoutineDevId = -1;
                        if (!TextUtils.isEmpty(bean.getGame_id())) {
                            try {
                                smallRoutineDevId = Integer.parseInt(bean.getGame_id().trim());
                            } catch (final Exception e) {
                                LauncherLog.d("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                            }
                        }
                        bannerList.add(
                                new ProgramData(new ProgramData.Builder().setId(bean.getId()).setIcon(bean.getGame_img_big())
                                        .setImage(bean.getGame_img_big()).setUrl(bean.getGame_img_big())
                                        .setTitle(bean.getGame_name()).setDeepLink(bean.getDeep_link())
                                        .setSmallRoutineGame(bean.getGame_name()).setDesc(bean.getGame_name())
                                        .setSmallRoutineDevId(smallRoutineDevId).setValidStart(info.getData().getValidStart())
                                        .setValidEnd(info.getData().getValidEnd()))
                        );
                    }
                }
            }
            final EntryPushResult bannerGameDatas = buildPushResult(bannerList);
            // Recommend games data callback
            final List<ProgramData> recommendList = new ArrayList<>();
            if (info != null && info.getData() != null && info.getData().getRecommend() != null) {
                for (final RecommendBean bean : info.getData().getRecommend()) {
                    if (bean != null) {
                        int smallRoutineDevId = -1;
                        if (!TextUtils.isEmpty(bean.getGame_id())) {
                            try {
                                smallRoutineDevId = Integer.parseInt(bean.getGame_id().trim());
                            } catch (final Exception e) {
                                LauncherLog.d("AzUpDisCoveryHelper--getRecommendForUList ()  Integer.parseInt:" + e);
                            }
                        }
                        recommendList.add(
                                new ProgramData(new ProgramData.Builder().setId(bean.getId()).setIcon(bean.getGame_img_big())
                                        .setImage(bean.getGame_img_big()).setUrl(bean.getGame_img_big())
                                        .setTitle(bean.getGame_name()).setDeepLink(bean.getDeep_link())
                                        .setSmallRoutineGame(bean.getGame_name()).setDesc(bean.getGame_name())
                                        .setSmallRoutineDevId(smallRoutineDevId).setValidStart(info.getData().getValidStart())
                                        .setValidEnd(info.getData().getValidEnd()))
                        );
                    }
                }
            }
            final EntryPushResult recommendGameDatas = buildPushResult(recommendList);
            // All or nothing: one missing list discards the other two as well. In the invalid case
            // the cache is emptied even for a downloaded body, which DiscoveryLoadCallback has
            // already saved, so a bad response is not reused; the stored request time is left as
            // it was.
            if (hasResultData(hotGameDatas) && hasResultData(bannerGameDatas) && hasResultData(recommendGameDatas)) {
                final LauncherAppState mAppState = LauncherAppState.getInstance();
                if (mAppState != null) {
                    final LauncherModel model = mAppState.getModel();
                    if (model != null) {
                        // Listeners run with the home activity's callbacks, on the calling
                        // (main) thread, as they update the page's views. Without app state, a
                        // model or attached callbacks, nothing is delivered.
                        model.getWorker().execute(ignored -> {
                            // Checked again because the listener may be replaced or cleared
                            // between scheduling and running; the three calls always come in the
                            // order hot, banner, recommend.
                            if (dataListener != null) {
                                dataListener.onHotGameDataLoaded(true, hotGameDatas);
                                dataListener.onBannerDataLoaded(true, bannerGameDatas);
                                dataListener.onRecommendForUDataLoaded(true, recommendGameDatas);
                            }
                        });
                    }
                }
            } else {
                // invalid data
                // if use local data, then should remove local data so next time will trigger new download
                prefs.edit().putString("key_app_az_up_discovery_data_cache", "").apply();
                // if the old data is invalid, then try to download the new one
                if (fromLocal) {
                    // The cache was just emptied, so this nested call skips the cached path and
                    // requests a download whose reply is dispatched; the outer loadDiscoveryData
                    // call still goes on with its own copy of the old body.
                    loadDiscoveryData();
                }
            }
        }
    }

    /**
     * Lets DiscoveryLoadCallback store the downloaded body and its time in the same file this
     * class reads.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * With a cache, it dispatches that first and downloads only when the stored time is over three
     * hours old, without dispatching that download; with no cache, it downloads and dispatches the
     * reply.
     */
    public void loadDiscoveryData() {
        // load old data first
        final String json = prefs.getString("key_app_az_up_discovery_data_cache", "");
        // Passed to DiscoveryLoadCallback as sendCallback, so a download made while a cache exists
        // only refreshes storage for the next load.
        boolean isNeedUpdate = true;
        if (!TextUtils.isEmpty(json)) {
            isNeedUpdate = false;
            // callback by preference
            dispatchDiscoveryData(json, true);
        }
        // only update data every 3 hours
        boolean isCacheTimeOut = false;
        if (!TextUtils.isEmpty(json)) {
            // Three hours is 10,800,000 ms: with the last download at T, a load at T+2h returns
            // early and one at T+4h downloads; a missing time reads as 0 and so always counts as
            // timed out.
            isCacheTimeOut = System.currentTimeMillis() - prefs.getLong(
                    "key_app_az_up_discovery_data_req_time",
                    0
            ) > 3 * 60 * 60 * 1000;
        }

        if (!TextUtils.isEmpty(json) && !isCacheTimeOut) {
            return;
        }
        LauncherLog.d("AzUpDisCoveryHelper----loadDiscoveryDatasOnLine() starts-------isNeedUpdate-->" + isNeedUpdate);
        final HttpHeaders headers = new HttpHeaders();
        headers.put("X-Language", DeviceUtils.getLocale());
        headers.put("X-Country", DeviceUtils.getCountryCode(context));
        headers.put("X-Gaid", DeviceUtils.getGaid());
        headers.put("X-VersionName", DeviceUtils.getVersionName(context));
        headers.put("X-PackageName", DeviceUtils.getPackageName(context));
        headers.put("X-OsVersion", Build.VERSION.SDK_INT + "");
        headers.put("X-Brand", Build.BRAND);
        headers.put("X-Model", Build.MODEL);
        // Each ABI is followed by a comma, so arm64-v8a and armeabi-v7a give
        // arm64-v8a,armeabi-v7a, with a trailing comma.
        StringBuilder cpuInfo = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            cpuInfo.append(abi).append(",");
        }
        headers.put("X-CPU", cpuInfo.toString());
        StringBuilder versionCode = new StringBuilder();
        Context appContext = context;
        // Sent as 0 when the package lookup throws.
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // version code stays 0
        }
        versionCode.append(appVersionCode).append("");
        headers.put("X-VersionCode", versionCode.toString());

        LauncherLog.d("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine() head params-->" + headers.toJSONString());
        String DISCOVERY_URL = "https://api.gamecenter.example/games/v2/launcher/discover";
        LauncherLog.d("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine() DISCOVERY_URL-->" + DISCOVERY_URL);
        // The reply is handled later in DiscoveryLoadCallback; this method returns without waiting
        // for it to be stored or dispatched.
        new GetRequest(DISCOVERY_URL).headers(headers).execute(new DiscoveryLoadCallback(this, isNeedUpdate));
    }

    /**
     * Must be set before loadDiscoveryData for cached or downloaded data to reach anyone; setting
     * null stops both delivery and cache clearing.
     */
    public void setDataListener(IZeroDataLoad dataListener) {
        this.dataListener = dataListener;
    }
}
