package com.transsion.theme.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.diy.adapter.DiyListAdapter;
import com.transsion.theme.easydiy.view.DiyThemeActivity;
import com.transsion.theme.diy.list.ThemeItem;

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
 * The DIY themes, as the store opens them: the weekly tab's DIY button opens the list of the
 * server's DIY themes, whose own DIY button opens the maker, which offers the server's icon packs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyOnlineThemesActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void weeklyTabListsTheServersDiyThemesAndTheMakerItsIconPacks() throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The maker previews the current wallpapers, which it may read.
        shadowOf((android.app.Application) context).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO");
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("current_tab_name", "weekly")).setup().get();
        main.findViewById(R.id.diy_icon).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DiyOnlineThemesActivity.class.getName(), started.getComponent().getClassName());

        DiyOnlineThemesActivity activity = Robolectric.buildActivity(DiyOnlineThemesActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.theme_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; i < 300 && adapter.getCount() == 0; i++) {
            idle(1);
        }
        // One row, holding the server's only DIY theme.
        assertEquals(1, adapter.getCount());
        ThemeItem item = (ThemeItem) adapter.getItem(0);
        assertEquals("My Flowers", item.getName());

        activity.findViewById(R.id.diy_icon).performClick();
        Intent make = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyThemeActivity.class.getName(), make.getComponent().getClassName());
        DiyThemeActivity maker = Robolectric.buildActivity(DiyThemeActivity.class, make).setup().get();
        // Next twice, past the lock screen and home wallpapers, to the icons: the server's two packs.
        for (int k = 0; k < 2; k++) {
            idle(50);
            maker.findViewById(R.id.step_tv).performClick();
        }
        idle(50);
        ListAdapter icons = ((ListView) maker.findViewById(R.id.listview)).getAdapter();
        DiyListAdapter iconAdapter = (DiyListAdapter) ((HeaderViewListAdapter) icons).getWrappedAdapter();
        assertEquals(2, iconAdapter.getMode());
        assertEquals(1, iconAdapter.getCount());
        assertEquals(1, server.hits("/apk/public/queryIconList"));
    }
}
