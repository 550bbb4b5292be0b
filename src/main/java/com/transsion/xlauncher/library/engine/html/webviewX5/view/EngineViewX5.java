package com.transsion.xlauncher.library.engine.html.webviewX5.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view that shows an instant game or page: JavaScript and DOM storage on, pages fit the
 * screen.
 */
public class EngineViewX5 extends WebView {

    public EngineViewX5(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
