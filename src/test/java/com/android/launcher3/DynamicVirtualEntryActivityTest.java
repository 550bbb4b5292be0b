package com.android.launcher3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicVirtualEntryActivityTest {

    @Test
    public void entryOpensTheHomeScreenAndCloses() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        assertNotNull("declared as a launcher entry", app.getPackageManager().resolveActivity(entry, 0));

        DynamicVirtualEntryActivity activity =
                Robolectric.buildActivity(DynamicVirtualEntryActivity.class).create().get();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        String homeActivity = app.getPackageManager().resolveActivity(home, 0).activityInfo.name;
        assertTrue(homeActivity, Launcher.class.isAssignableFrom(Class.forName(homeActivity)));
        assertTrue(activity.isFinishing());
    }
}
