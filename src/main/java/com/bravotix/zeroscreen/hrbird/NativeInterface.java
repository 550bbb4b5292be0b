/*
 * Holds the Activity and WebView that page-callable native methods act on, hands out a
 * JsToAndroidBridge that wraps this object, and drops both references in onDestroy.
 */
package com.bravotix.zeroscreen.hrbird;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.Keep;

/**
 * 供js调用的native方法类的基类：详见子类
 */
@Keep
public class NativeInterface implements INativeInterface {
    protected Activity mActivity;
    protected WebView mWebView;

    public NativeInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public JsToAndroidBridge getJsToAndroidBridge() {
        // A new bridge is built on every call.
        return new JsToAndroidBridge(this);
    }

    public void onDestroy() {
        // After this, subclasses see null fields; jumpToTargetPage checks mActivity for null
        // before using it.
        mActivity = null;
        mWebView = null;
    }
}
