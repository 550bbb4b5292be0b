package com.bravotix.zeroscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bravotix.zeroscreen.activity.bgselect.SettingsBgPreviewActivity;
import com.bravotix.zeroscreen.activity.bgselect.SettingsBgSelectActivity;
import com.bravotix.zeroscreen.activity.competition.CompetitionManageActivity;
import com.bravotix.zeroscreen.activity.competition.CompetitionMoreActivity;
import com.bravotix.zeroscreen.activity.feeds.FeedsActivity;
import com.bravotix.zeroscreen.activity.feeds.HotNewsListActivity;
import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.activity.subscribe.SubscribeDialog;
import com.bravotix.zeroscreen.adpter.VideoListAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.PermissionHelper;
import com.bravotix.zeroscreen.util.ServerAddress;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.PolicyDialog;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.transsion.itel.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The minus-one screen's pages, each opened with the intent its opener builds. */
@RunWith(RobolectricTestRunner.class)
public class ZeroScreenPagesTest {
    private Application app;
    /** The pages each test opened, closed after it. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void pointAtThisMachine() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // No browser here offers custom tabs: binding to one fails as on such a device.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    @After
    public void clearSetting() {
        // The pages' requests and background work may still answer after the test: closed pages
        // leave the window, so what comes later lays out nothing of the next test's.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ServerAddress.SETTING);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(type.getSimpleName() + " stays open", activity.isFinishing());
        return activity;
    }

    private Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity is started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void settingsFromTheTitleCardOpenScenesFromTheirRow() {
        // As the title card's settings button builds it (TitleView).
        Intent intent = new Intent(app, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SettingActivity settings = open(SettingActivity.class, intent);
        RecyclerView list = settings.findViewById(R.id.subscribed_list);
        layOut(list);

        list.findViewById(R.id.ll_settings_smart).performClick();

        open(SceneSettingActivity.class, nextStarted(SceneSettingActivity.class));
    }

    @Test
    public void onAFirstStartSettingsOfferTheBuiltInCardsAndOneIsSubscribedFromItsDialog() {
        // No subscription is stored yet (the screen's tests may have stored some).
        ZsSpUtil.getZsSp().edit().remove("zs_key_subscribe_card_ids").remove("zs_key_unsubscribe_card_ids").commit();
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        RecyclerView list = settings.findViewById(R.id.subscribed_list);
        layOut(list);
        try {
            // The header, the two titles (no card is subscribed yet), then the cards on offer:
            // phone state and app use (the step card needs the health app).
            assertEquals(5, list.getAdapter().getItemCount());
            // The row drops a tap within its double-tap time of the last one (other tests tap too).
            ReflectionHelpers.setStaticField(Utils.class, "sLastClickTime", 0L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.getChildAt(3).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("the card's dialog shows", dialog instanceof SubscribeDialog && dialog.isShowing());
            TextView button = dialog.findViewById(R.id.card_button);
            assertEquals(app.getString(R.string.zs_settings_dialog_button_subscribe), button.getText().toString());
            button.performClick();

            List<CardId> subscribed = new ArrayList<>();
            SubscribeCardHelper.getSubscribeIds(subscribed, null);
            assertEquals("the card is stored as subscribed", 1, subscribed.size());
        } finally {
            ZsSpUtil.getZsSp().edit().remove("zs_key_subscribe_card_ids").remove("zs_key_unsubscribe_card_ids").commit();
        }
    }

    @Test
    public void backOnACardsUpdatedAgreementTurnsTheCardOff() {
        SceneSettingActivity scenes = open(SceneSettingActivity.class, new Intent(app, SceneSettingActivity.class));
        // As the scene settings build it for a card when the agreement was updated (doCardProtocol).
        PolicyDialog policy = new PolicyDialog(scenes, PolicyDialog.TYPE_ITEM_SWITCH,
                "https://agreement.example", "https://policy.example", true, 2);
        List<String> answers = new ArrayList<>();
        policy.setCardCallback(new PolicyDialog.CardCallback() {
            @Override
            public void onCardOpen(boolean isUpdate, int version) {
                answers.add("open");
            }

            @Override
            public void onCardClose(boolean isUpdate, int version) {
                answers.add("close");
            }
        });
        policy.show();

        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(policy.isShowing());
        assertEquals(List.of("close"), answers);
    }

    @Test
    public void backgroundChoiceAndItsPreviewOpen() {
        // The built-in backgrounds come from the vendor's config package (none here): the list is
        // empty, and the preview opens as a thumbnail's tap opens it (SettingsBgThumbnailAdapter).
        open(SettingsBgSelectActivity.class, new Intent(app, SettingsBgSelectActivity.class));
        open(SettingsBgPreviewActivity.class, new Intent(app, SettingsBgPreviewActivity.class).putExtra("position", 0));
    }

    @Test
    public void hotNewsOpenInTheNewsDetailPage() {
        Utils.startWebViewForHotNews("http://127.0.0.1/news/1", "Title", "1");

        Intent detail = nextStarted(NewsDetailShowActivity.class);
        assertEquals("hotnews", detail.getStringExtra("source"));
        open(NewsDetailShowActivity.class, detail);
    }

    @Test
    public void overlayPermissionIsAskedOnItsPage() {
        PermissionHelper.requestOverlayPermissions(app);

        open(PermissionActivity.class, nextStarted(PermissionActivity.class));
    }

    @Test
    public void newsReminderDialogShowsOnItsPage() {
        Utils.startToDialogActivity(ZsDialogActivity.ZS_DIALOG_REMIND_SHARPNEWS);

        open(ZsDialogActivity.class, nextStarted(ZsDialogActivity.class));
        assertEquals(1, ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times"));
    }

    @Test
    public void feedsOpenFromTheLaunchersNewsEntrance() {
        // As the launcher's news widget builds it (SharpNewsWidgetHelper).
        Intent intent = new Intent(app, FeedsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("feeds_entrance", "bearer");
        open(FeedsActivity.class, intent);
    }

    @Test
    public void newsPageListsTheFeedServersNewsOnceItsSourceIsKnownAndOpensOneInTheDetailPage() throws Exception {
        Intent intent = new Intent(app, FeedsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("feeds_entrance", "bearer");
        FeedsActivity feeds = open(FeedsActivity.class, intent);
        SmartRefreshLayout pull = feeds.findViewById(R.id.smart_refresh_act);
        RecyclerView news = feeds.findViewById(R.id.feeds_recyclerview);
        // A pull asks the feed server for the news source (none is known on a first start), the
        // next pull loads the first page of news from it.
        for (int pulls = 0; pulls < 2; pulls++) {
            pull.autoRefresh();
            for (int i = 0; i < 100 && (pulls == 0 ? Utils.getNewsSourceFromSp().isEmpty()
                    : news.getAdapter().getItemCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            pull.finishRefresh(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        layOut(feeds.getWindow().getDecorView());
        assertEquals(8, news.getAdapter().getItemCount());
        View item = findText(news, "World: Garden blooms early (1)");
        assertNotNull("the first news is shown", item);

        // A tap opens the news in the screen's detail page, by its link.
        while (item.getParent() != news) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        while (link != null && (link.getData() == null || !"/newsdetail".equals(link.getData().getPath()))) {
            link = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the news detail link is opened", link);
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(NewsDetailActivity.class.getName(), info.activityInfo.name);
        open(NewsDetailActivity.class, link.setClassName(app, info.activityInfo.name));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void authorLinkOpensTheAuthorWithTheServersProfile() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("launcher://com.transsion.xlauncher.library.itel/author?authorId=101&entrance=zs"))
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("the author link is declared", info);
        link.setClassName(app, info.activityInfo.name);

        AuthorActivity author = open(AuthorActivity.class, link);
        TextView name = author.findViewById(R.id.author_name);
        for (int i = 0; i < 100 && !"Daily Wire Desk".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Daily Wire Desk", name.getText().toString());
    }

    @Test
    public void listsOfHotNewsVideosAndFollowedTeamsOpen() {
        open(HotNewsListActivity.class, new Intent(app, HotNewsListActivity.class));
        open(VideoListActivity.class, new Intent(app, VideoListActivity.class));
        open(CompetitionManageActivity.class, new Intent(app, CompetitionManageActivity.class));
    }

    @Test
    public void videoListOpenedWithAClickedVideoListsTheServersRelatedVideos() throws Exception {
        // The clicked video, handed on as the extra that the page reads (the bean is Serializable).
        ArticlesNewBean clicked = new ArticlesNewBean();
        clicked.setNewsId("3004");
        clicked.setType("video");
        VideoListActivity videos = open(VideoListActivity.class, new Intent(app, VideoListActivity.class)
                .putExtra(Constants.CLICK_VIDEO_DATA, clicked));
        VideoListAdapter list = (VideoListAdapter) ((RecyclerView) videos.findViewById(R.id.video_list_rv)).getAdapter();
        for (int i = 0; i < 100 && list.getItemCount() < 7; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // The clicked video first, then the six the feed server relates to it.
        assertEquals(7, list.getItemCount());
        assertEquals("3004", list.getData().get(0).getNewsId());
        assertEquals("3009", list.getData().get(1).getNewsId());
    }

    @Test
    public void matchListOpensOnTodaysMatches() throws Exception {
        // Declared, but no code of the screen opens it: it is opened by its class. Its date tabs
        // are a material TabLayout inflated with the application context (CompetitionAdapter).
        CompetitionMoreActivity more = open(CompetitionMoreActivity.class, new Intent(app, CompetitionMoreActivity.class));
        View root = more.findViewById(R.id.vp_competition_detail_list);
        RecyclerView matches = null;
        for (int i = 0; i < 100; i++) {
            layOut(more.getWindow().getDecorView());
            matches = findList(root);
            if (matches != null && matches.getAdapter().getItemCount() > 3) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        layOut(more.getWindow().getDecorView());
        TabLayout days = matches.findViewById(R.id.tl_date_select);
        assertEquals(app.getString(R.string.zs_today), days.getTabAt(days.getSelectedTabPosition()).getText().toString());
        // the date row, the match count, the server's two matches of the day, the end row
        assertEquals(5, matches.getAdapter().getItemCount());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
