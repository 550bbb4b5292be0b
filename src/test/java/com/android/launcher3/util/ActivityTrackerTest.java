package com.android.launcher3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The home activity reports itself to its tracker: a callback registered before it starts hears
 * of its creation and resume until it returns false, and the tracker lets go of it once destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void theHomeActivityIsTrackedFromCreateToDestroy() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        // A home activity that an earlier test left open is let go first.
        Launcher earlier = Launcher.ACTIVITY_TRACKER.getActivity();
        if (earlier != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(earlier);
        }
        List<Boolean> events = new ArrayList<>();
        List<Launcher> seen = new ArrayList<>();
        Launcher.ACTIVITY_TRACKER.registerCallback((activity, dispatched) -> {
            seen.add(activity);
            events.add(dispatched);
            // Stays registered for the creation only.
            return events.size() < 2;
        });

        Context context = ApplicationProvider.getApplicationContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(home, 0).activityInfo.name;
        home.setClassName(context, name);
        ActivityController<? extends Launcher> controller = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Launcher.class), home).setup();
        Launcher launcher = controller.get();

        assertSame(launcher, Launcher.ACTIVITY_TRACKER.getActivity());
        assertEquals("created, then resumed", 2, events.size());
        assertSame(launcher, seen.get(0));
        assertEquals("the callback that returned false is gone", 0, Launcher.ACTIVITY_TRACKER.callbackCount());

        controller.pause().stop().destroy();
        assertNull(Launcher.ACTIVITY_TRACKER.getActivity());
    }
}
