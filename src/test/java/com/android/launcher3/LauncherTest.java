package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.util.ThreadPools;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.popup.PopupContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Each test is a new start of the app: the process-wide launcher state (model, icon cache)
     * that an earlier test of the same host left behind is dropped.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @Test
    public void homeOpensWithWorkspaceAndDockOverTheManifestsApplication() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue("the manifest's application", app instanceof XApplication);

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        assertNotNull("MAIN/HOME is declared", info);
        home.setClassName(app, info.activityInfo.name);

        Launcher launcher = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Launcher.class), home).setup().get();

        assertNotNull(launcher.getWorkspace());
        assertNotNull(launcher.getHotseat());
        assertTrue("the home activity stays open", !launcher.isFinishing());
    }

    @Test
    public void firstRunPutsTheInstalledAppsOnTheWorkspaceAndATapStartsOne() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main");

        Launcher launcher = openHome(app);

        BubbleTextView icon = findView(launcher.getWorkspace(), BubbleTextView.class);
        assertNotNull("the app's icon is on a page", icon);
        icon.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(notes, started.getComponent());
    }

    @Test
    public void firstRunPutsTheDefaultLayoutsAppsIntoTheDock() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName phone = installApp(app, "org.example.phone", "org.example.phone.Main");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone, dial);
        ComponentName sms = installApp(app, "org.example.sms", "org.example.sms.Main");
        IntentFilter messaging = new IntentFilter(Intent.ACTION_MAIN);
        messaging.addCategory(Intent.CATEGORY_APP_MESSAGING);
        messaging.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, messaging);
        ComponentName camera = installApp(app, "org.example.camera", "org.example.camera.Main");
        IntentFilter still = new IntentFilter(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        still.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, still);
        installApp(app, "org.example.notes", "org.example.notes.Main");

        Launcher launcher = openHome(app);

        // Each of the layout's dock entries that an app answers, at its rank (the browser has none).
        CellLayout dock = launcher.getHotseat().getLayout();
        assertEquals("the grid's dock size",
                (int) LauncherAppState.getInstance().getInvariantDeviceProfile().numHotseatIcons, dock.getCountX());
        ComponentName[] ranks = {phone, sms, camera};
        for (int rank = 0; rank < ranks.length; rank++) {
            View docked = dock.getChildAt(rank, 0);
            assertNotNull("dock rank " + rank, docked);
            assertEquals(ranks[rank], ((ShortcutInfo) docked.getTag()).intent.getComponent());
            assertEquals("and not on a page too", null,
                    findIcon(launcher, ranks[rank].getPackageName()));
        }
        assertNotNull(findIcon(launcher, "org.example.notes"));
    }

    @Test
    public void appsInstalledAndRemovedLaterFollowOnTheWorkspace() {
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "org.example.notes.Main");
        Launcher launcher = openHome(app);

        installApp(app, "org.example.clock", "org.example.clock.Main");
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("org.example.clock");
        // The model places the new app on its loader thread and binds it from the shared pool.
        runLoaderUntil(() -> findIcon(launcher, "org.example.clock") != null);
        assertNotNull("the new app's icon", findIcon(launcher, "org.example.clock"));

        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageRemoved("org.example.clock");
        runLoaderUntil(() -> findIcon(launcher, "org.example.clock") == null);
        assertEquals("the removed app's icon is gone", null, findIcon(launcher, "org.example.clock"));
        assertNotNull(findIcon(launcher, "org.example.notes"));
    }

    private static BubbleTextView findIcon(Launcher launcher, String pkg) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(launcher.getWorkspace());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof BubbleTextView && v.getTag() instanceof ShortcutInfo
                    && ((ShortcutInfo) v.getTag()).intent.getComponent().getPackageName().equals(pkg)) {
                return (BubbleTextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    @Test
    public void longPressOpensThePopupAndADragMovesTheIconToAnotherCell() {
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "org.example.notes.Main");
        Launcher launcher = openHome(app);
        BubbleTextView icon = findView(launcher.getWorkspace(), BubbleTextView.class);
        ItemInfo item = (ItemInfo) icon.getTag();
        // A finger touch puts the window into touch mode, which the workspace's drag start needs.
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));

        assertTrue(icon.performLongClick());
        assertNotNull("the icon's popup", PopupContainer.getOpenPopup(launcher));
        assertTrue(launcher.getDragController().isDragging());

        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        int[] from = new int[2];
        int[] to = new int[2];
        page.cellToCenterPoint(item.cellX, item.cellY, from);
        page.cellToCenterPoint(2, 3, to);
        int[] offset = new int[2];
        DragLayer dragLayer = launcher.getDragLayer();
        dragLayer.getDescendantCoordRelativeToSelf(page, offset);
        long t = SystemClock.uptimeMillis();
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                from[0] + offset[0], from[1] + offset[1], 0));
        for (int step = 1; step <= 5; step++) {
            dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE,
                    from[0] + offset[0] + (to[0] - from[0]) * step / 5f,
                    from[1] + offset[1] + (to[1] - from[1]) * step / 5f, 0));
            ShadowLooper.idleMainLooper();
        }
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP,
                to[0] + offset[0], to[1] + offset[1], 0));
        runLoader();

        assertTrue(!launcher.getDragController().isDragging());
        assertNotEquals("the icon left its cell", 0, item.cellX + item.cellY);
        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
                new String[] {LauncherSettings.Favorites.CELLX, LauncherSettings.Favorites.CELLY},
                LauncherSettings.Favorites._ID + "=?", new String[] {String.valueOf(item.id)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the model stored the new cell", item.cellX, c.getInt(0));
            assertEquals(item.cellY, c.getInt(1));
        }
    }

    @Test
    public void storedFolderAndWidgetAreBoundOnTheirPage() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main");
        ComponentName clock = installApp(app, "org.example.clock", "org.example.clock.Main");
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("org.example.clock", "org.example.clock.Widget");
        provider.minWidth = 100;
        provider.minHeight = 50;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(provider);
        int widgetId = 7;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, provider.provider);

        ContentResolver resolver = app.getContentResolver();
        addFirstPage(resolver);
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(10, ItemInfo.ITEM_TYPE_FOLDER, ItemInfo.CONTAINER_DESKTOP, 1, 1, "Tools", null));
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(11, ItemInfo.ITEM_TYPE_APPLICATION, 10, 0, 0, null, notes));
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(12, ItemInfo.ITEM_TYPE_APPLICATION, 10, 1, 0, null, clock));
        ContentValues widget = row(13, ItemInfo.ITEM_TYPE_APPWIDGET, ItemInfo.CONTAINER_DESKTOP, 0, 3, null, null);
        widget.put(LauncherSettings.Favorites.APPWIDGET_ID, widgetId);
        widget.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, provider.provider.flattenToString());
        widget.put(LauncherSettings.Favorites.SPANX, 2);
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, widget);
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);

        Launcher launcher = openHome(app);

        FolderIcon folder = findView(launcher.getWorkspace(), FolderIcon.class);
        assertNotNull("the folder's icon is on the page", folder);
        FolderInfo info = (FolderInfo) folder.getTag();
        assertEquals(10, info.id);
        assertEquals(2, info.contents.size());
        folder.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("a tap opens the folder", launcher.isFolderOpen());
        AppWidgetHostView host = findView(launcher.getWorkspace(), AppWidgetHostView.class);
        assertNotNull("the widget is on the page", host);
        assertEquals(widgetId, host.getAppWidgetId());
    }

    @Test
    public void dissolvingAFolderInTheDockPutsItsAppsOnTheCurrentPage() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main");
        ComponentName clock = installApp(app, "org.example.clock", "org.example.clock.Main");
        ContentResolver resolver = app.getContentResolver();
        addFirstPage(resolver);
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(30, ItemInfo.ITEM_TYPE_FOLDER, ItemInfo.CONTAINER_HOTSEAT, 0, 0, "Dock", null));
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(31, ItemInfo.ITEM_TYPE_APPLICATION, 30, 0, 0, null, notes));
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI,
                row(32, ItemInfo.ITEM_TYPE_APPLICATION, 30, 1, 0, null, clock));
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);
        Launcher launcher = openHome(app);
        FolderIcon folder = findView(launcher.getHotseat(), FolderIcon.class);
        assertNotNull("the folder is in the dock", folder);

        launcher.dissolveFolder((FolderInfo) folder.getTag(), null);
        runLoader();

        Workspace workspace = launcher.getWorkspace();
        long page = workspace.getIdForScreen(workspace.getCurrentDropLayout());
        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI,
                new String[] {LauncherSettings.Favorites.CONTAINER, LauncherSettings.Favorites.SCREEN},
                LauncherSettings.Favorites._ID + " IN (31, 32)", null, null)) {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                assertEquals("stored on the desktop", ItemInfo.CONTAINER_DESKTOP, c.getLong(0));
                assertEquals("on the current page", page, c.getLong(1));
            }
        }
        assertNotNull(findIcon(launcher, "org.example.notes"));
        assertNotNull(findIcon(launcher, "org.example.clock"));
    }

    @Test
    public void uninstallShortcutBroadcastRemovesTheStoredShortcut() {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main");
        addFirstPage(app.getContentResolver());
        ContentValues shortcut = row(20, ItemInfo.ITEM_TYPE_SHORTCUT, ItemInfo.CONTAINER_DESKTOP, 2, 2, "New note", notes);
        app.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, shortcut);
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);
        Launcher launcher = openHome(app);
        assertNotNull(findView(launcher.getWorkspace(), BubbleTextView.class));

        Intent target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(notes);
        app.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "New note"));
        runLoader();

        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                LauncherSettings.Favorites._ID + "=20", null, null)) {
            assertEquals("the shortcut left the database", 0, c.getCount());
        }
        assertEquals("and the page", null, findView(launcher.getWorkspace(), BubbleTextView.class));
    }

    /** Stores page 0, the workspace page the rows below are placed on. */
    private static void addFirstPage(ContentResolver resolver) {
        ContentValues screen = new ContentValues();
        screen.put(LauncherSettings.WorkspaceScreens._ID, 0);
        screen.put(LauncherSettings.WorkspaceScreens.SCREEN_RANK, 0);
        resolver.insert(LauncherSettings.WorkspaceScreens.CONTENT_URI, screen);
    }

    private static ContentValues row(long id, int type, long container, int x, int y, String title,
            ComponentName app) {
        ContentValues v = new ContentValues();
        v.put(LauncherSettings.Favorites._ID, id);
        v.put(LauncherSettings.Favorites.ITEM_TYPE, type);
        v.put(LauncherSettings.Favorites.CONTAINER, container);
        v.put(LauncherSettings.Favorites.SCREEN, 0);
        v.put(LauncherSettings.Favorites.CELLX, x);
        v.put(LauncherSettings.Favorites.CELLY, y);
        v.put(LauncherSettings.Favorites.SPANX, 1);
        v.put(LauncherSettings.Favorites.SPANY, 1);
        v.put(LauncherSettings.Favorites.RANK, x);
        v.put(LauncherSettings.Favorites.TITLE, title);
        if (app != null) {
            v.put(LauncherSettings.Favorites.INTENT, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(app).toUri(0));
        }
        return v;
    }

    /**
     * Installs a launchable app: its package and MAIN/LAUNCHER activity in the package manager,
     * and the activity in the list LauncherApps reports.
     */
    public static ComponentName installApp(Context context, String pkg, String cls) {
        ComponentName cn = new ComponentName(pkg, cls);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.enabled = true;
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(context.getPackageManager()).installPackage(pi);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, filter);
        ClassLoader loader = LauncherTest.class.getClassLoader();
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(internal.getClass(), internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
        return cn;
    }

    /** Opens the home activity and lets its loader run and bind. */
    public static Launcher openHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(home, 0).activityInfo.name;
        home.setClassName(context, name);
        Class<? extends Launcher> type;
        try {
            type = Class.forName(name).asSubclass(Launcher.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Launcher launcher = Robolectric.buildActivity(type, home).setup().get();
        runLoader();
        return launcher;
    }

    /** Runs the loader and main threads until the condition holds, for up to five seconds. */
    public static void runLoaderUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            runLoader();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void runLoader() {
        for (int i = 0; i < 3; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    public static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
