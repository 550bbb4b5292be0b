/*
 * Opens a recommended app's click URL in a WebView and watches the redirects it follows. The
 * AppRecommendBean arrives as a serializable intent extra. Redirects that AttributionUrlChecker
 * accepts keep loading in the page. The first one it rejects is passed with the bean to
 * AppAttributeHelper.handleRedirectUrl, and the activity closes. A missing bean or a main-frame
 * load error replaces the page with the error view.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AppAttributeHelper;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AttributionUrlChecker;

import app.systembar.ToastUtils;

public class RedirectWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private TextView loadingView;
    private View errorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, the activity logs the exception, shows it as a toast
        // and finishes, returning before any view lookup would run.
        try {
            setContentView(R.layout.redirect_webview_activity);
        } catch (Exception e) {
            AppCacheHelper.logError("RedirectWebViewActivity Exception: " + e);
            ToastUtils.showShortToast(this, e + "");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.redirect_webview);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        errorView = findViewById(R.id.error_view);

        setupWebView();

        // The extra key must match the one the sender used. A null result means there is nothing
        // to load, so only the error view is shown.
        final AppRecommendBean appRecommendBean = (AppRecommendBean) getIntent().getSerializableExtra("appRecommendBean_key");

        if (appRecommendBean == null) {
            AppCacheHelper.logError("HotAppHelper startHotApps appRecommendBean is null");
            setContentVisible(false);
            return;
        } else {
            setContentVisible(true);
        }

        webView.loadUrl(appRecommendBean.getClickUrl());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images are only logged; only a failed main
                // document hides the page.
                if (request.isForMainFrame()) {
                    setContentVisible(false);
                }
                AppCacheHelper.logError("HotAppHelper startHotApps onReceivedError " + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null) {
                        String url = uri.toString();
                        AppCacheHelper.logDebug("HotAppHelper startHotApps shouldOverrideUrlLoading url is " + url);
                        // Returning the default lets the WebView follow the URL itself. Returning
                        // true cancels that load, because the target is handed to
                        // handleRedirectUrl instead.
                        if (AttributionUrlChecker.canLoadInWebView(url)) {
                            return super.shouldOverrideUrlLoading(view, request);
                        } else {
                            // Hand the redirect target over and close this page
                            AppAttributeHelper.handleRedirectUrl(appRecommendBean, url);
                            finish();
                            return true;
                        }
                    }
                }
                // A null request or null URL falls back to the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        MobileAds.registerWebView(webView);
    }


    /**
     * true shows the WebView and the loading text and hides the error view; false does the
     * opposite.
     */
    private void setContentVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
