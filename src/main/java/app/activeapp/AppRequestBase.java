/*
 * Drives server requests for one scene's recommendation list, and the tracking calls for its shown
 * and clicked apps. refresh, requestOnEnter and reportLeave first check the scene's config switch.
 * requestAppList then sends the request, and its callback reaches handleResponse, which clears the
 * requesting flag, reports the result, may retry once, and passes usable data to onDataLoaded.
 * requesting blocks overlapping requests. hasPendingData remembers a failed or skipped request so
 * that a later refresh can retry it when the count condition allows. Show and click tracking
 * requests run on the loader thread and are resent once on failure.
 */
package app.activeapp;

import android.text.TextUtils;

import com.transsion.xlauncher.plam.bean.AppBean;
import com.transsion.xlauncher.plam.bean.BaseBean;

import ads.athena.Analytics;
import ads.loader.NetworkUtil;
import app.palm.AppRecommendManager;
import app.systembar.AppContextHolder;

import java.util.List;

/**
 * 应用推荐请求基类
 * 用于处理应用推荐数据的请求、上报等功能
 */
public abstract class AppRequestBase {
    // 是否正在请求数据
    private boolean requesting = false;
    // 是否有待重试的请求
    private boolean hasPendingData = false;

    // 获取应用类型，由子类实现
    protected abstract int getType();

    // 数据加载完成回调，由子类实现
    protected abstract void onDataLoaded(List<AppBean.App> list, String requestId);

    /**
     * 上报请求响应结果
     * @param status 请求状态
     * @param appBean 应用数据
     */
    private void reportResponse(int status, AppBean appBean) {
        // 根据状态码确定响应码
        int respCode;
        // Maps status to the reported code. Status 1 gives 4. Status 2 gives 1 when data is
        // present, or 2 when the bean or its list is empty. Anything else, including 0, gives 3.
        if (status == 1) {
            respCode = 4;
        } else if (status == 2) {
            respCode = (appBean == null || !NetworkUtil.isCollectionNotEmpty(appBean.data)) ? 2 : 1;
        } else {
            respCode = 3;
        }
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
        builder.setCode(String.valueOf(respCode));
        Analytics.report("mat_respon_palm", builder.build());
    }

    /**
     * 处理请求响应
     * @param status 请求状态
     * @param appBean 应用数据
     * @param allowRetry 是否允许重试
     */
    private void handleResponse(int status, AppBean appBean, boolean allowRetry) {
        // Cleared first so the retry below can pass requestAppList's guard.
        requesting = false;
        reportResponse(status, appBean);
        // 请求失败且允许重试时
        if (status == 0 && allowRetry) {
            // 检查网络是否可用
            if (NetworkUtil.isNetworkConnected(AppContextHolder.getAppContext())) {
                // 重试请求
                if (requestAppList(false)) {
                    // Reached only for status 0 with allowRetry while online. The retry passes
                    // allowRetry false, so a second failure cannot retry again. Returning here
                    // skips markTime and hasPendingData until the retry's own response arrives.
                    ActiveAppUtil.logMessage("Request fail then retry.");
                    AppRecommendManager.getInstance().getConfigStore().recordCount(getType());
                    Analytics.EventBuilder builder = Analytics.newEventBuilder();
                    builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
                    builder.setCode("3");
                    Analytics.report("mat_request_palm", builder.build());
                    return;
                }
            } else {
                // Offline: reports block code 4 and falls through, so hasPendingData ends up set
                // below.
                Analytics.EventBuilder builder = Analytics.newEventBuilder();
                builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
                builder.setCode("4");
                Analytics.report("mat_request_palm_block", builder.build());
            }
        }
        // 标记时间并处理响应数据
        AppRecommendManager.getInstance().getConfigStore().markTime(getType());
        // Any status 0 leaves a pending request for retryIfPending, and other statuses clear it.
        // Data goes to onDataLoaded only for a non-zero status with a non-null bean, after the
        // stored counts are cleared. An empty list then clears the scene.
        hasPendingData = (status == 0);
        if (!hasPendingData && appBean != null) {
            AppRecommendManager.getInstance().getConfigStore().clearCounts();
            onDataLoaded(appBean.data, appBean.requestId);
        }
    }

