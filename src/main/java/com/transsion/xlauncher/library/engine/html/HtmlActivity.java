/*
 * Hosts a web-based flash app or a plain URL. The launching intent carries an app, a url or both,
 * and handleIntent routes them. ensureWebEngine gets an engine that matches, and loadApp or
 * loadUrl attach the engine's view and start loading 100 ms later on the activity's handler. The
 * engine reports through a ResultListener: success sets contentLoaded, reveals the content through
 * dispatchStart and cancels the timeout, and failure shows the error stub. contentLoaded,
 * loadStarted and the handler's pending messages are shared state, which onNewIntent and retryShow
 * reset before loading again.
 */
package com.transsion.xlauncher.library.engine.html;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.web.DefaultWebEngine;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.systembar.DeviceUtils;
import app.systembar.ScreenUtils;
import app.log.AppLog;

import java.lang.ref.WeakReference;

public class HtmlActivity extends Activity {
    /**
     * The current engine. It is released and replaced whenever it no longer matches flashApp or
     * pageUrl.
     */
    com.transsion.xlauncher.library.engine.html.HtmlEngine webEngine;
    FlashApp flashApp;
    String pageUrl;
    /**
     * contentLoaded is set only when the engine reports result 0, and loadStarted once a load has
     * been scheduled. dispatchStart needs both.
     */
    boolean contentLoaded;
    boolean loadStarted;
    private CommandRegistry commandRegistry;
    private ActivityHandler messageHandler;
    private ViewGroup contentContainer;
    private FrameLayout adAnchor = null;
    private ViewGroup bottomBar;
    View errorView;
    private String mode = "";
    /**
     * Set in onPause, so only a resume that follows a pause sends onFocus to the page, not the
     * first resume.
     */
    private boolean paused;
    private int itemPosition;

    /**
     * Reveals the web view and hides the ad anchor. ShowContentRunnable runs it 50 ms after a
     * successful start.
     */
    static void showContent(HtmlActivity activity) {
        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.adAnchor.setVisibility(View.INVISIBLE);
        activity.cancelReload();
    }

    static void dispatchStart(HtmlActivity activity, boolean flag) {
        // Does nothing unless a load was scheduled, the engine reported success and the activity
        // is still alive, so a late callback cannot touch a destroyed activity's views.
        if (!activity.loadStarted || !activity.contentLoaded || activity.isDestroyed()) {
            return;
        }
        // The load callbacks here pass false, so they never send onStart to the page.
        if (flag && activity.webEngine != null) {
            activity.webEngine.sendToJs("onStart", "", null);
        }
        // After onDestroy the handler is null, so nothing is posted and the content stays hidden.
        if (activity.messageHandler != null) {
            activity.messageHandler.postDelayed(new ShowContentRunnable(activity), 50L);
        }
        activity.updateButtons();
    }

    static void cancelTimeout(HtmlActivity activity) {
        if (activity.messageHandler != null) {
            // Message 2 is the one-minute load timeout. Removing it stops a finished load from
            // being replaced by the error page.
            activity.messageHandler.removeMessages(2);
        }
    }

    private void ensureWebEngine() {
        if (flashApp != null) {
            // An engine that already serves an equal app is kept. Otherwise the old one is
            // released before the factory builds a new launcher for this app, position and mode.
            if (webEngine == null || !flashApp.equals(webEngine.getFlashApp())) {
                if (webEngine != null) {
                    webEngine.release(null);
                }
                webEngine = (com.transsion.xlauncher.library.engine.html.HtmlEngine) com.transsion.xlauncher.library.engine.LauncherFactory.getInstance()
                        .createLauncher(this, flashApp, itemPosition, mode);
            }
        } else if (pageUrl != null && (webEngine == null || !pageUrl.equals(webEngine.getUrl()))) {
            if (webEngine != null) {
                webEngine.release(null);
            }
            com.transsion.xlauncher.library.engine.LauncherFactory.getInstance();
            webEngine = new DefaultWebEngine(getApplicationContext(), pageUrl);
        }
    }

