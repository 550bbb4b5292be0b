package com.transsion.xlauncher.setting;

import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.oxygenbus.common.ServiceRegistrar;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import app.launcher.util.ItelUtils;
import app.recent.RecentAppsPrefs;
import app.telrinex.loader.TelrinexLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nothing in the built app opens the restore page (only the search's settings list of another
 * version names it), so it is opened by the intent ChildSettingsActivity.startSelf sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreRecentFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @After
    public void clearRecentAppsService() {
        LauncherTest.runLoader();
        // The most-used apps ask the AI engine through the bus, which registers this process's
        // channel and its start receiver: they leave with the test.
        ReflectionHelpers.setStaticField(TelrinexLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceRegistrar.class, "startTask", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(ServiceRegistrar.class, "receiverRegistered").set(false);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                ServiceRegistrar.class.getName() + "$StartReceiver"), "instance", null);
    }

    @Test
    public void anAppHiddenFromThePopupIsListedAndRestoredToTheMostUsedApps() {
        ComponentName notes = LauncherTest.installApp(app, "com.example.notes", "com.example.notes.Main");
        ItelUtils.getDirectBootSp(app, "sp_remote_recent_app").edit()
                .putString("key_remote_recent_app", "com.example.notes").commit();
        Launcher launcher = LauncherTest.openHome(app);
        LauncherModel model = LauncherAppState.getInstance().getModel();
        AppItem item = new AppItem(notes, appInfo(model, notes).user);
        assertTrue(model.getMostUsedApps().contains(item));

        // The popup's hide-from-recents entry asks first; its confirmation hides the app.
        launcher.getPopupHelper().showRestoreRecentDialog(appInfo(model, notes));
        ((PromptAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherTest.runLoaderUntil(() -> !model.getMostUsedApps().contains(item));
        assertFalse(model.getMostUsedApps().contains(item));
        assertTrue(ignored().contains(item));

        ActivityController<ChildSettingsActivity> page = openRestorePage(launcher);
        RecyclerView list = page.get().findViewById(R.id.app_list);
        assertEquals(1, rows(list));
        assertEquals("com.example.notes", ((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString());
        View restore = page.get().findViewById(R.id.btn_restore);
        assertFalse(restore.isEnabled());

        row(list, 0).performClick();
        assertTrue(restore.isEnabled());
        restore.performClick();

        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.empty_tips).getVisibility());
        assertTrue(ignored().isEmpty());
        LauncherTest.runLoaderUntil(() -> model.getMostUsedApps().contains(item));
        assertTrue(model.getRecentAppItems().isEmpty());
        assertTrue(model.getMostUsedApps().contains(item));
    }

    /** Only the chosen apps come back; the page lists the rest again when the user returns. */
    @Test
    public void restoringOneOfTwoLeavesTheOtherHidden() {
        ComponentName notes = LauncherTest.installApp(app, "com.example.notes", "com.example.notes.Main");
        ComponentName clock = LauncherTest.installApp(app, "com.example.clock", "com.example.clock.Main");
        Launcher launcher = LauncherTest.openHome(app);
        LauncherModel model = LauncherAppState.getInstance().getModel();
        launcher.getPopupHelper().hideRecentItem(appInfo(model, notes), false);
        launcher.getPopupHelper().hideRecentItem(appInfo(model, clock), false);
        LauncherTest.runLoaderUntil(() -> model.getRecentAppItems().size() == 2);

        ActivityController<ChildSettingsActivity> page = openRestorePage(launcher);
        RecyclerView list = page.get().findViewById(R.id.app_list);
        assertEquals(2, rows(list));
        View kept = row(list, 0);
        String keptName = ((TextView) kept.findViewById(R.id.item_name)).getText().toString();
        row(list, 1).performClick();
        page.get().findViewById(R.id.btn_restore).performClick();
        LauncherTest.runLoaderUntil(() -> model.getRecentAppItems().size() == 1);

        page.pause().resume();
        assertEquals(1, rows(list));
        assertEquals(keptName, ((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals(1, ignored().size());
        assertEquals(keptName, ignored().get(0).componentName.getPackageName());
    }

    private static AppInfo appInfo(LauncherModel model, ComponentName cn) {
        for (AppInfo info : model.getAllAppInfos()) {
            if (cn.equals(info.componentName)) {
                return info;
            }
        }
        throw new AssertionError(cn + " is not among the apps");
    }

    private java.util.List<ComponentKey> ignored() {
        return RecentAppsPrefs.getIgnoredRecentApps(app);
    }

    private static ActivityController<ChildSettingsActivity> openRestorePage(Launcher launcher) {
        ChildSettingsActivity.startSelf(launcher, "RestoreRecentFragment");
        ActivityController<ChildSettingsActivity> page =
                Robolectric.buildActivity(ChildSettingsActivity.class, nextStarted(launcher)).setup();
        assertTrue(page.get().getFragmentManager().findFragmentByTag("RestoreRecentFragment")
                instanceof RestoreRecentFragment);
        return page;
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
