package com.transsion.xlauncher.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.popup.PopupContainer;

import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The icon popup's app info entry opens the system's details screen of that app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDetailsHelperTest.DetailsLauncherApps.class)
public class AppDetailsHelperTest {

    /** Robolectric's LauncherApps can't open a details screen: the request is recorded. */
    @Implements(LauncherApps.class)
    public static class DetailsLauncherApps extends ShadowLauncherApps {
        static ComponentName shown;

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user,
                Rect sourceBounds, Bundle opts) {
            shown = component;
        }
    }

    private Launcher launcher;

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        // A LauncherApps made by an earlier test carries the plain shadow.
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        DetailsLauncherApps.shown = null;
    }

    @After
    public void leaveTrackerClean() {
        if (launcher != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(launcher);
        }
    }

    @Test
    public void appInfoInTheIconsPopupOpensTheAppsDetails() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = LauncherTest.installApp(app, "org.example.notes", "org.example.notes.Main");
        launcher = LauncherTest.openHome(app);
        BubbleTextView icon = LauncherTest.findView(launcher.getWorkspace(), BubbleTextView.class);
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));
        assertTrue(icon.performLongClick());
        PopupContainer popup = PopupContainer.getOpenPopup(launcher);
        assertNotNull("the icon's popup", popup);
        ShadowLooper.idleMainLooper();

        View entry = findText(popup, app.getString(R.string.text_pop_list_detail));
        assertNotNull("the app info entry", entry);
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("the app's details are opened", notes, DetailsLauncherApps.shown);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
