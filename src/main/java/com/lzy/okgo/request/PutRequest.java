/*
 * Builds an HTTP PUT around the body chosen by BodyRequest.j(), first storing that body's length
 * under Content-Length in l.
 */
package com.lzy.okgo.request;

import java.io.IOException;

import app.net.http.utils.HttpLogger;
import app.net.http.utils.RequestUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/** ================================================
 *  Function：put请求
 * ================================================
 */
public class PutRequest extends BodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public Request i(RequestBody requestBody) {
        // A body of unknown length reports -1, which is stored as "-1"; if contentLength throws,
        // the error is only logged and the request is still built.
        try {
            l.put("Content-Length", String.valueOf(requestBody.contentLength()));
        } catch (IOException e) {
            HttpLogger.printStackTrace(e);
        }
        return RequestUtils.generateRequestBuilder(l).put(requestBody).url(a).tag(c).build();
    }
}
