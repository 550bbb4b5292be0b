package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecentsActivityTest {

    @Test
    public void opensWithItsDragLayerAndLeavesForTheHomeApp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent open = new Intent().setComponent(new ComponentName(app, RecentsActivity.class));
        // Declared in the manifest.
        assertNotNull(app.getPackageManager().getActivityInfo(open.getComponent(), 0));

        ActivityController<RecentsActivity> controller =
                Robolectric.buildActivity(RecentsActivity.class, open).setup();
        RecentsActivity recents = controller.get();
        assertNotNull(recents.getDragLayer());
        assertFalse(recents.isFinishing());
        assertEquals(recents, RecentsActivity.ACTIVITY_TRACKER.getActivity());

        recents.returnToHome();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(true, recents.isFinishing());
    }
}
