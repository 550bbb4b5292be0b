package com.android.launcher3.searchbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import com.android.launcher3.util.WorkProfileUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import java.net.URLEncoder;
import java.util.List;

/**
 * UI模块：自定义搜索页面，用于展示和管理自定义搜索页面
 * 功能：
 * 1. 展示和管理自定义搜索页面
 * 2. 处理自定义搜索页面的交互和更新
 */
public class CustomSearchActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the full-screen video view. It is visible only between showCustomView and
     * hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a full-screen view is shown. showCustomView, hideCustomView and
     * goBack all decide their path from it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Taken from the "ARG_REQUEST_CODE" extra and stays 0 when the extra is absent.
     */
    private int requestCode = 0;
    private RelativeLayout bottomBar, progressBarContainer;
    protected WebView webView;
    /**
     * The query currently loaded. onNewIntent compares incoming queries against it.
     */
    String query;
    protected ProgressBar progressBar;
    private TextView errorTip;
    /**
     * The URL last shown in titleView.
     */
    private String currentUrl;
    private TextView titleView;
    /**
     * Set by SearchDownloadListener when a download starts. It starts empty, so
     * showNetworkError(null) from refresh never matches it.
     */
    String downloadUrl = "";

    /**
     * UI模块：更新进度信息，用于显示进度信息
     * 功能：
     * 1. 更新进度信息
     * 2. 处理进度信息更新
     */
    private void updateProgress(int progress) {
        // Progress runs 0 to 100, because onCreate sets the maximum to 100. The bar hides only at
        // exactly 100; for example, 35 keeps it visible.
        if (progressBar != null) {

            progressBar.setProgress(progress);
            if (progress == 100) {
                logDebug(" loading url complete title:" + currentUrl);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * UI模块：更新标题信息，用于显示标题信息
     * 功能：
     * 1. 更新标题信息
     * 2. 处理标题信息更新
     */
    private void updateTitle(String title) {
        // Null is ignored and the previous text stays. Callers pass the page URL, not the page's
        // title.
        if (title != null) {
            currentUrl = title;
            titleView.setText(title);
        }
    }

    /**
     * UI模块：显示自定义视图，用于显示自定义视图
     * 功能：
     * 1. 显示自定义视图
     * 2. 处理自定义视图显示
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one full-screen view may exist at a time. A second request is refused by telling
        // WebView its view is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // A view with no context, or with a destroyed one, is dropped and the activity's state is
        // left unchanged.
        if (view == null || view.getContext() == null || WorkProfileUtils.isContextDestroyed(view.getContext()))
            return;
        customView = view;
        customViewCallback = callback;
        // Hides the bottom bar and progress row so the video fills the screen. hideCustomView
        // reverses each of these steps.
        fullscreenContainer.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        progressBarContainer.setVisibility(View.GONE);
        fullscreenContainer.addView(customView);
        fullscreenContainer.bringToFront();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * UI模块：处理用户点击返回按钮事件
     * 功能：
     * 1. 处理用户点击返回按钮事件
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * UI模块：页面回退，用于退出全屏、网页回退或关闭页面
     * 功能：
     * 1. 处理页面回退
     */
    private void goBack() {
        // The order matters: first leave full screen, then step back in web history, and only with
        // no history left close the activity. Exceptions are logged and swallowed.
        try {
            if (customView != null) {
                hideCustomView();
                return;
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("CustomSearchActivity back:", e);
        }
    }

    /**
     * UI模块：显示网络错误信息，用于显示网络错误信息
     * 功能：
     * 1. 更新网络错误信息
     * 2. 处理网络错误信息更新
     */
    private void showNetworkError(String failingUrl) {
        // A failure on the download URL belongs to the handed-off download, not the page, so the
        // page stays visible.
        if (TextUtils.equals(failingUrl, downloadUrl))
            return;
        if (webView != null)
            webView.setVisibility(View.GONE);
        if (errorTip != null) {
            errorTip.setVisibility(View.VISIBLE);
            // The no-network text is set only when offline. Otherwise errorTip keeps whatever text
            // it already has.
            if (!LauncherUtils.isNetworkConnected(this))
                errorTip.setText(R.string.text_no_network);
        }
    }

    /**
     * UI模块：隐藏自定义视图，用于隐藏自定义视图
     * 功能：
     * 1. 隐藏自定义视图
     * 2. 处理自定义视图隐藏
     */
    private void hideCustomView() {
        // Does nothing when nothing is full screen or when this activity is already destroyed.
        if (customView == null) {
            return;
        }
        if (WorkProfileUtils.isContextDestroyed(this)) {
            return;
        }
        // WebView is told the view is gone before the view is removed from the container.
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Cleared last, so later back presses return to web-history navigation.
        customView = null;
    }

    private void logDebug(String log) {
        CommonUtils.logConcatStrings("CustomSearchActivity", log);
    }

    /**
     * pageUrl is the URL of the most recently started page. hasError records that this page
     * failed, and onPageFinished resets it for the next load.
     */
    private class CustomWebViewClient extends WebViewClient {

        private String pageUrl;
        private boolean hasError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            this.pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                int currentRequestCode = requestCode;
            }
            // Cleared after every finished page, so a failure does not carry over to the next
            // load.
            hasError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logDebug("onReceivedError :" + errorCode);
            // Only a failure of the main page hides the WebView. For example, a broken image on
            // the page falls through to the default handling.
            if (TextUtils.equals(failingUrl, pageUrl)) {
                hasError = true;
                showNetworkError(failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logDebug("shouldOverrideUrlLoading url =" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
                // 尝试打开本地 app
                try {
                    final Intent openUrl = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // 网页传入的 intent 不允许指定组件或 selector
                    openUrl.setComponent(null);
                    openUrl.setSelector(null);
                    // The parsed intent is forced into a browsable VIEW intent with no flags,
                    // whatever the link specified.
                    openUrl.addCategory(Intent.CATEGORY_BROWSABLE);
                    openUrl.setFlags(0);
                    openUrl.setAction("android.intent.action.VIEW");
                    final PackageManager packageManager = getApplicationContext().getPackageManager();
                    int flags = 0;

                    // Launches only if some activity resolves the intent. It then steps back off
                    // the page and returns true so the WebView does not load the link. With no
                    // match, or on a parse error, the link gets default handling.
                    final List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(openUrl, flags);
                    if (resolveInfo.size() > 0) {
                        startActivity(openUrl);
                        goBack();
                        return true;
                    }
                } catch (Exception e) {
                    logDebug("openApp error=" + e);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The API 23 callback forwards to the older overload, so both paths go through the same
         * main-page check.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request,
                                    final WebResourceError error) {
            super.onReceivedError(view, request, error);
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

    }

    @Override
    public void onClick(View v) {
        // The back button takes the same path as the system back key.
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.share:
                try {
                    // Shares the current page URL as plain text through a chooser. Both intents
                    // get the new-task flag, and any Throwable is logged.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                    share = Intent.createChooser(share, getResources().getString(R.string.share_via));
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(share);
                } catch (Throwable e) {
                    Log.e("CustomSearchActivity", "share:" + e);
                }
                break;
            case R.id.refresh:
                // Reloads only when online and the WebView exists. Otherwise
                // showNetworkError(null) runs; null never equals downloadUrl, so the error tip is
                // shown.
                if (LauncherUtils.isNetworkConnected(this) && webView != null) {
                    errorTip.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.reload();
                } else {
                    showNetworkError(null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug("onCreate start:" + SystemClock.currentThreadTimeMillis());
        setContentView(R.layout.custom_search_web_view);
        // The extra may be null. URLEncoder.encode then throws, the catch logs it, and encodeStr
        // stays empty, which loads an empty search.
        query = getIntent().getStringExtra("ARG_QUERY");
        String encodeStr = "";
        try {
            // Spaces first encode as "+", which is then rewritten to "%20"; for example, "red fox"
            // becomes "red%20fox".
            encodeStr = URLEncoder.encode(query, "utf-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
            logDebug("encode query e=" + e);
        }
        requestCode = getIntent().getIntExtra("ARG_REQUEST_CODE", requestCode);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.webView);
        // If building the WebView throws, the error appears as a toast and the activity finishes.
        // It returns before any listener or client is attached.
        try {
            webView = new WebView(this);
        } catch (Exception e) {
            Logger.logError("CustomSearchActivity Exception: " + e);
            AppHelper.showToast(this, "" + e, Toast.LENGTH_SHORT);
            finish();
            logDebug("onCreate end:" + SystemClock.currentThreadTimeMillis());
            return;
        }
        frameLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();

        webView.requestFocusFromTouch();
        // 触摸焦点起作用
        webSettings.setJavaScriptEnabled(true);
        // 是否允许执行js
        webSettings.setUseWideViewPort(true);
        // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        // 设置此属性，可任意比例缩放
        webSettings.setDefaultFontSize(18);
        // 设置字体默认大小
        webSettings.setAppCacheEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 DOM storage 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 database storage 功能
        webSettings.setSupportZoom(true);
        // 是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持内容重新布局
        webSettings.supportMultipleWindows();
        // 多窗口
        webSettings.setAllowFileAccess(true);
        // 设置可以访问文件
        webSettings.setNeedInitialFocus(true);
        // 当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);
        // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        // The clients and the download listener must be attached before loadUrl, so the first
        // page's progress, errors and downloads reach this activity.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setDownloadListener(new SearchDownloadListener(this));
        errorTip = findViewById(R.id.webview_error_tip);
        titleView = findViewById(com.bumptech.glide.R.id.title);
        fullscreenContainer = findViewById(R.id.full_video);
        bottomBar = findViewById(R.id.rl_bottom);
        progressBarContainer = findViewById(R.id.rl_progressbar);
        // All three buttons share onClick, which branches on the view id.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);

        String url = "https://www.google.com/search?source=android-browser&q=" + encodeStr;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            if (url != null) {
                // The title shows the search URL until onReceivedTitle replaces it with the loaded
                // page's URL.
                currentUrl = url;
                titleView.setText(url);
            }
        }
        logDebug("onCreate end:" + SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before it is destroyed.
        if (webView != null) {
            final ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            try {
                // Loading stops, and the clients and listener are cleared, so no callback reaches
                // this activity after destroy. Any failure here is logged, and super.onDestroy
                // still runs.
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.setDownloadListener(null);
                webView.destroy();
            } catch (Exception e) {
                CommonUtils.logErrorException("CustomSearchActivityremove webview error :", e);
            }
        }
        super.onDestroy();
    }

    /**
     * 收到新的搜索词时重新加载搜索页面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String newQuery = intent.getStringExtra("ARG_QUERY");
        // Reloads when the new query differs or is empty. For example, "cats" arriving twice loads
        // once, while a null query becomes "" and always reloads an empty search.
        if (TextUtils.isEmpty(newQuery) || !newQuery.equals(query)) {
            logDebug("onNewIntent old:" + query + ",new:" + newQuery);
            query = newQuery == null ? "" : newQuery;
            try {
                String encodeQuery = URLEncoder.encode(query, "utf-8").replaceAll("\\+", "%20");
                String url = "https://www.google.com/search?source=android-browser&q=" + encodeQuery;
                if (!TextUtils.isEmpty(url)) {
                    // Any error tip left from an earlier failure is hidden before the new load.
                    errorTip.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                    if (url != null) {
                        currentUrl = url;
                        titleView.setText(url);
                    }
                }
            } catch (Exception e) {
                logDebug("onNewIntent " + e);
            }

        }
    }

    /**
     * Forwards WebView progress, title and full-screen events to the activity's own methods.
     */
    private class CustomWebChromeClient extends WebChromeClient {

        public CustomWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Passes the view's current URL, not the received title, so the title bar always shows
            // the address.
            String url = view.getUrl();
            updateTitle(url);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

    }
}
