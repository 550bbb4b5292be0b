/*
 * Single shared factory that maps a FlashApp to its launcher and keeps one soft-referenced
 * launcher per package name for reuse.
 */
package com.transsion.xlauncher.library.engine;

import android.content.Context;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.html.web.DefaultWebEngine;

import java.lang.ref.SoftReference;

public class LauncherFactory {
    private static LauncherFactory instance;

    public static synchronized LauncherFactory getInstance() {
        if (instance == null) {
            instance = new LauncherFactory();
        }
        return instance;
    }

    private LauncherFactory() {
    }

    public FlashAppLauncher createLauncher(Context context, FlashApp flashApp, int launchMode, String source) {
        FlashAppLauncher launcher = null;
        // The application context is passed on so launchers do not keep an Activity alive.
        Context appContext = context.getApplicationContext();
        // Types 0 and 1 both get a DefaultWebEngine; any other type returns null, so callers must
        // check the result.
        switch (flashApp.getType()) {
            case 0:
            case 1:
                launcher = new DefaultWebEngine(appContext.getApplicationContext(), flashApp, launchMode, source);
                break;
        }
        return launcher;
    }

    /**
     * Soft references let the garbage collector reclaim launchers under memory pressure. A cleared
     * entry is rebuilt and replaced on the next lookup, and entries are never removed otherwise.
     */
    private androidx.collection.ArrayMap<String, SoftReference<FlashAppLauncher>> cache = new androidx.collection.ArrayMap<>();

    public FlashAppLauncher getCachedLauncher(Context context, String packageName) {
        SoftReference<FlashAppLauncher> sr = cache.get(packageName);
        FlashAppLauncher launcher = sr != null ? sr.get() : null;
        if (launcher == null) {
            Context appContext = context.getApplicationContext();
            launcher = new DefaultWebEngine(appContext.getApplicationContext(), packageName);
            cache.put(packageName, new SoftReference<FlashAppLauncher>(launcher));
        }
        return launcher;
    }
}
