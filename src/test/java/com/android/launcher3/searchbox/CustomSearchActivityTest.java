package com.android.launcher3.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomSearchActivityTest {

    @Test
    public void searchesTheQueryInItsWebView() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(app, CustomSearchActivity.class))
                .putExtra("ARG_QUERY", "red fox");
        assertNotNull("declared", app.getPackageManager().resolveActivity(intent, 0));

        CustomSearchActivity activity = Robolectric.buildActivity(CustomSearchActivity.class, intent).setup().get();

        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webView)).getChildAt(0);
        assertEquals("https://www.google.com/search?source=android-browser&q=red%20fox",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aNewQueryAfterAFailedLoadShowsItsPage() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, CustomSearchActivity.class).putExtra("ARG_QUERY", "red fox");
        ActivityController<CustomSearchActivity> controller =
                Robolectric.buildActivity(CustomSearchActivity.class, intent).setup();
        CustomSearchActivity activity = controller.get();
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webView)).getChildAt(0);
        String failed = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, failed, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", failed);
        assertEquals(View.GONE, web.getVisibility());

        controller.newIntent(new Intent(app, CustomSearchActivity.class).putExtra("ARG_QUERY", "blue whale"));

        assertEquals("https://www.google.com/search?source=android-browser&q=blue%20whale",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_error_tip).getVisibility());
    }
}
