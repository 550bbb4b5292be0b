package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedirectWebViewActivityTest {

    @Test
    public void aRedirectRecommendationOpensItsClickUrlInTheRedirectPage() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = startRedirectRecommendation(app);
        assertEquals(RedirectWebViewActivity.class.getName(), intent.getComponent().getClassName());
        RedirectWebViewActivity page = Robolectric.buildActivity(RedirectWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.redirect_webview);
        assertEquals("https://ads.example/click?id=7", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void aPartOfThePageThatFailsToLoadLeavesThePageShown() {
        Application app = ApplicationProvider.getApplicationContext();
        RedirectWebViewActivity page = Robolectric.buildActivity(RedirectWebViewActivity.class,
                startRedirectRecommendation(app)).setup().get();
        WebView webView = page.findViewById(R.id.redirect_webview);

        // The page's logo, not the page itself, is not found.
        WebResourceRequest logo = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://ads.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, logo, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
    }

    /** Starts a redirect recommendation and returns the activity start that it asked for. */
    private static Intent startRedirectRecommendation(Application app) {
        AppRecommendBean bean = new AppRecommendBean();
        bean.setAttributeTypeId(2);
        bean.setClickUrl("https://ads.example/click?id=7");
        AppRecommendStarter.start(bean);
        return shadowOf(app).getNextStartedActivity();
    }
}
