/*
 * Lazily created singleton that builds FlashStarter instances. App starters are made fresh on each
 * call, while URL starters are kept per URL in a soft-reference cache and reused until the garbage
 * collector clears them. Every starter receives the application context, not the caller's context.
 */
package com.transsion.xlauncher.library.engine;

import android.content.Context;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.webview.WebViewHtmlStarter;

import java.lang.ref.SoftReference;

import java.util.HashMap;

public class FlashStarterFactory {

    private static FlashStarterFactory instance;

    public static synchronized FlashStarterFactory getInstance() {
        if (instance == null) {
            instance = new FlashStarterFactory();
        }
        return instance;
    }

    private FlashStarterFactory() {}

    private HashMap<String, SoftReference<FlashStarter>>
            starterCache = new HashMap<>();


    private FlashStarter createAppStarter(Context context, FlashApp app, int mode,
                                          String displayStyle) {
        // Only app types 0 and 1 get a WebViewHtmlStarter; any other type yields null, which
        // createStarter passes straight to the caller.
        int appType = app.getType();
        if (appType == 0 ||
                appType == 1) {
            return new WebViewHtmlStarter(
                    context.getApplicationContext(), app, mode, displayStyle);
        }
        return null;
    }


    public FlashStarter createUrlStarter(Context context, String url) {
        return new WebViewHtmlStarter(
                context.getApplicationContext(), url);
    }


    /**
     * Returns null both when the URL was never cached and when its soft reference has been
     * cleared.
     */
    private FlashStarter getCachedStarter(String url) {
        FlashStarter cachedStarter = null;
        SoftReference<FlashStarter> cacheItem = starterCache.get(url);
        if (cacheItem != null) {
            cachedStarter = cacheItem.get();
        }
        return cachedStarter;
    }

    public FlashStarter createStarter(Context context, FlashApp app, int mode,
                                      String displayStyle) {
        return createAppStarter(context.getApplicationContext(), app, mode, displayStyle);
    }

    public FlashStarter getStarter(Context context, String url) {
        FlashStarter flashStarter = getCachedStarter(url);
        if (flashStarter == null) {
            flashStarter = createUrlStarter(context.getApplicationContext(), url);
            // A cleared entry is replaced here by the new starter under the same URL.
            starterCache.put(url, new SoftReference<FlashStarter>(flashStarter));
        }
        return flashStarter;
    }

}
