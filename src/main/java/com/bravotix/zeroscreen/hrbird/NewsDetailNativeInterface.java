/*
 * Adds calls for the news detail page on top of the common bridge. Each call forwards to the
 * NewsDetailJsListener given at construction and does nothing when that listener is null.
 */
package com.bravotix.zeroscreen.hrbird;

import android.app.Activity;
import android.webkit.WebView;

import com.bravotix.zeroscreen.util.ZLog;

public class NewsDetailNativeInterface extends CommonNativeInterface implements IDetailInterface{
    public static final String TAG = "NewsDetailInterface";
    private NewsDetailJsListener mListener;

    public NewsDetailNativeInterface(Activity activity, WebView webView, NewsDetailJsListener listener) {
        super(activity,webView);
        mListener = listener;
    }

    @Override
    @NativeMethod
    public void jumpAuthorInfo(String method, String data){
        // Only data is forwarded; method is just logged.
        ZLog.d(TAG, "jumpAuthorInfo()" + "\nmethod:" + method + " args:" + data);
        if (mListener != null){
            mListener.jumpAuthorInfo(data);
        }
    }

    @Override
    @NativeMethod
    public void reportAthenaEvent(String data) {
        if (mListener != null){
            mListener.reportAthenaEvent(data);
        }
    }

    @Override
    @NativeMethod
    public void validLoadSuccess(String data) {
        if (mListener != null){
            mListener.validLoadSuccess();
        }
    }

}
