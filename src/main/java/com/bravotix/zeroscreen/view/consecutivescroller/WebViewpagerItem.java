/*
 * Builds one pager page around a CustomWebView and drives its visibility against the progress and
 * empty views inherited from ViewpagerItem. createVpItem inflates the page and configures the web
 * view, and it must run before loadUrl or smoothToZero do anything, since both skip a null
 * mWebView. loadUrl records a type, starts the load and shows progress. The bridge client's
 * page-start, page-finish and error callbacks then hide progress, show or hide the web view, and
 * report back to ZeroScreenView with that type. Two JavaScript bridge handlers let the page open
 * links in a custom tab, and onDestroy tears the web view down and nulls it.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.bravotix.zeroscreen.bean.NovelDetailBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.CustomWebView;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;

public class WebViewpagerItem extends ViewpagerItem {
    private static final String TAG = "WebViewpagerItem";
    private static final String DirName = "zsCache";
    private String mLoadUrl;
    private Context mContext;
    private CustomWebView mWebView;
    private ZeroScreenView mZeroScreenView;
    /**
     * Set by loadUrl before each load and handed back to mZeroScreenView.endRefresh in
     * onPageFinished, so the owner learns which load ended.
     */
    private int mType;

    /**
     * Only stores its arguments; no view exists until createVpItem is called.
     */
    public WebViewpagerItem(Context context, ZeroScreenView zeroScreenView,
                            String loadUrl) {
        mContext = context;
        mZeroScreenView = zeroScreenView;
        mLoadUrl = loadUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf("MEDIUM"));
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.setWebContentsDebuggingEnabled(false);
        // Bridge messages sent without a registered handler name go to this DefaultHandler.
        mWebView.setDefaultHandler(new DefaultHandler());
        // Every override still calls super, so the bridge's own page handling keeps running
        // alongside the view toggling.
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                ZLog.d(TAG, "onPageFinished=" + url);
                // mType is the value from the most recent loadUrl call.
                if (mZeroScreenView != null) {
                    mZeroScreenView.endRefresh(mType);
                }
                hideProgressView();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ZLog.d(TAG, "onPageStarted=" + url);
                // Refreshing ends as soon as the page starts, not when it finishes. The web view
                // is made visible here, so a retry after an error shows the page again.
                if (mZeroScreenView.mSmartRefresh != null) {
                    mZeroScreenView.mSmartRefresh.finishRefresh();
                }
                hideProgressView();
                hideEmptyView();
                mWebView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ZLog.d(TAG, "onReceivedError" + errorCode + description);
                // Both onReceivedError overloads do the same thing for main-frame errors: hide the
                // page and show the empty view.
                mWebView.setVisibility(View.GONE);
                showEmptyView();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                ZLog.d(TAG, "onReceivedError" + error.getErrorCode());
                // Failures of subresources such as images or scripts leave the page shown; only a
                // main-frame failure swaps in the empty view.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    showEmptyView();
                }
                super.onReceivedError(view, request, error);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
        setListener();
    }

    private void setListener() {
        // The data is JSON parsed into NovelDetailBean. A non-empty url opens a custom tab, then
        // the page gets "true" back. If parsing throws or url is null, the exception is only
        // logged and no reply is sent.
        mWebView.registerHandler("jumpNovelDetail", (data, function) -> {
            try {
                NovelDetailBean novelDetailBean = JSON.parseObject(data, NovelDetailBean.class);
                if (!(novelDetailBean.url.isEmpty())) {
                    startExplore(mContext, novelDetailBean.url);
                }
                function.onCallBack("true");
            } catch (Exception e) {
                ZLog.e(TAG, "Exception: " + e);
            }
        });
        // Same flow as jumpNovelDetail, plus a click report after the tab is opened.
        mWebView.registerHandler("jumpToExplorer", (data, function) -> {
            try {
                ZLog.d(TAG, "data=" + data);
                NovelDetailBean novelDetailBean = JSON.parseObject(data, NovelDetailBean.class);
                ZLog.d(TAG, "mNovelDetailBean=" + novelDetailBean.url);
                if (!(novelDetailBean.url.isEmpty())) {
                    startExplore(mContext, novelDetailBean.url);
                    // The report keys on the id of the navigation tab at the current position,
                    // converted to a string. If that lookup throws, the tab is already open but no
                    // "true" reply is sent.
                    ZSAthenaImpl.reportAthenaNovelClick(mContext, mZeroScreenView.getNavigationsBeanList().get(
                            mZeroScreenView.getCurrentPosition()).getId() + "",
                            novelDetailBean.bookId, novelDetailBean.position, mZeroScreenView.getFeedsEntrance());
                }
                function.onCallBack("true");
            } catch (Exception e) {
                ZLog.e(TAG, "Exception: " + e);
            }
        });
    }

    private void startExplore(Context context, String mUrl) {
        Utils.startChromeCustomTab(mContext, mUrl, false);
    }

    /**
     * If inflation or setup throws, a toast shows the exception text. The result is then either
     * the fallback empty View or the partly set up layout, and mWebView may still be null.
     */
    public View createVpItem(int position) {
        View view = new View(mContext);
        try {
            view = LayoutInflater.from(mContext).inflate(R.layout.webview_view_pager_item, null);
            mWebView = view.findViewById(R.id.wv_content);
            mProgressView = view.findViewById(R.id.sl_progress);
            mEmptyView = view.findViewById(R.id.zs_feeds_empty_view);
            initWebView();
        } catch (Exception e) {
            ZLog.e(TAG, "WebView Exception: " + e);
            AppHelper.showToast(mContext, e + "", Toast.LENGTH_SHORT);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            mWebView.stopLoading();
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearSslPreferences();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Steps: remember the type, load the stored URL when there is one and the view exists, clear
     * the empty view, and show progress. Progress is hidden again by onPageStarted or
     * onPageFinished.
     */
    public void loadUrl(int type) {
        mType = type;
        if (!TextUtils.isEmpty(mLoadUrl)) {
            if (mWebView != null) {
                mWebView.loadUrl(mLoadUrl);
            }
        }
        hideEmptyView();
        // The web view is brought back only when an earlier error hid it and a network is
        // available. When offline it stays hidden.
        if (mWebView != null && mWebView.getVisibility() == View.GONE
                && DeviceUtil.isNetworkAvailable(mContext)) {
            mWebView.setVisibility(View.VISIBLE);
        }
        showProgressView();
    }

    public void smoothToZero() {
        if (mWebView != null) {
            // scrollTo jumps to the top at once, without animation.
            mWebView.scrollTo(0, 0);
        }
    }
}
