/*
 * Launches HtmlActivity for either a FlashApp or a plain URL and reports the outcome through
 * notifyResult. Subclasses supply the web view, loading, back navigation and script evaluation.
 * sendToJs builds a javascript: URL that calls __bp.msgChannel.onRecv with escaped arguments. It
 * posts that URL as a task, and the task hands it to the subclass's evaluateJs.
 */
package com.transsion.xlauncher.library.engine.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.transsion.xlauncher.library.engine.FlashStarter;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.callback.HtmlStarterConfigurer;
import com.transsion.flashapp.common.Logger;

public abstract class HtmlStarter extends FlashStarter {
    protected boolean sessionActive;

    public HtmlStarter(Context context,
                       FlashApp flashApp,
                       int sourcePos,
                       String source) {
        super(context, flashApp, sourcePos, source);
    }

    public HtmlStarter(Context context, String url){
        super(context, url);
    }

    @Override
    protected void startInternalAsync(OnResultListener listener) {
        // Stays -1 unless startActivity returns normally, so any throwable during intent building
        // or launch is reported as -1 and success as 0.
        int result = -1;

        try {
            Intent intent = null;
            // A FlashApp takes precedence; the URL in cacheKey is used only when no FlashApp is
            // set.
            if(flashApp != null){
                intent = createFlashIntent(context, flashApp, mode, source);
            }else if(cacheKey != null){
                intent = createUrlIntent(context, cacheKey);
            }
            context.startActivity(intent);
            result = 0;
        } catch (Throwable e) {
            // a failed launch is reported through the result code
        }

        notifyResult(result, listener);
    }

    public Intent createFlashIntent(Context context, FlashApp flashApp, int itemPosition, String source) {
        Intent intent = new Intent();
        intent.setClass(context, HtmlActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app", flashApp);
        intent.putExtra("item_position", itemPosition);
        intent.putExtra("mode", source);
        return intent;
    }

    public Intent createUrlIntent(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, HtmlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        return intent;
    }

    public FlashApp getFlashApp() {
        return flashApp;
    }

    public abstract View createView(Context context);

    /**
     * Returns the URL that createUrlIntent receives when no FlashApp is set.
     */
    public String getUrl() {
        return this.cacheKey;
    }

    public abstract boolean canGoBack();

    public abstract void loadUrl(Activity context, String url, HtmlStarterConfigurer commandRegistry, OnResultListener listener);

    public interface JsCallback {
        void onResult(String eventData);
    }

    public void sendToJs(String eventId, String eventData, JsCallback callback) {
        // Both values are escaped before quoting, so eventId a'b becomes 'a\'b'. A null value
        // stays null and string concatenation turns it into the text 'null'.
        final String arg = "javascript:__bp.msgChannel.onRecv" + "('" + escapeJs(eventId) + "','" + escapeJs(eventData) + "')";
        // Evaluation is deferred through postTask rather than run inline on the calling thread.
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger.debug("sendToJs arg:" + arg);
                evaluateJs(arg, callback);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Subclasses run the javascript: URL in their web view and pass any returned result to
     * callback.
     */
    protected abstract void evaluateJs(String arg, JsCallback callback);

    public abstract void reload();
}
