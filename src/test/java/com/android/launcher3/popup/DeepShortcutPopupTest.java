package com.android.launcher3.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.transsion.xlauncher.popup.DeepShortcutManager;
import com.transsion.xlauncher.popup.DeepShortcutTextView;
import com.transsion.xlauncher.popup.PackageGroup;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.popup.PopupDataProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepShortcutPopupTest.AnyQueryLauncherApps.class)
public class DeepShortcutPopupTest {

    /**
     * Robolectric's LauncherApps answers only queries that also match pinned shortcuts; the
     * popup asks for an activity's manifest and dynamic ones, so pinned is added to each query.
     */
    @Implements(LauncherApps.class)
    public static class AnyQueryLauncherApps extends ShadowLauncherApps {
        @Implementation
        @Override
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            int flags = ReflectionHelpers.getField(query, "mQueryFlags");
            query.setQueryFlags(flags | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            return super.getShortcuts(query, user);
        }
    }

    private Launcher launcher;

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DeepShortcutManager.class, "instance", null);
    }

    @After
    public void leaveTrackerClean() {
        if (launcher != null) {
            Launcher.ACTIVITY_TRACKER.onActivityDestroyed(launcher);
        }
    }

    private static Context notesApp(Context context) {
        try {
            return context.createPackageContext("org.example.notes", 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app publishes a shortcut: a long-press on its home icon shows the shortcut's row, titled by its label. */
    @Test
    public void publishedShortcutShowsInTheIconsLongPressPopup() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName cn = LauncherTest.installApp(app, "org.example.notes", "org.example.notes.Main");
        LauncherApps apps = app.getSystemService(LauncherApps.class);
        shadowOf(apps).setActivityEnabled(android.os.Process.myUserHandle(), cn);
        shadowOf(apps).setHasShortcutHostPermission(true);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(notesApp(app), "new_note")
                .setActivity(cn).setShortLabel("New note").setLongLabel("New note")
                .setIntent(new Intent("org.example.notes.NEW").setPackage("org.example.notes"))
                .build();
        // Published at run time: the system marks such a shortcut dynamic.
        ReflectionHelpers.callInstanceMethod(shortcut, "addFlags",
                ClassParameter.from(int.class, ShortcutInfo.FLAG_DYNAMIC));
        shadowOf(apps).addDynamicShortcut(shortcut);
        launcher = LauncherTest.openHome(app);

        BubbleTextView icon = LauncherTest.findView(launcher.getWorkspace(), BubbleTextView.class);
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));
        assertTrue(icon.performLongClick());
        PopupContainer popup = PopupContainer.getOpenPopup(launcher);
        assertNotNull("the icon's popup", popup);
        DeepShortcutTextView row = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            row = LauncherTest.findView(popup, DeepShortcutTextView.class);
            if (row != null && "New note".contentEquals(row.getText())) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("a deep shortcut row", row);
        assertEquals("New note", row.getText().toString());
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("New note", ((com.android.launcher3.ShortcutInfo) row.getTag()).title.toString());
    }

    /** Each package group of the notification aliases keeps its own alias names. */
    @Test
    public void eachAliasGroupGetsItsOwnPackageNames() {
        String xml = "<aliases>"
                + "<package><name>mail</name><aliasName>org.example.mail</aliasName></package>"
                + "<package><name>chat</name><aliasName>org.example.chat</aliasName></package>"
                + "</aliases>";
        List<PackageGroup> groups = new PopupDataProvider(ApplicationProvider.getApplicationContext(), null)
                .parseNotificationAliases(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, groups.size());
        assertEquals(Collections.singletonList("org.example.mail"), groups.get(0).getPackageNames());
        assertEquals(Collections.singletonList("org.example.chat"), groups.get(1).getPackageNames());
    }
}
