package com.cloud.hisavana.sdk.common.http;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.listener.ResponseBaseListener;
import com.transsion.core.utils.NetUtil;

/**
 * Base class for an HTTP request that reports to a listener.
 */
public abstract class AbstractHttpRequest<T extends ResponseBaseListener> {
    protected T listener = null;

    protected abstract void executeRequest();


    /**
     * Checks the network state, then starts the http request.
     */
    public void start() {
        // When offline, the listener gets NETWORK_ERROR and executeRequest() is never called.
        if (!NetUtil.checkNetworkState()) {
            if (listener != null) {
                listener.onServerRequestFailure(TaErrorCode.NETWORK_ERROR);
            }
            return;
        }
        executeRequest();
    }

    /**
     * After this, callbacks find a null listener and are skipped.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

}
