/*
 * Builds a bodyless GET; a is recomputed from b_3 and k.urlParamsMap on every call to i, so
 * parameters added before the build appear in the URL.
 */
package com.lzy.okgo.request;

import app.net.http.utils.RequestUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/** ================================================
 *  Function：get请求
 * ================================================
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    /**
     * The requestBody argument is ignored; GET gets no body.
     */
    @Override
    public Request i(RequestBody requestBody) {
        Request.Builder requestBuilder = RequestUtils.generateRequestBuilder(l);
        a = RequestUtils.createUrlFromParams(b_3, k.urlParamsMap);
        return requestBuilder.get().url(a).tag(c).build();
    }

    /**
     * Always null because GET carries no body.
     */
    @Override
    public RequestBody j() {
        return null;
    }
}
