package com.transsion.xlauncher.library.engine.html.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.xlauncher.library.engine.FlashAppLauncher;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.HtmlEngine;
import com.transsion.xlauncher.library.engine.html.bridge.JsBridgeHost;
import com.transsion.xlauncher.library.engine.html.webviewX5.view.EngineViewX5;

/**
 * Runs an instant game or a web page in a web view inside HtmlActivity. load reports 0 once the
 * page finished, or -1 when its main frame failed.
 */
public class DefaultWebEngine extends HtmlEngine {
    private EngineViewX5 engineView;
    private String currentUrl;
    private boolean mainFrameFailed;

    public DefaultWebEngine(Context context, FlashApp flashApp, int launchMode, String source) {
        super(context, flashApp, launchMode, source);
    }

    public DefaultWebEngine(Context context, String url) {
        super(context, url);
    }

    @Override
    public View createView(Context context) {
        if (engineView == null) {
            engineView = new EngineViewX5(context);
        }
        return engineView;
    }

    @Override
    public void load(Activity activity, String url, JsBridgeHost host, final FlashAppLauncher.ResultListener listener) {
        if (engineView == null) {
            createView(activity);
        }
        if (host != null) {
            engineView.addJavascriptInterface(host, "nativeJs");
        }
        mainFrameFailed = false;
        loaded = false;
        engineView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    mainFrameFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loaded) {
                    loaded = true;
                    notifyResult(mainFrameFailed ? -1 : 0, listener);
                }
            }
        });
        engineView.loadUrl(url);
    }

    @Override
    protected void evaluateJs(String script, final JsCallback callback) {
        if (engineView != null) {
            engineView.evaluateJavascript(script, callback == null ? null : callback::accept);
        }
    }

    @Override
    public boolean handleBack() {
        if (engineView != null && engineView.canGoBack()) {
            engineView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        if (engineView != null) {
            mainFrameFailed = false;
            loaded = false;
            engineView.reload();
        }
    }

    /**
     * Takes the view out of its parent and frees it.
     */
    @Override
    protected void cancel(FlashAppLauncher.ResultListener listener) {
        if (engineView != null) {
            ViewGroup parent = (ViewGroup) engineView.getParent();
            if (parent != null) {
                parent.removeView(engineView);
            }
            engineView.destroy();
            engineView = null;
        }
        notifyResult(0, listener);
    }
}
