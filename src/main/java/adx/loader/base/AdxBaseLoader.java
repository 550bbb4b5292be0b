/*
 * Shared loading logic for ADX ad placements, where each subclass fixes an ad type code.
 * shouldRetry builds an AdxImpBean from placementId, that type and adCount, sends it to the
 * server, and reports the outcome to the AbstractAdEventTracker set through setListener. Each
 * loader has at most one live request, because every new load cancels the previous one. Response
 * handling checks the returned placement and type against the request, filters out unusable ads,
 * stamps the rest with response metadata and the imp bean, and then calls trackImpression or
 * reports an error. onAdClicked tears the loader down by cancelling the request and dropping the
 * listener, while createChoicesView and dispatchTouch handle the AdChoices badge and clicks on a
 * rendered ad.
 */
package adx.loader.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cloud.hisavana.sdk.api.view.AAdChoicesView;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.common.http.ServerTimeSync;
import com.cloud.hisavana.sdk.common.http.listener.CommonResponseListener;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.common.util.ImageCacheUtil;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;

import java.util.Iterator;
import java.util.List;

import ad.validation.AdHeaderProvider;
import api.config.ApiConfig;
import app.ad.callback.AdCallback;
import app.ad.event.AbstractAdEventTracker;

/**
 * Adx广告加载基类
 */
public abstract class AdxBaseLoader implements AdCallback {

    /**
     * Protected so subclasses read it directly. It is also compared against the response's
     * codeSeatId when a reply arrives, so a change made through onAdError while a request is
     * outstanding affects that comparison.
     */
    protected String placementId;   // 广告位置ID
    /**
     * Fixed per subclass at construction; it is sent as adt and must equal the response's
     * codeSeatType.
     */
    private int adType;             // 广告类型
    /**
     * The live request, which each load replaces and cancelPendingRequest cancels.
     */
    private AdServerRequest adRequest; // 广告请求对象
    /**
     * Starts at 1, and setAdCount keeps it within 1 to 5.
     */
    protected int adCount;             // 单次请求广告数量
    /**
     * Rebuilt on each load. The response callbacks and the post-body provider read this field
     * rather than a captured copy, so they see whichever bean the latest load assigned.
     */
    private AdxImpBean impBean;        // Adx Imp Bean(Impression)
    protected AbstractAdEventTracker adListener = null; // 广告事件监听器
    /**
     * Holds the ad list from the latest reply that carried ads, including replies rejected for a
     * placement or type mismatch; filtering removes entries from this same list.
     */
    protected List<AdsDTO> adList = null;  // 广告数据列表


    // 构造方法
    public AdxBaseLoader(String pmid, int adType) {
        this.placementId = pmid;
        this.adType = adType;
        this.adCount = 1;
    }

    /**
     * 取消正在进行的广告请求
     */
    private void cancelPendingRequest() {
        // Cancelling and then nulling keeps a superseded request's reply from being treated as
        // current; when nothing is pending, the call does nothing.
        if (adRequest != null) {
            HisavanaLogger.getInstance().debug("ssp_load", "Called AdxBannerView more than once. Auto reset request.");
            adRequest.cancel();
            adRequest = null;
        }
    }

    /**
     * 销毁：取消请求并清除广告监听
     */
    @Override
    public void onAdClicked() {
        // The loader can still load again after this, but results go nowhere until setListener is
        // called, because every callback checks adListener for null.
        cancelPendingRequest();
        this.adListener = null;
        HisavanaLogger.getInstance().debug("ssp_load", "adx ad destroy");
    }

    /**
     * 设置一次请求广告个数，限制范围 [1,5]
     *
     * @param adCount 广告个数
     */
    protected void setAdCount(int adCount) throws IndexOutOfBoundsException {
        // Out-of-range values are clamped, not rejected: 7 becomes 5, 0 or -3 become 1, and 3 is
        // kept.
        if (adCount > 5) {
            this.adCount = 5;
        } else if (adCount < 1) {
            this.adCount = 1;
        } else {
            this.adCount = adCount;
        }
    }

    /**
     * 设置广告位置ID
     *
     * @param pmid 广告位置ID
     */
    @Override
    public void onAdError(String pmid) {
        // The new value is used by the next load, and a reply already in flight is compared
        // against it.
        this.placementId = pmid;
    }

