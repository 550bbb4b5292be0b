package com.android.quickstep.src.com.android.quickstep.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.LauncherState;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.Executors;
import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.TaskStartRecorder;
import com.transsion.itel.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskStartRecorder.class)
public class RecentsViewTest {

    @After
    public void letTheLoaderFinish() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
    }

    private static ActivityManager.RecentTaskInfo task(int id, String pkg) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.taskId = id;
        info.userId = Process.myUserHandle().getIdentifier();
        info.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        return info;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Executors.MODEL_EXECUTOR.getLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    public static QuickstepLauncher openHome() throws ClassNotFoundException {
        // Singletons made by an earlier test in this JVM hold that test's application (its
        // resources and task lists): they are made again.
        ReflectionHelpers.setField(DisplayController.INSTANCE, "value", null);
        ReflectionHelpers.setField(RecentTasksController.INSTANCE, "value", null);
        Application app = ApplicationProvider.getApplicationContext();
        // A platform launcher holds the remote transition permission: recents runs only then.
        shadowOf(app).grantPermissions("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        home.setClassName(app, info.activityInfo.name);
        QuickstepLauncher launcher = (QuickstepLauncher) Robolectric.buildActivity(
                (Class<Launcher>) Class.forName(info.activityInfo.name), home).setup()
                .windowFocusChanged(true).get();
        // The host leaves the window's app visibility off; the window manager turns it on when
        // the home activity shows, and recents loads only in a visible window.
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static void swipeUp(View target, View root) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int[] rootAt = new int[2];
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + target.getWidth() / 2f;
        float y = at[1] - rootAt[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x, y - i * target.getHeight() / 8f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
                x, y - 10 * target.getHeight() / 8f, 0));
    }

    private static void runAnimations() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
        }
    }

    @Test
    public void overviewListsTheRunningTasksAndDismissesClearsAndReturnsToThem() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Arrays.asList(
                task(4, "d.app"), task(3, "c.app"), task(2, "b.app"), task(1, "a.app")));
        QuickstepLauncher launcher = openHome();
        RecentsView recents = launcher.getOverviewPanel();
        assertNotNull(launcher.getAppTransitionManager());

        launcher.getStateManager().goToState(LauncherState.OVERVIEW, false);
        settle();

        // The most recent task comes first.
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals(4, recents.getTaskViewCount());
        assertEquals(4, recents.getTaskViewAt(0).getTask().key.id);

        // A tap brings its task back.
        TaskStartRecorder.startedTasks.clear();
        recents.getTaskViewAt(0).performClick();
        runAnimations();
        assertEquals(Arrays.asList(4), TaskStartRecorder.startedTasks);

        // A swipe up on a task dismisses it, and the next task moves onto the screen, where a
        // second swipe dismisses that one too.
        for (int id = 4; id >= 3; id--) {
            swipeUp(recents.getTaskViewAt(0), launcher.getDragLayer());
            runAnimations();
            assertEquals(id - 1, recents.getTaskViewCount());
            assertEquals(null, recents.getTaskViewById(id));
            int[] at = new int[2];
            recents.getTaskViewAt(0).getLocationInWindow(at);
            assertTrue(at[0] >= 0 && at[0] + recents.getTaskViewAt(0).getWidth() <= recents.getWidth());
        }

        // Clear all dismisses the rest and goes home.
        launcher.getDragLayer().findViewById(R.id.clear_all_layout)
                .findViewById(R.id.ts_btn_recents_clear).performClick();
        runAnimations();
        assertEquals(0, recents.getTaskViewCount());
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
        // The cleaned-memory toasts come from background tasks (one waits a second): let them land
        // here rather than in a later test's looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aTapBetweenTwoTasksKeepsOverviewOpen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Arrays.asList(
                task(2, "b.app"), task(1, "a.app")));
        QuickstepLauncher launcher = openHome();
        RecentsView recents = launcher.getOverviewPanel();
        launcher.getStateManager().goToState(LauncherState.OVERVIEW, false);
        settle();

        View a = recents.getTaskViewAt(0);
        View b = recents.getTaskViewAt(1);
        if (b.getLeft() < a.getLeft()) {
            View swap = a;
            a = b;
            b = swap;
        }
        assertTrue(a.getRight() < b.getLeft());
        float x = (a.getRight() + b.getLeft()) / 2f - recents.getScrollX();
        float y = (a.getTop() + a.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        recents.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recents.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runAnimations();

        assertEquals(LauncherState.OVERVIEW, launcher.getStateManager().getState());
        assertEquals(2, recents.getTaskViewCount());
    }
}
