package com.transsion.xlauncher.base;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static com.transsion.xlauncher.setting.SettingsActivityTest.openSettingsFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void thePolicyRowOfTheSettingsOpensItsPageInTheWebView() {
        SettingsActivity settings = openSettingsFromLauncher();
        // The page opens only with more than 100 MiB free on the data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        clickRow(settings, settings.getString(R.string.setting_title_policy));
        Intent intent = nextStarted(settings);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        FrameLayout frame = page.findViewById(R.id.webView);
        WebView webView = (WebView) ((ViewGroup) frame).getChildAt(0);
        assertEquals(settings.getString(R.string.os_gdpr_default_privacy_link), shadowOf(webView).getLastLoadedUrl());
        assertEquals(settings.getString(R.string.setting_title_policy), page.toolbar.getTitle().toString());
    }

    @Test
    public void aPageOpenedAfterALoadErrorIsShownAgain() {
        Intent first = new Intent().putExtra("ARG_WEB_URL", "https://example.com/a");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, first).setup();
        WebViewActivity page = controller.get();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, "https://example.com/a", null);
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        assertEquals(View.GONE, page.webView.getVisibility());

        controller.newIntent(new Intent().putExtra("ARG_WEB_URL", "https://example.com/b"));

        assertEquals("https://example.com/b", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview_error_tip).getVisibility());
    }
}
