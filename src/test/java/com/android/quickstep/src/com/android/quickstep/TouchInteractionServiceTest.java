package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.IRecentsAnimationController;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.VelocityTracker;
import android.window.TaskSnapshot;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.launcher3.LauncherTest;
import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.SplitScreenListenerHelper;
import com.android.quickstep.src.com.android.quickstep.views.RecentsViewTest;
import com.android.systemui.shared.recents.IOverviewProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GestureNavigationShadow.class, TaskStartRecorder.class})
public class TouchInteractionServiceTest {

    @After
    public void letTheLoaderFinish() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
    }

    @Test
    public void systemUiBindsTheServiceAndASwipeUpFromTheBottomOpensRecents() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        QuickstepLauncher launcher = openHomeAsSystemUiSees();
        // The home activity's task is the one in front.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.taskId = launcher.getTaskId();
        home.baseIntent = launcher.getIntent();
        home.topActivity = launcher.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(home));

        TouchInteractionService service = bindAsSystemUi(app);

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

    @Test
    public void aSwipeUpFromAnotherAppGoesHome() throws Exception {
        QuickstepLauncher launcher = openHomeAsSystemUiSees();
        List<String> controllerCalls = flingUpFromAnotherApp(launcher, false);

        // The animation ends with the launcher on top, in its normal state: home.
        assertTrue(controllerCalls.toString(), controllerCalls.contains("finish/true"));
        assertEquals(LauncherState.NORMAL, launcher.getStateManager().getState());
    }

    @Test
    public void aRecentsAnimationThatTheWindowManagerCancelsIsNotFinished() throws Exception {
        QuickstepLauncher launcher = openHomeAsSystemUiSees();
        List<String> controllerCalls = flingUpFromAnotherApp(launcher, true);

        assertTrue(controllerCalls.toString(), controllerCalls.contains("cleanupScreenshot"));
        assertFalse(controllerCalls.toString(), controllerCalls.stream()
                .anyMatch(call -> call.startsWith("finish")));
    }

    @Test
    public void aRunningAnimationEndedToHomeIsFinishedWithTheLauncherOnTop() throws Exception {
        GestureInteractionState state =
                new GestureInteractionState(ApplicationProvider.getApplicationContext());
        RecentsAnimationCallbacks callbacks = state.startRecentsActivity(null, new Intent(),
                new RecentsAnimationCallbacks.RecentsAnimationListener() {});
        List<String> controllerCalls = new CopyOnWriteArrayList<>();
        callbacks.onAnimationStart(
                new AnimationController(recordingController(controllerCalls), callbacks), null);

        state.finishRunningRecentsAnimation(true);
        awaitFinishToHome(controllerCalls);

        assertTrue(controllerCalls.toString(), controllerCalls.contains("finish/true"));
    }

    @Test
    public void theShellGetsTheSplitScreenListenerAndASwipeDownStartsOneHandedMode()
            throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.USER_SETUP_COMPLETE, 1);
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(resolver, "one_handed_mode_enabled", 1);
        // Singletons of an earlier test in this JVM hold that test's shell: they are made again.
        ReflectionHelpers.setField(SystemUiProxy.INSTANCE, "value", null);
        ReflectionHelpers.setField(SplitScreenListenerHelper.INSTANCE, "value", null);
        RecentsViewTest.openHome();
        SystemUiProxyTest.Shell splitScreen = new SystemUiProxyTest.Shell();
        SystemUiProxyTest.Shell oneHanded = new SystemUiProxyTest.Shell();
        Bundle shell = new Bundle();
        shell.putBinder("extra_shell_split_screen", splitScreen);
        shell.putBinder("extra_shell_one_handed", oneHanded);
        TouchInteractionService service = bindAsSystemUi(app, shell);

        // The launcher's split-screen listener reached the shell (registerListener), which tells
        // it the tasks that share the screen.
        assertEquals(List.of(2), splitScreen.codes);

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float x = dm.widthPixels / 2f;
        long t = SystemClock.uptimeMillis();
        TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t, t,
                MotionEvent.ACTION_DOWN, x, dm.heightPixels - 30, 0));
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    dm.heightPixels - 30 + i * 7, 0));
        }
        TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, dm.heightPixels - 2, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // A swipe down on the navigation bar: the shell is asked to start one-handed mode.
        assertEquals(List.of(2), oneHanded.codes);
    }

    @Test
    public void aGestureDetectedBeforeTheFirstUnlockDoesNotStartRecents() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        TouchInteractionService service = Robolectric.buildService(TouchInteractionService.class,
                new Intent("android.intent.action.QUICKSTEP_SERVICE")).create().get();

        assertFalse(TouchInteractionService.shouldStartGestureDetector(service));
    }

    @Test
    public void aDeviceThatDeclaresTheGestureFeatureWithoutItsServiceStillStartsTheService() {
        Application app = ApplicationProvider.getApplicationContext();
        // The feature is declared, but no gesture service is registered.
        shadowOf(app.getPackageManager()).setSystemFeature("tran_gesture", true);

        Robolectric.buildService(TouchInteractionService.class,
                new Intent("android.intent.action.QUICKSTEP_SERVICE")).create();

        // Its setup ran to the end: no gesture detector, the rest as usual.
        assertTrue(TouchInteractionService.isRunning());
    }

    /** The home activity, with the device set up as SystemUI needs it for gestures. */
    private static QuickstepLauncher openHomeAsSystemUiSees() throws Exception {
        ContentResolver resolver =
                ApplicationProvider.getApplicationContext().getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.USER_SETUP_COMPLETE, 1);
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        return RecentsViewTest.openHome();
    }

    /**
     * A quick fling up from another app's task, the home activity paused behind it; the window
     * manager starts the recents animation, and cancels it mid-way when asked. Returns the calls
     * the gesture made on the animation's controller.
     */
    private static List<String> flingUpFromAnotherApp(QuickstepLauncher launcher,
            boolean windowManagerCancels) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Another app's task is in front; the home activity is behind it, paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.taskId = 42;
        other.baseIntent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.other", "com.example.other.Main"));
        other.topActivity = other.baseIntent.getComponent();
        other.configuration.windowConfiguration.setActivityType(
                WindowConfiguration.ACTIVITY_TYPE_STANDARD);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(other));
        TouchInteractionService service = bindAsSystemUi(app);
        TaskStartRecorder.recentsRunner = null;

        // The window manager's side of the recents animation: records how the gesture ends it.
        List<String> controllerCalls = new CopyOnWriteArrayList<>();
        IRecentsAnimationController controller = recordingController(controllerCalls);

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        float x = dm.widthPixels / 2f;
        float y = dm.heightPixels - 2;
        // Host support: the host's velocity trackers keep their samples when pooled (those of an
        // earlier test are stamped later than this test's clock); the pool is emptied, so the
        // gesture's tracker is a new one.
        VelocityTracker.obtain();
        VelocityTracker.obtain();
        long t = SystemClock.uptimeMillis();
        TouchInteractionService.handleMotionEvent(service,
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A quick fling up half the screen.
        for (int i = 1; i <= 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y - i * dm.heightPixels / 12f, 0));
            if (i == 2) {
                // The gesture started the recents activity: the window manager starts the
                // animation with the app's window.
                WindowConfiguration config = new WindowConfiguration();
                config.setBounds(screen);
                SurfaceControl leash = new SurfaceControl.Builder().setName("app").build();
                RemoteAnimationTarget target = new RemoteAnimationTarget(other.taskId,
                        RemoteAnimationTarget.MODE_CLOSING, leash, false, screen, new Rect(), 0,
                        new Point(), screen, screen, config, false, null, screen, other, false);
                TaskStartRecorder.recentsRunner.onAnimationStart(controller,
                        new RemoteAnimationTarget[] {target}, new RemoteAnimationTarget[0],
                        new Rect(), null, null);
            }
            if (i == 4 && windowManagerCancels) {
                TaskStartRecorder.recentsRunner.onAnimationCanceled(new int[0],
                        new TaskSnapshot[0]);
            }
        }
        TouchInteractionService.handleMotionEvent(service, MotionEvent.obtain(t,
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - dm.heightPixels / 2f, 0));
        awaitFinishToHome(controllerCalls);
        return controllerCalls;
    }

    /** The window manager's side of a recents animation: records the calls made on it. */
    private static IRecentsAnimationController recordingController(List<String> calls) {
        return (IRecentsAnimationController) Proxy.newProxyInstance(
                IRecentsAnimationController.class.getClassLoader(),
                new Class<?>[] {IRecentsAnimationController.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : "/" + args[0]));
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    private static void awaitFinishToHome(List<String> controllerCalls) throws Exception {
        for (int i = 0; i < 20 && !controllerCalls.contains("finish/true"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static TouchInteractionService bindAsSystemUi(Application app) throws Exception {
        return bindAsSystemUi(app, new Bundle());
    }

    /** Binds the service with QUICKSTEP_SERVICE as SystemUI does, and hands it the shell. */
    private static TouchInteractionService bindAsSystemUi(Application app, Bundle shell)
            throws Exception {
        Intent bind = new Intent("android.intent.action.QUICKSTEP_SERVICE")
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
        assertEquals(TouchInteractionService.class.getName(), info.serviceInfo.name);
        TouchInteractionService service =
                Robolectric.buildService(TouchInteractionService.class, bind).create().get();
        IOverviewProxy proxy = (IOverviewProxy) service.onBind(bind);
        proxy.onInitialize(shell);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