    /**
     * Choice视图
     * @param context 上下文对象
     * @param ad 广告
     * @return 视图
     */
    @Override
    public AAdChoicesView createChoicesView(Context context, AdsDTO ad) {
        // getACReady returns a Boolean, so null counts as not ready, and a view is only built when
        // the value is true.
        if (ad != null && ad.getACReady() != null && ad.getACReady()) {
            AAdChoicesView adChoicesView = new AAdChoicesView(context);
            // The badge is a fixed 12 dp square, converted to pixels for the current screen.
            RelativeLayout.LayoutParams acParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(12), ScreenUtil.dip2px(12));
            adChoicesView.setLayoutParams(acParams);
            ImageCacheUtil.loadImageInto(ad.getAdChoiceImageUrl(), adChoicesView, ad, 2, null);
            // 设置点击事件
            adChoicesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad's AdChoices click URL with the context from CoreUtil, then
                    // calls the listener's onImpression if a listener is still attached.
                    AdHelper.openUrl(CoreUtil.getContext(), ad.getAdChoiceClickUrl());
                    if (adListener != null)
                        adListener.onImpression();
                }
            });
            return adChoicesView;
        }
        return null;
    }

    /**
     * 设置广告监听
     * @param abstractAdEventTracker 广告监听
     */
    @Override
    public void setListener(AbstractAdEventTracker abstractAdEventTracker) {
        this.adListener = abstractAdEventTracker;
    }

    /**
     * 设置广告跳转
     * @param context 上下文对象
     * @param nativeAd 广告
     * @param pointBean 广告点击点
     * @return 是否跳转成功
     */
    @Override
    public boolean dispatchTouch(Context context, AdsDTO nativeAd, DownUpPointBean pointBean) {
        if (nativeAd != null) {
            // Click handling, including the down and up touch points, is passed to
            // AdHelper.handleClick; a null ad returns false.
            return AdHelper.handleClick(context, nativeAd, pointBean);
        }
        return false;
    }

    /**
     * 加载广告
     * @param requestId 请求ID
     * @param requestType 请求类型
     * @return 是否已发起请求
     */
    @Override
    public boolean shouldRetry(String requestId, int requestType) {
        HisavanaLogger.getInstance().info("ssp_load", "*----> start load ad...  当前环境 url = " + ApiConfig.getBaseUrl());
        // Any earlier request from this loader is cancelled first, so only the most recent load
        // reports results.
        cancelPendingRequest();
        // 构造 Imp 参数
        impBean = new AdxImpBean();
        impBean.adt = adType;
        impBean.pmid = placementId;
        impBean.mAdCount = adCount;
        // defaultAd is always false here; the bean carries the type, placement, count, and the
        // caller's request id and type.
        impBean.defaultAd = false;
        impBean.requestId = requestId;
        impBean.requestType = requestType;

        // 构造 Server 请求
        AdServerRequest adServerRequest = new AdServerRequest();
        adServerRequest.setListener(new CommonResponseListener() {
            @Override
            protected void onResponse(int i, Object o) {
                 handleResponse(i, (AdResponseBody) o);
            }

            protected void handleResponse(int code, AdResponseBody adResponseBody) {
                // Called with the raw body before any null check.
                ServerTimeSync.syncServerTime(adResponseBody);
                // Errors go to trackError with no ads: code 10001 when the body is null, otherwise
                // the server's code and message.
                if (adResponseBody == null || adResponseBody.getCode().intValue() != 0) {
                    HisavanaLogger.getInstance().debug("ssp_load", "业务错误 --> " + (adResponseBody != null ? ("error,response code is :" + adResponseBody.getCode() + ",response msg is " + adResponseBody.getMessage() + " ******") : " error, response is null"));
                    if (AdxBaseLoader.this.adListener != null) {
                        if (adResponseBody == null) {
                            AdxBaseLoader.this.adListener.trackError(null, new TaErrorCode(10001, "response is null"), AdxBaseLoader.this.impBean);
                        } else {
                            AdxBaseLoader.this.adListener.trackError(null, new TaErrorCode(adResponseBody.getCode(), adResponseBody.getMessage()), AdxBaseLoader.this.impBean);
                        }
                    }
                } else {
                    HisavanaLogger.getInstance().debug("ssp_load", "start load ad... \n -1-> impBean = " + impBean.toString() + " \n -2-> got data from net, response is : " + adResponseBody.toString());
                    // A success code with missing data or an empty list becomes
                    // RESPONSE_AD_IS_EMPTY.
                    if (adResponseBody.getData() == null || adResponseBody.getData().getAds() == null || adResponseBody.getData().getAds().size() <= 0) {
                        HisavanaLogger.getInstance().debug("ssp_load", "a ds list is empty");
                        if (AdxBaseLoader.this.adListener != null) {
                            AdxBaseLoader.this.adListener.trackError(null, TaErrorCode.RESPONSE_AD_IS_EMPTY, AdxBaseLoader.this.impBean);
                        }
                    } else {
                        AdxBaseLoader.this.adList = adResponseBody.getData().getAds();
                        // The reply must match this loader's current placement and then its type;
                        // on a mismatch, the unfiltered list is passed along with the error.
                        if (!TextUtils.equals(adResponseBody.getData().getCodeSeatId(), AdxBaseLoader.this.placementId)) {
                            HisavanaLogger.getInstance().debug("ssp_load", "response pmid is diffrent with request's");
                            if (AdxBaseLoader.this.adListener != null) {
                                AdxBaseLoader.this.adListener.trackError(AdxBaseLoader.this.adList, TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR, AdxBaseLoader.this.impBean);
                            }
                        } else if (AdxBaseLoader.this.adType != adResponseBody.getData().getCodeSeatType().intValue()) {
                            HisavanaLogger.getInstance().debug("ssp_load", "response adt is diffrent with request's");
                            if (AdxBaseLoader.this.adListener != null) {
                                AdxBaseLoader.this.adListener.trackError(AdxBaseLoader.this.adList, TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR, AdxBaseLoader.this.impBean);
                            }
                        } else {
                            // Filtering uses the iterator's remove, which changes adList in place.
                            Iterator<AdsDTO> it = AdxBaseLoader.this.adList.iterator();
                            while (it.hasNext()) {
                                AdsDTO ad = it.next();
                                if (ad == null) {
                                    HisavanaLogger.getInstance().debug("ssp_load", "ad is null,remove from list");
                                    it.remove();
                                } else if (ad.getCodeSeatType().intValue() == 1 && (ad.getNativeObject() == null || ad.getNativeObject().getMainImages() == null || ad.getNativeObject().getMainImages().size() == 0 || TextUtils.isEmpty(ad.getNativeObject().getMainImages().get(0).getUrl()))) {
                                    HisavanaLogger.getInstance().debug("ssp_load", "Native ad's image is empty,remove from list");
                                    it.remove();
                                } else {
                                    // Each surviving ad is stamped with the fill time, the
                                    // response's cache time, A/B test and extra info, and this
                                    // request's imp bean.
                                    ad.setFill_ts(System.currentTimeMillis());
                                    ad.setCacheTime(adResponseBody.getData().getCacheTime());
                                    ad.setAbTest(adResponseBody.getData().getAbTest());
                                    ad.setExtInfo(adResponseBody.getData().getExtInfo());
                                    ad.setImpBeanRequest(AdxBaseLoader.this.impBean);
                                }
                            }
                            if (AdxBaseLoader.this.adListener != null) {
                                // Example: of 3 ads, one null, one with codeSeatType 1 but no
                                // images and one complete, only 1 ad is left, and it goes to
                                // trackImpression; if all 3 had been removed, the tracker would
                                // get SELF_AD_BE_FILTER instead.
                                if (AdxBaseLoader.this.adList.size() > 0) {
                                    AdxBaseLoader.this.adListener.trackImpression(AdxBaseLoader.this.adList);
                                } else {
                                    AdxBaseLoader.this.adListener.trackError(null, TaErrorCode.SELF_AD_BE_FILTER, AdxBaseLoader.this.impBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            protected void onRequestError(TaErrorCode taErrorCode) {
                // Transport errors go to trackError with no ads even when the code is null; only
                // the log line is skipped for a null code.
                if (AdxBaseLoader.this.adListener != null) {
                    AdxBaseLoader.this.adListener.trackError(null, taErrorCode, AdxBaseLoader.this.impBean);
                }
                if (taErrorCode != null) {
                    HisavanaLogger.getInstance().debug("ssp_load", "load ad error adError=" + taErrorCode.getErrorMessage());
                }
            }
        });

        // 设置请求参数
        adServerRequest.setPostBodyProvider(new AdServerRequest.PostBodyProvider() {
            @Override
            public String getPostBody() {
                // The body is built from the impBean field at the moment it is requested.
                return AdRequestParams.buildBody(AdxBaseLoader.this.impBean);
            }
        });
        adServerRequest.setHeaders(AdHeaderProvider.getHeaders());
        adServerRequest.setUrl(ApiConfig.getBaseUrl() + ApiConfig.getAdDataPath());
        adServerRequest.setPlacementId(placementId);
        adServerRequest.setImpBean(impBean);
        // The request is kept so that a later load or onAdClicked can cancel it.
        adRequest = adServerRequest;
        // 发送网络请求
        if (adServerRequest != null) {
            adServerRequest.send();
        }
        // Always true: it means a request was issued, not that ads came back.
        return true;
    }

}
