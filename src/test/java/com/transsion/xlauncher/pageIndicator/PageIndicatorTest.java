package com.transsion.xlauncher.pageIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home screen's page indicator shows a marker per page and a tap on one turns the page. */
@RunWith(RobolectricTestRunner.class)
public class PageIndicatorTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    private Launcher launcher;

    @After
    public void leaveTrackerClean() {
        if (launcher != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(launcher);
        }
    }

    @Test
    public void aMarkerPerPageAndATapOnTheLastTurnsToItsPage() {
        Application app = ApplicationProvider.getApplicationContext();
        for (int screen = 0; screen < 2; screen++) {
            String pkg = "org.example.app" + screen;
            ComponentName cn = LauncherTest.installApp(app, pkg, pkg + ".Main");
            ContentValues page = new ContentValues();
            page.put(LauncherSettings.WorkspaceScreens._ID, screen);
            page.put(LauncherSettings.WorkspaceScreens.SCREEN_RANK, screen);
            app.getContentResolver().insert(LauncherSettings.WorkspaceScreens.CONTENT_URI, page);
            ContentValues v = new ContentValues();
            v.put(LauncherSettings.Favorites._ID, 30 + screen);
            v.put(LauncherSettings.Favorites.ITEM_TYPE, ItemInfo.ITEM_TYPE_APPLICATION);
            v.put(LauncherSettings.Favorites.CONTAINER, ItemInfo.CONTAINER_DESKTOP);
            v.put(LauncherSettings.Favorites.SCREEN, screen);
            v.put(LauncherSettings.Favorites.SPANX, 1);
            v.put(LauncherSettings.Favorites.SPANY, 1);
            v.put(LauncherSettings.Favorites.INTENT, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn).toUri(0));
            app.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, v);
        }
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);

        launcher = LauncherTest.openHome(app);
        Workspace workspace = launcher.getWorkspace();
        PageIndicatorWrapper indicator = launcher.findViewById(R.id.page_indicator);
        View markers = indicator.getChildAt(0);
        List<?> marks = ReflectionHelpers.getField(markers, "markers");
        assertEquals("a marker per page", workspace.getChildCount(), marks.size());
        assertTrue(marks.size() >= 2);
        assertEquals(0, workspace.getCurrentPage());

        long now = SystemClock.uptimeMillis();
        float x = markers.getWidth() - 1, y = markers.getHeight() / 2f;
        markers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        markers.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        int last = marks.size() - 1;
        assertEquals("the tap turns to the last page", last, workspace.getNextPage());
        assertEquals("and its marker is the active one", last,
                (int) ReflectionHelpers.getField(markers, "currentIndex"));
    }
}
