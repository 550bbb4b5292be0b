/*
 * Builds an OPTIONS request with the body chosen by BodyRequest.j(). It uses the generic method()
 * call because OkHttp's builder has no dedicated OPTIONS method. The body's length is first stored
 * under Content-Length in l.
 */
package com.lzy.okgo.request;

import java.io.IOException;

import app.net.http.utils.HttpLogger;
import app.net.http.utils.RequestUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/** ================================================
 *  Function：Options请求
 * ================================================
 */

public class OptionsRequest extends BodyRequest<OptionsRequest> {

    public OptionsRequest(String url) {
        super(url);
    }

    @Override
    public Request i(RequestBody requestBody) {

        // An unknown length is stored as "-1"; if contentLength throws, the error is logged and
        // the build continues.
        try {
            l.put("Content-Length", String.valueOf(requestBody.contentLength()));
        } catch (IOException e) {
            HttpLogger.printStackTrace(e);
        }
        return RequestUtils.generateRequestBuilder(l).method("OPTIONS", requestBody).url(a).tag(c).build();
    }
}
