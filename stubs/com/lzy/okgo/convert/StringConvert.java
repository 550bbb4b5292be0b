/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): reads a response body as text.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {

    private static final StringConvert INSTANCE = new StringConvert();

    public static StringConvert create() {
        return INSTANCE;
    }

    /** The body as text, or null without a body; the response is closed. */
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
