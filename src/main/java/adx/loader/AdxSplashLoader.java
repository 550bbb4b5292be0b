/*
 * Serves splash ads without a network round trip, taking them either from a default-ad source or
 * from a per-placement JSON pool kept in AdBodyPreferences, and provides static helpers that fetch
 * splash ads from the server and write them into that pool. shouldRetry picks the source from the
 * flag set by setEnabled and hands one ad to the listener's trackCompletion. getSplashItem filters
 * the stored pool through AdValidator, records the surviving count for getState, and rewrites the
 * pool when entries were dropped. SplashRequestHelper keeps one static pending request shared by
 * every caller, so only one splash fetch is in flight at a time, and cacheSplashList either
 * replaces the stored list or appends to it.
 */
package adx.loader;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.common.http.listener.CommonResponseListener;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.DiskAdBean;

import java.util.ArrayList;
import java.util.List;

import ad.validation.AdHeaderProvider;
import ad.validation.AdValidator;
import adx.loader.base.AdRequestParams;
import adx.loader.base.AdxBaseLoader;
import adx.loader.base.DefaultAdLoader;
import api.config.ApiConfig;
import app.ad.callback.AdStateCallback;
import app.ad.event.AbstractAdEventTracker;
import app.json.GsonUtils;
import storage.prefs.AdBodyPreferences;

/**
 * Adx开屏广告加载类
 */
public class AdxSplashLoader extends AdxBaseLoader implements AdStateCallback {

    /**
     * Count of valid ads found by the last getSplashItem call; shouldRetry resets it to 0 first,
     * and it stays 0 on the default-ad path or when the pool is missing or cannot be read before
     * filtering.
     */
    private int poolSize = 0;       // 广告缓存池大小
    /**
     * When true, shouldRetry reads from DefaultAdLoader instead of the cached pool; it starts as
     * false.
     */
    private boolean defaultAd = false;  // 是否使用默认广告

    // 构造方法
    public AdxSplashLoader(String pmid) {
        super(pmid, 4);
    }

    // 校验广告有效性
    private boolean isValidAd(AdsDTO adsBean) {
        // Null ads never reach this check, because getSplashItem tests for null first.
        return AdValidator.isValid(adsBean);
    }

    // 获取广告缓存池状态
    @Override
    public int getState() {
        // The value only reflects the cache path of the most recent shouldRetry; see poolSize.
        return poolSize;
    }

    // 设置是否使用默认广告
    @Override
    public void setEnabled(boolean enable) {
        defaultAd = enable;
    }

