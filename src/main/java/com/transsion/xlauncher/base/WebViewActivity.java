/*
 * A full-screen page that shows a web URL passed in the intent extras ARG_WEB_URL, ARG_WEB_TITLE
 * and USE_SYSTEM_BACK_ANIM. setUpViews builds and configures the WebView, attaches a client that
 * sends link clicks through interceptUrlLoading, and attaches a chrome client that drives the
 * progress bar. A load error on the main page hides the WebView behind an error tip, and loadUrl
 * resets that state for every new load. Back presses walk the web history and skip a duplicate
 * entry, while a quick second press closes the page. onNewIntent reuses the page for a new URL,
 * and onDestroy tears the WebView down.
 */
package com.transsion.xlauncher.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.guide.Guide;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

public class WebViewActivity extends BaseCompatActivity {

	protected WebView webView;
	protected ProgressBar progressBar;
	protected String url;
	protected String title;
    /**
     * Set by any received error and cleared whenever a new URL load starts.
     */
    protected boolean loadError;
	private TextView errorTip;
	/**
	 * elapsedRealtime of the last back press that did not close the page; it is 0 until the first
	 * press.
	 */
	private long lastBackTime = 0;
	/**
	 * Guards closeWithAnimation so that finish and the exit animation run only once.
	 */
	private boolean finishing = false;
	/**
	 * Time window in milliseconds in which two back presses count as a double tap, read once from
	 * ViewConfiguration.
	 */
	private static final int DOUBLE_TAP_TIMEOUT;
	private boolean useSystemBackAnim = false;

	static {
		DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	}

	private class PageClient extends WebViewClient {
		/**
		 * URL of the page load that started most recently, used to tell a failure of the page
		 * itself from a failure of one of its resources.
		 */
		private String currentUrl;

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			currentUrl = url;
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			Guide.logInfo("onReceivedError :" + errorCode);
            loadError = true;
			// Only a failure of the page itself shows the error state; a failed subresource just
			// sets loadError.
			if (TextUtils.equals(failingUrl, currentUrl)) {
			    showErrorState(WebViewActivity.this);
            }
		}

		@Override
		@TargetApi(23)
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
			// Unpacks the newer error callback into the older overload, so both paths share the
			// same handling.
			onReceivedError(webView,webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
			Guide.logInfo("onReceivedError :" + webResourceError.getErrorCode() + " ,getDescription: "
					+ webResourceError.getDescription().toString() + " ,getUrl: " + webResourceRequest.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView that this class has handled the URL itself.
			return interceptUrlLoading(url);
        }
    }

