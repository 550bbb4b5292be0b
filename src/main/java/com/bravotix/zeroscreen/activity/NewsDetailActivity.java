/*
 * Shows one news article in a WebView, taking its address, title, share link and reporting
 * identifiers from the query parameters of the launching intent's data URI. onCreate inflates the
 * layout, binds the views and configures the WebView with its clients and JavaScript bridge before
 * initViewModule reads the intent and calls loadUrl, so the views and settings must exist before
 * any load. A shimmer progress view and a lazily created empty view take turns with the WebView as
 * a load starts, passes 40 percent, finishes or fails. Fullscreen video from the page moves into
 * its own container and rotates the screen, resume and pause bracket a reading-time report, and
 * onDestroy tears the WebView down.
 */
package com.bravotix.zeroscreen.activity;

import com.bravotix.zeroscreen.util.ServerAddress;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.hrbird.NewsDetailJsListener;
import com.bravotix.zeroscreen.hrbird.NewsDetailNativeInterface;
import com.bravotix.zeroscreen.util.TimeUtil;
import com.bravotix.zeroscreen.util.URIUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.ShimmerLayout;
import com.bravotix.zeroscreen.view.ZsFeedsEmptyView;
import com.transsion.itel.launcher.R;
import app.launcher.util.AppHelper;

public class NewsDetailActivity extends AppCompatActivity {
    public static final String TAG = "NewsDetailActivity";
    private WebView mWebView;
    private Context mContext;
    private ConstraintLayout mClTitleBar;
    private View mCustomView;
    private FrameLayout mContainer;
    private FrameLayout mFullVideo;
    private WebChromeClient.CustomViewCallback mCallBack;
    private String mUrl;
    private String mTitle;
    /**
     * Preferred link for sharing; doShare falls back to mUrl when this is empty or absent.
     */
    private String sUrl;
    /**
     * Tracks whether the shimmer is showing, so showProgressView and hideProgressView each act at
     * most once per load.
     */
    private boolean isProgressShow;
    private ShimmerLayout mProgressView;
    private ZsFeedsEmptyView mEmptyView;
    /**
     * WebView scroll offset saved when fullscreen video starts and restored by mScrollRunnable
     * after it ends.
     */
    private int mScrollY;
    /**
     * Name under which the bridge object is exposed to page JavaScript; destroy removes the
     * interface by the same name.
     */
    public static final String ANDROID_METHOD = "AndroidMethod";

    private NewsDetailNativeInterface mJsBridge;

    /**
     * -1 means no reading interval is running; onResume sets a start time and onPause reports the
     * interval and resets it.
     */
    private long mReadStartTime = -1;

    /**
     * Progress percentage at which the shimmer is hidden before the page finishes, e.g. a progress
     * of 40 hides it while 39 does not.
     */
    private final int CLOSE_LOADING_PROGRESS_PERCENTAGE = 40;

    private String newsDetailOrigin;
    private String newsId;
    private String navId;
    private AthenaParamsBean athenaParamsBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the content view is set, ahead of any view or WebView setup.
        ServerAddress.apply(this);
        // Any exception while inflating the layout or configuring the WebView shows its text in a
        // toast and closes the screen; the return keeps initViewModule from using views that were
        // never bound.
        try {
            setContentView(R.layout.news_detail_activity);
            initView();
            initWebSettings();
        } catch (Exception e) {
            ZLog.e(TAG, "WebView Exception: " + e);
            AppHelper.showToast(this, "" + e, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        initViewModule(getIntent());
    }

    private void initView() {
        mContext = this;
        mWebView = findViewById(R.id.wv_news_detail);
        mContainer = findViewById(R.id.fl_container);
        mFullVideo = findViewById(R.id.full_video);
        mClTitleBar = findViewById(R.id.cl_title_bar);
        mProgressView = findViewById(R.id.news_sl_progress);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivShare = findViewById(R.id.iv_share_top);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
    }

    /**
     * Does nothing when the intent or its data URI is null, leaving the fields as they were.
     * Missing query keys give null, and a null url reaches loadUrl, which shows the empty view.
     */
    private void initViewModule(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            mUrl = uri.getQueryParameter("url");
            mTitle = uri.getQueryParameter("title");
            sUrl = uri.getQueryParameter("sUrl");
            newsDetailOrigin = uri.getQueryParameter("newsDetailOrigin");
            newsId = uri.getQueryParameter("newsId");
            navId = uri.getQueryParameter("navId");
            // The reporting bean comes from a parcelable extra, not from the URI, and may be null;
            // handleReadTime allows for that.
            athenaParamsBean = intent.getParcelableExtra("athenaParamsKey");
            loadUrl(mUrl);
        }
    }

