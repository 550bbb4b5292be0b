/*
 * Keeps a per-placement pool of fallback ads, stored as JSON in preferences under the key ssp +
 * "_Default", and refills it from the ad server. preload first asks getDefaultAdItem for the pool
 * without using up any ad, and sends a request only when no valid ad remains. The response is
 * filtered, each ad's image is preloaded through dealAdResponse, and refreshAdResponse counts the
 * finished downloads with the shared pendingCount and downloadedCount. When the last one finishes,
 * it appends the ads whose image downloaded to the pool. For display, getDefaultAdItem picks one
 * ad in rotation, lowers its show count and writes the pool back.
 */
package adx.loader.base;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.common.http.ServerTimeSync;
import com.cloud.hisavana.sdk.common.http.listener.CommonResponseListener;
import com.cloud.hisavana.sdk.common.util.DeviceUtil;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.common.util.ImageCacheUtil;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.DiskAdBean;

import app.json.GsonUtils;
import api.config.ApiConfig;
import storage.prefs.AdBodyPreferences;
import ad.validation.AdHeaderProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName DefaultAdLoader
 * @description 打底广告加载类
 */
public class DefaultAdLoader {

    /**
     * Holds the request in flight so that a later preload can cancel it through reset before
     * sending a new one.
     */
    private AdServerRequest request;
    private DefaultAdCallback listener;
    private AdxImpBean impBean;


    /**
     * Marks the given bean as a fallback-ad impression; the bean is shared with the request body
     * and with every listener callback.
     */
    public DefaultAdLoader(AdxImpBean impBean) {
        this.impBean = impBean;
        impBean.defaultAd = true;
    }

    /**
     * @param isShow 是否用于展现
     * @Description 从本地获取打底广告集合
     */
    public static List<AdsDTO> getDefaultAdItem(String ssp, boolean isShow) {
        HisavanaLogger.getInstance().info("ssp_default", "*----> getDefaultAdItem begin,isPreload: " + !isShow);
        // A missing key gives null, which, like an empty string or "[]", skips parsing and yields
        // an empty list rather than null.
        String defaultAdItemStr = AdBodyPreferences.getAdBodyPreferences()
                .getString(ssp + "_Default", null);
        List<AdsDTO> defaultAdList = new ArrayList<>();
        List<AdsDTO> targetList = new ArrayList<>();
        if (!TextUtils.isEmpty(defaultAdItemStr) && !"[]".equals(defaultAdItemStr)) {
            try {
                DiskAdBean defaultAdItem = GsonUtils.fromJson(defaultAdItemStr, DiskAdBean.class);
                // null is returned only when the stored JSON parses to no bean or to a bean
                // without a list; callers such as preload test for null before using the result.
                if (null == defaultAdItem || null == defaultAdItem.getList()) {
                    return null;
                }

                List<AdsDTO> ads = defaultAdItem.getList();
                for (AdsDTO ad : ads) {
                    HisavanaLogger.getInstance()
                            .debug("ssp_default", "*----> AdxDefault -  ad in default pool:id = " + ad.getId()
                                    + ",defaultAdShowCount = " + ad.getDefaultAdShowCount()
                                    + ",defaultAdExpirationTime = " + ad.getDefaultAdExpirationTime());
                    // Only ads whose expiration time is still ahead and whose show count is above
                    // zero stay in defaultAdList; the rest are dropped from the pool on the
                    // rewrite below.
                    if (isAdValid(ad)) {
                        defaultAdList.add(ad);
                    }
                }

                HisavanaLogger.getInstance().debug("ssp_default", "*----> AdxDefault -  valid ad num in default pool:"
                        + defaultAdList.size());

                // 做展现时才更新数据
                if (defaultAdList.size() > 0 && isShow) {
                    // The expiration flag marks ads already shown in the current round, and the
                    // first unflagged ad is taken. Example: with flags [true, false, false], index
                    // 1 is flagged, its count drops by one, and it becomes the only ad returned.
                    for (int i = 0; i < defaultAdList.size(); i++) {
                        if (!defaultAdList.get(i).getExpiration()) {
                            defaultAdList.get(i).setExpiration(true);
                            defaultAdList.get(i).setDefaultAdShowCount(
                                    defaultAdList.get(i).getDefaultAdShowCount() - 1);
                            targetList.add(defaultAdList.get(i));
                            break;
                        }
                    }
                    // When every valid ad is flagged, a new round starts. The flags from index 1
                    // onward are cleared, and index 0 keeps its flag and is shown again. Example:
                    // [true, true, true] becomes [true, false, false] with ad 0 returned, so the
                    // next call picks index 1.
                    if (targetList.size() == 0) {
                        for (int j = 1; j < defaultAdList.size(); j++) {
                            defaultAdList.get(j).setExpiration(false);
                        }
                        defaultAdList.get(0).setDefaultAdShowCount(
                                defaultAdList.get(0).getDefaultAdShowCount() - 1);
                        targetList.add(defaultAdList.get(0));
                    }
                }

                // The pool is rewritten after a show, because counts and flags changed, or when
                // invalid ads were filtered out. A preload that dropped nothing writes nothing. If
                // no valid ad is left, the empty list makes cacheDefaultAdList store "[]".
                if (isShow || defaultAdList.size() != ads.size()) {
                    cacheDefaultAdList(ssp, defaultAdList, false);
                }
            } catch (Throwable e) {
                // A parse or other failure is only logged; the lists built so far are still
                // returned, so a show may get an empty list.
                HisavanaLogger.getInstance().error("getDefaultAdItemError" + Log.getStackTraceString(e));
            }
        }
        HisavanaLogger.getInstance().info("ssp_default", "*----> AdxDefault - getDefaultAdItem end,isPreload: " + !isShow
                + ",list: " + (isShow ? targetList.toString() : defaultAdList.toString()));
        // A show returns at most one ad, while a preload returns every valid ad.
        return isShow ? targetList : defaultAdList;

    }

