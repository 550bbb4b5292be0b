package com.transsion.xlauncher.recentlyuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.LauncherApps;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.util.ThreadPools;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecentlyUninstallActivityTest {

    private Launcher launcher;
    private ActivityController<RecentlyUninstallActivity> screen;

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @After
    public void closeScreens() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (launcher != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(launcher);
        }
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private void install(Application app, String pkg) {
        LauncherTest.installApp(app, pkg, pkg + ".Main");
    }

    private void uninstall(Application app, String pkg) {
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageRemoved(pkg);
        idle();
    }

    private RecentlyUninstallActivity openScreen() {
        screen = Robolectric.buildActivity(RecentlyUninstallActivity.class).setup();
        idle();
        return screen.get();
    }

    private static String titleOf(String pkg) {
        for (AppInfo info : LauncherAppState.getInstance().getModel().getAllAppInfos()) {
            if (pkg.equals(info.componentName.getPackageName())) {
                return info.title.toString();
            }
        }
        throw new AssertionError("not listed: " + pkg);
    }

    private static void clickDialogButton(int which) {
        ((PromptAlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** An app removed from the phone shows on the screen; selecting it and clearing drops it. */
    @Test
    public void removedAppIsListedAndClearedAfterSelection() {
        Application app = ApplicationProvider.getApplicationContext();
        install(app, "org.example.notes");
        launcher = LauncherTest.openHome(app);
        String title = titleOf("org.example.notes");
        uninstall(app, "org.example.notes");

        RecentlyUninstallActivity activity = openScreen();
        RecyclerView list = activity.findViewById(R.id.recently_uninstall_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.recently_uninstall_item_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.recently_uninstall_clear).isEnabled());

        assertTrue(row.performLongClick());
        idle();
        assertFalse("the switch is locked while selecting", activity.switchButton.isEnabled());

        activity.findViewById(R.id.recently_uninstall_clear).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.switchButton.isEnabled());
        assertFalse(activity.findViewById(R.id.recently_uninstall_clear).isEnabled());
        assertTrue(LauncherAppState.getInstance().getComponent().loadItems().isEmpty());
    }

    /** Turning the switch off (after its confirmation) stops the recording of removed apps. */
    @Test
    public void switchedOffRecordsNoRemovedApp() {
        Application app = ApplicationProvider.getApplicationContext();
        install(app, "org.example.clock");
        launcher = LauncherTest.openHome(app);

        RecentlyUninstallActivity activity = openScreen();
        assertTrue(activity.switchButton.isChecked());
        long now = SystemClock.uptimeMillis();
        activity.switchButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertTrue("asks before turning off", activity.switchButton.isChecked());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.switchButton.isChecked());

        uninstall(app, "org.example.clock");
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(LauncherAppState.getInstance().getComponent().loadItems().isEmpty());
    }
}