    /**
     * 检查次数条件是否允许重试
     * @return 配置的次数条件是否满足
     */
    private boolean isCountLimited() {
        // retryIfPending only retries when the stored config's isCount is true.
        return AppRecommendManager.getInstance().getConfigStore().getConfig(getType()).isCount();
    }

    /**
     * 检查时间条件是否允许请求
     * @return 配置的时间条件是否满足
     */
    private boolean isTimeLimited() {
        // refresh only sends a new request when the stored config's isTime is true.
        return AppRecommendManager.getInstance().getConfigStore().getConfig(getType()).isTime();
    }

    /**
     * 上报应用点击事件
     * @param app 应用信息
     */
    private void reportClickTracking(AppBean.App app) {
        reportTracking(app.clickTrackingUrl, app);
    }

    /**
     * 请求结果回调
     * @param allowRetry 是否允许重试
     * @param status 请求状态
     * @param appBean 应用数据
     */
    private void onRequestResult(boolean allowRetry, Integer status, AppBean appBean) {
        // status is unboxed here, so the request callback must deliver a non-null code.
        handleResponse(status, appBean, allowRetry);
    }

    /**
     * 上报结果回调
     * @param allowRetry 是否允许重试
     * @param url 上报URL
     * @param requestJson 请求JSON数据
     * @param status 请求状态
     * @param baseBean 基础响应数据
     */
    private void onReportResult(boolean allowRetry, String url, String requestJson, Integer status, BaseBean baseBean) {
        // Status 0 on the first attempt triggers exactly one resend with allowRetry false, so each
        // tracking call makes at most two requests.
        if (status.intValue() == 0 && allowRetry) {
            sendReport(url, requestJson, false);
        }
    }

    /**
     * 上报应用展示事件
     * @param app 应用信息
     */
    private void reportShowTracking(AppBean.App app) {
        reportTracking(app.showTrackingUrl, app);
    }

    /**
     * 请求应用列表数据
     * @param allowRetry 是否允许重试
     * @return 是否发起了请求
     */
    private boolean requestAppList(boolean allowRetry) {
        // A call while a request is in flight reports block code 3 and returns false. Callers use
        // false to skip their own request event.
        if (requesting) {
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("3");
            Analytics.report("mat_request_palm_block", builder.build());
            return false;
        }
        requesting = true;
        // allowRetry is captured so the response handler knows whether this was the first attempt.
        ActiveAppUtil.requestWithBody(ActiveAppUtil.getServerUrl("/restart/planList"), ActiveAppUtil.buildRequestJson(getType()), AppBean.class, (status, appBean) -> {
            onRequestResult(allowRetry, status, appBean);
        });
        return true;
    }

