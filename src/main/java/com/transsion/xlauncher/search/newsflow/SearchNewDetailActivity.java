package com.transsion.xlauncher.search.newsflow;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.guide.Guide;

import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

public class SearchNewDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView errorTipView;
    private LinearLayout errorLayout;
    /**
     * Set once from the launch Intent and never updated as links are followed, so the menu's open
     * and share actions always use the starting address.
     */
    protected String url;
    protected String title;
    protected WebView webView;
    protected ProgressBar progressBar;
    private FrameLayout menuLayout;
    /**
     * True between onPageFinished and the next onPageStarted. Errors reported while it is true are
     * ignored.
     */
    private boolean pageFinished = false;


    @Override
    public int getLayoutId() {
        return R.layout.x_search_new_detail_activity;
    }

    @Override
    public void setUpViews(Bundle saveInstanceState) {
        // Either extra may be missing. The open and share menu actions check url for null before
        // using it.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        progressBar = findViewById(R.id.x_search_d_progressbar);
        progressBar.setMax(100);
        menuLayout = findViewById(R.id.x_search_d__menu_fl);
        FrameLayout webFl = findViewById(R.id.x_search_d_webView);
        // The WebView is built in code and placed in the x_search_d_webView frame rather than
        // declared in the layout.
        WebView webView = new WebView(this);
        this.webView = webView;
        webFl.addView(this.webView);


        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Both clients are inner classes that use this activity's fields, which is why onDestroy
        // clears them.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        findViewById(R.id.x_search_d_menu_tv1).setOnClickListener(this);
        findViewById(R.id.x_search_d_menu_tv2).setOnClickListener(this);
        findViewById(R.id.x_search_d_menu_tv3).setOnClickListener(this);
        findViewById(R.id.x_search_d__back).setOnClickListener(this);
        findViewById(R.id.x_search_d_menu).setOnClickListener(this);
        menuLayout.setOnClickListener(this);

        TextView titleTv = findViewById(R.id.x_search_d_title);
        titleTv.setText(title);
        errorTipView = findViewById(R.id.webview_error_tip);
        errorLayout = findViewById(R.id.x_search_d_error_ll);
        findViewById(R.id.x_search_d_error_refresh).setOnClickListener(this);

        // The load starts last, after every view field and listener is assigned, so early client
        // callbacks find progressBar and errorLayout ready.
        webView.loadUrl(url);
        Log.d("SearchNewDetailActivity", "loading url start title:" + title + ";url:" + url);

    }

    @Override
    public void setUpData() {

    }


    @Override
    protected void initStatusBar() {
        // The navigation bar colour depends on dark mode only when light bars are supported. In
        // light mode, dark navigation icons are also requested. The status bar colour is set in
        // every case.
        if (SystemBarUtils.supportsLightBars()) {
            if (Utilities.isDarkMode(getApplicationContext())) {
                getWindow().setNavigationBarColor(getColor(R.color.setting_navigation_bar));
            } else {
                getWindow().setNavigationBarColor(getColor(R.color.navigation_background_color));
                SystemBarUtils.setNavigationBarDarkMode(this, true);
            }
        }
        getWindow().setStatusBarColor(getColor(R.color.app_primary_color_light));
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, Back steps back a page. Otherwise the activity closes
        // with the close animation.
        if (webView != null && webView.canGoBack()) {
            if (webView != null) {
                webView.goBack();
            }
        } else {
            finish();
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.x_search_d__back:
                    onBackPressed();
                    break;
                case R.id.x_search_d_menu:
                    // The menu button only opens menuLayout. Tapping menuLayout itself closes it,
                    // acting as a tap-outside dismiss.
                    if (menuLayout.getVisibility() == View.GONE) {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.x_search_d__menu_fl:
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.x_search_d_menu_tv1:
                    menuLayout.setVisibility(View.GONE);
                    // internal web view
                    Intent intent = new Intent("com.transsion.xlauncher.WebViewActivity");
                    intent.putExtra("ARG_WEB_URL", Guide.getPolicyUrl(this));
                    intent.putExtra("ARG_WEB_TITLE", getString(R.string.setting_title_policy));
                    // Limiting the action to this package means only this app's own activity
                    // receives the policy link.
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    break;
                case R.id.x_search_d_menu_tv2:
                    menuLayout.setVisibility(View.GONE);
                    if (url != null) {
                        // Opens the launch url in whichever app handles ACTION_VIEW for it.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    break;
                case R.id.x_search_d_menu_tv3:
                    menuLayout.setVisibility(View.GONE);
                    if (url != null) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(intent, "share"));
                    }
                    break;
                case R.id.x_search_d_error_refresh:
                    // Reloads the page, then undoes what onReceivedError did: shows the WebView
                    // again and hides the error panel.
                    WebView webView = this.webView;
                    if (webView != null) {
                        webView.reload();
                        this.webView.setVisibility(View.VISIBLE);
                    }
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("SearchNewDetailActivity :", e);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is removed from its parent before destroy, so the layout no longer holds a
            // destroyed view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Clients are cleared so that no callback reaches this finishing activity after
            // destroy.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFinished = false;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failure of the main document shows the error panel; failed sub-resources are
            // ignored. This newer callback forwards to the older-signature overload, so both paths
            // share one handler.
            if (!request.isForMainFrame()) {
                return;
            }
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An error arriving after the page has finished leaves the displayed page as it is.
            if (pageFinished) {
                return;
            }

            if ("net::ERR_CONNECTION_REFUSED".equals(description)) {
                return;
            }


            // The WebView is hidden at once. 100 ms later, the page body is emptied and the error
            // panel shown. The tip switches to the no-network text only when no network is
            // connected; otherwise it keeps the layout's default text.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript("document.body.innerHTML=\"\"", null);
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTipView.setVisibility(View.VISIBLE);

                        if (!app.launcher.common.LauncherUtils.isNetworkConnected(view.getContext())) {
                            errorTipView.setText(R.string.text_no_network);
                        }
                    }
                }
            }, 100);
            if (SearchNewDetailActivity.this.webView != null) {
                SearchNewDetailActivity.this.webView.setVisibility(View.GONE);
            }

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URLs beginning with "http", which includes https, load inside this WebView. Anything
            // else goes to another app, and returning true stops the WebView from loading it.
            if (!url.startsWith("http")) {
                if (url.startsWith("eagleee://")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.android.vending");
                            intent.setData(Uri.parse("market://details?id=" + "com.hatsune.eagleee"));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                    return true;
                }

                // Every other scheme goes through applyUrlToIntent. Any exception while building
                // or starting the intent is ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    applyUrlToIntent(SearchNewDetailActivity.this, intent, url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    static void applyUrlToIntent(SearchNewDetailActivity activity, Intent intent, String url) {
        if (url.startsWith("intent://")) {
            LauncherLog.log("SearchNewDetailActivity compeletIntentWithUrl ");
            String pkg = null;
            String scheme = null;
            String realUri = null;
            String[] cInfoStrs = url.split(";");
            for (String s : cInfoStrs) {
                if (s.startsWith("intent://")) {
                    realUri = s;
                    continue;
                }
                if (s.startsWith("package=")) {
                    pkg = s.split("=")[1];
                    intent.setPackage(pkg);
                    continue;
                }
                if (s.startsWith("scheme=")) {
                    scheme = s.split("=")[1];
                    continue;
                }
            }
            if (scheme != null && realUri != null) {
                // replaceFirst swaps only the leading "intent", leaving any later occurrence in
                // the path untouched.
                realUri = realUri.replaceFirst("intent", scheme);
            }
            LauncherLog.log("SearchNewDetailActivity compeletIntentWithUrl:" + realUri);
            intent.setData(Uri.parse(realUri));
        } else {
            // Non-intent links are used as the data unchanged.
            intent.setData(Uri.parse(url));
        }
    }


    private class ProgressChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar stays visible for every value below 100 and is hidden when loading
                // completes. A later load that reports lower progress shows it again.
                if (newProgress == 100) {
                    CommonUtils.logDebugAppend(CommonUtils.newBuilderWithString("loading url complete  ==> title:"), title, "SearchNewDetailActivity");
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }


        }

    }
}