    private void handleIntent(Intent intent) {
        FlashApp intentApp;
        String url;
        intentApp = null;
        url = null;
        if (intent != null) {
            // Each extra is read in its own try, so failing to read one still lets the other be
            // used.
            try {
                intentApp = intent.getParcelableExtra("app");
            } catch (Exception exception) {
                // a malformed extra is treated as missing
            }
            try {
                url = intent.getStringExtra("url");
            } catch (Exception exception) {
                // a malformed extra is treated as missing
            }
            itemPosition = intent.getIntExtra("item_position", 0);
            mode = intent.getStringExtra("mode");
            if (mode == null) {
                mode = "";
            }
        }

        // With neither an app nor a url there is nothing to load, and the screen is left as it is.
        if (intentApp == null) {
            if (url == null) {
                return;
            }
        }
        if (intentApp != null) {
            flashApp = intentApp;
            // An app whose first category is 0 runs full screen. Any other value keeps the status
            // bar.
            if (intentApp.getFirCategory() == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (intentApp != null) {
            loadApp(intentApp);
        }
        // Both extras can be present. After the app loads, this branch sets pageUrl and loads the
        // url, and ensureWebEngine keeps the app's engine because flashApp is set.
        if (url != null) {
            pageUrl = url;
            // When called from onCreate, this flag is cleared again right after handleIntent
            // returns. When called from onNewIntent, it stays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            loadUrl(url);
        }
        return;
    }

    private void updateButtons() {
        // The share and quit bar shows only for an app whose button switch is exactly "on".
        // URL-only pages never show it.
        if (flashApp != null) {
            if ("on".equals(flashApp.getButtonSwitch())) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.INVISIBLE);
            }
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }

        // Any visible error page is hidden because a new load or a successful start replaces it.
        if (errorView == null) {
            return;
        } else {
            errorView.setVisibility(View.INVISIBLE);
            return;
        }
    }
    private void loadApp(FlashApp app) {
        boolean failed;
        if (app != null && !TextUtils.isEmpty(app.getUrl())) {
            app.getShowLoading();
        }

        Gson gson = new Gson();
        gson.toJson(app);
        failed = true;
        // Needs an app, a non-empty URL and a network connection. If any is missing, failed stays
        // true and the error page is shown.
        if (app != null && !TextUtils.isEmpty(app.getUrl()) && LauncherUtils.isNetworkConnected(this)) {
            contentContainer.setVisibility(View.INVISIBLE);
            ensureWebEngine();
            if (this.webEngine != null) {
                String s;
                // For the game host, signing parameters are appended to the URL: key, platform,
                // gid (the device GAID) and st, the current time in milliseconds.
                if (app.getUrl() != null && app.getUrl().contains("gamebox.example")) {
                    String url = app.getUrl();
                    long l = System.currentTimeMillis();

                    // signed request parameters expected by the game host
                    String s1;
                    try {
                        // The key is the SHA-1 hex of the salt, the GAID and the same timestamp
                        // sent as st, so both must come from the single value l.
                        s1 = LauncherUtils.sha1Hex("YOUR_SIGN_SALT" + DeviceUtils.getGaid() + l);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // If hashing throws, the key parameter carries the page URL instead.
                        s1 = url;
                    }
                    s = url + "&key=" + s1 + "&platform=launcher&gid=" + DeviceUtils.getGaid() + "&st=" + l;
                } else {
                    s = app.getUrl();
                }
                final String targetUrl = s;
                Runnable loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (webEngine == null) {
                            return;
                        }
                        // createView may return a view that already has a parent. It is moved into
                        // the content container, and left alone when it is already there.
                        View view = webEngine.createView(HtmlActivity.this);
                        ViewGroup viewgroup = (ViewGroup) view.getParent();
                        if (viewgroup == null) {
                            contentContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        } else if (viewgroup != contentContainer) {
                            viewgroup.removeView(view);
                            contentContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }

                        webEngine.load(HtmlActivity.this, targetUrl, commandRegistry, new com.transsion.xlauncher.library.engine.FlashAppLauncher.ResultListener() {
                            @Override
                            public void onResult(int i) {
                                // A nonzero result, or a result that arrives after the activity is
                                // destroyed, shows the error page.
                                if (i != 0 || isDestroyed()) {
                                    showError();
                                } else {
                                    contentLoaded = true;
                                    dispatchStart(HtmlActivity.this, false);
                                    cancelTimeout(HtmlActivity.this);
                                    updateButtons();
                                    System.currentTimeMillis();
                                }
                                // Two seconds after any result, success or failure, the
                                // loading-success broadcast is sent. onDestroy clears and nulls
                                // the handler, so a destroyed activity does not send it.
                                if (messageHandler != null) {
                                    messageHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (messageHandler != null) {
                                                sendBroadcast(new Intent("com.transsion.launcher.html.web.loading.suc"));
                                            }
                                        }
                                    }, 2000L);
                                }
                            }
                        });
                    }
                };
                if (!TextUtils.isEmpty(s)) {
                    if (messageHandler != null) {
                        // The load runs 100 ms later on the activity handler. Clearing the handler
                        // in retryShow, onNewIntent or onDestroy therefore cancels a load that has
                        // not begun.
                        messageHandler.postDelayed(loadRunnable, 100L);
                    }
                }
                // Even when the target URL is empty and nothing is scheduled, the bar is updated,
                // loadStarted is set and no error is shown.
                applyShareSwitch();
                loadStarted = true;
                failed = false;
            }
        }
        if (failed) {
            showError();
        }
    }

    private void loadUrl(final String url) {
        boolean flag;
        contentContainer.setVisibility(View.INVISIBLE);
        ensureWebEngine();
        if (webEngine != null) {
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webEngine == null) {
                        return;
                    }
                    View view = webEngine.createView(HtmlActivity.this);
                    ViewGroup viewgroup = (ViewGroup) view.getParent();
                    if (viewgroup == null) {
                        contentContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    } else if (viewgroup != contentContainer) {
                        viewgroup.removeView(view);
                        contentContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Unlike the app path, no broadcast follows the result.
                    webEngine.load(HtmlActivity.this, url, commandRegistry, new com.transsion.xlauncher.library.engine.FlashAppLauncher.ResultListener() {
                        @Override
                        public void onResult(int i) {
                            if (i != 0 || isDestroyed()) {
                                showError();
                            } else {
                                contentLoaded = true;
                                dispatchStart(HtmlActivity.this, false);
                                cancelTimeout(HtmlActivity.this);
                                updateButtons();
                            }
                        }
                    });
                }
            };
            if (!TextUtils.isEmpty(url)) {
                if (messageHandler != null) {
                    messageHandler.postDelayed(loadRunnable, 100L);
                }
            }
            applyShareSwitch();
            loadStarted = true;
            // show the error page if loading has not finished within a minute
            if (messageHandler != null) {
                // ActivityHandler turns message 2 into showError. A successful result or showError
                // itself removes the message first.
                messageHandler.sendEmptyMessageDelayed(2, 60000L);
            }
            flag = false;
        } else {
            flag = true;
        }
        if (flag) {
            showError();
        }
    }

    /**
     * Removes pending what-1 messages. ActivityHandler acts only on what 2.
     */
    private void cancelReload() {
        if (messageHandler != null) {
            messageHandler.removeMessages(1);
        }
    }

    /**
     * Drops the timeout first, then shows the error view over everything and hides the content, ad
     * anchor and bottom bar.
     */
    private void showError() {
        if (messageHandler != null) {
            messageHandler.removeMessages(2);
        }
        if (errorView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in errorView and
            // reused on later errors.
            errorView = ((ViewStub) findViewById(R.id.error)).inflate();
        }
        errorView.bringToFront();
        errorView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.INVISIBLE);
        adAnchor.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows the same bar rule as updateButtons, but leaves the bar untouched when there is no
     * app and does not touch the error view.
     */
    private void applyShareSwitch() {
        if (flashApp != null) {
            if ("on".equals(flashApp.getButtonSwitch())) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void closeEvent(View view) {
        finish();
    }

    public void onBackPressed() {
        // The engine gets the back press first. The activity handles it only when the engine
        // returns false.
        if (webEngine != null && webEngine.handleBack()) {
            return;
        } else {
            super.onBackPressed();
            return;
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (flashApp != null && !TextUtils.isEmpty(flashApp.getUrl())) {
            flashApp.getShowLoading();
        }
    }

    protected void onCreate(Bundle bundle) {
        AppHelper.applyTheme(this);
        super.onCreate(bundle);
        boolean r = false;
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        // Requires more than 100 MiB of free storage. Dividing the byte count by 1048576 gives
        // whole MiB, so 150 MiB passes and exactly 100 MiB fails with a warning toast and finish.
        if (ScreenUtils.getAvailableStorageBytes() / 1048576L > 100) {
            setContentView(R.layout.activity_html);
            adAnchor = (FrameLayout) findViewById(R.id.ad_anchor);
            contentContainer = (ViewGroup) findViewById(R.id.content);
            bottomBar = (ViewGroup) findViewById(R.id.share_quit_container);
            if (commandRegistry == null) {
                commandRegistry = new CommandRegistry(this);
            }
            // Created before handleIntent because loading posts its work to this handler.
            messageHandler = new ActivityHandler(this);

            // An exception while reading the intent or starting a load shows its text in a toast
            // and finishes the activity.
            try {
                handleIntent(getIntent());
            } catch (Exception exception) {
                AppLog.error("HtmlActivity Exception: " + exception);
                AppHelper.showToast(this, ""+exception, Toast.LENGTH_SHORT);
                finish();
                return;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int color = getResources().getColor(R.color.htmlact_statusbar_color);
            Window w = getWindow();
            if (w != null) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(color);
                w.setNavigationBarColor(color);
                // A luminance of 0.5 or more counts as a light bar colour, so dark status and
                // navigation icons are requested for contrast.
                if (ColorUtils.calculateLuminance(color) >= 0.5) {
                    r = true;
                }
                if (r) {
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else {
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } else {
            AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pending loads, timeouts and broadcasts are dropped and the handler is nulled. The
        // deferred runnables and callbacks check for this before acting.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        // The engine is released and cleared, so later checks in the load runnables see null and
        // return.
        if (webEngine != null) {
            webEngine.release(null);
            webEngine = null;
        }
        cancelReload();
        if (flashApp != null) {
            System.currentTimeMillis();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FlashApp flashApp1;
        if (intent != null) {
            flashApp1 = (FlashApp)intent.getParcelableExtra("app");
        } else {
            flashApp1 = null;
        }
        // Relaunching with an app of the same id keeps the current page as it is.
        if (flashApp != null && flashApp1 != null && flashApp1.getId() == flashApp.getId()) {
            return;
        }
        // Before the new intent is handled, the load flags are reset and all queued work is
        // dropped, as in retryShow.
        this.contentLoaded = false;
        this.loadStarted = false;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        updateButtons();
        handleIntent(intent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onPause() {
        super.onPause();
        paused = true;
    }

    protected void onResume() {
        super.onResume();
        if (paused) {
            if (webEngine != null) {
                webEngine.sendToJs("onFocus", "", null);
            }
            paused = false;
        }
    }

    /**
     * Reloads the current app, or else the current URL. Pending work is cleared first, and
     * updateButtons hides the error view.
     */
    public void retryShow(View view) {
        contentLoaded = false;
        loadStarted = false;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        updateButtons();
        if (flashApp != null) {
            loadApp(flashApp);
        } else {
            if (pageUrl != null) {
                loadUrl(pageUrl);
            }
        }
    }

    /**
     * Shares only when an app is shown. URL-only pages do nothing.
     */
    public void shareEvent(View view) {
        if (flashApp != null) {
            com.transsion.xlauncher.library.engine.util.DeviceMetrics.share(this, flashApp, view);
        }
    }

    public void testReload(View view) {
        if (webEngine != null) {
            webEngine.reload();
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity alive. Only
     * message 2, the load timeout, is handled.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<HtmlActivity> activityRef;

        public ActivityHandler(HtmlActivity activity) {
            this.activityRef = new WeakReference<HtmlActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HtmlActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return;
            }
            if (msg.what == 2) {
                activity.showError();
            }
        }
    }
}