    private void doShare() {
        String shareUrl = "";
        if (!TextUtils.isEmpty(sUrl)) {
            shareUrl = sUrl;
        } else if (!TextUtils.isEmpty(mUrl)) {
            shareUrl = mUrl;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        StringBuilder shareText = new StringBuilder();
        shareText.append(mTitle);
        shareText.append("   ");
        shareText.append(shareUrl);

        ZLog.d(TAG, "share text: " + shareText.toString());
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        // The chooser is titled with the app name, and the share click is reported after the
        // chooser has been started.
        startActivity(Intent.createChooser(sendIntent, Utils.getAppName(mContext)));
        ZSAthenaImpl.reportAthenaNewsDetailShareClick();
    }

    /**
     * Only http and https addresses are loaded; anything else, such as a file URI, hides the
     * WebView and shows the empty view without showing the shimmer.
     */
    private void loadUrl(String url) {
        if (!isWebUrl(url)) {
            ZLog.e(TAG, "Unsupported url: " + url);
            getEmptyView().showEmptyView();
            mWebView.setVisibility(View.GONE);
            return;
        }
        showProgressView();
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the page and the bridge, while file access
        // and universal access from file URLs are turned off.
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf("MEDIUM"));
        // Built-in zoom is set to false here and to true further down; the later call is the one
        // in effect, and the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(true);
        // Lets an https page load some http subresources under the WebView's compatibility rules.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.setWebContentsDebuggingEnabled(false);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the shimmer without showing an error; this does nothing if
                // onProgressChanged has already hidden it at 40 percent.
                hideProgressView(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // Routes navigation: mailto goes to Utils.openMailTo, market falls back to default
            // handling when Utils.openWithGooglePlay returns false, and links on the same domain
            // as mUrl under URIUtils.isSameDomainName stay in the WebView. Every other link with a
            // scheme opens in a custom tab and is consumed; an empty url or null scheme gets
            // default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri;
                String scheme;
                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                    scheme = uri.getScheme();
                    if (scheme != null) {
                        //mailto
                        if (scheme.equals("mailto")) {
                            return Utils.openMailTo(mContext, url);
                        }
                        // market links go to Google Play
                        if (scheme.equals("market")) {
                            return Utils.openWithGooglePlay(mContext, url) ||
                                    super.shouldOverrideUrlLoading(webView, url);
                        }
                        // An exception from the domain check is logged and the link is treated as
                        // another domain, so it opens in a custom tab.
                        try {
                            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(url)) {
                                if (URIUtils.isSameDomainName(mUrl, url)) {
                                    return super.shouldOverrideUrlLoading(webView, url);
                                }
                            }
                        } catch (Exception e) {
                            ZLog.e(TAG, "Exception: " + e);
                        }
                        // links to other domains open in a custom tab
                        Utils.startChromeCustomTab(mContext, url, false);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this older overload switches to the empty view; the request-based overload
                // above only delegates to super.
                hideProgressView(true);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        };
        mWebView.setWebViewClient(webViewClient);

        // Bridges the page's fullscreen requests to showCustomView and hideCustomView and hides
        // the shimmer early based on load progress.
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= CLOSE_LOADING_PROGRESS_PERCENTAGE) {
                    hideProgressView(false);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

        };
        mWebView.setWebChromeClient(chromeClient);

