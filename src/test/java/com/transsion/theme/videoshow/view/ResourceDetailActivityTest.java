package com.transsion.theme.videoshow.view;

import static com.transsion.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.theme.MainActivity;
import com.transsion.theme.videoshow.VideoShowOnlineActivity;
import com.transsion.xaccounter.AccountProvider;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import com.transsion.xuanniao.account.AccountTestServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import themestore.server.ThemeStoreServer;

/**
 * Video shows (the call screen's video and ringtone): the store's discovery page opens the online
 * list from the store server, a video opens its detail page, which downloads it and sets it as
 * the call video and ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
        AccountTestServer.resetAccountSdk();
    }

    @Test
    public void videoShowIsListedDownloadedAndSet() throws Exception {
        server.start();
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // A download asks for a signed-in user. The store may change system settings and read media.
        AccountTestServer.resetAccountSdk();
        AccountProvider.getAccount();
        // The user signs in once the account SDK has set itself up (on its own thread).
        waitFor("the sign-in", () -> {
            XNManager.InstanceHolder.INSTANCE.saveToken(context, "token", "refresh");
            return XNManager.InstanceHolder.INSTANCE.isLoggedIn(context);
        });
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("current_tab_name", "discovery")).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.vs_item).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoShowOnlineActivity.class.getName(), listIntent.getComponent().getClassName());

        VideoShowOnlineActivity online = Robolectric.buildActivity(VideoShowOnlineActivity.class, listIntent).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) online.findViewById(R.id.resource_list)).getRecyclerView();
        waitFor("the video list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_cell).performClick();
        Intent detailIntent = shadowOf(online).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, detailIntent).setup().get();
        Button button = detail.findViewById(R.id.btn_download_resource);
        waitFor("the download button", () -> "download".equals(button.getTag()) && button.isEnabled());
        button.performClick();
        waitFor("the download", () -> "apply".equals(button.getTag()));

        button.performClick();
        waitFor("the video show set", detail::isFinishing);
        File video = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/waves/waves.mp4");
        assertTrue(video.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Ringtones/waves.mp3").exists());
    }

    @Test
    public void videoListStopsRefreshingWhenThePullFindsNoNetwork() throws Exception {
        server.start();
        Application context = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoShowOnlineActivity online = Robolectric.buildActivity(VideoShowOnlineActivity.class).setup().get();
        PullLoadMoreRecyclerView list = online.findViewById(R.id.resource_list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getChildAt(0);
        waitFor("the video list", () -> !swipe.isRefreshing() && list.getRecyclerView().getAdapter().getItemCount() == 2);

        // The network drops, and the user pulls the list down.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.setFirstRefreshing();
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isRefreshing());
    }
}
