package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecentTasksControllerTest {

    @Test
    public void aStackChangeReachesTheListenersWithoutThumbnailPreloading() {
        // The singleton of an earlier test in this JVM holds that test's application.
        ReflectionHelpers.setField(RecentTasksController.INSTANCE, "value", null);
        RecentTasksController controller =
                RecentTasksController.INSTANCE.get(ApplicationProvider.getApplicationContext());
        int[] heard = new int[1];
        controller.addStackListener(new RecentTasksController.TaskStackCallback() {
            @Override
            public void onTaskStackChanged() {
            }

            @Override
            public void onTaskStackChangedBackground() {
                heard[0]++;
            }
        });

        // Low-res thumbnails were never asked for, so nothing is preloaded.
        controller.onTaskStackChangedBackground();

        assertEquals(1, heard[0]);
    }
}
