/*
 * WebViewClient for the in-app policy viewer. As each page starts loading, it sets the action bar
 * title from the URL. "policy.html" gives the privacy policy title, "terms.html" gives the user
 * agreement title, and other URLs keep the current title. Any SSL error cancels the load, and
 * every navigation request is loaded inside this same WebView.
 */
package privacy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.help.view.WebViewActivity;

public class WebPageClient extends WebViewClient {

    public final WebViewActivity activity;

    public WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!TextUtils.isEmpty(url)) {
            // The checks run in order, so a URL that contains both names gets the policy title.
            if (url.contains("policy.html")) {
                activity.getActionBar().setTitle(activity.getString(R.string.xn_privacy_policy));
            } else if (url.contains("terms.html")) {
                activity.getActionBar().setTitle(activity.getString(R.string.xn_user_agreement));
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only the event is logged, not the error's details; cancelling then stops the load.
        Log.d("com.palm.id.log", "onReceivedSslError");
        handler.cancel();// Android默认的处理方式
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        // Returning true tells the WebView that the app has handled the URL, and the loadUrl above
        // keeps the navigation in this view.
        return true;
    }
}
