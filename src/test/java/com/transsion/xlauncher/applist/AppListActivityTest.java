package com.transsion.xlauncher.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void theInstalledAppsAreListedWithTheirLockSwitches() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
                new Intent(app, AppListActivity.class)).setup().get();
        // The apps load on a background thread; the rows are bound on the main thread after it.
        LinearLayout unlocked = list.findViewById(R.id.unLockedViewGroup);
        for (int i = 0; i < 100 && unlocked.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, unlocked.getVisibility());
        String label = app.getPackageManager().getActivityInfo(notes, 0).loadLabel(app.getPackageManager()).toString();
        boolean listed = false;
        for (int i = 0; i < unlocked.getChildCount(); i++) {
            listed |= label.equals(((TextView) unlocked.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        assertTrue(label + " is listed", listed);
    }
}