    // 从默认广告或缓存池加载开屏广告
    @Override
    public boolean shouldRetry(String pmid, int requestType) {
        // The count is reset first so a stale value from an earlier call never survives a
        // default-ad load or a failed read.
        poolSize = 0;
        AdsDTO adItem = null;
        if (defaultAd) {
            // 获取默认广告
            List<AdsDTO> adsDTOList = DefaultAdLoader.getDefaultAdItem(placementId, true);
            // Only the first default ad is considered; an empty list leaves adItem null, which
            // ends in false below.
            if (adsDTOList.size() > 0) {
                adItem = adsDTOList.get(0);
                // A null first entry passes this check but still returns false below, because
                // adItem is null; a non-null ad must have codeSeatType 4 or the load is refused.
                boolean equals = (adItem == null || adItem.getCodeSeatType().intValue() == 4);
                if (!equals) {
                    com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "AdxSplash --> loadAd() -->default ad codeSeatType not equal");
                    return false;
                }
            }
        } else {
            // 获取缓存池中的广告
            adItem = getSplashItem(placementId);
        }
        // The chosen ad is wrapped in a one-element list for trackCompletion. This override
        // replaces the base loader's network load without calling it, so nothing is requested from
        // the server here.
        if (adItem != null) {
            List<AdsDTO> list = new ArrayList<>();
            list.add(adItem);
            com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "*----> loadAd() - from splash cache success, mPlacementId = " + placementId + " isDefaultAd = " + defaultAd + " getSplashItem --> adItem=" + adItem.toString());
            adListener.trackCompletion(list);
            return true;
        }
        return false;
    }

    /**
     * 获取Splash缓存广告
     *
     * @param pmid 广告位置ID
     * @return 广告
     */
    public AdsDTO getSplashItem(String pmid) {
        // The pool is stored as a DiskAdBean JSON string keyed by placement id; a missing or empty
        // string returns null and leaves poolSize unchanged.
        String adJson = AdBodyPreferences.getAdBodyPreferences().getString(pmid, null);
        if (!TextUtils.isEmpty(adJson)) {
            try {
                List<AdsDTO> tempList = new ArrayList<>();
                DiskAdBean diskAdBean = GsonUtils.fromJson(adJson, DiskAdBean.class);
                // A null bean, or a null or empty list, falls through to the final null return.
                if (diskAdBean != null && diskAdBean.getList() != null && diskAdBean.getList().size() != 0) {
                    List<AdsDTO> list = diskAdBean.getList();
                    for (AdsDTO adBean : list) {
                        // Null entries and ads that fail AdValidator.isValid are dropped, and the
                        // survivors keep their order, so the first valid cached ad is the one
                        // returned.
                        if (adBean != null && isValidAd(adBean)) {
                            com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "*----> AdxSplash - getSplashItem() - ad in splash pool, ad id=" + adBean.getId());
                            tempList.add(adBean);
                        }
                    }
                    poolSize = tempList.size();
                    com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "*----> AdxSplash -getSplashItem()，ad in splash pool, adListSize=" + poolSize);
                    // 如果缓存中的广告都是有效的，直接返回第一条有效广告
                    if (tempList.size() == list.size()) {
                        com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "No expiration，directly returns the first data");
                        return tempList.get(0);
                    } else {
                        // 如果缓存中存在过期广告，过滤后更新缓存
                        if (SplashRequestHelper.cacheSplashList(pmid, tempList, false)) {
                            com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "getSplashItem()，Save the checked data，remove the expired data，overwrite and save");
                            return tempList.get(0);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                com.cloud.hisavana.sdk.common.util.b.a().c("getSplashItem(),Parsing exception mag=" + Log.getStackTraceString(throwable));
                return null;
            }
        }
        return null;
    }

    // 内部类：处理SplashAd网络请求和缓存
    public static class SplashRequestHelper {
        /**
         * The only splash request in flight, shared by all placements and callers. It is set just
         * before sending and cleared in both the response and error callbacks, and while it is
         * non-null every new loadSplashAd call is dropped.
         */
        private static AdServerRequest pendingRequest;

        // 加载Splash广告
        public static boolean loadSplashAd(String pmid, AbstractAdEventTracker adEventTracker, String requestId, int requestType) {
            // The call returns false without contacting the server, and the tracker is not told
            // about the drop.
            if (pendingRequest != null) {
                com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "Splash ad is being request,current request will be drop");
                return false;
            }

            // Declared final so the anonymous callbacks can stamp each returned ad with this exact
            // request descriptor; requestTs records the build time in epoch milliseconds.
            final AdxImpBean impBean = new AdxImpBean();
            impBean.adt = 4;
            impBean.pmid = pmid;
            impBean.requestId = requestId;
            impBean.requestType = requestType;
            impBean.requestTs = System.currentTimeMillis();

            AdServerRequest adServerRequest = new AdServerRequest();
            adServerRequest.l(new CommonResponseListener() {
                @Override
                protected void a(int i, Object o) {
                    // The raw result is cast to AdResponseBody before it is handled.
                    handleResponse(i, (AdResponseBody) o);
                }

                // Runs for a server reply and ends by clearing pendingRequest whichever branch is
                // taken, which lets the next loadSplashAd proceed.
                protected void handleResponse(int requestCode, AdResponseBody adResponseBody) {
                    com.cloud.hisavana.sdk.common.http.c_2.a(adResponseBody);
                    // A null body or a non-zero code goes to the tracker's onFailed: code 10001
                    // when there is no body, otherwise the server's own code and message.
                    if (adResponseBody == null || adResponseBody.getCode().intValue() != 0) {
                        com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "AdxSplash，Business error ");
                        String message = "error, response is null";
                        if (adResponseBody != null) {
                            message = "error,response code is :" + adResponseBody.getCode() + ",response msg is " + adResponseBody.getMessage();
                        }
                        com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", message);
                        if (adEventTracker != null) {
                            if (adResponseBody != null) {
                                adEventTracker.onFailed(new TaErrorCode(adResponseBody.getCode(), adResponseBody.getMessage()));
                            } else {
                                adEventTracker.onFailed(new TaErrorCode(10001, "response is null"));
                            }
                        }
                    } else {
                        // A success code with no data or an empty ad list is reported as
                        // RESPONSE_AD_IS_EMPTY.
                        if (adResponseBody.getData() == null || adResponseBody.getData().getAds() == null || adResponseBody.getData().getAds().size() <= 0) {
                            com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "AdxSplash，no ad return，RESPONSE_AD_IS_EMPTY，a ds list is empty ");
                            if (adEventTracker != null) {
                                adEventTracker.onFailed(TaErrorCode.RESPONSE_AD_IS_EMPTY);
                            }
                        } else {
                            List<AdsDTO> ads = adResponseBody.getData().getAds();
                            // Unlike the base loader, no placement, type or image checks are made,
                            // and null entries stay in the list. Each non-null ad gets the fill
                            // time, plus the cache time, A/B test and extra info from the
                            // response, plus the imp bean, before the whole list goes to
                            // trackImpression.
                            for (AdsDTO ad : ads) {
                                if (ad != null) {
                                    ad.setFill_ts(System.currentTimeMillis());
                                    ad.setCacheTime(adResponseBody.getData().getCacheTime());
                                    ad.setAbTest(adResponseBody.getData().getAbTest());
                                    ad.setExtInfo(adResponseBody.getData().getExtInfo());
                                    ad.setImpBeanRequest(impBean);
                                }
                            }
                            if (adEventTracker != null) {
                                adEventTracker.trackImpression(ads);
                            }
                        }
                    }
                    // 更新请求状态
                    pendingRequest = null;
                }

                @Override
                protected void onRequestError(TaErrorCode taErrorCode) {
                    com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "load splash ad from network fail，adError=" + taErrorCode);
                    if (adEventTracker != null) {
                        adEventTracker.onFailed(taErrorCode);
                    }
                    // Transport failures clear the pending slot only after they notify the
                    // tracker.
                    pendingRequest = null;
                }
            });
            // 设置请求参数
            adServerRequest.n(new AdServerRequest.b() {
                @Override
                public String a() {
                    // The body is built from impBean when the provider is asked for it, not when
                    // the request is configured.
                    return AdRequestParams.buildBody(impBean);
                }
            });
            adServerRequest.k(AdHeaderProvider.getHeaders());
            adServerRequest.o(ApiConfig.getBaseUrl() + ApiConfig.getAdDataPath());
            adServerRequest.m(pmid);
            adServerRequest.j(impBean);
            // The request is stored before sending, so a second call that arrives while this one
            // is outstanding sees it and is dropped.
            pendingRequest = adServerRequest;
            if (adServerRequest != null) {
                adServerRequest.c();
            }
            // True means a request was issued, not that an ad was obtained; results arrive through
            // the tracker.
            return true;
        }

        // 缓存Splash广告
        public static boolean cacheSplashList(String pmid, List<AdsDTO> list, boolean isQuery) {
            if (list != null) {
                try {
                    DiskAdBean diskAdBean = new DiskAdBean();
                    if (!isQuery) {
                        diskAdBean.setList(list);
                    } else {
                        String adJson = AdBodyPreferences.getAdBodyPreferences().getString(pmid, null);
                        if (!TextUtils.isEmpty(adJson)) {
                            try {
                                // 缓存之前广告
                                List<AdsDTO> diskAdItems = GsonUtils.fromJson(adJson, DiskAdBean.class).getList();
                                if (diskAdItems != null) {
                                    com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "*----> cacheSplashList - data cache before - ad in splash pool list=" + diskAdItems.size());
                                    diskAdItems.addAll(list);
                                    diskAdBean.setList(diskAdItems);
                                } else {
                                    diskAdBean.setList(list);
                                }
                            } catch (Throwable th) {
                                com.cloud.hisavana.sdk.common.util.b.a().d("ssp_splash", "cacheSplashList --> getSplashItem --> Parsing exception msg=" + Log.getStackTraceString(th));
                                diskAdBean.setList(list);
                            }
                        } else {
                            diskAdBean.setList(list);
                        }
                    }
                    com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "*----> ad in splash pool list=" + diskAdBean.getList().size());

                    String diskAdJson = GsonUtils.toJson(diskAdBean);
                    AdBodyPreferences.getAdBodyPreferences().putString(pmid, diskAdJson);
                } catch (Throwable th) {
                    // A serialization or write failure returns false, and getSplashItem then
                    // returns null instead of the filtered ad.
                    th.printStackTrace();
                    com.cloud.hisavana.sdk.common.util.b.a().d("ssp_splash", "cacheSplashList - data cache fail --> msg=" + Log.getStackTraceString(th));
                    return false;
                }
            } else {
                com.cloud.hisavana.sdk.common.util.b.a().b("ssp_splash", "cacheSplashList - The data to be cached is empty");
                // A null list writes nothing and is still reported as success.
                return true;
            }
            return true;
        }
    }

}
