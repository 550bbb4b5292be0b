package com.transsion.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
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
 * current_tab_name "wallpaper") and lists the wallpapers of the store server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("theme.server");
    }

    @Test
    public void wallpaperTabListsTheOnlineWallpapers() throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(context, MainActivity.class).putExtra("current_tab_name", "wallpaper");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        PullLoadMoreRecyclerView list = activity.findViewById(R.id.data_view);
        RecyclerView recycler = list.getRecyclerView();
        for (int i = 0; i < 300 && (recycler.getAdapter() == null || recycler.getAdapter().getItemCount() < 4); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        // The header row and the catalogue's three wallpapers.
        assertEquals(4, recycler.getAdapter().getItemCount());
    }
}
