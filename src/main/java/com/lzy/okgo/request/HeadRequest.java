/*
 * Builds a bodyless HEAD; a is recomputed from b_3 and k.urlParamsMap on every call to i, so
 * parameters added before the build appear in the URL.
 */
package com.lzy.okgo.request;

import app.net.http.utils.RequestUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/** ================================================
 *  Function：head请求，不用等服务器返回具体数据
 * ================================================
 */
public class HeadRequest extends BaseRequest<HeadRequest> {

    public HeadRequest(String url) {
        super(url);
    }

    /**
     * The requestBody argument is ignored; HEAD gets no body.
     */
    @Override
    public Request i(RequestBody requestBody) {
        Request.Builder requestBuilder = RequestUtils.generateRequestBuilder(l);
        a = RequestUtils.createUrlFromParams(b_3, k.urlParamsMap);
        return requestBuilder.head().url(a).tag(c).build();
    }

    /**
     * Always null because HEAD carries no body.
     */
    @Override
    public RequestBody j() {
        return null;
    }
}
