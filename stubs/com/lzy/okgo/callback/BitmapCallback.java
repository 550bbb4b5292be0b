/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): a callback decoding the body as an image.
 */
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(body.byteStream());
        } finally {
            response.close();
        }
    }
}
