/*
 * Shows the theme user agreement, a bundled HTML file from the app assets, in a full-screen
 * WebView.
 */
package com.transsion.theme.local.view;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.util2.DebugConfig;

public class UserAgreeMentActivity extends BaseThemeEmptyActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_theme_user_agree_ment_layout);
        this.webView = (WebView) findViewById(R.id.webview_user_agreement);
        // Loads the page from the APK's asset folder, so no network is used.
        this.webView.loadUrl("file:///android_asset/html/user_agreement_of_theme.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any loading and destroys the WebView when the screen closes; errors here are
        // caught and logged only when debug logging is on.
        try {
            if (this.webView != null) {
                this.webView.stopLoading();
                this.webView.destroy();
            }
        } catch (Exception ex) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("UserAgreeMentActivity", "remove webview error :" + ex.toString());
            }
        }
    }
}