    /**
     * @Description 保存打底广告集合，append 为 true 时追加到已缓存列表
     */
    public static void cacheDefaultAdList(String ssp, List<AdsDTO> adItem, boolean append) {

        // A null or empty list does not save anything; it clears the pool to "[]".
        if (null != adItem && adItem.size() > 0) {
            try {
                DiskAdBean diskAdBean = new DiskAdBean();

                String defaultAdItemStr = AdBodyPreferences.getAdBodyPreferences()
                        .getString(ssp + "_Default", "[]");

                // Without append, the stored list is replaced outright, which is how
                // getDefaultAdItem writes back its filtered and updated ads.
                if (!append) {
                    diskAdBean.setList(adItem);
                } else if (TextUtils.isEmpty(defaultAdItemStr) || "[]".equals(defaultAdItemStr)) {
                    diskAdBean.setList(adItem);
                } else {

                    // In append mode the new ads are added after the stored ones. Ads are not
                    // matched by id, and the stored ones are not checked for validity;
                    // getDefaultAdItem filters them on its next read.
                    List<AdsDTO> source = GsonUtils.fromJson(defaultAdItemStr, DiskAdBean.class).getList();
                    if (null == source) {
                        diskAdBean.setList(adItem);
                    } else {
                        HisavanaLogger.getInstance().debug("ssp_default",
                                "cacheDefaultAdList - ad in default pool before cache diskAdBean2-" + source.size());
                        source.addAll(adItem);
                        diskAdBean.setList(source);
                    }
                }

                AdBodyPreferences.getAdBodyPreferences()
                        .putString(ssp + "_Default", GsonUtils.toJson(diskAdBean));
                HisavanaLogger.getInstance().debug("ssp_default", "*----> cacheDefaultAdList，ad in default pool after cache diskAdBean-"
                        + (diskAdBean.getList() == null ? 0 : diskAdBean.getList().size()));
            } catch (Throwable e) {
                // On failure the preference is not written, so the previous pool remains.
                HisavanaLogger.getInstance().error(Log.getStackTraceString(e));
            }
        } else {
            HisavanaLogger.getInstance().debug("ssp_default", "cachedefaultAd Item is null");
            AdBodyPreferences.getAdBodyPreferences().putString(ssp + "_Default", "[]");
        }
    }

