package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedirectWebViewActivityTest {

    @Test
    public void aRedirectRecommendationOpensItsClickUrlInTheRedirectPage() {
        Application app = ApplicationProvider.getApplicationContext();
        AppRecommendBean bean = new AppRecommendBean();
        bean.setAttributeTypeId(2);
        bean.setClickUrl("https://ads.example/click?id=7");
        AppRecommendStarter.start(bean);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RedirectWebViewActivity.class.getName(), intent.getComponent().getClassName());
        RedirectWebViewActivity page = Robolectric.buildActivity(RedirectWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.redirect_webview);
        assertEquals("https://ads.example/click?id=7", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
    }
}
