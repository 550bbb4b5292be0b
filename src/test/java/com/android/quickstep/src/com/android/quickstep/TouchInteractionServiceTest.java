package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.views.RecentsViewTest;
import com.android.systemui.shared.recents.IOverviewProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GestureNavigationShadow.class, TaskStartRecorder.class})
public class TouchInteractionServiceTest {

    @Test
    public void systemUiBindsTheServiceAndASwipeUpFromTheBottomOpensRecents() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.USER_SETUP_COMPLETE, 1);
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        QuickstepLauncher launcher = RecentsViewTest.openHome();
        // The home activity's task is the one in front.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.taskId = launcher.getTaskId();
        home.baseIntent = launcher.getIntent();
        home.topActivity = launcher.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(home));

        Intent bind = new Intent("android.intent.action.QUICKSTEP_SERVICE")
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
        assertEquals(TouchInteractionService.class.getName(), info.serviceInfo.name);
        TouchInteractionService service =
                Robolectric.buildService(TouchInteractionService.class, bind).create().get();
        IOverviewProxy proxy = (IOverviewProxy) service.onBind(bind);
        proxy.onInitialize(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float x = dm.widthPixels / 2f;
        float y = dm.heightPixels - 2;
        long t = SystemClock.uptimeMillis();
        TouchInteractionService.handleMotionEvent(service,
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up a third of the screen, then held still: the pause asks for recents.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - i * dm.heightPixels / 30f, 0));
        }
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - dm.heightPixels / 3f, 0));
        }
        TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - dm.heightPixels / 3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(LauncherState.OVERVIEW, launcher.getStateManager().getState());
    }
}
