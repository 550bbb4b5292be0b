package com.cloud.hisavana.sdk.common.http;

import android.util.Log;

import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.http.listener.DrawableResponseListener;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.CoreUtil;
import com.transsion.http.e.e_2;
import com.transsion.http.impl.r;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Downloads a drawable and reports the request state to Athena.
 */
public class DrawableRequest extends AbstractHttpRequest<DrawableResponseListener> {

    private AdsDTO adsDTO;

    private int adPosition;

    //加载图片url
    private String url = "";

    /**
     * This id is handed back to the listener on success so callers can tell responses apart. It
     * defaults to 1.
     */
    private int requestId = 1;

    // true after a successful response; the success report is sent on the next headers callback
    boolean cdnReportPending = false;

    /**
     * Reports a failed request (state 3).
     */
    private void reportFailure(int errCode, String msg) {
        AthenaTracker.reportDrawableRequest(adsDTO, errCode, 3, msg, adPosition, "");
    }

    /**
     * Reports that a network request is made (state 1).
     */
    private void reportRequest(int errCode) {
        AthenaTracker.reportDrawableRequest(adsDTO, errCode, 1, "", adPosition, "");
    }

    /**
     * Reports a successful request (state 2).
     *
     * @param cdn     cdn
     */
    private void reportSuccess(int errCode, String cdn) {
        AthenaTracker.reportDrawableRequest(adsDTO, errCode, 2, "", adPosition, cdn);
    }

    @Override
    protected void executeRequest() {
        try {
            e_2 builder = com.transsion.http.a_2.b(CoreUtil.getContext());
            builder.c(false);
            com.transsion.http.e.b requestBuilder = (com.transsion.http.e.b) builder;
            requestBuilder.h(true);
            requestBuilder.b(15000);
            requestBuilder.d(20000);
            requestBuilder.f(url);
            com.transsion.http.c_2 client = requestBuilder.g();
            File file = client.b()
                    .a(new com.transsion.http.b(url));
            // A request counts as cached only when a file is returned and it exists on disk. Only
            // non-cached loads get the state-1 report.
            boolean isCache = (file != null && file.exists());
            if (!isCache) {
                reportRequest(1);
            }
            client.a(new r(true) {
                /**
                 * Called when the request fails.
                 *
                 * @param responseStatus Response HTTP status
                 * @param responseBody   the body of the HTTP response from the server
                 * @param exception      the underlying cause of the failure
                 */
                @Override
                public void o(int responseStatus, byte[] responseBody, Throwable exception) {
                    // The listener is notified before the failure report is sent.
                    if (listener != null) {
                        listener.onServerRequestFailure(responseStatus, responseBody, exception);
                    }
                    reportFailure(1, exception.getMessage());
                }

                /**
                 * Called when the request succeeds.
                 *
                 * @param responseStatus Response HTTP status
                 * @param responseBody   the body of the HTTP response from the server
                 * @param result         deserialized response if request was successful
                 */
                @Override
                public void w(int responseStatus, byte[] responseBody, String result) {
                    if (listener != null && listener instanceof DrawableResponseListener) {
                        ((DrawableResponseListener) listener).onServerRequestSuccess(requestId, responseStatus,
                                responseBody, result);
                    }
                    // Success is reported from s(), not here, so the x-response-cdn header can be
                    // attached. If s() is not called after this, no success report is sent.
                    cdnReportPending = true;
                }

                @Override
                public void v(int responseStatus, byte[] responseBody) {
                    if (listener != null && listener instanceof DrawableResponseListener) {
                        ((DrawableResponseListener) listener).onServerRequestSuccess(requestId, responseStatus,
                                responseBody, null);
                    }
                    // This is the same deferred-report path as w(), but the listener gets a null
                    // result.
                    cdnReportPending = true;
                }

                /**
                 * Called with the HTTP response headers
                 *
                 * @param headers Response headers, if any
                 */
                @Override
                public void s(Map<String, List<String>> headers) {
                    super.s(headers);
                    if (cdnReportPending) {
                        // The flag is cleared first, so one success yields at most one report even
                        // if s() runs again.
                        cdnReportPending = false;
                        String cdn = "";
                        if (headers != null && !headers.isEmpty()) {
                            // The lookup uses this exact key and only the first value is taken. An
                            // absent header reports "".
                            List<String> cdnArray = headers.get("x-response-cdn");
                            if (cdnArray != null && !cdnArray.isEmpty()) {
                                cdn = cdnArray.get(0);
                            }
                        }
                        reportSuccess(1, cdn);
                    }
                }

            });
        } catch (Throwable e) {
            // Anything thrown while building or sending is logged, the listener is notified and a
            // failure report is sent.
            HisavanaLogger.getInstance().error(Log.getStackTraceString(e));
            if (listener != null) {
                listener.onServerRequestFailure(0, null, e);
            }
            reportFailure(1, e.getMessage());
        }

    }

    /**
     * Starts the request without checking the network state first.
     */
    @Override
    public void start() {
        // This replaces the base start(), so no NETWORK_ERROR callback is ever made by this class.
        executeRequest();


    }

    /**
     * The setters return this for chaining. They must be called before start(), because
     * executeRequest() reads url, adsDTO and adPosition.
     */
    public DrawableRequest setAdsDTO(AdsDTO adsDTO, int adPosition) {
        this.adsDTO = adsDTO;
        this.adPosition = adPosition;
        return this;
    }

    public DrawableRequest setListener(DrawableResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public DrawableRequest setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public DrawableRequest setUrl(String url) {
        this.url = url;
        return this;
    }
}
