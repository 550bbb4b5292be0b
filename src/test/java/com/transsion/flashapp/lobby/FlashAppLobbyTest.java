package com.transsion.flashapp.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.flashapp.common.ServerAddress;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashAppLobbyTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The instant-app server stand-in, on a free port of this machine.
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:0");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void splashFetchesTheGamesAndOpensTheLobbyWithThem() throws Exception {
        Intent lobby = openLobbyFromSplash();

        assertEquals(FlashAppLobbyActivity.class.getName(), lobby.getComponent().getClassName());
        List<FlashListBean.DataBean.ResultBean> games =
                (List<FlashListBean.DataBean.ResultBean>) lobby.getSerializableExtra("game_beans");
        // The server's games of open mode 2 are left out.
        assertEquals(3, games.size());
        assertEquals("Block Puzzle", games.get(0).getSmallRoutineName());
    }

    @Test
    public void lobbyListsTheGamesAndATapOpensTheDetail() throws Exception {
        FlashAppLobbyActivity lobby = Robolectric.buildActivity(FlashAppLobbyActivity.class,
                openLobbyFromSplash()).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(app.getString(R.string.flashapp_tab_games), ((TextView) tabs.getChildAt(0)).getText().toString());

        RecyclerView list = lobby.findViewById(R.id.pager).findViewById(R.id.content_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        TextView name = list.getChildAt(0).findViewById(R.id.item_home_tv);
        assertEquals("Block Puzzle", name.getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        FlashAppDetailActivity shown = Robolectric.buildActivity(FlashAppDetailActivity.class, detail).setup().get();
        assertEquals("Block Puzzle", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
    }

    private Intent openLobbyFromSplash() throws InterruptedException {
        Intent start = new Intent(app, FlashAppSplashActivity.class).putExtra("start_flag", "start_flag_host");
        Robolectric.buildActivity(FlashAppSplashActivity.class, start).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        return next;
    }
}
