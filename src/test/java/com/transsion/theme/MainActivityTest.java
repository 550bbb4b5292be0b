package com.transsion.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.theme.view.ThemeRankingActivity;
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
 * The store opens on the tab the launcher names (the dock's wallpaper menu passes
 * current_tab_name "wallpaper", a theme push "theme") and lists the store server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("theme.server");
    }

    private MainActivity openTab(String tab) throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(context, MainActivity.class).putExtra("current_tab_name", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static RecyclerView.Adapter<?> waitForRows(PullLoadMoreRecyclerView list, int rows) throws Exception {
        RecyclerView recycler = list.getRecyclerView();
        for (int i = 0; i < 300 && (recycler.getAdapter() == null || recycler.getAdapter().getItemCount() < rows); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return recycler.getAdapter();
    }

    @Test
    public void wallpaperTabListsTheOnlineWallpapers() throws Exception {
        MainActivity activity = openTab("wallpaper");
        RecyclerView.Adapter<?> adapter = waitForRows(activity.findViewById(R.id.data_view), 4);
        assertFalse(activity.isFinishing());
        // The header row and the catalogue's three wallpapers.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void themeTabListsTheOnlineThemesByTopic() throws Exception {
        MainActivity activity = openTab("theme");
        RecyclerView.Adapter<?> adapter = waitForRows(activity.findViewById(R.id.theme_pinned_list), 2);
        assertTrue(server.hits("/apk/topic/queryById") > 0);
        assertTrue(adapter.getItemCount() >= 2);
    }

    @Test
    public void rankingOpenedOfflineStopsItsRefreshSpinner() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ThemeRankingActivity ranking = Robolectric.buildActivity(ThemeRankingActivity.class,
                new Intent(context, ThemeRankingActivity.class)).setup().get();
        PullLoadMoreRecyclerView list = ranking.findViewById(R.id.theme_list);
        assertFalse(((SwipeRefreshLayout) list.getChildAt(0)).isRefreshing());
    }
}
