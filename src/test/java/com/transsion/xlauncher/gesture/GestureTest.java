package com.transsion.xlauncher.gesture;

import static com.transsion.xlauncher.setting.SettingsActivityTest.clickRow;
import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsActivity;
import com.transsion.xlauncher.setting.ChildSettingsActivity;
import com.transsion.xlauncher.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @After
    public void letTheLoaderFinish() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
    }

    /** Picks the entry with this title in the menu the gesture row opened. */
    private static void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void aFlingUpOnHomeRunsTheFunctionChosenInTheGestureSettings() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        home.setClassName(app, app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().windowFocusChanged(true).get();

        launcher.openLauncherSettings(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(launcher)).setup().get();
        clickRow(settings, settings.getString(R.string.setting_title_gesture));
        Activity gestures = Robolectric.buildActivity(ChildSettingsActivity.class, nextStarted(settings)).setup().get();
        clickRow(gestures, gestures.getString(R.string.gesture_fling_up));
        choose(gestures.getString(R.string.hide_apps_title));
        shadowOf(Looper.getMainLooper()).idle();

        // One finger from low on the workspace up towards its top, quickly.
        float x = launcher.getWorkspace().getWidth() / 2f;
        float bottom = launcher.getHotseat().getTop();
        long down = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bottom * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            launcher.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
                    bottom * (0.8f - i * 0.14f), 0));
        }
        launcher.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, bottom * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HideAppsActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
