/*
 * WebChromeClient for the in-app viewer that logs JavaScript console errors and drives the
 * activity's progress bar. Only ERROR-level console messages are logged, prefixed with "webview=="
 * and followed by their level. Every message is still passed to the default handler. The bar is
 * hidden at 100 and otherwise shown with the current progress.
 */
package privacy;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.transsion.xuanniao.account.help.view.WebViewActivity;

import app.util.CommonUtils;

public class WebProgressClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebProgressClient(WebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        switch (consoleMessage.messageLevel()) {
            case ERROR:
                Log.d("com.palm.id.log", CommonUtils.newBuilderWithString("webview==")
                        .append(consoleMessage.message()).append(" level=")
                        .append(consoleMessage.messageLevel()).toString());
                break;
            default:
                break;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, so any value below 100, such as at the start of a later
        // load, makes the bar visible again.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
