package com.transsion.push.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import push.gateway.http.request.HttpRequestBuilder;

/**
 * Decodes one downloaded notification image and hands it to the wrapper.
 */
class ImageLoadRequestCallback implements HttpRequestBuilder.Callback {

    private final String url;
    private final ImageLoadCallbackWrapper wrapper;
    private final int notiType;

    ImageLoadRequestCallback(String url, ImageLoadCallbackWrapper wrapper, int notiType) {
        this.url = url;
        this.wrapper = wrapper;
        this.notiType = notiType;
    }

    @Override
    public void onSuccess(byte[] body) {
        Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        PushLogUtils.LOG.d("image of type " + notiType + " loaded: " + url + " " + (bitmap != null));
        wrapper.onResult(url, bitmap);
    }

    @Override
    public void onFailure(Exception e) {
        PushLogUtils.LOG.w("image load fail " + url + ", e:" + e.getMessage());
        wrapper.onResult(url, null);
    }
}
