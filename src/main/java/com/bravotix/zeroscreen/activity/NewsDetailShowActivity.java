/*
 * Shows one news article in a WebView that is created in code, with a share bar, an overflow menu
 * and an error panel for no network or a failed load. onCreate calls initView, which calls
 * initData to read the launch extras into mUrl or assetsFileName. Every onResume then either shows
 * the no-network tips or runs gotoWebView, which sets up the WebView clients and loads the page.
 * mIsNoNetworkClick, set by whichever error path ran last, decides what the retry button does.
 * Focus changes drive the enter/exit screen reports and the reading-time timer.
 */
package com.bravotix.zeroscreen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.TraceLog;
import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsDetailShowActivity extends BaseActivity implements View.OnClickListener {

    private static final String FACEBOOK = "facebook";
    private static final String WHATSAPP = "whatsapp";
    private static final String GP_FACEBOOK = "market://details?id=com.facebook.katana";
    private static final String GP_WHATSAPP = "market://details?id=com.whatsapp";
    private static final String EAGLEEE = "eagleee://com.hatsune.eagleee/details";
    private static final String WEB_FACEBOOK = "https://play.google.com/store/apps/details?id=com.facebook.katana";
    private static final String WEB_WHATSAPP = "https://play.google.com/store/apps/details?id=com.whatsapp";
    private static final String GP_URL = "https://play.google.com/store/apps/";
    private FrameLayout mFlWaitOrError;
    private WebView mUrlWebView;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private LinearLayout mLlNewsDetailErrorRefresh;
    private ProgressBar mIvLoading;
    private ProgressBar mWebviewProgress;
    private TextView mTvNewsDetailsTips;
    private ImageView mIvNewsDetailsTips;
    private TextView mTvNetworkSetting;
    /**
     * URL of the page being shown and shared. It starts from the "url" extra and is replaced by
     * any followed link containing "eagleee.com/detail", so sharing and the open-externally menu
     * use the last detail page visited.
     */
    private String mUrl = "";
    /**
     * True after setNoNetworkTips, so the retry button opens system settings. False after a load
     * error, so the same button reloads the page instead.
     */
    private boolean mIsNoNetworkClick = false;
    private FrameLayout container;
    private ImageView titleRightIv;
    private TextView titleLeftIv;
    private FrameLayout menuFl;
    private String mNewsId;
    /**
     * Time of the last accepted share-button press, used to ignore presses within 1000 ms of it.
     */
    private long shareTime;
    private TextView shareTv;
    /**
     * Name of an HTML asset to show instead of mUrl. When it is set, the bottom share bar is
     * hidden.
     */
    private String assetsFileName;
    private LinearLayout bottomLl;
    /**
     * From the "news_valid" extra. It gates the NewsDetailEnter/NewsDetailExit screen reports.
     */
    private boolean mNewsListValid = false;
    /**
     * From the "news_valid_read" extra. It gates the reading-duration timer and its events.
     */
    private boolean mNewsVaildRead = false;
    private String mIsNewsReady;
    private String mSource;

    /**
     * Returns the exact package name of the first ACTION_SEND text/plain handler whose lowercased
     * package or activity name contains type, or null if none matches. Type is passed as the
     * lowercase FACEBOOK or WHATSAPP constant, so the match is effectively case-insensitive.
     */
    private String getFullPackageName(String type) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> info = mContext.getPackageManager().queryIntentActivities(sendIntent, 0);
        if(!info.isEmpty()){
            for (ResolveInfo resolveInfo : info) {
                String fullPackageName = resolveInfo.activityInfo.packageName.toLowerCase();
                String fullClassName = resolveInfo.activityInfo.name.toLowerCase();
                if(fullPackageName.contains(type) || fullClassName.contains(type)){
                    return resolveInfo.activityInfo.packageName;
                }
            }
        }
       return null;
    }

    /**
     * Resets the visible state to a loading WebView with a progress bar and no error panel,
     * installs fresh clients, then loads either the asset HTML or mUrl. onResume and the retry
     * button both call it, so every resume reloads the page.
     */
    private void gotoWebView(){
        initWebView(mUrlWebView);
        mWebviewProgress.setVisibility(View.VISIBLE);
        mWebviewProgress.setProgressDrawable(getResources().getDrawable(R.drawable.pn_progressbar_webview));
        mFlWaitOrError.setVisibility(View.GONE);
        mIvLoading.setVisibility(View.GONE);
        mLlNewsDetailErrorRefresh.setVisibility(View.GONE);
        mUrlWebView.setVisibility(View.VISIBLE);
        mUrlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    // Runs only on pages whose URL contains the checked substring. It hides part
                    // of that page after it finishes loading.
                    if(!TextUtils.isEmpty(url) && url.contains("dailyhunt")) {
                        //增加隐藏H5多余部分的js代码，仅适用于dailyhunt
                        String js = "javascript:" +
                                "function hideOther() {" +
                                "var headers = document.getElementsByTagName('header');" +
                                "var lastHeader = headers[headers.length-1];" +
                                "lastHeader.remove();";
                        // The script defines hideOther, which removes the last header element and
                        // clears the padding of the first element with the class detailsWarp.
                        js +=  "document.getElementsByClassName('detailsWarp')[0].style.padding='0px';" +
                                "}";
                        // Two loads are needed: the first only defines the function and the second
                        // invokes it.
                        view.loadUrl(js);
                        view.loadUrl("javascript:hideOther();");
                    }
                }catch (Exception e){
                    CommonUtils.zLogErrorException("NewsDetailShowActivity....hideOther >>...e=", e,"ZeroScreenTAG");
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(isDestroyed()){
                    return;
                }
                // Clearing the flag makes the retry button call gotoWebView rather than open
                // settings. The WebView is hidden so only the failure text shows.
                mIsNoNetworkClick = false;
                mLlNewsDetailErrorRefresh.setVisibility(View.VISIBLE);
                mTvNewsDetailsTips.setText(getString(R.string.load_fail));
                mTvNetworkSetting.setText(getString(R.string.news_detail_error_retry));
                mFlWaitOrError.setVisibility(View.GONE);
                mUrlWebView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Remembers detail-page links as the new mUrl, so later share and open actions
                // refer to the page the user navigated to.
                Uri uri = request.getUrl();
                if(uri != null) {
                    String url = uri.toString();
                    if(url != null) {
                        if(url.contains("eagleee.com/detail")){
                            mUrl = url;
                        }
                    }
                }
                String url = request.getUrl().toString();
                // This check must come before the GP_URL branch, because this store URL also
                // starts with GP_URL. It turns the store link into the EAGLEEE deep link, keeping
                // mUrl's query. For example, a remembered detail URL ending in "?id=7" gives
                // EAGLEEE + "?id=7". If mUrl has no "?" or the launch fails, the exception is
                // swallowed and the URL falls through to the GP_URL branch.
                if (url.startsWith("https://play.google.com/store/apps/details?id=com.hatsune.eagleee")) {
                    try{
                        Uri what = Uri.parse(EAGLEEE + mUrl.substring(mUrl.indexOf("?"),mUrl.length()));
                        Intent intent= new Intent(Intent.ACTION_VIEW,what);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
                        return true;
                    }catch (Exception e){

                    }
                }
                // market: links are always consumed: the app tries to open them externally, and a
                // launch failure is ignored rather than handed to the WebView.
                if (url.startsWith("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
                    } catch (Exception e) {

                    }
                    return true;
                }
                if (url.startsWith(GP_URL)) {
                    String newUrl = url.replaceAll(GP_URL,"market://");
                    try{
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                        intent.setPackage("com.android.vending");
                        BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
                        return true;
                    }catch (Exception e){

                    }
                }else if (url.startsWith("eagleee")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.hatsune.eagleee");
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.hatsune.eagleee"));
                        BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
                    } catch (Exception e) {

                    }
                    return true;
                }
                // Returning the default lets the WebView load any other URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mUrlWebView.setWebChromeClient(new WebChromeClient(this));
        // Asset pages get no bottom bar. A read failure is swallowed and leaves the WebView blank.
        if(!TextUtils.isEmpty(assetsFileName)){
            bottomLl.setVisibility(View.GONE);
            try{
                String html = Utils.readString(getResources().getAssets().open(assetsFileName));
                mUrlWebView.loadData(html, "text/html", "utf-8");
            } catch (Exception e) {}
        }else{
            bottomLl.setVisibility(View.VISIBLE);
            mUrlWebView.loadUrl(mUrl);
        }
    }

    /**
     * Enables JavaScript, which the injected hideOther script needs. It also enables DOM storage
     * and fits the page to the screen width, and turns off zoom and file access.
     */
    private void initWebView(WebView webView){
        webView.setFocusable(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);//开启dom缓存功能
        //设置画面缩放支持
        //设置WebView是否使用其内置的变焦机制,必须为true才能支持下面两个方法
        settings.setBuiltInZoomControls(false);
        //不支持缩放
        webView.getSettings().setSupportZoom(false);
        //是否显示缩放按钮，默认false
        webView.getSettings().setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        // Compatibility mode lets the WebView load some plain-HTTP subresources inside an HTTPS
        // page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Holds the activity weakly, so a callback that arrives after the activity is collected does
     * nothing.
     */
    private class WebChromeClient extends android.webkit.WebChromeClient {

        private final WeakReference<NewsDetailShowActivity> mNewsDetailReference;

        public WebChromeClient(NewsDetailShowActivity activity) {
            mNewsDetailReference = new WeakReference<NewsDetailShowActivity>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, final int progress) {
            final NewsDetailShowActivity newsDetailShowActivity = mNewsDetailReference.get();
            if(newsDetailShowActivity == null){
                return;
            }
            // The bar is updated through a posted Runnable on a Handler created on the calling
            // thread. From 90 percent the bar is hidden if visible; below that it is shown with
            // the current value. For example, 45 shows 45, and 95 hides the bar.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(progress >= 90){
                        if(newsDetailShowActivity.mWebviewProgress.getVisibility() == View.VISIBLE){
                            newsDetailShowActivity.mWebviewProgress.setVisibility(View.GONE);
                        }
                    } else {
                        newsDetailShowActivity.mWebviewProgress.setVisibility(View.VISIBLE);
                        newsDetailShowActivity.mWebviewProgress.setProgress(progress);
                    }
                }
            });
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Sends mUrl, or a fixed promo line when mUrl is empty, to the system share targets. A second
     * press within 1000 ms of the last accepted one is ignored.
     */
    private void onShareButtonClick() {
        try {
            long delt = System.currentTimeMillis() - shareTime;
            if (delt > 1000) {
                shareTime = System.currentTimeMillis();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String shareText = !TextUtils.isEmpty(mUrl) ? mUrl : "- Top News, Videos, GIFs & Fun http://eagleee.com/";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,sendIntent);
            }
        } catch (Exception e){

        }
    }

    /**
     * If no installed share target matches type, it opens the matching store page in the store app
     * via a market URI. Otherwise it shows a chooser limited to that one package, with mUrl as the
     * text. Any exception falls back to the web store URL with no package set.
     */
    private void shareLinkToByType(String type){
        try {
            String appForShareFullPackageName = getFullPackageName(type);
            if (appForShareFullPackageName == null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse(FACEBOOK.equals(type) ? GP_FACEBOOK : GP_WHATSAPP));
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
            } else {
                //该应用可用
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setPackage(appForShareFullPackageName);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
                Intent chooser = Intent.createChooser(sendIntent, "Select");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,chooser);
            }
        } catch (Exception e){
            //异常跳GP
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = FACEBOOK.equals(type) ? WEB_FACEBOOK : WEB_WHATSAPP;
                intent.setData(Uri.parse(url));
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
            } catch (Exception ex){
            }
        }
    }

    /**
     * Reads the launch extras. It must run after the title and share views are found, because it
     * writes to them.
     */
    public void initData() {
        Intent intent = getIntent();
        mNewsListValid = intent.getBooleanExtra("news_valid", false);
        mNewsVaildRead = intent.getBooleanExtra("news_valid_read", false);
        mIsNewsReady = intent.getStringExtra("isNewsReady");
        mSource = intent.getStringExtra("source");
        // setNewDetail is given the news_valid flag before the URL and asset extras are read.
        setNewDetail(mNewsListValid);

        // mNewsId is null on the first call, so the extras are read once. The block ends by
        // setting mNewsId from "newsId", which may itself be null.
        if(mNewsId == null){
            mUrl = intent.getStringExtra("url");
            shareTv.setText(mUrl);
            assetsFileName = intent.getStringExtra("fileName");
            if(!TextUtils.isEmpty(assetsFileName)){
                String title = intent.getStringExtra("title");
                if(!TextUtils.isEmpty(title)){
                    titleRightIv.setVisibility(View.GONE);
                    titleLeftIv.setVisibility(View.VISIBLE);
                    titleLeftIv.setText(title);
                }
            }
            mNewsId = intent.getStringExtra("newsId");
        }

    }

    /**
     * Finds every view, wires the click listeners and calls initData, then adds the WebView to the
     * content frame.
     */
    public void initView() {
        mContext = this;
        mFlWaitOrError = findViewById(R.id.layout_wait_or_error);
        container = findViewById(R.id.pn_news_detail_content_fl);
        mLlNewsDetailErrorRefresh = findViewById(R.id.ll_news_detail_error_refresh);
        mIvLoading = findViewById(R.id.iv_loading);
        mWebviewProgress = findViewById(R.id.webview_progress);
        try{
            // The WebView is created here rather than inflated, so a construction failure can be
            // caught. The activity then shows the exception text, finishes, and skips all later
            // setup, initData included.
            mUrlWebView = new WebView(this);
        }catch (Exception e){
            ZLog.e("NewsDetailShowActivity", "WebView Exception: " + e);
            AppHelper.showToast(this,""+e,0);
            finish();
            return;
        }
        mUrlWebView.setVisibility(View.GONE);
        mTvNewsDetailsTips = findViewById(R.id.tv_news_detail_tips);
        mIvNewsDetailsTips = findViewById(R.id.iv_news_detail_tips);
        mTvNetworkSetting = findViewById(R.id.tv_network_setting);
        titleRightIv = findViewById(R.id.news_title_right_iv);
        titleRightIv.setVisibility(View.VISIBLE);
        titleLeftIv = findViewById(R.id.news_title_left_tv);
        titleLeftIv.setVisibility(View.GONE);
        titleRightIv.setOnClickListener(this);
        findViewById(R.id.news_title_left_iv).setOnClickListener(this);
        findViewById(R.id.news_details_menu_tv1).setOnClickListener(this);
        findViewById(R.id.news_details_menu_tv2).setOnClickListener(this);
        findViewById(R.id.news_details_bottom_iv1).setOnClickListener(this);
        findViewById(R.id.news_details_bottom_iv2).setOnClickListener(this);
        findViewById(R.id.news_details_bottom_iv3).setOnClickListener(this);
        shareTv = findViewById(R.id.news_details_bottom_tv);
        menuFl = findViewById(R.id.news_details_menu_fl);
        menuFl.setOnClickListener(this);
        // Starts with the spinner visible and the page progress bar invisible until gotoWebView
        // takes over.
        mWebviewProgress.setVisibility(View.INVISIBLE);
        bottomLl = findViewById(R.id.news_details_bottom_ll);
        mIvLoading.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mTvNetworkSetting.setOnClickListener(this);
        initData();
        container.addView(mUrlWebView);

        if (SystemBarUtils.supportsLightBars()) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.zs_default_white_bg));
            SystemBarUtils.setNavigationBarDarkMode(this, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history. It only leaves the activity, after an exit
        // report when news_valid is set, once there is no page to go back to.
        if(mUrlWebView != null && mUrlWebView.canGoBack()){
            mUrlWebView.goBack();
            return;
        }
        if (mNewsListValid) {
            ZSDataReportAnalytics.setCurrentScreen(this, "NewsDetailExit", null);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.news_details_menu_fl){
            menuFl.setVisibility(View.GONE);
        }else if(id == R.id.news_title_right_iv){
            if(menuFl.getVisibility() == View.GONE){
                menuFl.setVisibility(View.VISIBLE);
            }
        }else if(id == R.id.tv_network_setting){
            // One button serves two error states. After setNoNetworkTips it opens wireless
            // settings on Android O and later, or general settings before that; after a load error
            // it retries the page.
            if(mIsNoNetworkClick) {
                try {
                    Intent intent;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    }
                    BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
                } catch (Exception e) {
                    CommonUtils.zLogErrorException("NoNetWorkViewHolder: Exception: ", e,"ZeroScreenTAG");
                }
            }else{
                gotoWebView();
            }
        }else if(id == R.id.news_title_left_iv){
            onBackPressed();
        }else if(id == R.id.news_details_menu_tv1){
            menuFl.setVisibility(View.GONE);
            try{
                Intent intent = new Intent();
                intent.setClass(this,NewsDetailShowActivity.class);
                intent.putExtra("fileName", "news_of_use.html");
                intent.putExtra("title", "Copyright");
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
            }catch (Exception e){
                CommonUtils.zLogErrorException("NewsDetailShowActivity....onClick >>...e=", e,"ZeroScreenTAG");
            }
        }else if(id == R.id.news_details_menu_tv2){
            menuFl.setVisibility(View.GONE);
            try{
                // Hands mUrl to whatever app handles ACTION_VIEW. A failure, including an empty
                // URL, is swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(mUrl));
                BaseCardUtils.startActivity(NewsDetailShowActivity.this,intent);
            }catch (Exception e){

            }

        }else if(id == R.id.news_details_bottom_iv1){
            shareLinkToByType(WHATSAPP);
        }else if(id == R.id.news_details_bottom_iv2){
            shareLinkToByType(FACEBOOK);
        }else if(id == R.id.news_details_bottom_iv3){
            onShareButtonClick();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pn_activity_news_detail);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its parent and clears its clients before destroy. Nulling the
        // field makes later onBackPressed, onResume and onStop calls skip it.
        if(mUrlWebView != null){
            ViewParent parent = mUrlWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mUrlWebView);
            }
            mUrlWebView.clearHistory();
            mUrlWebView.setWebChromeClient(null);
            mUrlWebView.setWebViewClient(null);
            mUrlWebView.destroy();
            mUrlWebView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks connectivity on every resume. Offline shows the settings prompt; online reloads
        // the page through gotoWebView.
        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            setNoNetworkTips();
        }else{
            gotoWebView();
        }
        if (mUrlWebView != null) {
            mUrlWebView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mUrlWebView != null) {
            // The WebView is paused in onStop rather than onPause, so it keeps running while
            // partly hidden and resumes in onResume.
            mUrlWebView.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gain and loss are reported as NewsDetailEnter and NewsDetailExit, so dialogs over
        // the page also count as exit and enter.
        if (mNewsListValid) {
            ZSDataReportAnalytics.setCurrentScreen(this, hasFocus ? "NewsDetailEnter" : "NewsDetailExit", null);
        }
        if(mNewsVaildRead){
            if (hasFocus) {
                TraceLog.startTimer("zs_news_show_dur", true);
                ZSDataReportAnalytics.postAdEvent("MNewsDuration_");
            } else {
                // On focus loss the timer's duration goes to the reading-time report with the
                // isNewsReady and source extras.
                long duration = TraceLog.stopTimer("zs_news_show_dur", "", true);
                AthenaParamsBean bean = new AthenaParamsBean();
                bean.isNewsReady = mIsNewsReady;
                bean.source = mSource;
                ZSAthenaImpl.reportAthenaNewsReadTime(duration, bean);
                // The duration is bucketed into whole seconds plus one, capped at 601. For
                // example, 2500 ms gives 3, 0 ms gives 1, and 700000 ms gives 701, which becomes
                // 601.
                long seconds = duration / 1000 + 1;
                if(seconds > 600){
                    seconds = 601;
                }
                ZSDataReportAnalytics.postAdEvent("MNewsDuration_" + seconds);
                ZLog.d("ZeroScreenTAG", "recordAthenaScreenTime newsDetail: " + duration);
            }
        }
    }

    /**
     * Puts the screen into the no-network state. The flag makes the retry button open settings.
     */
    public void setNoNetworkTips() {
        mIsNoNetworkClick = true;
        mUrlWebView.setVisibility(View.GONE);
        mLlNewsDetailErrorRefresh.setVisibility(View.VISIBLE);
        mTvNewsDetailsTips.setText(getString(R.string.open_network));
        mFlWaitOrError.setVisibility(View.GONE);
        mTvNetworkSetting.setText(getString(R.string.network_settings));
    }
}
