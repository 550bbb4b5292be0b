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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.flashapp.common.ServerAddress;
import com.transsion.flashapp.lobby.fragment.FlashAppListFragment;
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

import java.lang.reflect.Field;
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
        assertEquals(7, games.size());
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

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        FlashAppLobbyActivity lobby = Robolectric.buildActivity(FlashAppLobbyActivity.class,
                openLobbyFromSplash()).setup().get();
        RecyclerView list = lobby.findViewById(R.id.pager).findViewById(R.id.content_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        Fragment games = null;
        for (Fragment f : lobby.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.content_rv) == list) {
                games = f;
            }
        }
        Field page = FlashAppListFragment.class.getDeclaredField("page");
        page.setAccessible(true);

        // Nothing answers there, so the request for page 2 fails.
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.2:1");
        list.scrollBy(0, 10000);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        for (int i = 0; i < 100 && page.getInt(games) != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:0");
        assertEquals(1, page.getInt(games));
    }

    @Test
    public void playingFromTheDetailOpensTheAppAndListsItUnderMore() throws Exception {
        FlashAppDetailActivity detail = Robolectric.buildActivity(FlashAppDetailActivity.class,
                new Intent(app, FlashAppDetailActivity.class).putExtra("flashapp", notes())).setup().get();

        detail.findViewById(R.id.btn_play).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://notes.example/app", opened.getDataString());

        RecyclerView more = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            more = Robolectric.buildActivity(FlashAppMoreActivity.class).setup().get().findViewById(R.id.rv_more);
            if (more.getAdapter().getItemCount() > 0) {
                break;
            }
        }
        more.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 1000, 2000);
        assertEquals("Notes", ((TextView) more.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void personalCenterAsksBeforeLoggingOut() {
        FlashAppPersonalCenterActivity center = Robolectric.buildActivity(FlashAppPersonalCenterActivity.class).setup().get();

        center.findViewById(R.id.btn_logout).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.transsion.flashapp.lobby.widget.LogoutConfirmDialog);
        assertTrue(dialog.isShowing());
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing() && !center.isFinishing());
    }

    @Test
    public void myInstantAppsOpensFromTheSplashWithTheRecentlyPlayedApps() throws Exception {
        com.transsion.flashapp.model.FlashModel model = com.transsion.flashapp.model.FlashModel.getInstance(app);
        model.recordStartFlashApp(0, notes());
        for (int i = 0; i < 100 && model.getRecentFlashApps().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Intent start = new Intent(app, FlashAppSplashActivity.class).putExtra("start_flag", "start_flag_myinstantapp");
        Robolectric.buildActivity(FlashAppSplashActivity.class, start).setup();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashAppMyInstantAppActivity.class.getName(), mine.getComponent().getClassName());

        FlashAppMyInstantAppActivity shown = Robolectric.buildActivity(FlashAppMyInstantAppActivity.class, mine).setup().get();
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.rv_recent)).getAdapter().getItemCount());
    }

    @Test
    public void aRecentAppTappedAsTheScreenResumesDoesNotCrashIt() throws Exception {
        com.transsion.flashapp.model.FlashModel model = com.transsion.flashapp.model.FlashModel.getInstance(app);
        model.recordStartFlashApp(0, notes());
        for (int i = 0; i < 100 && model.getRecentFlashApps().isEmpty(); i++) {
            Thread.sleep(50);
        }
        org.robolectric.android.controller.ActivityController<FlashAppMyInstantAppActivity> controller =
                Robolectric.buildActivity(FlashAppMyInstantAppActivity.class).setup();
        RecyclerView recent = controller.get().findViewById(R.id.rv_recent);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1000, 2000);
        View first = recent.getChildAt(0);

        controller.pause().resume();
        first.performClick();

        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void aFavoriteOnMyInstantAppsOpensItsApp() throws Exception {
        // Notes, the app the other tests play, so a launch recorded here adds no other recent app.
        com.transsion.flashapp.model.FlashModel model = com.transsion.flashapp.model.FlashModel.getInstance(app);
        model.recordFavoriteFlashApp(com.transsion.flashapp.account.AccountHelper.getCurrUserId(app), notes());
        for (int i = 0; i < 100 && model.getMyFavoriteFlashApps().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Intent start = new Intent(app, FlashAppSplashActivity.class).putExtra("start_flag", "start_flag_myinstantapp");
        Robolectric.buildActivity(FlashAppSplashActivity.class, start).setup();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        FlashAppMyInstantAppActivity shown = Robolectric.buildActivity(FlashAppMyInstantAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView mine = shown.findViewById(R.id.rv_mine);
        mine.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        mine.layout(0, 0, 1000, 2000);
        assertEquals("Notes", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        mine.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://notes.example/app", opened.getDataString());
    }

    @Test
    public void aLobbyScreenClosesWhenStorageIsLow() {
        // 25,600 blocks of 4 KiB: exactly 100 MB, which already counts as low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25600, 25600, 25600);

        FlashAppMoreActivity more = Robolectric.buildActivity(FlashAppMoreActivity.class).setup().get();

        assertTrue(more.isFinishing());
        assertEquals(app.getString(R.string.space_warning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static FlashApp notes() {
        FlashApp notes = new FlashApp();
        notes.setPushId(202);
        notes.setName("Notes");
        notes.setFirCategory(1);
        notes.setOpenedBy(1);
        notes.setUrl("https://notes.example/app");
        return notes;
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