	/**
	 * A static helper that takes the activity explicitly. The no-network text is set only when
	 * there is no connection; otherwise the tip keeps its layout text.
	 */
	static void showErrorState(WebViewActivity activity) {
		if(activity.webView != null){
			activity.webView.setVisibility(View.GONE);
		}
		if(activity.errorTip != null){
			activity.errorTip.setVisibility(View.VISIBLE);
            if (!LauncherUtils.isNetworkConnected(activity)) {
				activity.errorTip.setText(R.string.text_no_network);
            }
        }
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Must come before super.onCreate so that BaseCompatActivity uses AppHelper.initTheme.
		enableThemeStyle();
		super.onCreate(bundle);
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int i) {
			if (progressBar != null) {
				// Progress runs from 0 to 100, matching setMax(100). The bar hides at 100 and
				// shows again for any lower value.
				progressBar.setProgress(i);
				if(100 == i){
					CommonUtils.appendAndLog(CommonUtils.newBuilder("loading url complete  ==> title:"), title, "WebViewActivity");
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only logs; the toolbar title is never updated from the page.
            if (loadError) {
                Guide.logInfo("onReceivedTitle mLoadError title:" + title);
            }
        }
    }

	@Override
	public int getLayoutId() {
		return R.layout.x_web_view;
	}

	@Override
	public void setUpViews(Bundle bundle) {
		// The extras are read before the WebView exists; a missing URL arrives as null.
		url = getIntent().getStringExtra("ARG_WEB_URL");
		title = getIntent().getStringExtra("ARG_WEB_TITLE");
		useSystemBackAnim = getIntent().getBooleanExtra("USE_SYSTEM_BACK_ANIM", false);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setMax(100);
		FrameLayout layout = (FrameLayout) findViewById(R.id.webView);
		try {
			// Creating a WebView can throw. On failure the error is shown as a toast and the page
			// finishes with webView still null, a case that onBackPressed and onDestroy allow for.
			this.webView = new WebView(this);
		} catch (Exception e) {
			Logger.logError("WebViewActivity Exception: " + e);
			AppHelper.showToast(this, "" + e, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		layout.addView(this.webView);
		WebSettings settings = this.webView.getSettings();
		this.webView.requestFocusFromTouch();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultFontSize(18);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.supportMultipleWindows();
		settings.setAllowFileAccess(false);
		settings.setNeedInitialFocus(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Both clients are attached before the first load, so that load's progress and errors are
		// reported.
		this.webView.setWebViewClient(new PageClient());
		this.webView.setWebChromeClient(new ProgressChromeClient());
		if (TextUtils.isEmpty(title)) {
            setToolbarTitle(getString(R.string.x_search_news_loading));
        } else {
            setToolbarTitle(title);
        }
        // errorTip must be found before loadUrl runs, because loadUrl hides it for the new load.
        errorTip = (TextView) findViewById(R.id.webview_error_tip);
        loadUrl(url);
		CommonUtils.appendAndLog(CommonUtils.newBuilder("loading url start title:").append(title).append(";url:"), url, "WebViewActivity");
	}

    protected boolean interceptUrlLoading(String url) {
        CommonUtils.logConcatStrings("interceptUrlLoading url is ",url);
        try {
            if (!url.startsWith("http") || url.startsWith("http://cdn.content.example")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    completeIntentWithUrl(intent, url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.logError("WebViewActivity open url error:" + url);
                }
            } else {
                loadError = false;
                webView.loadUrl(url);
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logErrorException("interceptUrlLoading Exception is ", e);
            return false;
        }
    }

	// Turns an intent:// link into a data URI with its own scheme and sets the target package
	private void completeIntentWithUrl(Intent intent, String url) {
		if (url.startsWith("intent://")) {
			Logger.logDebug("WebViewActivity compeletIntentWithUrl ");
			String[] split = url.split(";");
			String prf = null;
			String urlSubStr = null;
			for (String part : split) {
				if (part.startsWith("intent://")) {
					urlSubStr = part;
				} else if (part.startsWith("package=")) {
					String pkg = part.split("=")[1];
					intent.setPackage(pkg);
				} else if (part.startsWith("scheme=")) {
					prf = part.split("=")[1];
				}
			}
			if (prf != null && urlSubStr != null) {
				urlSubStr = urlSubStr.replaceFirst("intent", prf);
			}
			Logger.logDebug("WebViewActivity compeletIntentWithUrl:" + urlSubStr);
			intent.setData(Uri.parse(urlSubStr));
		} else {
			intent.setData(Uri.parse(url));
			Logger.logDebug("WebViewActivity compeletIntentWithUrl uri:" + Uri.parse(url));
		}
    }

    @Override
    public void setUpData() {
    }

    /**
     * Clears the error state before each load: loadError is reset, the WebView is shown and the
     * error tip is hidden.
     */
    protected void loadUrl(String url) {
        loadError = false;
        webView.setVisibility(View.VISIBLE);
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initStatusBar() {
        // Replaces BaseCompatActivity's empty hook, which runs after the layout is set, with the
        // light primary colour.
        int color = ContextCompat.getColor(this, R.color.app_primary_color_light);
        SystemBarUtils.setStatusBarColor(this, color);
    }

	@Override
	public void onBackPressed() {
		// With a 300 ms timeout, presses at 5000 and 5200 ms close the page. Presses at 5000 and
		// 5400 ms are both handled as history steps, because the gap is not below the timeout.
		long uptimeMillis = SystemClock.elapsedRealtime();
		// A second back press within the double-tap timeout closes the page directly
		boolean doubleTapOnBack = uptimeMillis - lastBackTime < (long) DOUBLE_TAP_TIMEOUT;
		// A press that closes the page does not update lastBackTime.
		if (!doubleTapOnBack) {
			lastBackTime = uptimeMillis;
		}
		if (doubleTapOnBack) {
			closeWithAnimation();
		} else {
			boolean webBack = webView != null && webView.canGoBack();
			if (webBack) {
				if (webView != null) {
					String currentUrl = webView.getUrl();
					WebBackForwardList history = webView.copyBackForwardList();
					int index = history.getCurrentIndex();
					// URL of the entry one step back, or null at the start of the history.
					String afterBackUrl = index > 0 && history.getItemAtIndex(index - 1) != null
							? history.getItemAtIndex(index - 1).getUrl() : null;
					// When the previous entry repeats the current URL, going back one step would
					// show the same page, so two steps are taken when possible. For example,
					// history A, B, B at index 2 goes straight to A.
					if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(afterBackUrl)
							&& webView.canGoBackOrForward(-2)) {
						webView.goBackOrForward(-2);
					} else {
						webView.goBack();
					}
				}
			} else {
				closeWithAnimation();
			}
		}
	}

	private void closeWithAnimation() {
		if (!finishing) {
			finishing = true;
			finish();
			// The custom close animation is used unless the intent asked for the system back
			// animation; it is set right after finish.
			if (!useSystemBackAnim) {
				overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The WebView is removed from its parent before it is destroyed. Loading is stopped
			// and JavaScript and both clients are switched off first, so no further callbacks
			// reach this activity.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			try {
				webView.stopLoading();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.setWebViewClient(null);
				webView.setWebChromeClient(null);
				webView.destroy();
			} catch (Exception e) {
				CommonUtils.logErrorException("WebViewActivityremove webview error :", e);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.url = intent.getStringExtra("ARG_WEB_URL");
		// An intent without a URL leaves the current page as it is. Otherwise the progress, the
		// title and the page are all reset for the new URL.
		if (!TextUtils.isEmpty(this.url)) {
			this.title = intent.getStringExtra("ARG_WEB_TITLE");
			this.progressBar.setProgress(0);
			if (TextUtils.isEmpty(this.title)) {
				this.setToolbarTitle(this.getString(R.string.x_search_news_loading));
			} else {
				this.setToolbarTitle(this.title);
			}

			this.loadUrl(this.url);
		}
	}

}
