package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.allappsgame.AllAppsGameContainerView;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.overlay.service.OverlayScreenService;
import com.transsion.xlauncher.popup.PopupContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360 by 740 dp: home, then each way in by touch (a swipe up
 * down to the search page, a swipe up to all apps, a long press on an icon to its popup, a swipe to
 * the right to the minus-one screen). On each
 * screen every control that shows (a clickable view, a text with words, a picture) has a size and
 * lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
public class WalkTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @Test
    public void eachWayInFromHomeShowsItsControlsOnTheScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        LauncherTest.installApp(app, "org.example.notes", "org.example.notes.Main");
        // The system's part of binding the minus-one screen's service as the launcher opens.
        Intent bind = new Intent(OverlayScreenService.class.getName()).setComponent(new ComponentName(app, OverlayScreenService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(OverlayScreenService.class, bind).create().get().onBind(bind));
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        home.setClassName(app, app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        ActivityController<? extends Launcher> controller = Robolectric.buildActivity(Class.forName(
                home.getComponent().getClassName()).asSubclass(Launcher.class), home).setup().windowFocusChanged(true);
        Launcher launcher = controller.get();
        settle();
        View root = launcher.getWindow().getDecorView();
        float w = root.getWidth();
        float h = root.getHeight();
        assertEquals("360 dp at xxhdpi", 1080, root.getWidth());
        assertControlsShow("home", root);

        touch(launcher, w / 2, h * 0.2f, w / 2, h * 0.8f, 60);
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("a swipe down opens the search page", search);
        String page = app.getPackageManager().resolveActivity(search, 0).activityInfo.name;
        Activity searchPage = Robolectric.buildActivity(Class.forName(page).asSubclass(Activity.class), search)
                .setup().windowFocusChanged(true).get();
        settle();
        assertControlsShow("search", searchPage.getWindow().getDecorView());

        touch(launcher, w / 2, h * 0.7f, w / 2, h * 0.1f, 60);
        View apps = launcher.getAppsView().getView();
        assertTrue("a swipe up opens all apps", apps instanceof AllAppsGameContainerView && apps.isShown());
        assertControlsShow("all apps", root);
        launcher.hideAllApps();
        settle();

        touch(launcher, w * 0.15f, h * 0.08f, w * 0.15f, h * 0.08f, 1000);
        assertNotNull("a long press on the icon opens its popup", PopupContainer.getOpenPopup(launcher));
        assertControlsShow("popup", root);
        launcher.onBackPressed();
        settle();

        touch(launcher, w * 0.02f, h * 0.3f, w * 0.9f, h * 0.3f, 200);
        ZeroScreenView screen = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            screen = screen != null ? screen : LauncherTest.findView(window, ZeroScreenView.class);
        }
        for (int i = 0; i < 100 && launcher.getWorkspace().getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.computeScroll();
        }
        settle();
        assertEquals("a swipe to the right brings the minus-one screen in", 0, screen.getScrollX());
        assertControlsShow("minus-one", screen);
        controller.pause().stop().destroy();
        settle();
    }

    /** One finger down, moved in five steps, up after the given time. */
    private static void touch(Activity activity, float x1, float y1, float x2, float y2, long millis) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 10));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + millis - 10 + i * 2, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            LauncherTest.runLoader();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static void assertControlsShow(String screen, View root) {
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        List<String> faults = new ArrayList<>();
        collect(root, window, faults);
        assertEquals(screen + ": controls that are 0 px or off the screen", List.of(), faults);
    }

    private static void collect(View view, Rect window, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.isClickable()
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            if (view.getWidth() == 0 || view.getHeight() == 0 || !Rect.intersects(bounds, window)) {
                faults.add(view.getClass().getSimpleName() + (view.getId() != View.NO_ID
                        ? " #" + view.getResources().getResourceEntryName(view.getId()) : "") + " " + bounds);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), window, faults);
            }
        }
    }
}
