package com.transsion.xlauncher.library.engine.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anInstantAppWithAPageOpensInTheHtmlScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // The page opens only with more than 100 MiB free on the data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FlashApp flashApp = new FlashApp();
        flashApp.setType(0);
        flashApp.setUrl("https://games.example/play/1");
        flash.launch.FlashAppLauncher.launch(app, flashApp, "lobby", 3);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        // The page loads 100 ms after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(page.isFinishing());
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull("the page shows a web view", webView);
        assertEquals("https://games.example/play/1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageOpenedByItsUrlShowsOnceLoaded() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Intent intent = new Intent(app, HtmlActivity.class).putExtra("url", "https://news.example/a");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        WebView webView = findWebView(page.getWindow().getDecorView());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://news.example/a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("the loaded page is shown", View.VISIBLE, page.findViewById(R.id.content).getVisibility());
    }
}