    /**
     * Picks one main image per ad: the first main image for code seat type 1, otherwise
     * getAdImgUrl. It preloads that image, and each ad handled ends in exactly one
     * refreshAdResponse call, whether the image succeeds, fails or is missing.
     */
    private void dealAdResponse(List<AdsDTO> adBeans) {
        if (adBeans == null) {
            HisavanaLogger.getInstance().debug("ssp_default", "dealAdResponse() - null == adBeans");
            return;
        }
        HisavanaLogger.getInstance()
                .info("ssp_default", "*----> dealAdResponse() - DealAdResponse begin + adBeans.size()" + adBeans.size());
        // Reset for every response, so the counts refer only to this batch of ads.
        pendingCount = new AtomicInteger(adBeans.size());
        downloadedCount = new AtomicInteger();
        for (AdsDTO ad : adBeans) {
            if (ad == null) {
                HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - adItem is null,terminate flow");
                continue;
            }
            List<String> imgs = new ArrayList<>();
            String img = "";
            if (ad.getCodeSeatType() == 1) {
                if (ad.getNativeObject() != null &&
                        ad.getNativeObject().getMainImages() != null &&
                        ad.getNativeObject().getMainImages().size() > 0) {
                    img = ad.getNativeObject().getMainImages().get(0).getUrl();
                }
                // getNativeObject is used without a null check here. On the preload path, native
                // ads without a native object were already removed from the list.
                if (ad.getNativeObject().getLogo() != null && !TextUtils.isEmpty(ad.getNativeObject().getLogo().getUrl())) {
                    //Icon image
                    List<String> iconImg = new ArrayList<>();
                    iconImg.add(ad.getNativeObject().getLogo().getUrl());
                    // The icon is preloaded with no callback, so its result does not count toward
                    // pendingCount or downloadedCount.
                    ImageCacheUtil.preloadImages(iconImg, ad, 1, null);
                }
            } else {
                img = ad.getAdImgUrl();
            }

            if (!TextUtils.isEmpty(img)) {
                imgs.add(img);
                ImageCacheUtil.preloadImages(imgs, ad, 2, new ImageCacheUtil.ImageCacheCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // Only ads marked here are collected by refreshAdResponse into the list
                        // that gets cached.
                        ad.setImageIsDownload(true);
                        downloadedCount.incrementAndGet();
                        refreshAdResponse(adBeans);
                    }

                    @Override
                    public void onError(TaErrorCode code) {
                        HisavanaLogger.getInstance()
                                .debug("ssp_default", "dealAdResponse() - Default Ad cache failed");
                        refreshAdResponse(adBeans);
                    }
                });
            } else {
                // An ad with no image URL counts as finished but not downloaded.
                refreshAdResponse(adBeans);
            }
        }
    }

    private AtomicInteger pendingCount;
    private AtomicInteger downloadedCount;

    /**
     * Synchronized so that decrementing the counter, collecting the downloaded ads and writing the
     * cache happen for one caller at a time.
     */
    private synchronized void refreshAdResponse(List<AdsDTO> adBeans) {
        if (adBeans == null) {
            return;
        }
        // Only the call that brings the count to zero caches ads. Example: three ads with two
        // downloads succeeding and one failing bring the count 3→2→1→0. The third call sees
        // downloadedCount 2 and appends those two ads.
        if (pendingCount.decrementAndGet() == 0) {
            if (downloadedCount.get() > 0) {
                List<AdsDTO> sucList = new ArrayList<>();
                for (AdsDTO ad : adBeans) {
                    if (ad.getImageIsDownload()) {
                        sucList.add(ad);
                    }
                }
                HisavanaLogger.getInstance().info( "ssp_default","*----> AdxDefault - begin refreshAdResponse，response adBeans.size() = " + adBeans.size()
                                + "AdxDefault - end refreshAdResponse，adBeans image download success list.size() = " + sucList.size());
                // The pool key is taken from the first successful ad's code seat id rather than
                // from impBean.pmid.
                cacheDefaultAdList(sucList.get(0).getCodeSeatId(), sucList, true);

            } else {
                HisavanaLogger.getInstance().info( "ssp_default","*----> AdxDefault - end refreshAdResponse error 没有一条数据请求成功");
            }
        }
        // The listener is told with sspCall true on every call, so it hears once per finished ad,
        // not only after the last one.
        if (listener != null) {
            listener.onDefaultAdReady(true);
        }
    }

    /**
     * Returns true only when the expiration time parses, lies after the current time, and the show
     * count is positive; unparseable or null times count as invalid.
     */
    private static boolean isAdValid(AdsDTO ad) {
        boolean isValid = false;

        long timeStamp;
        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe and none is shared; the pattern includes milliseconds and a zone offset.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS Z");
        try {
            Date date = timeFormat.parse(ad.getDefaultAdExpirationTime());
            timeStamp = date.getTime();
        } catch (Exception e) {
            return isValid;
        }

        if (System.currentTimeMillis() < timeStamp
                && ad.getDefaultAdShowCount() > 0) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * In this class onDefaultAdReady gets false when the stored pool already sufficed, and true
     * after a network fill. onDefaultAdFailed is always called with false as its first argument.
     */
    public interface DefaultAdCallback {

        /**
         * @Description 打底广告就绪回调
         */
        void onDefaultAdReady(boolean sspCall);

        /**
         * @Description 打底广告请求失败回调
         */
        void onDefaultAdFailed(boolean isDefaultAd, AdxImpBean impBean, List<AdsDTO> ads, TaErrorCode taErrorCode);
    }

    /**
     * The ad list from the latest response, filtered in place before its images are preloaded.
     */
    private List<AdsDTO> ads = null;

    /**
     * Cancels and drops any previous request so that two network fills do not run for the same
     * loader.
     */
    private void reset() {


        if (request != null) {
            HisavanaLogger.getInstance().debug("ssp_default", "reset() - Called default ad more than once. Auto reset request.");
            request.cancel();
            request = null;
        }
    }

    public void setListener(DefaultAdCallback listener) {
        this.listener = listener;
    }


    /**
     * Returns false only when there is no impBean. It returns true both when the pool already has
     * an ad and when a request was sent, so network success or failure arrives only through the
     * listener.
     */
    public boolean preload() {
        if (impBean == null) {
            return false;
        }
        HisavanaLogger.getInstance().info("ssp_default", "*----> preload default ad,id: " + impBean.pmid);
        List<AdsDTO> cachedDefaultAd = getDefaultAdItem(impBean.pmid, false);
        // One valid ad in the pool is enough to skip the network request.
        if (cachedDefaultAd != null && cachedDefaultAd.size() >= 1) {
            // 缓存大于等于1条，则不需要在此处填充
            if (null != listener) {
                listener.onDefaultAdReady(false);
            }
            HisavanaLogger.getInstance()
                    .debug("ssp_default", "*----> 打底id对应的时效内广告条数大于等于2 不请求");
            return true;
        }

        reset();
        // A new request id is set before each network fill; the request body reads it later.
        impBean.requestId = DeviceUtil.createRequestId();
        AdServerRequest defaultRequest = new AdServerRequest();
        defaultRequest.setListener(new CommonResponseListener() {
            @Override
            protected void onResponse(int i, Object o) {
                handleResponse(i, (AdResponseBody) o);
            }

            protected void handleResponse(int adSourceId, AdResponseBody response) {
                // Server time is synced from every response before the code checks it, including a
                // null response.
                ServerTimeSync.syncServerTime(response);
                if (response == null || response.getCode() != 0) {
                    TaErrorCode taErrorCode;
                    if (response != null) {
                        HisavanaLogger.getInstance().debug("ssp_default", "loadAd() - error,response code is :" + response.getCode()
                                + ",response msg is " + response.getMessage());
                        taErrorCode = new TaErrorCode(response.getCode(), response.getMessage());
                    } else {
                        HisavanaLogger.getInstance().debug("ssp_default", "loadAd() - load ad error,null == response");
                        // A missing response is reported with code 10001.
                        taErrorCode = new TaErrorCode(10001, "response is null");
                    }
                    if (null != listener) {
                        listener.onDefaultAdFailed(false, impBean, null, taErrorCode);
                    }
                    return;
                }

                HisavanaLogger.getInstance()
                        .debug("ssp_default", "loadAd() - got data from net, response is :" + response.toString());

                // A successful response with no data or no ads is reported as
                // RESPONSE_AD_IS_EMPTY.
                if (response.getData() == null || response.getData().getAds() == null || response.getData().getAds().size() <= 0) {
                    if (null == listener) {
                        return;
                    }
                    listener.onDefaultAdFailed(false, impBean, null, TaErrorCode.RESPONSE_AD_IS_EMPTY);
                    return;
                }
                ads = response.getData().getAds();
                // The response must be for the requested placement id and ad type; otherwise the
                // unfiltered ads are passed to onDefaultAdFailed with the matching error.
                if (!TextUtils.equals(response.getData().getCodeSeatId(), impBean.pmid)) {
                    HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - response pmid is diffrent with request's");
                    if (listener != null) {
                        listener.onDefaultAdFailed(false, impBean, ads, TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR);
                    }
                    return;
                }

                if (impBean.adt != response.getData().getCodeSeatType()) {
                    HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - response adt is diffrent with request's");
                    if (listener != null) {
                        listener.onDefaultAdFailed(false, impBean, ads, TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR);
                    }
                    return;
                }

                // Filters the list in place. Null or invalid ads are removed, and for native code
                // seats (type 1) so is any ad whose first main image has no URL. Each ad that
                // stays is stamped with fill time, cache time, A/B test data, extra info and the
                // impression bean.
                Iterator<AdsDTO> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    AdsDTO adItem = iterator.next();
                    if (adItem == null || !isAdValid(adItem)) {
                        HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - default ad is null,remove from list");
                        iterator.remove();
                        continue;
                    }
                    // NATIVE 主图地址为空则丢弃
                    if (response.getData().getCodeSeatType()==1)
                    if (adItem.getNativeObject()==null||adItem.getNativeObject().getMainImages()==null
                                ||adItem.getNativeObject().getMainImages().size()==0
                                ||TextUtils.isEmpty(adItem.getNativeObject().getMainImages().get(0).getUrl())){
                                HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - Native ad's image is empty,remove from list");
                        iterator.remove();
                        continue;
                    }
                    adItem.setFill_ts(System.currentTimeMillis());
                    adItem.setCacheTime(response.getData().getCacheTime());
                    adItem.setAbTest(response.getData().getAbTest());
                    adItem.setExtInfo(response.getData().getExtInfo());
                    adItem.setImpBeanRequest(impBean);
                }

                if (ads.size() > 0) {
                    // Image preloading starts before the response is tracked; the list is cached
                    // only when the downloads finish.
                    dealAdResponse(ads);
                    AthenaTracker.trackAdResponse(ads.get(0), null, impBean);
                } else {
                    if (null == listener) {
                        return;
                    }
                    // When every ad was filtered out, failure is reported as SELF_AD_BE_FILTER.
                    listener.onDefaultAdFailed(false, impBean, null, TaErrorCode.SELF_AD_BE_FILTER);
                }
            }

            @Override
            protected void onRequestError(TaErrorCode taErrorCode) {
                if (null != taErrorCode) {
                    HisavanaLogger.getInstance()
                            .debug("ssp_default", "AdxDefault - default ds list is empty" + taErrorCode.getErrorMessage());
                }
                HisavanaLogger.getInstance().debug("ssp_default", "AdxDefault - default ds list is empty" + (null == taErrorCode ? null : taErrorCode.getErrorMessage()));
                if (null != listener) {
                    listener.onDefaultAdFailed(
                            false, impBean, null, taErrorCode);
                }
            }
        });
        // The body is built when the request is sent, from the same impBean, so it carries the
        // request id set above.
        defaultRequest.setPostBodyProvider(new AdServerRequest.PostBodyProvider() {
            @Override
            public String getPostBody() {
                return AdRequestParams.buildBody(impBean);
            }
        });
        defaultRequest.setHeaders(AdHeaderProvider.getHeaders());
        defaultRequest.setUrl(ApiConfig.getBaseUrl() + ApiConfig.getAdDataPath());
        defaultRequest.setPlacementId(impBean.pmid);
        defaultRequest.setImpBean(impBean);
        // Kept so that the next preload can cancel it through reset.
        request = defaultRequest;
        request.send();
        return true;
    }
}
