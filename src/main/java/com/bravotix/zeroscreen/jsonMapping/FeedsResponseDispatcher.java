package com.bravotix.zeroscreen.jsonMapping;

import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;

/**
 * This is a stateless singleton that passes each FeedsBean on to NewsAggregCenter parsing.
 * feedsBean must not be null.
 */
public final class FeedsResponseDispatcher implements FeedsCallBack {

    public static final FeedsResponseDispatcher INSTANCE = new FeedsResponseDispatcher();

    private FeedsResponseDispatcher() {

    }

    @Override
    public final void setResponse(FeedsBean feedsBean) {
        RequestMappingCenter sRequestMappingCenter = NewsAggregCenter.sRequestMappingCenter;
        String response = feedsBean.getResponse();
        int code = feedsBean.getCode();
        boolean saveCache = feedsBean.isSaveCache();
        int navId = feedsBean.getNavId();
        String entrance = feedsBean.getEntrance();
        int refreshType = feedsBean.getRefreshType();
        MappingLog.d("request parseNews");
        // These stored values are read on the calling thread when the response arrives. The
        // runnable then parses against that snapshot.
        String responseStr = Utils.getResponseStr();
        String newsSourceFromSp = Utils.getNewsSourceFromSp();
        String mappingRules = Utils.getMappingRules();
        // the news response is parsed on the handler thread
        ThreadUtils.runOnHandlerThread(new NewsParseTask(refreshType, response, responseStr, newsSourceFromSp,
                mappingRules, navId, entrance, saveCache, code));
    }
}