        // Receives calls made from page JavaScript through the bridge created below.
        NewsDetailJsListener newsDetailJsListener = new NewsDetailJsListener() {
            @Override
            public void jumpAuthorInfo(String json) {
                ZLog.d("LauncherNews", "jumpAuthorInfo: " + json);
            }

            @Override
            public void validLoadSuccess() {
                ZLog.d("LauncherNews", "validLoadSuccess success");
                // Sends the page's origin back as {"origin": value}; a null newsDetailOrigin is
                // sent as {"origin":""}.
                String detailOrigin = newsDetailOrigin == null ? "" : newsDetailOrigin;
                if (mJsBridge != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("origin", detailOrigin);
                    mJsBridge.doJavaScriptMethod("sendOrigin", jsonObject.toString());
                }
            }

            @Override
            public void reportAthenaEvent(final String json) {
                ZLog.d("LauncherNews", "reportAthenaEvent success argsJson: " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(json);
                JSONObject args = jsonObject.getJSONObject("args");
                String eventName = args.getString("eventName");
                JSONObject params = args.getJSONObject("params");
                switch (eventName) {
                    case "zs_newscard_cl_rt":
                        reportRelatedNewsClick(params);
                        break;
                    case "zs_relatednews_request":
                        reportRelatedNewsRequest(params);
                        break;
                    case "zs_new_newscard_rt":
                        reportRelatedNewsPvRt(params);
                        break;
                    default:
                        break;
                }
            }
        };

        // The bridge is assigned to mJsBridge, which validLoadSuccess checks before calling back
        // into the page.
        mJsBridge = new NewsDetailNativeInterface(this, mWebView, newsDetailJsListener);
        mWebView.addJavascriptInterface(mJsBridge.getJsToAndroidBridge(), ANDROID_METHOD);
    }

    /**
     * Reports the overall click first, then a detailed click with a count of 1 and fixed module
     * and source values; an empty entrance is reported as "zs".
     */
    private void reportRelatedNewsClick(JSONObject params) {
        if (params == null) {
            return;
        }
        String newsId = params.getString("newsId");
        String groupId = params.getString("groupId");
        String requestId = params.getString("requestId");
        String cps = params.getString("contentProvider");
        String entrance = params.getString("entrance");

        ZSAthenaImpl.reportAthenaNewsClickWhole();
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.cnt = 1;
        athenaParamsBean.module = "zsdetail";
        athenaParamsBean.newsId = newsId;
        athenaParamsBean.feedFrom = "256";
        athenaParamsBean.source = "LauncherNews";
        athenaParamsBean.groupId = groupId;
        athenaParamsBean.requestId = requestId;
        athenaParamsBean.cps = cps;

        ZSAthenaImpl.reportAthenaNewsClickRt("success", athenaParamsBean,
                TextUtils.isEmpty(entrance) ? "zs" : entrance);
    }

    /**
     * Like the click report, but the count comes from the params (getIntValue gives 0 when the key
     * is absent) and isNewsReady is set; any exception is logged and the report is dropped.
     */
    private void reportRelatedNewsPvRt(JSONObject params) {
        if (params == null) {
            return;
        }
        try {
            String groupId = params.getString("groupId");
            String requestId = params.getString("requestId");
            int cnt = params.getIntValue("cnt");
            String newsId = params.getString("newsId");
            String cps = params.getString("contentProvider");
            String entrance = params.getString("entrance");

            AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
            athenaParamsBean.groupId = groupId;
            athenaParamsBean.requestId = requestId;
            athenaParamsBean.cnt = cnt;
            athenaParamsBean.newsId = newsId;
            athenaParamsBean.cps = cps;
            athenaParamsBean.module = "zsdetail";
            athenaParamsBean.feedFrom = "256";
            athenaParamsBean.source = "LauncherNews";
            athenaParamsBean.isNewsReady = "ready";

            ZSAthenaImpl.reportAthenaNewsPVRT(athenaParamsBean,
                    TextUtils.isEmpty(entrance) ? "zs" : entrance);
        } catch (Exception e) {
            ZLog.e(TAG, "reportRelatedNewsPvRt Exception: " + e);
        }
    }

    /**
     * Forwards the page's reason and result strings unchanged; exceptions are logged.
     */
    private void reportRelatedNewsRequest(JSONObject params) {
        if (params == null) {
            return;
        }
        try {
            String reason = params.getString("reason");
            String result = params.getString("result");
            ZSAthenaImpl.reportAthenaRelatedNewsRequest(reason, result);
        } catch (Exception e) {
            ZLog.e(TAG, "reportRelatedNewsRequest Exception: " + e);
        }
    }