    /**
     * 上报跟踪事件
     * @param url 上报URL
     * @param app 应用信息
     */
    private void reportTracking(String url, AppBean.App app) {
        // The body is built and logged first; nothing is sent when either the URL or the body is
        // empty.
        String requestJson = ActiveAppUtil.buildReportJson(app, getType());
        ActiveAppUtil.logMessage("requestReport=" + requestJson);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(requestJson)) {
            sendReport(url, requestJson, true);
        }
    }

    /**
     * 发送上报请求
     * @param url 上报URL
     * @param requestJson 请求JSON数据
     * @param allowRetry 是否允许重试
     */
    private void sendReport(String url, String requestJson, boolean allowRetry) {
        ActiveAppUtil.requestWithBody(url, requestJson, BaseBean.class, (status, baseBean) -> {
            onReportResult(allowRetry, url, requestJson, status, baseBean);
        });
    }

    /**
     * 如果有待重试的请求且次数条件允许，则重试请求
     */
    private void retryIfPending() {
        // Runs only when an earlier request left hasPendingData set and the count condition holds.
        // Offline reports block code 4 and leaves the flag unchanged. Otherwise the retry is
        // counted in the store and reported with code 3. Only handleResponse clears the flag.
        if (hasPendingData && isCountLimited()) {
            // 检查网络是否可用
            if (!NetworkUtil.isNetworkConnected(AppContextHolder.getAppContext())) {
                Analytics.EventBuilder builder = Analytics.newEventBuilder();
                builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
                builder.setCode("4");
                Analytics.report("mat_request_palm_block", builder.build());
                return;
            }
            // 重试请求
            if (requestAppList(false)) {
                ActiveAppUtil.logMessage("Request fail other retry.");
                AppRecommendManager.getInstance().getConfigStore().recordCount(getType());
                Analytics.EventBuilder builder = Analytics.newEventBuilder();
                builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
                builder.setCode("3");
                Analytics.report("mat_request_palm", builder.build());
                return;
            }
            return;
        }
    }

    /**
     * 检查应用配置是否开启
     * @return 应用配置是否开启
     */
    protected boolean isOpen() {
        return AppRecommendManager.getInstance().getConfigStore().getConfig(getType()).isOpen();
    }

    /**
     * 进入场景时请求数据
     */
    public void requestOnEnter() {
        // Unlike refresh, this skips the time condition and does not mark the time before sending;
        // its request event uses code 2.
        if (!isOpen()) {
            return;
        }
        // 检查网络是否可用
        if (!NetworkUtil.isNetworkConnected(AppContextHolder.getAppContext())) {
            // Remembered as pending so that a later refresh whose time condition fails retries it
            // via retryIfPending.
            hasPendingData = true;
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("4");
            Analytics.report("mat_request_palm_block", builder.build());
            return;
        }
        // 请求数据
        if (requestAppList(true)) {
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("2");
            Analytics.report("mat_request_palm", builder.build());
        }
    }

    /**
     * 离开场景时上报事件
     */
    public void reportLeave() {
        // Only reports block code 2; the request state is not changed.
        if (!isOpen()) {
            return;
        }
        Analytics.EventBuilder builder = Analytics.newEventBuilder();
        builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
        builder.setCode("2");
        Analytics.report("mat_request_palm_block", builder.build());
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        if (!isOpen()) {
            return;
        }
        // 检查是否满足时间限制
        if (!isTimeLimited()) {
            // Time condition not met: reports block code 1 and tries a pending retry instead of a
            // new request.
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("1");
            Analytics.report("mat_request_palm_block", builder.build());
            retryIfPending();
            return;
        }
        // 标记时间
        AppRecommendManager.getInstance().getConfigStore().markTime(getType());
        // 检查网络是否可用
        if (!NetworkUtil.isNetworkConnected(AppContextHolder.getAppContext())) {
            // The time was already marked above, so an offline refresh still uses up the time
            // window; the skipped request survives through hasPendingData.
            hasPendingData = true;
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("4");
            Analytics.report("mat_request_palm_block", builder.build());
            return;
        }
        // 请求数据
        if (requestAppList(true)) {
            // Code 1 marks a refresh request, separate from requestOnEnter's code 2 and the
            // retries' code 3.
            Analytics.EventBuilder builder = Analytics.newEventBuilder();
            builder.setSceneName(ActiveAppUtil.getSceneName(getType()));
            builder.setCode("1");
            Analytics.report("mat_request_palm", builder.build());
        }
    }

    /**
     * 异步上报应用点击事件
     * @param app 应用信息
     */
    protected void reportClickAsync(AppBean.App app) {
        if (app != null) {
            // Null apps are ignored; the tracking body is built and sent on the loader thread.
            NetworkUtil.runOnLoaderThread(() -> {
                reportClickTracking(app);
            });
        }
    }

    /**
     * 异步上报应用展示事件
     * @param app 应用信息
     */
    protected void reportShowAsync(AppBean.App app) {
        if (app != null) {
            NetworkUtil.runOnLoaderThread(() -> {
                reportShowTracking(app);
            });
        }
    }
}
