/*
 * Runs an HtmlStarter page inside an EngineViewX5 web view and reports each finished load through
 * a result listener. createView builds the view once. loadUrl exposes a configurer to scripts as
 * nativeJs and installs a client that tracks currentUrl, sets sessionActive on main-frame network
 * errors for that URL, and calls notifyResult when a page finishes. Network requests whose URL
 * contains instantApp are served from files under the app's common or per-user directory when such
 * a file exists. createView must run before loadUrl, which uses engineView without a null check.
 */
package com.transsion.xlauncher.library.engine.html.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.xlauncher.library.engine.FlashStarter;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.flashapp.common.Logger;
import com.transsion.xlauncher.library.engine.html.HtmlStarter;
import com.transsion.xlauncher.library.engine.html.callback.HtmlStarterConfigurer;
import com.transsion.xlauncher.library.engine.html.webviewX5.view.EngineViewX5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WebViewHtmlStarter extends HtmlStarter {
    /**
     * Created lazily by createView and destroyed and cleared by startInternal. Every other method
     * checks it for null except loadUrl.
     */
    protected EngineViewX5 engineView;
    /**
     * Stays true until the first network navigation passes through handleUrlOverride; while it is
     * true, canGoBack returns false without touching the history.
     */
    private boolean firstPage = true;
    private FlashStarter.OnResultListener callback;

    public WebViewHtmlStarter(Context context, FlashApp flashApp, int model, String script) {
        super(context, flashApp, model, script);
    }

    public WebViewHtmlStarter(Context context, String options) {
        super(context, options);
    }

    @Override
    protected void startInternal(FlashStarter.OnResultListener callback) {
        // Detaches the view from its parent before destroying it, then drops both the view and the
        // listener, so a later createView builds a new view.
        if (engineView != null) {
            ViewGroup parent = (ViewGroup) engineView.getParent();
            if (parent != null) {
                parent.removeView(engineView);
            }
            engineView.destroy();
            engineView = null;
        }
        this.callback = null;
    }

    @Override
    public View createView(Context context) {
        if (engineView == null) {
            engineView = new EngineViewX5(context);
            configureSettings(engineView.getSettings());
        }
        return engineView;
    }

    /**
     * Performs the back navigation when it can and returns true only when it did.
     */
    @Override
    public boolean canGoBack() {
        if (firstPage) {
            return false;
        } else if (engineView != null && engineView.canGoBack()) {
            engineView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadUrl(Activity act, String url, HtmlStarterConfigurer configurer, FlashStarter.OnResultListener callback) {
        configurer.configure(this);
        // Makes the configurer callable from page scripts under the name nativeJs.
        engineView.addJavascriptInterface(configurer, "nativeJs");
        // Reset before loading so an error from a previous page does not carry into this load's
        // result.
        sessionActive = false;
        this.callback = callback;
        engineView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return handleUrlOverride(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrlOverride(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // When the request carries a Content-Type header, it becomes the response MIME
                // type; otherwise interceptLocalResource guesses the type from the URL extension.
                String mime = request.getRequestHeaders().get("Content-Type");
                WebResourceResponse response = interceptLocalResource(request.getUrl(), mime);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                Log.i("onPageFinished s:", s);
                // Fires for every finished page, including error pages, and reports the
                // sessionActive value that onReceivedError may have set during this load.
                notifyResult(sessionActive ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i("onReceivedError:", request.getUrl() +
                        " webResourceError:" + error.toString() + " isForMainFrame:" + request.isForMainFrame());

                try {
                    // Only main-frame http or https failures count. Subresource errors and other
                    // schemes leave sessionActive unchanged, and any exception here is ignored.
                    if (request.isForMainFrame() && URLUtil.isNetworkUrl(request.getUrl().toString())) {
                        //确认访问失败的url是和传入的同一个
                        if (TextUtils.equals(currentUrl, request.getUrl().toString())) {
                            sessionActive = true;
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
        engineView.loadUrl(url);
    }

    @Override
    protected void evaluateJs(String script, JsCallback callback) {
        if (engineView != null) {
            // Wraps the JsCallback in a ValueCallback only when one is given. With a null callback
            // the script still runs but its result is not delivered, and nothing runs once the
            // view is gone.
            engineView.evaluateJavascript(script, callback != null ? new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onResult(value);
                }
            } : null);
        }
    }

    @Override
    public void reload() {
        if (engineView != null) {
            // Cleared first so the reloaded page's result reflects only errors from this load.
            sessionActive = false;
            engineView.reload();
        }
    }

    /**
     * Hook for subclasses, called once when createView builds the view; it does nothing here.
     */
    protected void configureSettings(WebSettings settings) {

    }

    /**
     * Last URL reported by onPageStarted. onReceivedError compares failing URLs against it.
     */
    String currentUrl;

    /**
     * Returns a UTF-8 response wrapping a local file stream, or null so the web view fetches the
     * URL normally; an exception while opening also gives null. For example, an https URL
     * containing instantApp with path /index.html and no Content-Type header is served from
     * index.html under the app's directory as text/html.
     */
    private WebResourceResponse interceptLocalResource(Uri uri, String mimeType) {
        String urlString = uri != null ? uri.toString() : "";
        Log.i("interceptRequest url:", urlString);

        if (isInstantAppUrl(urlString)) {
            try {
                InputStream stream = openLocalStream(uri);
                if (stream != null) {
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = guessMimeType(urlString);
                    }
                    WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", stream);
                    Log.i("response:", response.toString());
                    return response;
                }
            } catch (Throwable t) {
                Log.w("interceptRequest error:", Log.getStackTraceString(t));
            }
        }
        return null;
    }

    protected boolean isInstantAppUrl(String urlString) {
        // Matches only http or https URLs that contain the case-sensitive text instantApp
        // anywhere, including the query.
        return URLUtil.isNetworkUrl(urlString) && urlString.contains("instantApp");
    }

    /**
     * Returns null when no file resolves or it cannot be opened, and the caller then falls back to
     * the network. The stream goes into the WebResourceResponse for the web view to read.
     */
    protected InputStream openLocalStream(Uri uri) {
        uri.toString();

        File file = resolveLocalFile(uri);
        if (file != null && file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /***
     * 读取本地的server文件
     *
     * @param uri
     */
    protected File resolveLocalFile(Uri uri) {
        // The common directory is tried before the current user's directory, so a file present in
        // both is served from the common one. Each candidate must exist and stay inside its
        // directory after canonicalization, so a path like /../other/x.js is refused.
        if (flashApp != null) {
            File file = null;
            String commonDir = getCommonPath(context) + File.separator + flashApp.getAppId();
            file = new File(commonDir + File.separator + uri.getPath());
            if (file.exists() && isInsideDir(new File(commonDir), file)) {
                return file;
            }

            // The user id is looked up only when the common directory has no match.
            int currentUserId = getCurrentUserId(context);
            String userDir = getUserPath(context, currentUserId) + File.separator + flashApp.getAppId();
            file = new File(userDir + File.separator + uri.getPath());
            if (file.exists() && isInsideDir(new File(userDir), file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. Appending a separator to the
     * directory keeps a sibling such as /data/app1 from matching /data/app, and an IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Network URLs are loaded into the same view and mark that navigation has left the first page;
     * the method calls loadUrl itself and returns false. Other schemes go to an ACTION_VIEW
     * activity and return true. If no activity can take the URL, the exception is logged and false
     * is returned.
     */
    protected boolean handleUrlOverride(WebView webView, String url) {
        Log.i("shouldOverrideUrl:", url);
        if (URLUtil.isNetworkUrl(url)) {
            sessionActive = false;
            firstPage = false;
            webView.loadUrl(url);
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.i("e=", e.toString());
            return false;
        }
    }

    private String guessMimeType(String url) {
        String extension = null;
        if (url.contains(".")) {
            int startIndex = url.lastIndexOf(".");

            if (startIndex > -1) {
                int endIndex = url.indexOf("?");
                if (endIndex > -1) {
                    startIndex = url.lastIndexOf(".", endIndex);
                    extension = url.substring(startIndex + 1, endIndex);
                } else {
                    extension = url.substring(startIndex + 1, url.length());
                }

                switch (extension) {
                    case "html":
                        return "text/html";
                    case "css":
                        return "text/css";
                    case "js":
                        return "text/javascript";
                    case "jpg":
                        return "image/jpg";
                    case "png":
                        return "image/png";
                    case "gif":
                        return "image/gif";
                    default:
                        break;
                }
            }
        }
        return "text/plain";
    }

    /**
     * Invokes a static getCommonPath(Context) by class name and returns null on any failure.
     */
    private String getCommonPath(Context context) {
        String path = null;
        try {
            Class<?> flashHelperCls = Class.forName("com.transsion.flashapp.utils.FlashAppHelper");
            path = (String) flashHelperCls.getDeclaredMethod("getCommonPath", new Class[]{Context.class}).invoke(flashHelperCls, new Object[]{context});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Invokes a static getUserPath(Context, int) by class name and returns null on any failure.
     */
    private String getUserPath(Context context, int userId) {
        String path = null;
        try {
            Class<?> flashHelperCls = Class.forName("com.transsion.flashapp.utils.FlashAppHelper");
            path = (String) flashHelperCls.getDeclaredMethod("getUserPath", new Class[]{Context.class, Integer.TYPE}).invoke(flashHelperCls, new Object[]{context, Integer.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取 userId
     */
    private int getCurrentUserId(Context context) {
        // Stays 0 when the static lookup throws, so a failed lookup resolves to user 0's
        // directory.
        int userId = 0;
        try {
            Class<?> accountHelpercls = Class.forName("com.transsion.flashapp.account.AccountHelper");
            userId = ((Integer) accountHelpercls.getDeclaredMethod("getCurrUserId", new Class[]{Context.class}).invoke(null, new Object[]{context})).intValue();
            Logger.info("userId=" + userId);
            return userId;
        } catch (Exception e) {
            e.printStackTrace();
            return userId;
        }
    }

    /**
     * Sends RESULT_OK when sessionActive is set and RESULT_CANCELED otherwise. With no listener,
     * as after startInternal, nothing is sent.
     */
    protected void notifyResult(final int resultCode) {
        if (callback != null) {
            callback.onResult(sessionActive ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
    }
}
