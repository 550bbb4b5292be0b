package com.android.launcher3;

import static com.android.launcher3.LauncherTest.findView;
import static com.android.launcher3.LauncherTest.installApp;
import static com.android.launcher3.LauncherTest.openHome;
import static com.android.launcher3.LauncherTest.runLoader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.allappsgame.AllAppsGameContainerView;
import com.transsion.xlauncher.popup.PopupContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllAppsListTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @Test
    public void openingAllAppsListsTheInstalledAppsAndATapStartsOne() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main");
        Launcher launcher = openHome(app);

        launcher.showAllApps(null);
        runLoader();

        View appsView = launcher.getAppsView().getView();
        assertEquals(AllAppsGameContainerView.class, appsView.getClass());
        assertEquals(View.VISIBLE, appsView.getVisibility());
        appsView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        appsView.layout(0, 0, 1080, 1920);
        BubbleTextView icon = findView(appsView, BubbleTextView.class);
        assertNotNull("the app is in the list", icon);
        icon.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(notes, started.getComponent());
    }

    /** The list's long press asks whether all apps shows; it opens the app's popup there. */
    @Test
    public void aLongPressInAllAppsOpensTheAppsPopup() {
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "org.example.notes.Main");
        Launcher launcher = openHome(app);
        launcher.showAllApps(null);
        runLoader();
        View appsView = launcher.getAppsView().getView();
        appsView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        appsView.layout(0, 0, 1080, 1920);
        BubbleTextView icon = findView(appsView, BubbleTextView.class);
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));

        assertTrue(icon.performLongClick());
        assertNotNull("the app's popup", PopupContainer.getOpenPopup(launcher));
    }
}
