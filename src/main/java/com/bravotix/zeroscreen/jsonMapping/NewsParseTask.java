/*
 * Parses one raw news response off the main thread through NewsAggregCenter.parseNews and reports
 * the outcome on the main thread through NewsAggregCenter.callbackData, using entrance plus navId
 * as the key. With items, it reports analytics, resets the shared failure counter and, when
 * saveCache is set, stores the raw response as the card cache. With none, it reports an empty
 * result when a response body was present, flags the service as failing, and counts consecutive
 * failures for type 4.
 */
package com.bravotix.zeroscreen.jsonMapping;

import android.text.TextUtils;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.List;

/**
 * 解析新闻响应并在主线程回调结果
 */
class NewsParseTask implements Runnable {

    /**
     * The inputs are captured at construction in final fields, so the thread that runs run() sees
     * them as set.
     */
    final int type;
    final boolean saveCache;
    final String response;
    final String responseStr;
    final String newsSource;
    final String mappingRules;
    final String entrance;
    final int navId;
    final int code;

    NewsParseTask(int type, String response, String responseStr,
                  String newsSource, String mappingRules, int navId, String entrance,
                  boolean saveCache, int code) {
        this.type = type;
        this.response = response;
        this.responseStr = responseStr;
        this.newsSource = newsSource;
        this.mappingRules = mappingRules;
        this.navId = navId;
        this.entrance = entrance;
        this.saveCache = saveCache;
        this.code = code;
    }

    @Override
    public void run() {
        // Passes isOutPage as true, so the refresh histories are updated by this parse.
        final List<ArticlesNewBean> list = NewsAggregCenter.parseNews(type, response, true,
                responseStr, newsSource, mappingRules);
        final String mapKey = entrance + navId;

        // handleEvent reports on this worker thread, before the main-thread delivery.
        if (list.size() > 0) {
            NewsAggregCenter.handleEvent(list, type, navId, entrance);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NewsAggregCenter.failCount = 0;
                    NewsAggregCenter.callbackData(mapKey, "", list);
                }
            });

            // The raw response is cached only after a parse that produced items and only when the
            // request asked for caching.
            if (saveCache) {
                //News service data request success set flag false
                ZsSpUtil.putBooleanApply("configServiceIsError", false);
                ZsSpUtil.putStringApplyProcess("newsCardData", response);
                ZSAthenaImpl.sNewsCardDataCache = response;
            }
            MappingLog.d("news is response success: " + response);
        } else {
            //请求成功上报实际错误
            if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "null")) {
                ZSAthenaImpl.reportAthenaRequestResult(NewsAggregCenter.sContext,
                        "news is empty", type,
                        new StringBuilder().append(navId).append("").toString(),
                        entrance);
                ZSDataReportAnalytics.postEvent("MZSNewsReqFISum");
            }

            //News service data request fail set flag true
            ZsSpUtil.putBooleanApply("configServiceIsError", true);
            MappingLog.d("news is empty");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only type 4 counts failures: the failure seen while failCount is 4, the
                    // fifth in a row, stores a timestamp, and the counter keeps rising, so this
                    // fires once per streak until a success resets it.
                    if (type == 4) {
                        if (NewsAggregCenter.failCount == 4) {
                            //保存上次接口返回失败时间戳
                            long ts = System.currentTimeMillis();
                            MappingLog.d("putLong sp...lastReqSuccTime: " + ts);
                            ZsSpUtil.putLongApply("newsRequestSuccessTime", ts);
                        }
                        NewsAggregCenter.failCount++;
                    }

                    // An HTTP 200 with no items fails with the message "200"; any other code fails
                    // with an empty message.
                    if (code == 200) {
                        NewsAggregCenter.callbackData(mapKey, "" + code, null);
                    } else {
                        NewsAggregCenter.callbackData(mapKey, "", null);
                    }
                }
            });
        }
    }
}
