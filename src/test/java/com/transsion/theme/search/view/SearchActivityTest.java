package com.transsion.theme.search.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import themestore.server.ThemeStoreServer;

/**
 * The store's search, as the theme tab's search box opens it: a typed query lists the server's
 * matching themes under a result title.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedQueryListsTheServersMatchingThemes() throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("current_tab_name", "theme")).setup().get();
        main.findViewById(R.id.search_box).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("nature");
        activity.findViewById(R.id.search_go).performClick();
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.result_list)).getRecyclerView();
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The result title and the two themes tagged "nature" (Blue Ocean, Golden Hour).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, server.hits("/apk/search/resource"));
    }

    @Test
    public void keywordSearchedAgainMovesToTheFrontOfTheShownHistory() throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("current_tab_name", "theme")).setup().get();
        main.findViewById(R.id.search_box).performClick();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        for (String keyword : new String[]{"nature", "city", "nature"}) {
            ((EditText) activity.findViewById(R.id.search_text)).setText(keyword);
            activity.findViewById(R.id.search_go).performClick();
        }
        // "nature", searched again, leads the history as it is stored.
        ViewGroup history = activity.findViewById(R.id.search_history);
        assertEquals(2, history.getChildCount());
        assertEquals("nature", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("city", ((TextView) history.getChildAt(1)).getText().toString());
    }
}
