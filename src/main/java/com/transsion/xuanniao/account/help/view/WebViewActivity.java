/*
 * Opens a web page, preferably in an external browser and otherwise in this activity's own
 * WebView. openUrl first fires an ACTION_VIEW intent, pinned to Chrome when it is installed, and
 * starts this activity with title and url extras only if that attempt throws. onCreate configures
 * the WebView and loads the URL. onResume rechecks connectivity on every return to the foreground:
 * offline it attaches a no-network page and shows a dialog carrying the URL, and online it
 * detaches the page and dismisses the dialog. onDestroy removes the WebView from its parent and
 * destroys it.
 */
package com.transsion.xuanniao.account.help.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.internal.WebViewFeatureInternal;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.widget.NoWifiPage;

import account.sdk.lib.core.common.util.AccountUtils;
import privacy.ClickCallback;
import privacy.CopyLinkListener;
import privacy.DialogClickListener;
import privacy.NoWifiRetryListener;
import privacy.OpenLinkListener;
import privacy.PrivacyHost;
import privacy.WebPageClient;
import privacy.WebProgressClient;
import com.transsion.theme.common.dialog.PromptAlertDialog.DialogBuilder;
import tech.belraria.lib.tracking.AccountTracker;

public class WebViewActivity extends BaseActivity {

    /**
     * title is a string resource id. Any exception from parsing the URL or starting the viewing
     * intent, for example when no app can handle it, falls back to the in-app WebViewActivity.
     */
    public static void openUrl(Context context, int title, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is pinned to Chrome only when that package is installed; otherwise the
            // system chooses a handler.
            if (AccountUtils.isAppInstalled(context, "com.android.chrome")) {
                intent.setPackage("com.android.chrome");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * url comes from the launching intent. noWifiPage and dialogHelper are created lazily in
     * onResume and reused across later resumes.
     */
    public String url;
    public WebView webView;
    public ProgressBar progressBar;
    public NoWifiPage noWifiPage;
    public PrivacyHost dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout fails to inflate, the activity finishes and returns before touching any
        // views. A finish inside onCreate skips onResume and goes straight to onDestroy, which is
        // why onDestroy checks webView for null.
        try {
            setContentView(R.layout.xn_activity_web_view);
        } catch (Exception e) {
            finish();
            return;
        }
        url = getIntent().getStringExtra("url");
        progressBar = findViewById(R.id.progress_bar);
        // -1 marks a missing title extra; in that case the action bar keeps its default title.
        int title = getIntent().getIntExtra("title", -1);
        if (title != -1) {
            getActionBar().setTitle(getString(title));
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // 设置使用推荐的窗口，默认关闭。支持`<meta>`标记的视口
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置内置的缩放控制。若为false，则该WebView不可缩放，默认值为false
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //缓存配置
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 是否可访问Content Provider的资源，默认值 true
        settings.setAllowContentAccess(false);
        // 是否可访问本地文件，默认值 true
        settings.setAllowFileAccess(false);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // 允许js弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setDomStorageEnabled(true);
        // Below Android 13, force dark follows the night bits of uiMode: UI_MODE_NIGHT_YES turns
        // it on, while NO or UNDEFINED turns it off. On Android 13 and later this block is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            WebViewFeatureInternal feature = WebViewFeatureInternal.FORCE_DARK;
            if (feature.isSupportedByFramework() || feature.isSupportedByWebView()) {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                        break;
                }
            }
        }
        // Both clients receive this activity, so page and progress callbacks can reach its fields
        // such as progressBar.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        // Only URLs starting with "http" are loaded, which includes "https"; a null, empty or
        // other-scheme URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent, stopped and emptied before destroy() is
            // called, so the view tree no longer refers to a destroyed WebView.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            //停止H5加载
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history; only when there is no history does
        // the default handling run and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same transport test as the FAQ click: WiFi, cellular, VPN or Ethernet counts as
        // connected, and any exception leaves hasNetwork false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasNetwork = false;
        if (connectivityManager != null) {
            try {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // WiFi、移动数据、VPN 或以太网任一可用即视为有网络
                    hasNetwork = capabilities != null
                            && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs on every resume, so coming back with the network restored takes the else
        // branch, removing the no-network page and dismissing the dialog.
        if (!hasNetwork) {
            if (noWifiPage == null) {
                noWifiPage = new NoWifiPage(this);
                noWifiPage.setReload(new NoWifiRetryListener(this));
            }
            noWifiPage.attach(this);

            if (dialogHelper == null) {
                dialogHelper = new PrivacyHost(this, new ClickCallback());
            }
            // Tracking happens only when the dialog is absent or hidden, so resuming with it
            // already visible logs nothing. openUrl sets only title and url, so activities started
            // through it read isFAQ as false and report pc_network_invalid_show.
            if (dialogHelper.dialog == null || !dialogHelper.dialog.isShowing()) {
                boolean isFAQ = getIntent().getBooleanExtra("isFAQ", false);
                if (isFAQ) {
                    AccountTracker.getInstance(this).trackAccount("hc_network_invalid_show", null);
                } else {
                    AccountTracker.getInstance(this).trackAccount("pc_network_invalid_show", null);
                }
                // The dialog is built once and stored in dialogHelper.dialog; later offline
                // resumes just show the stored dialog again instead of rebuilding it.
                if (dialogHelper.dialog == null) {
                    DialogBuilder builder = new DialogBuilder(dialogHelper.activity, R.style.dialog_soft_input);
                    builder.setContentLayout(R.layout.xn_privacy_no_net_dialog);
                    builder.params.title = dialogHelper.activity.getString(R.string.xn_no_net);
                    builder.setPositiveButton(dialogHelper.activity.getString(R.string.xn_got_it),
                            new DialogClickListener(dialogHelper));
                    dialogHelper.dialog = builder.show();
                    ((TextView) dialogHelper.dialog.findViewById(R.id.note))
                            .setText(dialogHelper.activity.getStringSafe(R.string.xn_privacy_no_net, ""));
                    TextView urlTextView = (TextView) dialogHelper.dialog.findViewById(R.id.urlTextView);
                    urlTextView.setText(url);
                    // Tapping the URL text opens the link and long-pressing copies it; both
                    // listeners get dialogHelper together with the current url.
                    urlTextView.setOnClickListener(new OpenLinkListener(dialogHelper, url));
                    urlTextView.setOnLongClickListener(new CopyLinkListener(dialogHelper, url));
                } else if (!dialogHelper.dialog.isShowing()) {
                    dialogHelper.dialog.show();
                }
            }
        } else {
            if (noWifiPage != null) {
                noWifiPage.detach(this);
            }
            // dismiss keeps the dialog object, so a later offline resume re-shows the same dialog
            // through the isShowing branch.
            if (dialogHelper != null && dialogHelper.dialog != null) {
                dialogHelper.dialog.dismiss();
            }
        }
    }
}