    /**
     * Allows one fullscreen view at a time: while one is shown, a new request is ended at once
     * through its own callback. Otherwise it saves the scroll offset, cancels a pending scroll
     * restore, hides the title bar and switches to landscape fullscreen.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        mCallBack = callback;
        mFullVideo.setVisibility(View.VISIBLE);
        mClTitleBar.setVisibility(View.GONE);
        mFullVideo.addView(mCustomView);

        mScrollY = mWebView.getScrollY();
        mWebView.removeCallbacks(mScrollRunnable);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Notifies the page through the stored callback, removes the view and brings back portrait and
     * the title bar. Any pending scroll restore is cancelled, then a new one is posted 500 ms
     * later, after the orientation request above.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        if (mCallBack != null) {
            mCallBack.onCustomViewHidden();
        }
        mFullVideo.removeView(mCustomView);
        mFullVideo.setVisibility(View.GONE);
        mClTitleBar.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCustomView = null;

        mWebView.removeCallbacks(mScrollRunnable);
        mWebView.postDelayed(mScrollRunnable, 500);
    }

    Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked because destroy sets mWebView to null.
            if (mWebView != null) {
                mWebView.scrollTo(0, mScrollY);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen video first; only a second press finishes the activity.
        if (mCustomView != null) {
            hideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only while the shimmer is showing. On error it also shows the empty view and hides the
     * WebView, so an error that arrives after progress passed 40 percent finds isProgressShow
     * false and leaves the WebView visible.
     */
    private void hideProgressView(boolean isError) {
        if (isProgressShow) {
            mProgressView.hideProgressView();
            isProgressShow = false;
            if (isError) {
                getEmptyView().showEmptyView();
                mWebView.setVisibility(View.GONE);
            }
        }
    }

    private void showProgressView() {
        if (!isProgressShow) {
            mProgressView.showProgressView();
            isProgressShow = true;
            // Creates the empty view on first use if needed, then hides it for the new load.
            getEmptyView().hideEmptyView();
        }
    }

    /**
     * Created once and added full size to mContainer; later calls return the same instance.
     */
    public ZsFeedsEmptyView getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = new ZsFeedsEmptyView(NewsDetailActivity.this);
            if (mContainer != null) {
                mContainer.addView(mEmptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        return mEmptyView;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the WebView is still attached.
        destroy();
        super.onDestroy();
    }

    /**
     * Releases the WebView and its callbacks.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(ANDROID_METHOD);
            //Remove all embedded callbacks to plugin and host application
            //To prevent touch and key and other unexpected events
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            // A blank page replaces the content before loading is stopped and the history, form
            // data and SSL preferences are cleared.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.stopLoading();
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearSslPreferences();
            mWebView.removeAllViews();

            // Cleanly release all native WebView state. Should be called to prevent WebView leaks.
            mWebView.destroyDrawingCache();
            // Removes a pending scroll restore so it cannot run against the destroyed WebView.
            mWebView.removeCallbacks(mScrollRunnable);
            mWebView.destroy();
            // Set to null so mScrollRunnable and later destroy calls do nothing.
            mWebView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateReadStartTime();
    }

    public void updateReadStartTime() {
        // Marks the start of a reading interval each time the screen is resumed.
        mReadStartTime = TimeUtil.getStartTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handleReadTime();
    }

    public void handleReadTime() {
        // Skips the report when no interval is running. Example: resumed, then paused, gives the
        // elapsed time from TimeUtil.getTimeDuration, sent with newsId, navId and the bean's cps
        // and entrance, or empty strings when the bean is null.
        if (mReadStartTime == -1) {
            return;
        }
        long interval = TimeUtil.getTimeDuration(mReadStartTime);
        ZSAthenaImpl.reportAthenaNewsDetailReadTime(interval, newsId,
                athenaParamsBean != null ? athenaParamsBean.cps : "",
                navId,
                athenaParamsBean != null ? athenaParamsBean.entrance : "");
        // Reset so a second pause without a resume reports nothing more.
        mReadStartTime = -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Views are bound again and the new intent's URL is loaded into the same WebView, whose
        // settings and clients are kept from onCreate.
        initView();
        initViewModule(intent);
    }
}
