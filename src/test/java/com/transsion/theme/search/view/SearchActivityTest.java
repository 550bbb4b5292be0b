package com.transsion.theme.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.WallpaperDetailsAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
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
        // A tapped wallpaper result leaves its event sticky on the shared bus.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void typedQueryListsTheServersMatchingThemes() throws Exception {
        RecyclerView list = search(openSearch("theme"), "nature");
        // The result title and the two themes tagged "nature" (Blue Ocean, Golden Hour).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, server.hits("/apk/search/resource"));
    }

    @Test
    public void keywordSearchedAgainMovesToTheFrontOfTheShownHistory() throws Exception {
        SearchActivity activity = openSearch("theme");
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

    @Test
    public void wallpaperResultTappedOfflineOpensTheTappedDownloadedWallpaper() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(ThemeUtils.getWallpaperDir(), "201.jpg"))) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As a finished download records it (the store's cache of downloaded files outlives a test).
        DownloadStateCache.getInstance().setDownloadRecord("201.jpg", true);
        SearchActivity activity = openSearch("wallpaper");
        RecyclerView list = search(activity, "nature");
        // The result title, then Mountains (201, downloaded) and Meadow (203).
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_result_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperScrollDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WallpaperScrollDetailActivity> detail =
                Robolectric.buildActivity(WallpaperScrollDetailActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        // The detail pages through the tapped wallpaper alone, as a local one (no zoom button).
        RecyclerView pages = detail.get().findViewById(R.id.wp_image_list);
        assertNotNull("the detail got no wallpapers", pages.getAdapter());
        assertEquals(1, pages.getAdapter().getItemCount());
        assertEquals(201, ((WallpaperDetailsAdapter) pages.getAdapter()).getItem(0).getId());
        assertEquals(View.GONE, detail.get().findViewById(R.id.zoom_btn).getVisibility());
        detail.destroy();
    }

    /** Opens the store on the tab, online, and its search from the search box. */
    private SearchActivity openSearch(String tab) throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("current_tab_name", tab)).setup().get();
        main.findViewById(R.id.search_box).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    /** Types the keyword, searches, and waits for the result list to fill. */
    private static RecyclerView search(SearchActivity activity, String keyword) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_text)).setText(keyword);
        activity.findViewById(R.id.search_go).performClick();
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.result_list)).getRecyclerView();
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return list;
    }
}
