package com.transsion.xlauncher.search.newsflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchNewDetailActivityTest {

    @Test
    public void opensTheNewsPageWithItsTitle() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent().setClassName(app, SearchNewDetailActivity.class.getName())
                .putExtra("url", "http://localhost/news/42").putExtra("title", "Rain tomorrow");

        SearchNewDetailActivity activity = Robolectric.buildActivity(SearchNewDetailActivity.class, intent)
                .setup().get();

        FrameLayout holder = activity.findViewById(R.id.x_search_d_webView);
        WebView page = (WebView) holder.getChildAt(0);
        assertEquals("http://localhost/news/42", shadowOf(page).getLastLoadedUrl());
        assertEquals("Rain tomorrow", ((TextView) activity.findViewById(R.id.x_search_d_title)).getText().toString());
    }
}
