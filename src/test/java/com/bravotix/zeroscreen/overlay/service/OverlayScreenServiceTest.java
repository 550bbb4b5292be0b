package com.bravotix.zeroscreen.overlay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.browser.customtabs.CustomTabsService;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.bravotix.zeroscreen.adpter.ZsCardAdapter;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ServerAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * The launcher binds the minus-one screen's service as it opens (LauncherOverlayClient), the
 * service adds the screen's window over the launcher's, and a swipe to the left brings it in.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayScreenServiceTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerAddress.SETTING);
    }

    @Test
    public void launcherBindsTheOverlayAndASwipeEntersTheScreenWithItsCards() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        }
        Application app = ApplicationProvider.getApplicationContext();
        Intent bind = new Intent("com.bravotix.zeroscreen.overlay.service.OverlayScreenService")
                .setComponent(new ComponentName(app, OverlayScreenService.class));
        // The system's part of a bind: the declared service is created and its binder handed on.
        IBinder binder = Robolectric.buildService(OverlayScreenService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        // No browser here offers custom tabs: binding to one fails as on such a device.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the bound service reports its window attached", launcher.mOverlayClientProxy.isTouchable());
        ZeroScreenView screen = findScreen();
        assertNotNull("the screen's window is added", screen);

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
        // The release, at full progress: the edge resistance keeps a test finger short of it, and
        // a release short of it settles through the screen's spring animation, which never idles here.
        Field field = Workspace.class.getDeclaredField("launcherOverlay");
        field.setAccessible(true);
        Launcher.OverlayScrollCallbacks swipe = (Launcher.OverlayScrollCallbacks) field.get(workspace);
        swipe.onScrollChange2(1f, false);
        swipe.onScrollInteractionEnd2(0f);

        ZsCardAdapter cards = (ZsCardAdapter) screen.mCardsRecyclerView.getAdapter();
        for (int i = 0; i < 100 && cards.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("the screen is in", 0, screen.getScrollX());
        assertEquals("the workspace steps aside", View.INVISIBLE, launcher.getWorkspace().getVisibility());
        assertEquals("the head card comes first", Constants.CARD_ID_SEARCH, cards.getCards().get(0).cardId);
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
