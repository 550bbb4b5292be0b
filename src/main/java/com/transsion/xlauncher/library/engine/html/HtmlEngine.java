/*
 * Base for launchers that show a flash app or a URL as a web page. prepare starts HtmlActivity
 * with the app or URL as extras. The activity then asks the concrete engine to create its view and
 * load the page, and the engine reports back through a ResultListener. Messages to the page go
 * through sendToJs, which builds a javascript: call and evaluates it on the main thread.
 */
package com.transsion.xlauncher.library.engine.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

public abstract class HtmlEngine extends com.transsion.xlauncher.library.engine.FlashAppLauncher {
    protected boolean loaded;

    public HtmlEngine(Context context, FlashApp flashApp, int launchMode, String source) {
        super(context, flashApp, launchMode, source);
    }

    public HtmlEngine(Context context, String packageName) {
        super(context, packageName);
    }

    public abstract View createView(Context context);

    protected abstract void evaluateJs(String s, JsCallback jscallback);

    public abstract boolean handleBack();

    public abstract void load(Activity activity, String s, com.transsion.xlauncher.library.engine.html.bridge.JsBridgeHost jsbridgehost, com.transsion.xlauncher.library.engine.FlashAppLauncher.ResultListener resultListener);

    @Override
    protected void prepare(com.transsion.xlauncher.library.engine.FlashAppLauncher.ResultListener resultListener) {
        // Stays -1 unless startActivity returns without throwing. Anything thrown is swallowed and
        // passed to notifyResult as -1.
        int result = -1;
        try {
            Intent intent;
            if (flashApp != null) {
                intent = new Intent();
                intent.setClass(context, com.transsion.xlauncher.library.engine.html.HtmlActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("app", flashApp);
                // These extra keys must match what HtmlActivity.handleIntent reads: app,
                // item_position, mode and url.
                intent.putExtra("item_position", launchMode);
                intent.putExtra("mode", source);
            } else {
                if (packageName != null) {
                    intent = new Intent();
                    intent.setClass(context, com.transsion.xlauncher.library.engine.html.HtmlActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // For a URL-only engine, packageName holds the page URL, which getUrl also
                    // returns.
                    intent.putExtra("url", packageName);
                } else {
                    intent = null;
                }
            }
            context.startActivity(intent);
            result = 0;
        } catch (Throwable t) {
        }
        notifyResult(result, resultListener);
    }

    public abstract void reload();

    public FlashApp getFlashApp() {
        return flashApp;
    }

    public String getUrl() {
        return packageName;
    }

    public void sendToJs(final String cmd, final String param, final JsCallback jsCallback) {
        // Both arguments go through HtmlStarter.escapeJs before they are placed inside
        // single-quoted literals of a call to __bp.msgChannel.onRecv.
        final String script = "javascript:__bp.msgChannel.onRecv('" + HtmlStarter.escapeJs(cmd) + "','" + HtmlStarter.escapeJs(param) + "')";
        // A delay of 0 runs evaluateJs inline on the main thread, or posts it there from another
        // thread.
        com.transsion.xlauncher.library.engine.common.UiThreadPoster.postOnMain(new Runnable() {
            public void run() {
                evaluateJs(script, jsCallback);
            }
        }, 0);
    }

    public static interface JsCallback {
        public abstract void accept(String s);
    }
}
