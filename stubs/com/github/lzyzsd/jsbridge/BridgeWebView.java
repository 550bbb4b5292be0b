/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: a web view whose page's script calls named native handlers.
 * The script calls window.WebViewJavascriptBridge.callHandler(name, data, callbackName); the
 * handler's answer is passed to the script function callbackName.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ScriptSide(), "WebViewJavascriptBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Runs the handler of that name (the default one when none has it) on the main thread. */
    void dispatch(String name, String data, String callback) {
        BridgeHandler handler = handlers.get(name);
        BridgeHandler target = handler != null ? handler : defaultHandler;
        if (target == null) {
            return;
        }
        post(() -> target.handler(data, answer -> {
            if (callback != null && !callback.isEmpty()) {
                evaluateJavascript(callback + "(" + JSONObject.quote(answer) + ")", null);
            }
        }));
    }

    private class ScriptSide {
        @JavascriptInterface
        public void callHandler(String name, String data, String callback) {
            dispatch(name, data, callback);
        }
    }
}
