package com.bravotix.zeroscreen.overlay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.Workspace;
import com.bravotix.zeroscreen.adpter.ZsCardAdapter;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ServerAddress;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.ITelrinexCore;
import com.transsion.telrinex.assistant.widget.CardWidgetService;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.koluncard.TelrinexCard;
import com.transsion.telrinex.living.AppUsageInfo;
import com.transsion.telrinex.living.ITelrinexLiving;
import com.transsion.telrinex.living.StepChangeCallback;
import com.transsion.telrinex.living.StepCountInfo;
import com.transsion.telrinex.oxygenbus.common.ServiceRegistrar;

import app.launcher.util.ItelUtils;
import app.telrinex.loader.TelrinexLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import server.zeroscreen.ZeroScreenServer;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launcher binds the minus-one screen's service as it opens (LauncherOverlayClient), the
 * service adds the screen's window over the launcher's, and a swipe to the left brings it in with
 * its default cards: phone state, app use and steps (the last two from the device's "telrinex"
 * service, which the test plays, with a health app installed), then the cards of the device's
 * assistant app (its card service's stand-in: the weather card, from the weather server), and
 * below them the feed server's hot news (the server stand-in, pointed at by its setting).
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayScreenServiceTest {
    private static ActivityController<Launcher> home;

    @After
    public void clearSetting() {
        System.clearProperty(ServerAddress.SETTING);
        // The head card's most-used apps ask the AI engine through the bus, which registers this
        // process's channel and its start receiver: they leave with the test.
        ReflectionHelpers.setStaticField(TelrinexLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceRegistrar.class, "startTask", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(ServiceRegistrar.class, "receiverRegistered").set(false);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                ServiceRegistrar.class.getName() + "$StartReceiver"), "instance", null);
        ReflectionHelpers.setStaticField(Utils.class, "sLastClickTime", 0L);
        TemplateTelrinexCardManager.instance = null;
        TemplateTelrinexCardManager.cardMap.clear();
        TemplateTelrinexCardManager.oldCardMap.clear();
    }

    @Test
    public void launcherBindsTheOverlayAndASwipeEntersTheScreenWithItsCardsAndHotNews() throws Exception {
        ZeroScreenServer server = ZeroScreenServer.start(0);
        System.setProperty(ServerAddress.SETTING, server.getBaseUrl());
        try {
            // The device's assistant app, whose card service (its stand-in) hands out the weather
            // card for where the device is.
            Application app = ApplicationProvider.getApplicationContext();
            ComponentName assistant = new ComponentName("com.transsion.telrinex.assistant", CardWidgetService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(assistant);
            shadowOf(app).setComponentNameAndServiceForBindService(assistant,
                    Robolectric.setupService(CardWidgetService.class).onBind(new Intent()));
            Location nairobi = new Location(LocationManager.GPS_PROVIDER);
            nairobi.setLatitude(-1.3);
            nairobi.setLongitude(36.8);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(nairobi);

            ZeroScreenView screen = bindAndSwipeIn();
            ZsCardAdapter cards = (ZsCardAdapter) screen.mCardsRecyclerView.getAdapter();
            assertEquals("the head card comes first", Constants.CARD_ID_SEARCH, cards.getCards().get(0).cardId);

            // The card results are gathered for up to two seconds, then handed to the list.
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < 100 && ids.size() < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
                ids.clear();
                for (BaseSmartBean card : cards.getCards()) {
                    if (card.cardId < 1100) {
                        ids.add(card.cardId);
                    }
                }
            }
            assertEquals("the default cards follow the head, in subscription order, then the assistant's",
                    List.of(1000, 1008, 1002, 1001, TelrinexCard.WEATHER_CARD), ids);
            // The weather card shows the weather server's weather for the place.
            TextView city = null;
            for (int i = 0; i < 100 && city == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                city = screen.mCardsRecyclerView.findViewById(R.id.tv_weather_current_city);
            }
            assertNotNull("the weather card is on the screen", city);
            assertEquals("Nairobi", city.getText().toString());
            TextView now = screen.mCardsRecyclerView.findViewById(R.id.tv_weather_current_temp);
            assertTrue(now.getText().toString().matches("-?\\d+°"));

            // Below the cards, the first news tab: entering asks the feed server for the news
            // source (none is known on a first start); a pull on the screen then loads the hot news.
            RecyclerView.Adapter<?> news = screen.mHotNewsViewpagerItem.getFeedsAdapter();
            for (int i = 0; i < 100 && Utils.getNewsSourceFromSp().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            screen.mSmartRefresh.autoRefresh();
            for (int i = 0; i < 100 && news.getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            assertTrue("the hot news tab lists the server's news", news.getItemCount() > 0);
        } finally {
            closeHome();
            server.stop();
        }
    }

    @Test
    public void theHeadCardListsTheMostUsedAppsAndATapOpensOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = LauncherTest.installApp(app, "com.example.notes", "com.example.notes.Main");
        // The apps by use, as the device's AI engine last ranked them and the launcher keeps them.
        ItelUtils.getDirectBootSp(app, "sp_remote_recent_app").edit()
                .putString("key_remote_recent_app", "com.example.notes").commit();
        try {
            ZeroScreenView screen = bindAndSwipeIn();
            GridView grid = null;
            for (int i = 0; i < 100 && (grid == null || grid.getChildCount() == 0
                    || ((TextView) grid.getChildAt(0).findViewById(R.id.tv_recent_app_name)).length() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
                RecentAppCardView card = LauncherTest.findView(screen.mCardsRecyclerView, RecentAppCardView.class);
                grid = card == null ? null : card.getFLAnimView();
            }
            assertEquals(View.VISIBLE, LauncherTest.findView(screen, RecentAppCardView.class).getVisibility());
            TextView name = grid.getChildAt(0).findViewById(R.id.tv_recent_app_name);
            assertEquals("com.example.notes", name.getText().toString());

            grid.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
        } finally {
            closeHome();
        }
    }

    @Test
    public void thePhoneStateCardShowsTheMemoryInUseAndItsCleanIsWhatTheLauncherAnswersNext() throws Exception {
        ActivityManager am = ApplicationProvider.getApplicationContext().getSystemService(ActivityManager.class);
        setMemory(am, 1024);
        try {
            ZeroScreenView screen = bindAndSwipeIn();
            // The memory in use as the launcher measures it, with one percent sign placed as the
            // language places it.
            TextView ram = screen.mCardsRecyclerView.findViewById(R.id.ram_number_text);
            assertEquals(NumberFormat.getPercentInstance().format(0.75), ram.getText().toString());

            // The card's one-tap clean frees memory down to half in use and counts up to it.
            setMemory(am, 2048);
            View rocket = screen.mCardsRecyclerView.findViewById(R.id.ram_icon_lottie_view);
            long down = SystemClock.uptimeMillis();
            rocket.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            rocket.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            String half = NumberFormat.getPercentInstance().format(0.5);
            for (int i = 0; i < 100 && !half.equals(ram.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            assertEquals(half, ram.getText().toString());

            // Back on home and in again: the launcher answers what the clean reported.
            setMemory(am, 512);
            View window = screen.getRootView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            for (int i = 0; i < 300 && screen.isOnEnter(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                screen.computeScroll();
            }
            shadowOf(Looper.getMainLooper()).idle();
            swipeIn(home.get(), screen);
            assertEquals(half, ram.getText().toString());
        } finally {
            closeHome();
        }
    }

    /** The device has 4096 MB of memory, the given part of it free. */
    private static void setMemory(ActivityManager am, long freeMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        info.availMem = freeMb << 20;
        shadowOf(am).setMemoryInfo(info);
    }

    @Test
    public void backOnTheScreenReturnsToTheLauncher() throws Exception {
        try {
            ZeroScreenView screen = bindAndSwipeIn();
            View window = screen.getRootView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Workspace workspace = home.get().getWorkspace();
            for (int i = 0; i < 100 && workspace.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                screen.computeScroll();
            }
            assertEquals("the workspace is back", View.VISIBLE, workspace.getVisibility());
            assertTrue("the screen has moved out", screen.getScrollX() != 0);
        } finally {
            closeHome();
        }
    }

    @Test
    public void aCardRemovedAndAddedBackIsReportedAsSuchAndNotAsAMove() throws Exception {
        try {
            ZeroScreenView screen = bindAndSwipeIn();
            ZsCardAdapter cards = (ZsCardAdapter) screen.mCardsRecyclerView.getAdapter();
            List<String> told = new ArrayList<>();
            cards.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    told.add("inserted " + start);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    told.add("removed " + start);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    told.add("moved " + from + " to " + to);
                }
            });
            BaseSmartBean card = cards.getCards().get(1);
            cards.removeCardBean(card.cardId);
            cards.addNewCardData(1, card);
            assertEquals(List.of("removed 1", "inserted 1"), told);
        } finally {
            closeHome();
        }
    }

    @Test
    public void theScreensContentIsNeverMeasuredTallerThanTheScreen() throws Exception {
        try {
            ZeroScreenView screen = bindAndSwipeIn();
            View content = screen.findViewById(R.id.sick_layout);
            int max = Utils.getMaxHeight();
            // A parent that offers more height than the screen has, over two measure passes.
            for (int pass = 0; pass < 2; pass++) {
                screen.mSmartRefresh.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(max * 2, View.MeasureSpec.EXACTLY));
                assertEquals("pass " + pass, max, content.getMeasuredHeight());
            }
        } finally {
            closeHome();
        }
    }

    /**
     * The launcher closes, its window leaves and the screen's window with it, so that answers
     * still on their way lay out nothing in the next test.
     */
    private static void closeHome() {
        home.pause().stop().destroy();
        for (int i = 0; i < 100 && findScreen() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        LauncherTest.runLoader();
    }

    /** Binds the service as the launcher opens, swipes the screen in and returns it, its list filled. */
    private static ZeroScreenView bindAndSwipeIn() throws Exception {
        ShadowServiceManager.addBinderService("telrinex", ITelrinexCore.class, new DeviceService());
        PackageInfo health = new PackageInfo();
        health.packageName = "com.transsion.healthlife";
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        health.applicationInfo.enabled = true;
        shadowOf(ApplicationProvider.<Application>getApplicationContext().getPackageManager()).installPackage(health);

        Application app = ApplicationProvider.getApplicationContext();
        Intent bind = new Intent("com.bravotix.zeroscreen.overlay.service.OverlayScreenService")
                .setComponent(new ComponentName(app, OverlayScreenService.class));
        // The system's part of a bind: the declared service is created and its binder handed on.
        IBinder binder = Robolectric.buildService(OverlayScreenService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        // No browser here offers custom tabs: binding to one fails as on such a device.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);

        home = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = home.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the bound service reports its window attached", launcher.mOverlayClientProxy.isTouchable());
        ZeroScreenView screen = findScreen();
        assertNotNull("the screen's window is added", screen);
        swipeIn(launcher, screen);
        return screen;
    }

    private static void swipeIn(Launcher launcher, ZeroScreenView screen) throws Exception {
        // The swipe to the left: a finger dragged rightwards over the first page of the workspace.
        Workspace workspace = launcher.getWorkspace();
        int width = workspace.getWidth();
        long down = SystemClock.uptimeMillis();
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 10; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 10 + i * width / 8f, 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen follows the finger in", screen.getScrollX() > 0 && screen.getScrollX() < width);
        // The release: the screen settles through its spring scroller, whose position each drawn
        // frame applies (computeScroll); this host draws no frames, so the test runs that pass.
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 10 + 10 * width / 8f, 300, 0));
        for (int i = 0; i < 100 && workspace.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.computeScroll();
        }
        ZsCardAdapter cards = (ZsCardAdapter) screen.mCardsRecyclerView.getAdapter();
        for (int i = 0; i < 100 && cards.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("the screen is in", 0, screen.getScrollX());
        assertEquals("the workspace steps aside", View.INVISIBLE, launcher.getWorkspace().getVisibility());
    }

    /** The device's "telrinex" service with its living feature: today's app use and steps. */
    private static class DeviceService extends Binder implements ITelrinexCore {
        private final Living living = new Living();

        @Override
        public IBinder getFeature(String clientPkg, String feature) {
            return "TelrinexLiving".equals(feature) ? living : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private static class Living extends ITelrinexLiving.TelrinexLivingStub {
        Living() {
            attachInterface(this, "com.transsion.telrinex.living.ITelrinexLiving");
        }

        @Override
        public List<AppUsageInfo> getTodayAppUsage(String pkgName) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString(ApplicationProvider.getApplicationContext().getPackageName());
            parcel.writeLong(25 * 60_000L);
            parcel.writeInt(3);
            parcel.setDataPosition(0);
            AppUsageInfo info = AppUsageInfo.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return Collections.singletonList(info);
        }

        @Override
        public StepCountInfo getTodayStepCount(String pkgName) {
            Parcel parcel = Parcel.obtain();
            parcel.writeLong(4200);
            parcel.writeLong(System.currentTimeMillis());
            parcel.setDataPosition(0);
            StepCountInfo info = StepCountInfo.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return info;
        }

        @Override
        public String hasPermission() {
            return "true";
        }

        @Override
        public String getGoalStep() {
            return "6000";
        }

        @Override
        public boolean registerCallback(String pkgName, StepChangeCallback callback) {
            return true;
        }

        @Override
        public void unregisterCallback(String pkgName) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private static ZeroScreenView findScreen() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(root);
            if (found != null) {
                return (ZeroScreenView) found;
            }
        }
        return null;
    }

    private static View find(View view) {
        if (view instanceof ZeroScreenView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
